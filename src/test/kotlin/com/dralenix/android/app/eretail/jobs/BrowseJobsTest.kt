/*
 * Drives the browse, home, search, filter, scan and previously-purchased screens under
 * Robolectric, then checks which fragment is current and which text the screen shows. Each test
 * launches the main activity on a tab or on home. It taps Compose nodes by text, tag or content
 * description, and settles ShopApi before asserting. When the app starts a secondary screen, the
 * test builds it by hand from the started intent, runs it and hands its result back to the main
 * activity. Two tests change the API replacement's store through reflection: one undoes its change
 * and the other only measures what was added.
 */
package com.dralenix.android.app.eretail.jobs

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.presentation.custom_page.CustomPageFragment
import com.dralenix.android.app.eretail.presentation.home.FeaturedGroupFragment
import com.dralenix.android.app.eretail.presentation.past_purchases.PreviouslyPurchasedFragment
import com.dralenix.android.app.eretail.presentation.search.SearchFragment
import com.dralenix.android.app.eretail.ui.products.view_all.ViewAllProductsFragment
import com.dralenix.android.app.eretail.ui.activities.BarCodeActivity
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.browse.CategoryProductsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.UPCAWriter
import com.karumi.dexter.DexterActivity
import java.time.Duration
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J2–J5 home, its links, groups and carousels; J11–J13 departments, their sorted products, custom pages; J14 search; J15 a scanned barcode; J16 filters; J17 previously purchased. */
class BrowseJobsTest : JobTest() {

    @Test
    fun exploreOpensADepartmentsProducts() {
        // Opens the Browse tab, then a department and its subcategory by their visible names; the
        // fragment check proves the navigation and the product name proves the list loaded.
        val activity = launchTab(R.id.navigation_browse)
        tap("Produce")
        tap("Fruit")
        assertTrue(current(activity) is CategoryProductsFragment)
        assertTrue(shown("Organic Gala Apples"))
    }

    @Test
    fun exploreOpensACustomPage() {
        // Takes the same path as the department test, but the Collections entry leads to a custom
        // page rather than a product list.
        val activity = launchTab(R.id.navigation_browse)
        tap("Collections")
        tap("Weekly Deals")
        assertTrue(current(activity) is CustomPageFragment)
        assertTrue(shown("Bananas"))
    }

    /** Home's search button. */
    private fun openSearch() = tap(compose.onAllNodes(hasClickAction() and hasAnyChild(hasTestTag("Search")), useUnmergedTree = true).onFirst())

