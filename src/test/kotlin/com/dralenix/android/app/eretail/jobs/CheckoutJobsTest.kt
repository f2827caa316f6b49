package com.dralenix.android.app.eretail.jobs

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.hasSetTextAction
import com.dralenix.android.app.eretail.ui.checkout.success.CheckoutSuccessFragment
import com.dralenix.android.app.eretail.ui.checkout.OrderPromotionsFragment
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.network.ERetailCaller
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.activities.paypal.PayPalCheckoutActivity
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import com.dralenix.android.app.eretail.ui.view_model.Repository
import com.dralenix.android.app.eretail.utils.PrefsUtils
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CheckoutJobsTest : JobTest() {

    private fun session() = repo.userSession!!

    private fun sessionTags() = ShopApi.call("GET", "v2/session", session = session())!!.asJsonObject.getAsJsonObject("data")
        .getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("sessionModules")[0].asJsonObject

    /** J33: the Fulfillment tab's Pickup tile opens the store picker; the store tapped becomes the session's pickup store. */
    @Test
    fun choosesPickupStoreFromFulfillmentTab() {
        val main = launchTab(R.id.fulfillment_nav)
        tap(compose.onAllNodesWithText("Pickup").onFirst())
        val picker = track(Robolectric.buildActivity(SecondaryProcessActivity::class.java, shadowOf(main).nextStartedActivity)).setup().get()
        ShopApi.settle()
        val list = picker.findViewById<RecyclerView>(R.id.recycler_selection_drawer)
        assertEquals(3, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShopApi.settle()
        assertEquals("1002", sessionTags().getAsJsonObject("currentLocation")["locationId"].asString)
        assertEquals("pickup", sessionTags()["selectedOrderFulfillmentType"].asString)
        assertTrue(picker.isFinishing)
    }

    /** J34: route 60 lists the days, then a day's times; the time tapped becomes the session's slot. */
    @Test
    fun picksTimeSlot() {
        launchMain()
        val picker = launchRoute(60).get()
        tap(compose.onNodeWithTag("Date item 1"))
        ShopApi.settle(5)
        tap(compose.onAllNodesWithContentDescription("Time selection", substring = true)[1])
        val slot = sessionTags().getAsJsonObject("selectedOrderFulfillmentSlot")
        assertTrue(slot.toString(), slot["fulfillmentSlotId"].asString.startsWith("1001_pickup_"))
        assertTrue(picker.isFinishing)
    }

    /** J34 after a start with a session kept from an earlier one: the picker loads the slots itself and lists their days. */
    @Test
    fun timeSlotPickerLoadsTheSlotsItself() {
        val kept = ShopApi.call("POST", "v2/session", "{}")!!.asJsonObject.getAsJsonObject("data").getAsJsonObject("item")["sessionId"].asString
        GlobalContext.get().get<PrefsUtils>().setUserSession(kept)
        launchRoute(60)
        compose.onNodeWithTag("Date item 0").assertExists()
    }

    /** J37 + J42 + J44: signed in with a cart and a slot, checkout places the pickup order with its note, and shows the confirmation. */
    @Test
    fun placesPickupOrder() {
        val (token, checkout) = openCheckout()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Leave at the door")
        tap(compose.onNodeWithTag("PLACE ORDER"))
        ShopApi.settle(30)
        val orders = ShopApi.call("GET", "v3/orders", session = session(), auth = token)!!.asJsonObject.getAsJsonObject("data")
            .getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("itemListModules")[0].asJsonObject
            .getAsJsonObject("items").getAsJsonArray("orderItems")
        val order = orders.map { it.asJsonObject }.first { it["customerNote"]?.takeIf { n -> n.isJsonPrimitive }?.asString == "Leave at the door" }
        assertEquals("pickup", order.getAsJsonObject("fulfillments")["fulfillmentType"].asString)
        assertEquals("200001", order.getAsJsonArray("products")[0].asJsonObject["productId"].asString)
        assertTrue(current(checkout) is CheckoutSuccessFragment)
        assertEquals(0, sessionTags().getAsJsonObject("cart").getAsJsonArray("products").size())
        // J10's rule: a first order asks for no review.
        assertNull(repo.prefs.getLastPromptForQuickReview())
    }

    private fun lastOrder(token: String) = ShopApi.call("GET", "v3/orders", session = session(), auth = token)!!.asJsonObject.getAsJsonObject("data")
        .getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("itemListModules")[0].asJsonObject
        .getAsJsonObject("items").getAsJsonArray("orderItems").map { it.asJsonObject }.maxBy { it["friendlyOrderId"].asString.toInt() }

    /** J39: paying in person: the payment row opens the methods, "Pay at pickup" the types; cash is what the order carries. */
    @Test
    fun paysInPersonWithCash() {
        val (token, checkout) = openCheckout()
        tap(compose.onNodeWithTag("Payment"))
        tap("Pay at pickup")
        checkout.findViewById<android.view.View>(R.id.item_cash).performClick()
        ShopApi.settle(20)
        assertTrue(shown("Cash"))
        tap(compose.onNodeWithTag("PLACE ORDER"))
        ShopApi.settle(30)
        assertTrue(current(checkout) is CheckoutSuccessFragment)
        assertTrue(lastOrder(token).toString(), lastOrder(token).toString().contains("cash"))
    }

    /** J42 + J40: contact, note and gift card entered before the payment is chosen stay in the checkout and reach the order. */
    @Test
    fun keepsContactNoteAndGiftCardWhenThePaymentIsChosen() {
        val (token, _) = openCheckout()
        tap(compose.onNodeWithTag("Contact info"))
        listOf("Priya", "Natarajan", "9195550188").forEachIndexed { i, v -> compose.onAllNodes(hasSetTextAction())[i].performTextReplacement(v) }
        tap("Save")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Ring the bell")
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("29012345678")
        tap(compose.onAllNodesWithText("APPLY")[1])
        tap(compose.onNodeWithTag("Payment"))
        tap(compose.onAllNodesWithTag("payment_item").onFirst())
        ShopApi.settle(20)
        tap(compose.onNodeWithTag("PLACE ORDER"))
        ShopApi.settle(30)
        val order = lastOrder(token).toString()
        assertTrue(order, order.contains("Natarajan") && order.contains("Ring the bell") && order.contains("29012345678"))
    }

    /** J42: a name typed on the contact screen is still there after the screen is made again (a rotation). */
    @Test
    fun contactEditOutlivesARotation() {
        launchMain()
        signIn()
        cartWithSlot(session())
        val checkout = launchRoute(33)
        ShopApi.settle(30)
        tap(compose.onNodeWithTag("Contact info"))
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Priya")
        checkout.recreate()
        ShopApi.settle()
        assertTrue(shown("Priya"))
    }

    /** J40 + J43: a promo code typed in checkout is applied at the API; the offers row then lists its discount. */
    @Test
    fun appliesPromoCode() {
        launchMain()
        signIn()
        cartWithSlot(session())
        ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"200001","quantity":6}]}""", session = session())
        val checkout = launchRoute(33).get()
        ShopApi.settle(30)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("save5")
        ShopApi.settle()
        tap("APPLY")
        ShopApi.settle(20)
        val codes = ShopApi.call("GET", "v2/checkout", session = session())!!.toString()
        assertTrue(codes, codes.contains("SAVE5"))
        tap(compose.onAllNodesWithText("Offers and coupons", substring = true).onFirst())
        assertTrue(current(checkout) is OrderPromotionsFragment)
        assertTrue(shown("-$5.00"))
    }

    /** J38: paying with PayPal: the buyer approves at PayPal, then the app authorizes the PayPal order and places the order with it. */
    @Test
    fun paysWithPayPal() {
        val (token, checkout) = openCheckout()
        tap(compose.onNodeWithTag("Payment"))
        tap("Add PayPal")
        tap(compose.onNodeWithTag("PAY WITH PAYPAL"))
        ShopApi.settle(30)
        val started = shadowOf(checkout).nextStartedActivity
        ShopApi.call("POST", "paypal-sandbox/orders/${started.getStringExtra("paypal_order_id")}/approve")
        PayPalWebCheckoutClient.approveNextCheckoutForTest()
        val paypal = shadowOf(track(Robolectric.buildActivity(PayPalCheckoutActivity::class.java, started)).setup().get())
        ShopApi.settle(5)
        shadowOf(checkout).receiveResult(started, paypal.resultCode, paypal.resultIntent)
        ShopApi.settle(30)
        assertTrue(current(checkout) is CheckoutSuccessFragment)
        assertTrue(lastOrder(token).toString(), lastOrder(token).toString().contains("paypal"))
    }

    /** J35: the delivery address screen (route 53) lists the saved address; using it makes the session a delivery at the API. */
    @Test
    fun deliversToASavedAddress() {
        launchMain()
        signIn()
        val picker = launchRoute(53).get()
        ShopApi.settle(10)
        tap(compose.onAllNodesWithText("12 Elm St", substring = true).onFirst())
        ShopApi.settle(10)
        tap("USE THIS ADDRESS")
        ShopApi.settle(10)
        assertEquals("delivery", sessionTags()["selectedOrderFulfillmentType"].asString)
        assertTrue(picker.isFinishing)
    }

    /** J41: in a delivery checkout, a tip option sets the cart's tip at the API. */
    @Test
    fun tipsTheDriver() {
        openCheckout(delivery = true)
        tap("10%")
        ShopApi.settle(20)
        val tip = ShopApi.call("GET", "v2/checkout", session = session())!!.asJsonObject.getAsJsonObject("data").getAsJsonObject("item")
            .getAsJsonObject("modules").getAsJsonArray("checkoutModules")[0].asJsonObject.getAsJsonObject("chargeDetails")["tip"].asInt
        assertTrue("$tip", tip > 0)
    }

    /** J36: a link with only a store and a fulfillment type (here from a push message) makes that store the session's pickup store. */
    @Test
    fun ghostStoreLinkSwitchesThePickupStore() {
        launchMain()
        val service = Robolectric.setupService(com.dralenix.android.app.eretail.service.FBMessagingService::class.java)
        service.onMessageReceived(com.google.firebase.messaging.RemoteMessage.Builder("shop@fcm")
            .addData("DestinationUrl", "?locationId=1002&fulfillmentType=pickup").build())
        val nm = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(android.app.NotificationManager::class.java)
        val intent = shadowOf(shadowOf(nm).allNotifications.last().contentIntent).savedIntent
        track(Robolectric.buildActivity(com.dralenix.android.app.eretail.ui.activities.MainActivity::class.java, intent)).setup()
        ShopApi.settle(20)
        assertEquals("1002", sessionTags().getAsJsonObject("currentLocation")["locationId"].asString)
    }
}

/** Fills the cart and picks the first pickup (or delivery to the seed address) slot of the session's store at the API replacement. */
internal fun cartWithSlot(session: String, delivery: Boolean = false) {
    ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"200001","quantity":2}]}""", session = session)
    val type = if (delivery) "delivery" else "pickup"
    if (delivery) ShopApi.call("POST", "v2/fulfillmentInfo", """{"fulfillmentType":"delivery","locationId":"1001","deliveryAddress":{"address1":"12 Elm St","city":"Raleigh","state":"NC","postalCode":"27603","country":"US"}}""", session = session)
    val slots = ShopApi.call("GET", "v2/fulfillmentSlots", session = session)!!.asJsonObject
        .getAsJsonObject("data").getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("fulfillmentSlotsModules")[0]
        .asJsonObject.getAsJsonArray("fulfillmentSlots")
    val slot = slots.first { it.asJsonObject["isAvailable"].asBoolean && it.asJsonObject["fulfillmentSlotType"].asString == type }.asJsonObject["fulfillmentSlotId"].asString
    ShopApi.call("POST", "v2/fulfillmentInfo", """{"fulfillmentType":"$type","requestedSlotId":"$slot"}""", session = session)
}

/** Signed in, with a cart and a slot, the checkout screen (route 33) loaded: the id token and the checkout. */
internal fun JobTest.openCheckout(delivery: Boolean = false): Pair<String, SecondaryProcessActivity> {
    launchMain()
    val token = signIn()
    cartWithSlot(repo.userSession!!, delivery)
    val checkout = launchRoute(33).get()
    ShopApi.settle(30)
    return token to checkout
}

/** An order placed straight at the API replacement (the state the order jobs start from); gives its id. */
internal fun placeOrderAtApi(session: String, token: String, delivery: Boolean = false): String {
    cartWithSlot(session, delivery)
    val o = ShopApi.call("POST", "v3/orders", """{"order":{"payments":[{"paymentMethodId":"pm-1","paymentType":"stored_method"}]}}""", session, token)
    return o!!.asJsonObject.getAsJsonObject("data").getAsJsonObject("item").get("orderId").asString
}
