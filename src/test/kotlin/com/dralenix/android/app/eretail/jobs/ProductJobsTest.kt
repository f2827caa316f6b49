/*
 * Tests for a product's details page, covering related products, the favorite heart, saving to a
 * list, adding to an existing order and configurable options. openProduct navigates from Explore
 * through a department to a product tile and asserts that the details fragment is showing. Each
 * test then acts on that page and checks the result in the session cart or the account at the shop
 * API. The cake tests share addCake, which picks a flavor, optionally types a message, adds the
 * cake and idles the main looper.
 */
package com.dralenix.android.app.eretail.jobs

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.dralenix.android.app.eretail.ui.account.lists.SaveToListFragment
import androidx.compose.ui.test.onAllNodesWithText
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import java.time.Duration

/** J18–J21: a product's page, its favorite heart, its options, adding it to an upcoming order. */
class ProductJobsTest : JobTest() {

    /** Explore, the [department] (Dairy & Eggs), then the tile of [name]. */
    private fun openProduct(activity: MainActivity, name: String = "Whole Milk 1 gal", department: String = "Dairy & Eggs") {
        // Switches to the browse tab, opens the department and then its "All" listing, then taps
        // the first clickable node whose text contains the product name.
        activity.setScreen(R.id.navigation_browse)
        ShopApi.settle()
        tap(department)
        tap("All $department")
        tap(compose.onAllNodes(hasClickAction() and hasText(name, substring = true)).onFirst())
        // The assertion fails here if the tap opened anything other than the product details.
        assertTrue(current(activity) is ProductDetailsFragment)
    }

    @Test
    fun productTileOpensItsDetails() {
        val activity = launchMain().get()
        openProduct(activity)
        assertTrue(shown("Related products"))
        assertTrue(shown("Organic 2% Milk Half Gallon"))
    }

    @Test
    fun heartAddsTheProductToFavorites() {
        val activity = launchMain().get()
        val token = signIn()
        openProduct(activity, "Organic 2% Milk Half Gallon")
        tap(compose.onAllNodesWithContentDescription("Add to favorites").onFirst())
        // The list name's space is percent-encoded in the path. The test relies on 200002 being
        // the Organic 2% Milk product's id.
        val list = ShopApi.call("GET", "v2/account/lists/Favorite%20Products", session = repo.userSession, auth = token).toString()
        assertTrue(list, list.contains("\"200002\""))
    }

    @Test
    fun addToExistingOrderOpensTheOrdersSearch() {
        val activity = launchMain().get()
        val token = signIn()
        // An order must exist before the page opens, or there is no upcoming order to add to.
        placeOrderAtApi(repo.userSession!!, token)
        openProduct(activity)
        tap("Add to existing order")
        val started = shadowOf(activity).nextStartedActivity
        // The started intent's OrderIdKey must name one of the signed-in shopper's orders returned
        // by the API.
        assertEquals(36, started.getIntExtra("route key", 0))
        val orders = ShopApi.call("GET", "v3/orders", session = repo.userSession, auth = token).toString()
        assertTrue(orders.contains(started.getStringExtra("OrderIdKey")!!))
    }

    /** J63: "Save to list" on the product's page puts it into the list chosen. */
    @Test
    fun saveToListPutsTheProductIntoTheChosenList() {
        val activity = launchMain().get()
        val token = signIn()
        // Counts occurrences of 200001 as pieces minus one: "a200001b200001c" splits into 3
        // pieces, meaning 2 occurrences. Only the before/after difference matters, so the extra
        // piece cancels out.
        fun inLists() = ShopApi.call("GET", "v2/account/lists", session = repo.userSession, auth = token).toString().split("200001").size
        val before = inLists()
        openProduct(activity)
        tap("Save to list")
        assertTrue(current(activity) is SaveToListFragment)
        tap(compose.onAllNodes(hasClickAction() and hasText("Weekly", substring = true)).onFirst())
        // ignoreCase lets the button match whether it reads "Add to list" or "ADD TO LIST".
        tap(compose.onAllNodesWithText("Add to list", ignoreCase = true).onFirst())
        assertTrue(inLists() > before)
    }

    /** J20: a configurable product's option is picked from its dropdown and its message typed, then it goes into the cart with both. */
    @Test
    fun configurableProductGoesToTheCartWithItsOptions() {
        val activity = launchMain().get()
        openProduct(activity, "Custom Layer Cake", "Bakery")
        addCake("Chocolate", "Happy birthday")
        val cart = ShopApi.call("GET", "v2/session", session = repo.userSession).toString()
        // Flavor must appear as an adjacent name/value pair. The message is matched by value only.
        assertTrue(cart, cart.contains("\"name\":\"Flavor\",\"value\":\"Chocolate\"") && cart.contains("\"value\":\"Happy birthday\""))
    }

    /** J20: a second cake with another flavor and no message goes to the cart with that flavor too. */
    @Test
    fun secondConfigurationGoesToTheCartWithItsOwnChoice() {
        val activity = launchMain().get()
        openProduct(activity, "Custom Layer Cake", "Bakery")
        addCake("Chocolate", "Happy birthday")
        addCake("Red Velvet", null)
        val cart = ShopApi.call("GET", "v2/session", session = repo.userSession).toString()
        // Only the second flavor is checked; the first cake's Chocolate entry is also in the cart.
        assertTrue(cart, cart.contains("\"name\":\"Flavor\",\"value\":\"Red Velvet\""))
    }

    /** On the cake's page: picks [flavor] from the dropdown, types [message] if any, and adds the cake to the cart. */
    private fun addCake(flavor: String, message: String?) {
        // The dropdown is opened with a touch click on its "Choose one" node rather than
        // performClick.
        compose.onAllNodesWithText("Choose one").onFirst().performTouchInput { click() }
        ShopApi.settle()
        // Option texts contain the flavor followed by "+", for example "Red Velvet+"; the first
        // clickable match is chosen.
        tap(compose.onAllNodes(hasText("$flavor+", substring = true) and hasClickAction()).onFirst())
        // A null message skips typing, leaving the text field empty.
        message?.let { compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(it) }
        ShopApi.settle()
        tap(compose.onAllNodesWithContentDescription("Add to cart Custom Layer Cake", substring = true).onFirst())
        // Advances the main looper's clock by one second so delayed main-thread work runs before
        // settling ten times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShopApi.settle(10)
    }
}
