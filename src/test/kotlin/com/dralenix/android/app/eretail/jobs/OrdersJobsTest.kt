package com.dralenix.android.app.eretail.jobs

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J45–J49: the signed-in shopper's orders, from the account hub. */
class OrdersJobsTest : JobTest() {
    private lateinit var token: String
    private lateinit var orderId: String

    private fun order() = ShopApi.call("GET", "v3/orders/$orderId", null, repo.userSession, token)!!.asJsonObject
        .getAsJsonObject("data").getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("orderDetailsModules")[0].asJsonObject

    /** Account hub → Order history, signed in with one placed pickup order. */
    private fun history(): SecondaryProcessActivity {
        launchMain()
        token = signIn()
        orderId = placeOrderAtApi(repo.userSession!!, token)
        return launchRoute(57).get().also { tap("Order history") }
    }

    /** History → the order's details. */
    private fun details(): SecondaryProcessActivity = history().also {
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

    /** J47: the pickup-time row opens the slot picker; the time picked moves the order at the API. */
    @Test
    fun changesTheOrdersTimeSlot() {
        val activity = details()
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
        tap("APPLY GIFT CARD")
        assertTrue(order().getAsJsonArray("promoCodes").toString().contains("SAVE5"))
    }

    /** J46 reorder: a completed order's items, "add all items to cart", go into the cart at the API. */
    @Test
    fun reordersACompletedOrder() {
        launchMain()
        token = signIn()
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
