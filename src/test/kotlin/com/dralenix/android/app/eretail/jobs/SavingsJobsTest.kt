/*
 * Runs the savings jobs end to end on MainActivity and its secondary screens. Each test opens the
 * Savings tab, a site link or an account route, taps through Compose nodes or classic views, and
 * asserts which fragment is now shown and what text it holds. Tests that clip, enroll or claim
 * check the effect on the server by reading the seed shopper's sets directly through reflection.
 * Each of them copies the set first and restores it in a finally block, so the shared server state
 * is the same for the tests that follow.
 */
package com.dralenix.android.app.eretail.jobs

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.network.ERetailCaller
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.flyer_listing.FenrolorFlyerListingFragment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertTrue
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.test.core.app.ApplicationProvider
import com.dralenix.android.app.eretail.presentation.account.savings.AccountSavingsCenterFragment
import com.dralenix.android.app.eretail.presentation.programs.ProgramDetailsFragment
import com.dralenix.android.app.eretail.presentation.programs.ProgramGalleryFragment
import com.dralenix.android.app.eretail.ui.coupons.details.CouponDetailsFragment
import com.dralenix.android.app.eretail.ui.coupons.savings.DigitalCircularFragment
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.circular.FenrolorDigitalCircularFragment
import org.robolectric.Robolectric
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.fenrolor.sfml.views.StorefrontImageView
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import java.time.Duration
import org.junit.Test
import com.dralenix.android.app.eretail.ui.coupons.browse.BrowseCouponFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.onAllNodesWithText
import org.koin.core.context.GlobalContext

/** J50–J61: coupons, savings, weekly-ad flyers, programs. */
class SavingsJobsTest : JobTest() {
    /**
     * Launches the main activity on the Savings tab's navigation id.
     */
    private fun openSavings(): MainActivity = launchTab(R.id.navigation_savings)

    @Test
    fun savingsTabShowsCouponsAndTheWeeklyAd() {
        openSavings()
        // The dollar sign is escaped so Kotlin does not read it as a string template.
        compose.onNodeWithText("\$1.00 off Strawberries").assertExists()
        compose.onNodeWithText("View weekly ad").assertExists()
    }

    @Test
    fun weeklyAdListsTheStoresFlyers() {
        val activity = openSavings()
        compose.onNodeWithText("View weekly ad").performClick()
        ShopApi.settle()
        assertTrue(current(activity) is FenrolorFlyerListingFragment)
        compose.onNodeWithText("Weekly Ad").assertExists()
    }

    /** The seed shopper's clipped coupons or enrolled programs at the API replacement (put back after a clip). */
    @Suppress("UNCHECKED_CAST")
    private fun clipped(field: String): MutableSet<String> {
        // A local get that reads any declared field by reflection, made accessible first, so
        // private members of the server's objects can be followed by name.
        fun Any.get(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        // Follows the server's store to its accounts map and takes the seed shopper's account;
        // getValue throws if that account is absent.
        val acc = (ShopApi.server.get("store").get("accounts") as Map<String, Any>).getValue("shopper@example.com")
        // The set returned is the server's own object, not a copy, so retainAll on it changes what
        // the server holds.
        return acc.get(field) as MutableSet<String>
    }

    /** A site link opened in the app, as a notification or browser hands it over. */
    private fun openLink(path: String): MainActivity = track(Robolectric.buildActivity(MainActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).setData(Uri.parse("https://shop.storefront.example$path"))
    )).setup().get().also { ShopApi.settle() }

    /**
     * The first clickable node whose text contains the given text; substring matching lets a tile
     * match on part of its label.
     */
    private fun tile(text: String) = compose.onAllNodes(hasClickAction() and hasText(text, substring = true)).onFirst()

    /** J51: a coupon tile opens its details with the qualifying products. */
    @Test
    fun couponDetailsShowTheQualifyingProducts() {
        val activity = openSavings()
        tap(tile("\$1.00 off Strawberries"))
        assertTrue(current(activity) is CouponDetailsFragment)
        assertTrue(shown("Strawberries 1 lb"))
    }

