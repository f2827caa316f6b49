package com.dralenix.android.app.eretail.jobs

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsFragment
import android.app.Activity
import android.os.Looper
import java.time.Duration
import com.dralenix.android.app.eretail.ui.EcommFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** J45–J49: the signed-in shopper's orders, from the account hub. */
class OrdersJobsTest : JobTest() {
    private lateinit var token: String
    private lateinit var orderId: String

    private fun order() = ShopApi.call("GET", "v3/orders/$orderId", null, repo.userSession, token)!!.asJsonObject
        .getAsJsonObject("data").getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("orderDetailsModules")[0].asJsonObject

    /** Signs in and cancels the upcoming orders earlier tests left, so the history lists this test's order first. */
    private fun signInAlone() {
        token = signIn()
        ShopApi.call("GET", "v3/orders", null, repo.userSession, token)!!.asJsonObject.getAsJsonObject("data").getAsJsonObject("item")
            .getAsJsonObject("modules").getAsJsonArray("itemListModules")[0].asJsonObject.getAsJsonObject("items").getAsJsonArray("orderItems")
            .map { it.asJsonObject }.filter { it["status"].asString.matches(Regex("received|placed")) }
            .forEach { ShopApi.call("POST", "v2/orders/${it["orderId"].asString}/cancel", null, repo.userSession, token) }
    }

    /** Account hub → Order history, signed in with one placed pickup (or delivery) order. */
    private fun history(delivery: Boolean = false): SecondaryProcessActivity {
        launchMain()
        signInAlone()
        orderId = placeOrderAtApi(repo.userSession!!, token, delivery)
        return launchRoute(57).get().also { tap("Order history") }
    }

    /** History → the order's details. */
    private fun details(delivery: Boolean = false): SecondaryProcessActivity = history(delivery).also {
        tap(compose.onAllNodes(hasClickAction() and hasContentDescription(friendly(), substring = true)).onFirst())
    }

    /** The secondary screen a details row launched for a result. */
    private fun launched(from: SecondaryProcessActivity): SecondaryProcessActivity =
        track(Robolectric.buildActivity(SecondaryProcessActivity::class.java, shadowOf(from).nextStartedActivity)).setup().get().also { ShopApi.settle(5) }

    /** An order card reads as one description. */
    private fun listed(text: String) = compose.onAllNodes(hasContentDescription(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    private fun friendly() = order()["friendlyOrderId"].asString

    /** J45: the history lists the placed online order, and the In store tab the in-store purchase. */
    @Test
    fun historyListsOnlineAndInStoreOrders() {
        history()
        assertTrue(listed(friendly()))
        tap("In store")
        assertTrue(listed("5001") || shown("5001"))
    }

    /** J46: an in-store purchase opened from the In store tab lists the items bought, by name. */
    @Test
    fun inStoreOrderDetailsListTheItemsBought() {
        launchMain()
        token = signIn()
        launchRoute(57)
        tap("Order history")
        tap("In store")
        tap(compose.onAllNodes(hasClickAction() and hasText("5001", substring = true)).onFirst())
        listOf("Whole Milk 1 gal", "Sourdough Loaf", "Hass Avocado").forEach { assertTrue(it, shown(it)) }
    }

    /** J46: signed out, an order's link opens the sign-in (route 400); once signed in, the order loads. */
    @Test
    fun orderLinkSignedOutSignsInThenLoadsTheOrder() {
        val main = launchMain().get()
        token = signIn()
        orderId = placeOrderAtApi(repo.userSession!!, token)
        repo.logout()
        ShopApi.settle()
        (current(main) as EcommFragment).onLinkClick("/account/orders/order/$orderId")
        ShopApi.settle()
        assertTrue(current(main) is OrderDetailsFragment)
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(400, login.intent.getIntExtra("route key", 0))
        token = signIn()
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        ShopApi.settle()
        assertTrue(shown(friendly()))
    }

    /** J46: the order opens with its stored card; cancelling it asks first, then cancels it at the API. */
    @Test
    fun orderDetailsShowTheCardAndCancelTheOrder() {
        val activity = details()
        assertTrue(current(activity) is OrderDetailsFragment)
        assertTrue(shown("Sam Shopper"))
        tap("Cancel order")
        tap(compose.onNode(hasText("Cancel order") and hasClickAction() and hasAnyAncestor(isDialog())))
        assertEquals("cancelled", order()["status"].asString)
    }

    /** J47: with the session on delivery, a pickup order's time row opens the picker with the order's slots; the time picked moves the order at the API. */
    @Test
    fun changesTheOrdersTimeSlot() {
        val activity = details()
        ShopApi.call("POST", "v2/fulfillmentInfo", """{"fulfillmentType":"delivery","locationId":"1001","deliveryAddress":{"address1":"12 Elm St","city":"Raleigh","state":"NC","postalCode":"27603","country":"US"}}""", session = repo.userSession)
        val before = order()["fulfillments"].toString()
        tap(compose.onNodeWithTag("Pickup time"))
        launched(activity)
        compose.onNodeWithTag("Date item 1").performClick()
        ShopApi.settle(5)
        compose.onAllNodesWithContentDescription("Time selection", substring = true)[1].performClick()
        ShopApi.settle(5)
        assertTrue(order()["fulfillments"].toString() != before)
    }

    /** J49: a promo code typed on the order and applied is added to the order at the API. */
    @Test
    fun addsAPromoCodeToTheOrder() {
        details()
        compose.onNode(hasSetTextAction() and hasText("Enter promo code")).performTextInput("save5")
        ShopApi.settle()
        tap("APPLY")
        assertTrue(order().getAsJsonArray("promoCodes").toString().contains("SAVE5"))
    }

    /** J49: a code the order already has, applied again, changes nothing there; the order stops loading once its fetches see no change. */
    @Test
    fun promoCodeAppliedTwiceStopsLoading() {
        val activity = details()
        repeat(2) {
            compose.onNode(hasSetTextAction() and hasText("Enter promo code")).performTextInput("save5")
            ShopApi.settle()
            tap("APPLY")
            repeat(6) {
                ShopApi.settle(5)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            }
        }
        assertEquals(ERetailState.LOADED, (current(activity) as OrderDetailsFragment).mViewModel.state.value.loadingState)
    }

    /** J49: a code that checkout refuses is refused on the order too: the shopper is told, and the order keeps no such code. */
    @Test
    fun refusesAnUnknownPromoCodeOnTheOrder() {
        details()
        compose.onNode(hasSetTextAction() and hasText("Enter promo code")).performTextInput("nosuch5")
        ShopApi.settle()
        tap("APPLY")
        assertEquals("Promo code not found", ShadowToast.getTextOfLatestToast())
        assertEquals("[]", order().getAsJsonArray("promoCodes").toString())
    }

    /** J46 modify: "View items", then the quantity raised and saved, changes the order's line at the API. */
    @Test
    fun raisesAnItemsQuantityOnTheOrder() {
        val activity = details()
        tap("View items")
        launched(activity)
        tap(compose.onNodeWithContentDescription("2 Whole Milk 1 gal"))
        tap(compose.onAllNodesWithContentDescription("Add item").onFirst())
        tap(compose.onNodeWithTag("save_changes"))
        assertEquals(3.0, order().getAsJsonArray("products")[0].asJsonObject.getAsJsonObject("orderedQuantity")["units"].asDouble, 0.0)
    }

    /** J46 add items: "View items", "Add to order", a search and the item added go into the order at the API. */
    @Test
    fun addsASearchedItemToTheOrder() {
        val activity = details()
        tap("View items")
        val modify = launched(activity)
        tap(compose.onNodeWithTag("add_to_order"))
        compose.onNodeWithTag("edit_search").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("sourdough")) }
        compose.onNodeWithTag("edit_search").performImeAction()
        ShopApi.settle()
        tap(compose.onNodeWithContentDescription("Add to cart Sourdough Loaf"))
        tap(compose.onAllNodesWithText("Add 1", substring = true).onFirst())
        assertTrue(order().getAsJsonArray("products").toString().contains("300001"))
        assertTrue(modify.isFinishing)
    }

