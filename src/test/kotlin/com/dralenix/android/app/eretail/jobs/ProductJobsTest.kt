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

/** J18, J19, J21: a product's page, its favorite heart, adding it to an upcoming order. */
class ProductJobsTest : JobTest() {

    /** Explore, Dairy & Eggs, then the tile of [name]. */
    private fun openProduct(activity: MainActivity, name: String = "Whole Milk 1 gal") {
        activity.setScreen(R.id.navigation_browse)
        ShopApi.settle()
        tap("Dairy & Eggs")
        tap("All Dairy & Eggs")
        tap(compose.onAllNodes(hasClickAction() and hasText(name, substring = true)).onFirst())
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
        val list = ShopApi.call("GET", "v2/account/lists/Favorite%20Products", session = repo.userSession, auth = token).toString()
        assertTrue(list, list.contains("\"200002\""))
    }

    @Test
    fun addToExistingOrderOpensTheOrdersSearch() {
        val activity = launchMain().get()
        val token = signIn()
        placeOrderAtApi(repo.userSession!!, token)
        openProduct(activity)
        tap("Add to existing order")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(36, started.getIntExtra("route key", 0))
        val orders = ShopApi.call("GET", "v3/orders", session = repo.userSession, auth = token).toString()
        assertTrue(orders.contains(started.getStringExtra("OrderIdKey")!!))
    }

    /** J63: "Save to list" on the product's page puts it into the list chosen. */
    @Test
    fun saveToListPutsTheProductIntoTheChosenList() {
        val activity = launchMain().get()
        val token = signIn()
        fun inLists() = ShopApi.call("GET", "v2/account/lists", session = repo.userSession, auth = token).toString().split("200001").size
        val before = inLists()
        openProduct(activity)
        tap("Save to list")
        assertTrue(current(activity) is SaveToListFragment)
        tap(compose.onAllNodes(hasClickAction() and hasText("Weekly", substring = true)).onFirst())
        tap(compose.onAllNodesWithText("Add to list", ignoreCase = true).onFirst())
        assertTrue(inLists() > before)
    }
}
