package com.dralenix.android.app.eretail.jobs

import android.os.Looper
import android.widget.TextView
import java.time.Duration
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performTextInput
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.cart.upsell.LastMinuteFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import java.text.NumberFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J22–J32: the cart, its items and options, and the way to checkout. */
class CartJobsTest : JobTest() {

    private fun cart() = ShopApi.call("GET", "v2/session", session = repo.userSession)!!.asJsonObject.getAsJsonObject("data")
        .getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("sessionModules")[0].asJsonObject
        .getAsJsonObject("cart").getAsJsonArray("products").map { it.asJsonObject }

    /** The start with milk in the cart at the API, on the Cart tab. */
    private fun openCart(): MainActivity = launchMain().get().also {
        ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"200001","quantity":2}]}""", session = repo.userSession)
        it.setScreen(R.id.navigation_cart)
        ShopApi.settle(30)
    }

    private fun quantity(line: JsonObject) = line.getAsJsonObject("orderedQuantity")["units"].asDouble

    private fun openOptions() = tap(compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Cart")))[1])

    /** Lets the repository's 500 ms wait for more taps (a delay on the main looper) pass, then its requests finish. */
    private fun debounced() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShopApi.settle(10)
    }

    @Test
    fun tileAddsThenRaisesTheQuantityAndTheBadgeFollows() {
        val main = launchTab(R.id.navigation_browse)
        tap("Produce")
        tap("Fruit")
        tap(compose.onAllNodesWithContentDescription("Add to cart Organic Gala Apples").onFirst())
        debounced()
        val first = quantity(cart().single())
        tap(compose.onAllNodesWithContentDescription("Add item Organic Gala Apples", substring = true).onFirst())
        debounced()
        val line = cart().single()
        assertEquals("100002", line["productId"].asString)
        assertTrue("$first -> $line", quantity(line) > first)
        val badge = main.findViewById<BottomNavigationView>(R.id.navigation).getBadge(R.id.navigation_cart)!!
        assertTrue("${badge.number}", badge.isVisible && badge.number > 0)
    }

    @Test
    fun cartShowsItsItemsAndTheApisTotal() {
        openCart()
        val total = ShopApi.call("GET", "v1/cart/totals", session = repo.userSession)!!.asJsonObject.getAsJsonObject("data")
            .getAsJsonObject("item")["estimatedTotal"].asInt
        assertTrue(shown("Whole Milk 1 gal"))
        assertTrue(shown(NumberFormat.getCurrencyInstance(Locale.US).format(total / 100.0)))
    }

    @Test
    fun itemNoteIsSavedAtTheApi() {
        openCart()
        tap("Add note")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Ripe ones")
        ShopApi.settle()
        tap("Save")
        ShopApi.settle(10)
        assertEquals("Ripe ones", cart().single()["note"].asString)
    }

    @Test
    fun substitutionToggleFlipsTheRow() {
        openCart()
        val before = shown("Substitutions allowed")
        tap(if (before) "Substitutions allowed" else "Substitutions not allowed")
        assertTrue(shown(if (before) "Substitutions not allowed" else "Substitutions allowed"))
    }

    @Test
    fun emptyCartFromOptionsEmptiesItAtTheApi() {
        openCart()
        openOptions()
        tap("Empty cart")
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_pos_dialog).performClick()
        ShopApi.settle(10)
        assertEquals(0, cart().size)
    }

    @Test
    fun checkoutGoesThroughLastMinuteItemsToCheckout() {
        val main = openCart()
        tap("CHECKOUT")
        if (shown("Changing your store")) tap("Change store")
        ShopApi.settle()
        assertTrue(current(main) is LastMinuteFragment)
        tap("Continue")
        assertEquals(33, shadowOf(main).nextStartedActivity.getIntExtra("route key", 0))
    }

    @Test
    fun inStoreListChecksOffAnItem() {
        launchMain().get().also {
            ShopApi.call("POST", "v2/fulfillmentInfo", """{"fulfillmentType":"instore","locationId":"1001"}""", session = repo.userSession)
            ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"200001","quantity":1}]}""", session = repo.userSession)
            it.setScreen(R.id.navigation_cart)
            ShopApi.settle()
        }
        assertTrue(shown("My list"))
        tap(compose.onAllNodes(isToggleable()).onFirst())
        assertEquals(1, compose.onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().size)
    }

    @Test
    fun conflictsListTheCakeTooSoonForTheSlot() {
        launchMain()
        ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"300006","quantity":1,"configurationChoices":[{"name":"Flavor","value":"Vanilla"}]}]}""", session = repo.userSession)
        cartWithSlot(repo.userSession!!)
        launchRoute(43)
        ShopApi.settle(10)
        assertTrue(shown("Custom Layer Cake 8 in"))
        assertTrue(!shown("Whole Milk 1 gal"))
    }
}