    /** J48: once the processor declines the order's charge, the details' payment-failure row opens the saved cards (route 61); the second card confirmed becomes the order's payment at the API. */
    @Test
    fun changesTheOrdersCard() {
        val activity = history()
        ShopApi.call("POST", "payment-processor/orders/$orderId/decline")
        tap(compose.onAllNodes(hasClickAction() and hasContentDescription(friendly(), substring = true)).onFirst())
        val card = addSecondCard(token)
        try {
            tap("Payment failed")
            launched(activity)
            tap(compose.onAllNodes(hasClickAction() and hasText("ending in 5555", substring = true)).onFirst())
            tap(compose.onNodeWithTag("confirm_payment_method"))
            assertTrue(order()["payments"].toString(), order()["payments"].toString().contains(card))
            assertTrue(order()["payments"].toString(), order()["payments"].toString().contains("authorized"))
        } finally {
            ShopApi.call("DELETE", "v2/account/paymentMethod/$card", null, repo.userSession, token)
        }
    }

    /** J49 tip: on a delivery order, the tip row opens the tip editor; 10% saved becomes the order's tip at the API and in the summary. */
    @Test
    fun changesTheTipOnTheOrder() {
        details(delivery = true)
        tap("Delivery tip")
        tap("10%")
        tap(compose.onNodeWithTag("save"))
        val tip = order().getAsJsonObject("chargeDetails")["tip"].asDouble
        assertTrue(order().toString(), tip > 0)
        assertTrue(shown("$%.2f".format(Locale.US, tip / 100)))
    }

    /** J46 reorder: a completed order's items, "add all items to cart", go into the cart at the API. */
    @Test
    fun reordersACompletedOrder() {
        launchMain()
        signInAlone()
        orderId = placeOrderAtApi(repo.userSession!!, token)
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }
        val store = ShopApi.server.field("store").get(ShopApi.server)
        val o = (store.field("orders").get(store) as Map<*, *>)[orderId]!!
        o.field("status").set(o, "complete")
        val hub = launchRoute(57).get()
        tap("Order history")
        tap(compose.onAllNodes(hasClickAction() and hasContentDescription(friendly(), substring = true)).onFirst())
        tap("View items")
        launched(hub)
        tap("ADD ALL ITEMS TO CART")
        assertTrue(ShopApi.call("GET", "v2/session", session = repo.userSession).toString().contains("200001"))
    }
}