    /** J52: signed out, CLIP opens the sign-in; once signed in, the clip is replayed at the API. */
    @Test
    fun clipSignedOutSignsInThenReplaysTheClip() {
        val activity = openSavings()
        // A copy taken before clipping, so that retainAll in finally removes exactly what the test
        // added.
        val before = clipped("clippedCoupons").toSet()
        try {
            tap("CLIP")
            // Signed out, CLIP starts an activity for a result instead of clipping, and that
            // activity's route key must be 37.
            val login = shadowOf(activity).nextStartedActivityForResult
            assertTrue(login.intent.getIntExtra("route key", 0) == 37)
            signIn()
            // Delivering RESULT_OK for the sign-in request is what replays the clip, and the
            // settle that follows lets the replayed call reach the server.
            shadowOf(activity).receiveResult(login.intent, android.app.Activity.RESULT_OK, null)
            ShopApi.settle()
            // Exactly one more coupon, so the clip is sent once and not repeated.
            assertTrue(clipped("clippedCoupons").size == before.size + 1)
        } finally {
            clipped("clippedCoupons").retainAll(before)
        }
    }

    /** J54: the account's savings center shows the shopper's savings. */
    @Test
    fun savingsCenterShowsTheShoppersSavings() {
        launchMain()
        signIn()
        // Route 57 opens the account screen in a secondary activity, and the savings center is
        // reached from there.
        val hub = launchRoute(57).get()
        tap("Savings center")
        assertTrue(current(hub) is AccountSavingsCenterFragment)
        assertTrue(shown("Clipped savings") && shown("\$0.75"))
    }

    /** J53: signed in, the Savings tab shows the shopper's savings summary, whose box opens the savings center. */
    @Test
    fun savingsSummaryOpensTheSavingsCenter() {
        val activity = launchMain().get()
        signIn()
        // Tabs are switched after signing in so the Savings tab loads with the shopper's summary.
        activity.setScreen(R.id.navigation_savings)
        ShopApi.settle()
        // Taps the first clickable node that has "Available offers" somewhere inside it, which is
        // the summary box.
        tap(compose.onAllNodes(hasClickAction() and hasAnyDescendant(hasText("Available offers"))).onFirst())
        assertTrue(current(activity) is AccountSavingsCenterFragment)
    }

    /** J55: the weekly ad's View all opens the weekly-ad product grid. */
    @Test
    fun weeklyAdShopShowsTheSaleProducts() {
        val activity = openSavings()
        // Index 1 picks the second "View all"; the first belongs to the coupons and opens the
        // coupon gallery.
        tap(compose.onAllNodes(hasText("View all"))[1])
        assertTrue(current(activity) is DigitalCircularFragment)
        assertTrue(shown("Russet Potatoes 5 lb Bag"))
    }

    /** J59: the flyer list's store block opens the store picker; the store tapped becomes the weekly ad's store. */
    @Test
    fun weeklyAdStoreChoiceSetsTheFlyerStore() {
        val activity = openSavings()
        tap("View weekly ad")
        tap(tile("Main Street Market"))
        // The store picker runs as a separate activity, so it is built from the intent the flyer
        // screen started.
        val picker = track(Robolectric.buildActivity(SecondaryProcessActivity::class.java, shadowOf(activity).nextStartedActivity)).setup().get()
        ShopApi.settle()
        val list = picker.findViewById<RecyclerView>(R.id.recycler_selection_drawer)
        // Robolectric does not lay out this list on its own; measuring it and laying it out at
        // 1000 by 2000 creates the view holders, without which findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Picks the first store in the list.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShopApi.settle()
        // Choosing a store closes the picker and sets the location on the repository.
        assertTrue(picker.isFinishing)
        assertTrue(repo.specialDeliveryLocationForFenrolor != null)
    }

    /** J60: the programs link lists the programs; ENROLL NOW enrolls at the API. */
    @Test
    fun programGalleryEnrollsInAProgram() {
        launchMain()
        signIn()
        val activity = openLink("/loyalty/programs")
        assertTrue(current(activity) is ProgramGalleryFragment)
        // Taken after the link opens and before enrolling, so finally undoes only this enrolment.
        val before = clipped("clippedPrograms").toSet()
        try {
            // The enroll control is found by its content description, not by its text.
            tap(compose.onAllNodes(hasContentDescription("ENROLL NOW", substring = true)).onFirst())
            assertTrue(clipped("clippedPrograms").size == before.size + 1)
        } finally {
            clipped("clippedPrograms").retainAll(before)
        }
    }