    /** Scrolls the configurable header row to its item [index] (the row composes only what it shows). */
    private fun headerTo(index: Int) {
        // The row is the last scrollable node that has a "Weekly Ad" descendant; ScrollToIndex is
        // sent as a semantics action so items off screen get composed, and the settle lets them
        // load before the next tap.
        compose.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText("Weekly Ad"))).onLast()
            .performSemanticsAction(SemanticsActions.ScrollToIndex) { it(index) }
        ShopApi.settle()
    }

    @Test
    fun homeShowsItsModules() {
        launchHome()
        assertTrue(shown("On sale this week"))
        // The banner is matched by content description; fetchSemanticsNodes gives an empty list
        // instead of failing when nothing matches, hence the isNotEmpty check.
        assertTrue(compose.onAllNodesWithContentDescription("Free delivery over \$35").fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun promoUnitOpensItsPage() {
        val activity = launchHome()
        // Several nodes can carry this description, so the first one is tapped.
        tap(compose.onAllNodesWithContentDescription("Weekly Deals").onFirst())
        assertTrue(current(activity) is CustomPageFragment)
        assertTrue(shown("Bananas"))
    }

    @Test
    fun headerGroupOpensAFeaturedGroupAndItsLinks() {
        val activity = launchHome()
        // Scrolls the header to index 5 first: the row composes only what it shows, so a tap on an
        // item not yet composed would find no node.
        headerTo(5)
        tap("Shop by need")
        assertTrue(current(activity) is FeaturedGroupFragment)
        // A link inside the featured group opens search results rather than a department, as the
        // next check confirms.
        tap("Gluten free")
        assertTrue(current(activity) is SearchFragment)
        assertTrue(shown("Whole Milk 1 gal"))
    }

    @Test
    fun viewAllShowsTheCarouselsProducts() {
        val activity = launchHome()
        tap("View all")
        assertTrue(current(activity) is ViewAllProductsFragment)
        assertTrue(shown("On sale this week"))
        assertTrue(shown("Strawberries 1 lb"))
    }

    @Test
    fun searchSuggestsTermsAndShowsResults() {
        val activity = launchHome()
        openSearch()
        assertTrue(current(activity) is SearchFragment)
        // The query is set through the SetText semantics action, and the main looper is then
        // advanced one second so any task the field posted with a delay runs before the settle.
        compose.onNodeWithTag("edit_search").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("straw")) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShopApi.settle()
        // The lowercase text matches the suggestion row, which is distinct from the capitalised
        // product name checked after it.
        tap("strawberries 1 lb")
        assertTrue(shown("Strawberries 1 lb"))
        assertTrue(shown("result"))
    }

    @Test
    fun previouslyPurchasedShowsTheAccountsItems() {
        val activity = launchHome()
        // Signs in before opening the entry, and the header is scrolled to index 3 so that the
        // entry is composed and can be tapped.
        signIn()
        headerTo(3)
        tap("Previously Purchased")
        assertTrue(current(activity) is PreviouslyPurchasedFragment)
        assertTrue(shown("Sourdough Loaf"))
    }

    /** J14: a redirect suggested for the typed term opens its department. */
    @Test
    fun searchRedirectOpensTheDepartment() {
        val activity = launchHome()
        openSearch()
        compose.onNodeWithTag("edit_search").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("dairy")) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShopApi.settle()
        // Taps the first clickable node labelled "Department"; a CategoryProductsFragment
        // afterwards shows that the redirect was followed rather than a search.
        tap(compose.onAllNodes(hasClickAction() and hasText("Department")).onFirst())
        assertTrue(current(activity) is CategoryProductsFragment)
        assertTrue(shown("Whole Milk 1 gal"))
    }

    /** The API replacement's store (seed, logs) or one of its fields. */
    private fun store(name: String): Any = ShopApi.server.let { s -> s.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(s) }
        .let { st -> st.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(st) }

    /** J12: a department of more than a page (100 more milks for this test) loads its next page as the shopper scrolls to the end, and its tiles show. */
    @Test
    fun departmentLoadsItsNextPage() {
        // This is the live map inside the API replacement, so the 100 entries added here are seen
        // by every request until the finally block removes them; each is a deep copy of product
        // 200001 with its own id and name, so no two share a JsonObject.
        @Suppress("UNCHECKED_CAST") val products = store("products") as MutableMap<String, JsonObject>
        (1..100).forEach { i -> products["j12-$i"] = products.getValue("200001").deepCopy().apply { addProperty("productId", "j12-$i"); addProperty("name", "Milk $i") } }
        try {
            val activity = launchTab(R.id.navigation_browse)
            tap("Dairy & Eggs")
            tap("Milk")
            val department = (current(activity) as CategoryProductsFragment).mViewModel
            // The first page holds 100 products, and 104 once the end is reached: the 100 added
            // milks plus the 4 the seed's Milk department already has, as the later assertion
            // shows.
            assertEquals(100, department.products.size)
            // Scrolling the last scrollable list to index 99, the last loaded item, is what makes
            // the department request its next page.
            compose.onAllNodes(hasScrollToIndexAction()).onLast().performSemanticsAction(SemanticsActions.ScrollToIndex) { it(99) }
            ShopApi.settle()
            assertEquals(104, department.products.size)
            compose.onAllNodes(hasScrollToIndexAction()).onLast().performSemanticsAction(SemanticsActions.ScrollToIndex) { it(103) }
            ShopApi.settle()
            // The last product's name must be on screen, so the appended page is composed and not
            // only held in the view model.
            assertTrue(shown(department.products.last().name))
        } finally {
            // Removing by prefix in finally undoes the additions even when an assertion fails,
            // leaving the store as it was before the test.
            products.keys.removeIf { it.startsWith("j12-") }
        }
    }

    /** J85: the log of a promo tap reaches the logging endpoint from the background worker. */
    @Test
    fun navigationLogReachesTheLogServer() {
        // The logs list is read live, so its size now marks where this test's entries begin;
        // drop(before) later skips entries written earlier.
        val logs = store("logs") as List<*>
        val before = logs.size
        launchHome()
        tap(compose.onAllNodesWithContentDescription("Weekly Deals").onFirst())
        // The log leaves from a background worker, so the test alternates 11 seconds of
        // main-looper time with a settle, three times, to let delayed work run and its request
        // arrive.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            ShopApi.settle(15)
        }
        // Entries are matched on their string form, so any log that mentions Navigation_Link
        // counts.
        assertTrue(logs.drop(before).any { "Navigation_Link" in it.toString() })
    }

    /** A secondary screen the app started from [activity], run until it finishes; its result goes back to the launcher. */
    private fun runStarted(activity: MainActivity, act: () -> Unit) {
        // Takes the started intent off Robolectric's record, so each started screen can be read
        // only once and must be read before another start.
        val intent = shadowOf(activity).nextStartedActivity
        // The secondary screen is built with the very intent the app sent, so it sees the same
        // extras and route.
        val spa = track(Robolectric.buildActivity(SecondaryProcessActivity::class.java, intent)).setup().get()
        ShopApi.settle()
        act()
        // An action that leaves the screen open fails here instead of leaving its result unsent.
        assertTrue(spa.isFinishing)
        // Hands the screen's result code and data back as if the system returned them; the main
        // activity's result handling runs during this call.
        shadowOf(activity).receiveResult(intent, shadowOf(spa).resultCode, shadowOf(spa).resultIntent)
        ShopApi.settle()
    }

    @Test
    fun departmentSortReordersItsProducts() {
        val activity = launchTab(R.id.navigation_browse)
        tap("Dairy & Eggs")
        tap("All Dairy & Eggs")
        tap("Sort")
        // Sorting happens in a screen the app starts, so the option is tapped inside runStarted
        // and its result flows back to the department.
        runStarted(activity) { tap("Price: high to low") }
        val prices = (current(activity) as CategoryProductsFragment).mViewModel.products.map { it.orderPrice }
        // More than two prices are required so that the descending check proves an order and
        // doesn't pass trivially on one or none.
        assertTrue(prices.size > 2)
        // The list equals its own descending sort only if no price is above the one before it:
        // 499, 349, 349 passes, while 349, 499 fails.
        assertEquals(prices.sortedDescending(), prices)
    }

    @Test
    fun searchResultsFilterByATag() {
        val activity = launchHome()
        openSearch()
        compose.onNodeWithTag("edit_search").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("milk")) }
        // The IME action submits the term, so results load without going through suggestions.
        compose.onNodeWithTag("edit_search").performImeAction()
        ShopApi.settle()
        assertTrue(shown("Whole Milk 1 gal"))
        tap("FILTER")
        runStarted(activity) {
            tap("Popular filters")
            // The label has more text after "Organic (", so it is matched by substring and the
            // first match is taken.
            tap(compose.onAllNodesWithText("Organic (", substring = true).onFirst())
            tap("APPLY")
        }
        // Both a present and an absent name are checked, so the filter must both keep the organic
        // milk and drop the plain one.
        assertTrue(shown("Organic 2% Milk Half Gallon"))
        assertFalse(shown("Whole Milk 1 gal"))
    }

    @Test
    fun scannedBarcodeFindsItsProduct() {
        val activity = launchHome()
        openSearch()
        // The camera permission is granted before the tap so the scanner's permission check can
        // pass.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val buttons = compose.onAllNodes(hasClickAction())
        // The scan button has no label to match. Among clickable nodes whose top is above 200 px,
        // it is taken as the one whose right edge is furthest right.
        tap(buttons[buttons.fetchSemanticsNodes().withIndex().filter { it.value.boundsInRoot.top < 200f }.maxBy { it.value.boundsInRoot.right }.index])
        val scan = shadowOf(activity).nextStartedActivity
        val scanner = track(Robolectric.buildActivity(BarCodeActivity::class.java, scan)).setup().get()
        (shadowOf(scanner).nextStartedActivity ?: shadowOf(scanner.application).nextStartedActivity)?.let { track(Robolectric.buildActivity(DexterActivity::class.java, it)).setup() }
        ShopApi.settle()
        // UPCAWriter turns the 11 digits into a 380×160 bit matrix, adding the check digit itself.
        val code = UPCAWriter().encode("07085200001", BarcodeFormat.UPC_A, 380, 160)
        val picture = Bitmap.createBitmap(code.width, code.height, Bitmap.Config.ARGB_8888)
        // Each set bit is painted black and each clear one white, one pixel per matrix cell.
        for (x in 0 until code.width) for (y in 0 until code.height) picture.setPixel(x, y, if (code[x, y]) Color.BLACK else Color.WHITE)
        // Hands the bitmap to the camera test hook as its next frame; the settle after it lets the
        // scanner's work finish.
        ProcessCameraProvider.nextFrameForTest(picture)
        ShopApi.settle()
        assertTrue(scanner.isFinishing)
        // The scanner has finished, and its result is passed back to the main activity the same
        // way runStarted does it.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        ShopApi.settle()
        assertTrue(shown("Whole Milk 1 gal"))
    }
}
