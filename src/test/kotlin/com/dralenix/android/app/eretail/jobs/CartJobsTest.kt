/*
 * Drives the cart under Robolectric and checks each action on screen and at the API replacement,
 * which it reads through ShopApi.call with the app's own session. The helpers read the cart's
 * product lines from the session response, open the Cart tab with milk already added at the API,
 * and find the shopper's "Weekly" list. Adds and quantity changes are followed by debounced,
 * because the repository holds taps for a short wait before it sends them, and an assertion made
 * earlier would see the old cart. Tests that change store data at the API restore it in a finally
 * block.
 */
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
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performTextInput
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.cart.upsell.LastMinuteFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import java.text.NumberFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J22–J32: the cart, its items and options, and the way to checkout. */
class CartJobsTest : JobTest() {

    /**
     * Walks the session response down to the first session module's cart and returns its product
     * lines as objects; if any level is missing the chain throws, which fails the test.
     */
    private fun cart() = ShopApi.call("GET", "v2/session", session = repo.userSession)!!.asJsonObject.getAsJsonObject("data")
        .getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("sessionModules")[0].asJsonObject
        .getAsJsonObject("cart").getAsJsonArray("products").map { it.asJsonObject }

    /** The start with milk in the cart at the API, on the Cart tab. */
    private fun openCart(): MainActivity = launchMain().get().also {
        // The milk goes in at the API before the tab is shown, so the cart screen's first load
        // already includes it.
        ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"200001","quantity":2}]}""", session = repo.userSession)
        it.setScreen(R.id.navigation_cart)
        ShopApi.settle(30)
    }

    /**
     * Units come back as a double, so comparisons and the rollback map use values such as 2.0 and
     * 50.0.
     */
    private fun quantity(line: JsonObject) = line.getAsJsonObject("orderedQuantity")["units"].asDouble

    /** The shopper's "Weekly …" list at the API. */
    private fun weekly(token: String) = ShopApi.call("GET", "v2/account/lists", session = repo.userSession, auth = token)!!.asJsonObject
        .getAsJsonObject("data").getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("itemListModules")
        .map { it.asJsonObject }.first { it["title"].asString.startsWith("Weekly") }

    /** Picks the "Weekly …" list in the cart's lists popup and confirms with [button]. */
    private fun pickWeeklyList(button: String) {
        // Settles first so the lists popup has loaded before its rows are searched.
        ShopApi.settle(10)
        tap(compose.onAllNodes(hasText("Weekly", substring = true) and hasClickAction()).onFirst())
        // The button text can match more than one node, so the last clickable match is tapped.
        tap(compose.onAllNodes(hasText(button) and hasClickAction()).onLast())
        ShopApi.settle(10)
    }

    private fun shownDescription(text: String) = compose.onAllNodesWithContentDescription(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * The options button is taken as the second clickable node that has a "Cart" text sibling,
     * which depends on the order of the header's nodes.
     */
    private fun openOptions() = tap(compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Cart")))[1])

    /** Lets the repository's 500 ms wait for more taps (a delay on the main looper) pass, then its requests finish. */
    private fun debounced() {
        // One second of main-looper time covers the repository's 500 ms wait with room to spare.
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
        // The quantity after the first add is kept instead of assuming a step size; the second tap
        // only has to raise it.
        val first = quantity(cart().single())
        tap(compose.onAllNodesWithContentDescription("Add item Organic Gala Apples", substring = true).onFirst())
        debounced()
        val line = cart().single()
        assertEquals("100002", line["productId"].asString)
        assertTrue("$first -> $line", quantity(line) > first)
        // Reads the badge from the bottom navigation view; the !! fails the test if no badge was
        // created.
        val badge = main.findViewById<BottomNavigationView>(R.id.navigation).getBadge(R.id.navigation_cart)!!
        assertTrue("${badge.number}", badge.isVisible && badge.number > 0)
    }

    /** J22: of one batch of adds, the API rejects milk past the store's 50: its row and the badge go back, the eggs still go in once. */
    @Test
    fun rejectedAddIsRolledBackAndTheRestGoesIn() {
        val main = launchMain().get()
        // Both products go in through one API call, with milk already at 50, so the next milk add
        // is the one the store refuses.
        ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"200006","quantity":1},{"productId":"200001","quantity":50}]}""", session = repo.userSession)
        main.setScreen(R.id.navigation_cart)
        ShopApi.settle(30)
        // Each row is opened by its description (quantity, then name) and raised with Add item,
        // and both taps happen before debounced sends them.
        for (row in listOf("1 Grade A Large Eggs", "50 Whole Milk 1 gal")) {
            tap(compose.onAllNodesWithContentDescription(row, substring = true).onFirst())
            tap(compose.onAllNodesWithContentDescription("Add item").onFirst())
        }
        debounced()
        // Eggs went from 1 to 2 and milk stayed at 50: the accepted add went in once and the
        // refused one was not applied.
        assertEquals(mapOf("200006" to 2.0, "200001" to 50.0), cart().associate { it["productId"].asString to quantity(it) })
        assertEquals(main.getString(R.string.toast_error_add_item, "Whole Milk 1 gal"), ShadowToast.getTextOfLatestToast())
        assertTrue(shownDescription("50 Whole Milk 1 gal") && shownDescription("2 Grade A Large Eggs"))
        // 52 = 2 eggs + 50 milks, so the badge counts units rather than lines and no longer
        // includes the refused unit.
        assertEquals(52, main.findViewById<BottomNavigationView>(R.id.navigation).getBadge(R.id.navigation_cart)!!.number)
    }

    @Test
    fun cartShowsItsItemsAndTheApisTotal() {
        openCart()
        // The API gives the total in cents, so 1098 becomes 10.98 and then "$10.98" in US format,
        // the string the screen must show.
        val total = ShopApi.call("GET", "v1/cart/totals", session = repo.userSession)!!.asJsonObject.getAsJsonObject("data")
            .getAsJsonObject("item")["estimatedTotal"].asInt
        assertTrue(shown("Whole Milk 1 gal"))
        assertTrue(shown(NumberFormat.getCurrencyInstance(Locale.US).format(total / 100.0)))
    }

    @Test
    fun itemNoteIsSavedAtTheApi() {
        openCart()
        tap("Add note")
        // Once the note editor is open, the note field is the first node that accepts text.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Ripe ones")
        ShopApi.settle()
        tap("Save")
        ShopApi.settle(10)
        assertEquals("Ripe ones", cart().single()["note"].asString)
    }

    @Test
    fun substitutionToggleFlipsTheRow() {
        openCart()
        // The starting state isn't fixed, so the test reads which label is shown, taps it and
        // expects the other label.
        val before = shown("Substitutions allowed")
        tap(if (before) "Substitutions allowed" else "Substitutions not allowed")
        assertTrue(shown(if (before) "Substitutions not allowed" else "Substitutions allowed"))
    }

    /** Signed in, an item put in the cart elsewhere takes the shopper's default: substitutions allowed. */
    @Test
    fun newItemTakesTheShoppersSubstitutionDefault() {
        val main = launchMain().get()
        signIn()
        // The Cart tab is shown before the add at the API, and the test then leaves and returns,
        // so the item reaches the screen through a reload of the cart.
        main.setScreen(R.id.navigation_cart)
        ShopApi.settle()
        ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"200001","quantity":2}]}""", session = repo.userSession)
        main.setScreen(R.id.navigation_browse)
        ShopApi.settle(5)
        main.setScreen(R.id.navigation_cart)
        ShopApi.settle(30)
        assertTrue(shown("Whole Milk 1 gal"))
        assertTrue(shown("Substitutions allowed"))
    }

    @Test
    fun emptyCartFromOptionsEmptiesItAtTheApi() {
        openCart()
        openOptions()
        tap("Empty cart")
        // The confirm button belongs to a classic dialog rather than Compose, so it is found by
        // view id on Robolectric's latest dialog.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_pos_dialog).performClick()
        ShopApi.settle(10)
        assertEquals(0, cart().size)
    }

    /** J32: last-minute items come before checkout once; back from checkout's "modify cart" (877), the next checkout skips them. */
    @Test
    fun checkoutGoesThroughLastMinuteItemsToCheckout() {
        val main = openCart()
        tap("CHECKOUT")
        // A store-change prompt may come first, depending on the session; it is accepted when
        // shown so that checkout can go on.
        if (shown("Changing your store")) tap("Change store")
        ShopApi.settle()
        assertTrue(current(main) is LastMinuteFragment)
        tap("Continue")
        val checkout = shadowOf(main).nextStartedActivity
        // The started intent must carry route 33 under "route key"; a missing extra reads as the
        // default 0 and fails.
        assertEquals(33, checkout.getIntExtra("route key", 0))
        // Returns result code 877 with no data to the main activity, then settles so its handling
        // finishes before the second checkout.
        shadowOf(main).receiveResult(checkout, 877, null)
        ShopApi.settle()
        tap("CHECKOUT")
        // This time the checkout intent is there right after the tap, which shows the last-minute
        // screen was skipped; ?. turns no started intent into null, which fails.
        assertEquals(33, shadowOf(main).nextStartedActivity?.getIntExtra("route key", 0))
    }

    @Test
    fun inStoreListChecksOffAnItem() {
        launchMain().get().also {
            // Fulfillment is set to in-store at location 1001 before the add, so the cart opens in
            // that mode and shows "My list".
            ShopApi.call("POST", "v2/fulfillmentInfo", """{"fulfillmentType":"instore","locationId":"1001"}""", session = repo.userSession)
            ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"200001","quantity":1}]}""", session = repo.userSession)
            it.setScreen(R.id.navigation_cart)
            ShopApi.settle()
        }
        assertTrue(shown("My list"))
        tap(compose.onAllNodes(isToggleable()).onFirst())
        // Exactly one toggle must be on after the tap, so any toggle already on beforehand would
        // also fail this check.
        assertEquals(1, compose.onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().size)
    }

    @Test
    fun conflictsListTheCakeTooSoonForTheSlot() {
        launchMain()
        // The cake is added with a flavor choice, and cartWithSlot then adds two milks and books
        // the first available pickup slot.
        ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"300006","quantity":1,"configurationChoices":[{"name":"Flavor","value":"Vanilla"}]}]}""", session = repo.userSession)
        cartWithSlot(repo.userSession!!)
        // Route 43 is opened directly, and only the cake, not the milk added with it, must be
        // listed.
        launchRoute(43)
        ShopApi.settle(10)
        assertTrue(shown("Custom Layer Cake 8 in"))
        assertTrue(!shown("Whole Milk 1 gal"))
    }

    /** J27: the products of a saved list replace what the cart held. */
    @Test
    fun savedListReplacesTheCart() {
        openCart()
        // signIn's token authorizes the lists call, and the list is read before the UI changes so
        // the expected products are fixed.
        val items = weekly(signIn()).getAsJsonObject("items").getAsJsonArray("productItems").map { it.asJsonObject }
        openOptions()
        tap(compose.onAllNodesWithText("Add list items", substring = true).onFirst())
        pickWeeklyList("Add to cart")
        // Replace asks for confirmation, so the "Yes" tap has to follow.
        tap(compose.onAllNodes(hasText("Replace", substring = true) and hasClickAction()).onFirst())
        tap("Yes")
        debounced()
        // Compared as sets of ids, so order and quantities don't matter, and the milk from
        // openCart must be gone.
        assertEquals(items.map { it["productId"].asString }.toSet(), cart().map { it["productId"].asString }.toSet())
        assertTrue(shown(items.last()["name"].asString))
    }

    /** J27 without replacing: the list's products join the cart's, and the cart, loaded again, shows them all. */
    @Test
    fun savedListAddsToTheCart() {
        openCart()
        val items = weekly(signIn()).getAsJsonObject("items").getAsJsonArray("productItems").map { it.asJsonObject }
        openOptions()
        tap(compose.onAllNodesWithText("Add list items", substring = true).onFirst())
        pickWeeklyList("Add to cart")
        tap(compose.onAllNodes(hasText("Send to", substring = true) and hasClickAction()).onFirst())
        debounced()
        // The expected set is the list's ids plus 200001, the milk that openCart put in.
        assertEquals(items.map { it["productId"].asString }.toSet() + "200001", cart().map { it["productId"].asString }.toSet())
        assertTrue(shown("Whole Milk 1 gal") && shown(items.last()["name"].asString))
    }

    /** J28: the cart's items are saved into a list. */
    @Test
    fun cartIsSavedIntoAList() {
        openCart()
        val token = signIn()
        val id = weekly(token)["accountListId"].asString
        // Removing milk from the list before the test makes the later contains check prove the
        // save, and the same call in finally leaves the list without it again.
        fun drop() = ShopApi.call("DELETE", "v2/account/lists/$id/listItems", """{"listItemIds":["200001"]}""", repo.userSession, token)
        drop()
        try {
            openOptions()
            tap(compose.onAllNodesWithText("for later", substring = true).onFirst())
            pickWeeklyList("Add to list")
            // Matching "200001" with its quotes keeps longer ids that contain those digits from
            // matching.
            assertTrue(weekly(token).toString().contains("\"200001\""))
        } finally {
            drop()
        }
    }

    /** J31: a price changed at the store since the item went into the cart is shown for review, then dismissed. */
    @Test
    fun changedPriceIsShownForReviewThenDismissed() {
        val main = launchMain().get()
        ShopApi.call("POST", "v2/cart/items", """{"products":[{"productId":"500004","quantity":1}]}""", session = repo.userSession)
        // Prices are integer cents; raising this one by 50 at the backoffice makes the store's
        // price differ from the one recorded in the cart.
        val was = cart().single()["orderPrice"].asInt
        ShopApi.call("PUT", "backoffice/products/500004/price", """{"orderPrice":${was + 50}}""")
        try {
            main.setScreen(R.id.navigation_cart)
            ShopApi.settle(30)
            assertTrue(shown("Some prices have changed"))
            tap("VIEW")
            val intent = shadowOf(main).nextStartedActivity
            // The VIEW tap must start the review screen, which is route 48.
            assertEquals(48, intent.getIntExtra("route key", 0))
            track(Robolectric.buildActivity(SecondaryProcessActivity::class.java, intent)).setup()
            ShopApi.settle()
            assertTrue(shown("Sea Salt Potato Chips"))
            // The review shows the price from before the change, for example 299 cents as "$2.99".
            assertTrue(shown(NumberFormat.getCurrencyInstance(Locale.US).format(was / 100.0)))
            tap("Continue shopping")
            val session = ShopApi.call("GET", "v2/session", session = repo.userSession).toString()
            // Dismissing clears the session's notifications, which shows as an empty array in the
            // raw JSON; the session text is the failure message.
            assertTrue(session, session.contains("\"notifications\":[]"))
        } finally {
            // Puts the original price back even when an assertion failed.
            ShopApi.call("PUT", "backoffice/products/500004/price", """{"orderPrice":$was}""")
        }
    }
}