    /** J61: a program link opens its details. */
    @Test
    fun programDetailsShowTheProgram() {
        launchMain()
        val activity = openLink("/loyalty/programs/P1")
        assertTrue(current(activity) is ProgramDetailsFragment)
        assertTrue(shown("Buy 5 Morning Cup coffees"))
    }

    /** J61: enrolled, with the points of a reward's group, the reward is claimed at the API. */
    @Test
    fun programRewardIsClaimed() {
        launchMain()
        signIn()
        val enrolled = clipped("clippedPrograms").toSet()
        try {
            // Enrollment comes first, and only then does CLIP claim reward R2.
            openLink("/loyalty/programs/P2")
            tap(compose.onAllNodes(hasContentDescription("ENROLL NOW", substring = true)).onFirst())
            tap("CLIP")
            assertTrue("R2" in clipped("claimedRewards"))
            assertTrue(shown("CLIPPED"))
        } finally {
            clipped("clippedPrograms").retainAll(enrolled)
            // Claimed rewards are cleared entirely rather than restored from a copy.
            clipped("claimedRewards").clear()
        }
    }

    /** J57: the flyer opens in the storefront viewer; a tap on an item with a coupon opens its deal; CLIP clips the coupon at the API. */
    @Test
    fun flyerItemOpensItsDealAndClipsItsCoupon() {
        val activity = openSavings()
        signIn()
        tap("View weekly ad")
        tap("Weekly Ad")
        ShopApi.settle(10)
        assertTrue(current(activity) is FenrolorDigitalCircularFragment)
        // Depth-first search of the view tree for the first StorefrontImageView, which is the
        // flyer page.
        fun View.find(): StorefrontImageView? = this as? StorefrontImageView
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find() } }
        // Compose lays out the storefront added to its AndroidView when it next measures (no frame runs here on its own).
        compose.waitForIdle()
        val page = activity.window.decorView.find()!!
        // The salmon is the 7th product: its area is 20 920 480 1180 on the 1000-wide flyer page.
        val x = page.width * 0.25f
        val y = page.width * 1.05f
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, make a single tap for the viewer.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Advances the main looper by a second so delayed tap handling and the opening of the deal
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShopApi.settle()
        assertTrue(shown("Atlantic Salmon Fillet"))
        val before = clipped("clippedCoupons").toSet()
        try {
            tap("CLIP")
            // The coupon is checked by its id, 3104, at the server.
            assertTrue("3104" in clipped("clippedCoupons"))
        } finally {
            clipped("clippedCoupons").retainAll(before)
        }
    }

    /** J50: the coupons' "View all" on the Savings tab opens the coupon gallery with the coupons. */
    @Test
    fun couponGalleryListsTheCoupons() {
        val activity = openSavings()
        // The first "View all" on the Savings tab is the coupons'.
        tap(compose.onAllNodesWithText("View all", ignoreCase = true).onFirst())
        assertTrue(current(activity) is BrowseCouponFragment)
        assertFalse(shown("Could not load"))
        assertTrue(shown("off Strawberries"))
    }

    /** A text's drawn colour (a chosen pill's label takes the background's colour). */
    private fun textColor(text: String) = mutableListOf<TextLayoutResult>().also { results ->
        compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(results) }
    }[0].layoutInput.style.color

    /** J50: signed in, the gallery's "Clipped" pill shows chosen and leaves only the shopper's clipped coupons on screen. */
    @Test
    fun clippedPillShowsOnlyTheClippedCoupons() {
        openSavings()
        signIn()
        tap(compose.onAllNodesWithText("View all", ignoreCase = true).onFirst())
        // The colour of "All", the pill that is chosen when the gallery opens, is the colour a
        // chosen pill should have.
        val chosen = textColor("All")
        tap("Clipped")
        // After the tap, "Clipped" takes that colour, showing it is now the chosen pill.
        assertEquals(chosen, textColor("Clipped"))
        // Eggs is clipped for the seed shopper and Strawberries is not, so only the first remains
        // on screen.
        assertTrue(shown("off Eggs"))
        assertFalse(shown("off Strawberries"))
    }
}
