/*
 * Starts the app as a shopper would and checks where it lands: the update prompt, the offline
 * account card, the cart after returning from a secondary screen, the first-run tutorial and its
 * revisit from Account, and the screen opened by tapping a push notification. Most tests launch
 * MainActivity or a route and then read the current fragment or the navigation controller's
 * current destination. Server and API settings are changed through system properties and put back
 * in finally. The push tests build the activity from the intent saved in the notification, as a
 * tap would.
 */
package com.dralenix.android.app.eretail.jobs

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.presentation.home.FeaturedGroupFragment
import com.dralenix.android.app.eretail.service.FBMessagingService
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.products.view_all.ViewAllProductsFragment
import com.google.firebase.messaging.RemoteMessage
import com.dralenix.android.app.eretail.ui.account.AccountFragment
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsFragment
import com.dralenix.android.app.eretail.utils.PrefsUtils
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J1–J9: start, the update gate, returns to a tab, the tutorial, a push message's target. */
class StartJobsTest : JobTest() {
    /**
     * The main activity's nav host, whose controller reports the current destination.
     */
    private fun nav(activity: MainActivity) = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)

    @Test
    fun oldAppVersionIsAskedToUpdate() {
        // Sets the server's minimum API version to 99, above this app's, for the launch that
        // follows.
        System.setProperty("shopapi.minApiVersion", "99")
        try {
            launchHome()
            // The repository's update flag turns on from the launch alone.
            assertTrue(repo.shouldPromptUpdate.value)
        } finally {
            System.clearProperty("shopapi.minApiVersion")
        }
    }

    /** J6: a session kept from an earlier start, then no connection (the API's host can't be found: 505): the account screen itself turns to its offline card. */
    @Test
    fun offlineAccountShowsTheOfflineCard() {
        // Opens a session at the server first and keeps its id, so the app starts with a session
        // already stored.
        val session = ShopApi.call("POST", "v2/session", "{}")!!.asJsonObject.getAsJsonObject("data").getAsJsonObject("item")["sessionId"].asString
        GlobalContext.get().get<PrefsUtils>().setUserSession(session)
        // Points the app's API at a host that cannot be found, so every call fails as it would
        // offline.
        System.setProperty("eretail.api.url", "http://offline.invalid/")
        try {
            val account = launchRoute(57).get()
            assertTrue(current(account) is AccountFragment)
            assertTrue(shown(account.getString(R.string.account_offline_card_msg_logged_out)))
        } finally {
            // Set back to ShopApi.url rather than cleared, so later launches reach the test server
            // again.
            System.setProperty("eretail.api.url", ShopApi.url)
        }
    }

    @Test
    fun returnFromSecondaryActivityOpensTheCart() {
        val main = launchMain()
        val spa = launchRoute(57)
        // The account screen's EcommFragment, whose view model asks for the cart.
        val f = spa.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as EcommFragment
        // The main activity is paused while the secondary one is in front, as it would be on a
        // device.
        main.pause()
        // The cart is requested from the secondary screen, so the main activity has to switch tabs
        // once it resumes.
        f.mViewModel.goToCart()
        spa.get().finish()
        main.resume()
        ShopApi.settle()
        assertEquals(R.id.navigation_cart, nav(main.get()).navController.currentDestination?.id)
    }

    @Test
    fun firstRunTutorialShowsItsSteps() {
        val activity = launchMain().get()
        val tutorial = activity.findViewById<View>(R.id.tutorial_view_main)
        // On a first run the tutorial overlay is showing at launch.
        assertEquals(View.VISIBLE, tutorial.visibility)
        val text = tutorial.findViewById<View>(R.id.tutorial_content1).findViewById<TextView>(R.id.txt_tutorial_main)
        assertEquals(activity.getString(R.string.tutorial_fulfillment), text.text.toString())
    }

    @Test
    fun tutorialCanBeRevisitedFromAccount() {
        val main = launchMain()
        val tutorial = main.get().findViewById<View>(R.id.tutorial_view_main)
        // Skipping hides the tutorial, and the two-second idle lets delayed main-looper work
        // finish before the check.
        tutorial.findViewById<View>(R.id.btn_tutorial_skip1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, tutorial.visibility)
        main.pause()
        launchRoute(57)
        // Revisit is tapped while the main activity is paused, and the tutorial shows again once
        // it resumes.
        tap(compose.onAllNodesWithText("Revisit tutorial").onFirst())
        main.resume()
        assertEquals(View.VISIBLE, tutorial.visibility)
    }

    @Test
    fun pushMessageOpensItsTarget() {
        // Builds the messaging service and hands it a message directly, as Firebase would on
        // delivery.
        val service = Robolectric.setupService(FBMessagingService::class.java)
        // This message carries its target under DestinationUrl and the next test uses
        // destinationUrl; each leads to its own target.
        service.onMessageReceived(RemoteMessage.Builder("shop@fcm").addData("DestinationUrl", "/recipes").build())
        val nm = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        // Reads the intent saved in the notification's PendingIntent, which then starts
        // MainActivity as a tap would.
        val intent = shadowOf(shadowOf(nm).allNotifications.single().contentIntent).savedIntent
        val activity = track(Robolectric.buildActivity(MainActivity::class.java, intent)).setup().get()
        ShopApi.settle()
        // The recipes path leads to the recipes search screen.
        assertEquals(R.id.recipes_search_fragment, nav(activity).navController.currentDestination?.id)
    }

    /** J9: a second push arriving while the first one's notification is shown opens the second push's target. */
    @Test
    fun secondPushOpensItsOwnTarget() {
        val service = Robolectric.setupService(FBMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("shop@fcm").addData("destinationUrl", "/departments/50").build())
        // The second push arrives while the first one's notification is still there.
        service.onMessageReceived(RemoteMessage.Builder("shop@fcm").addData("destinationUrl", "/products/200001").build())
        val nm = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        // The last notification is the second push's, and its intent must carry that push's own
        // target, the product, not the department.
        val intent = shadowOf(shadowOf(nm).allNotifications.last().contentIntent).savedIntent
        val activity = track(Robolectric.buildActivity(MainActivity::class.java, intent)).setup().get()
        ShopApi.settle()
        assertTrue(current(activity) is ProductDetailsFragment)
    }
}
