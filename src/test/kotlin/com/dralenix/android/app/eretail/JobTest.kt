/*
 * Base class for Robolectric job tests. It starts the API replacement, freezes Compose's clock so
 * that only ShopApi.settle moves it, records the activities a test starts and closes them newest
 * first, and stops Koin last. Subclasses use its helpers to launch the app, a tab or a secondary
 * route, tap by text or node, sign in through the replacement's pages and reach the Koin
 * repository.
 */
package com.dralenix.android.app.eretail

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.dralenix.android.app.eretail.network.ERetailCaller
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.Repository
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** What the job tests share: the API replacement, the app's start, a secondary route, the repository. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class JobTest {
    /**
     * Filled only by track; launchMain and launchRoute go through it.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    /** Outermost: stops Koin, also when Compose's own setup or teardown fails. */
    @get:Rule(order = 0)
    val cleanup = object : ExternalResource() {
        // Rule order 0 wraps the Compose rule, so this runs after the Compose rule has finished,
        // even when that rule failed.
        override fun after() = stopKoin()
    }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()


    /** Compose's clock moves only as [ShopApi.settle] moves it, so endless loading animations don't keep it busy. */
    @Before
    fun startApi() {
        // Reading url starts the server before any activity is built.
        ShopApi.url
        compose.mainClock.autoAdvance = false
        ShopApi.clock = compose.mainClock
    }

    /**
     * Closes the test's activities while Compose's clock still runs, so their compositions are disposed: a composition
     * left behind with work pending keeps the next test's Compose from ever getting idle.
     */
    @After
    fun closeActivities() {
        // Newest first, with each lifecycle step in its own runCatching, so one throwing step
        // still lets the later steps and activities close.
        launched.asReversed().forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        // Runs while clock is still set, so these two rounds advance Compose time by 200 ms.
        ShopApi.settle(2)
        ShopApi.clock = null
    }

    /**
     * Read from the global Koin context at each access, not cached.
     */
    val repo: Repository get() = GlobalContext.get().get()

    /** The fragment shown in an activity's nav host. */
    fun current(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment

    /**
     * True when any node's text contains the string; unlike tap, it asserts nothing.
     */
    fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** A tap through the node's click action (lists don't scroll while Compose's clock stands), then the app settles. */
    fun tap(node: SemanticsNodeInteraction) {
        // A semantics action needs no touch input or scrolling into view; the default settle then
        // runs 20 rounds.
        node.performSemanticsAction(SemanticsActions.OnClick)
        ShopApi.settle()
    }

    /**
     * Takes the first exact-text match, so a label shown more than once does not fail the lookup.
     */
    fun tap(text: String) = tap(compose.onAllNodesWithText(text).onFirst())

    /** Signs the seed shopper in at the API replacement's sign-in pages and hands the tokens over as the SSO screen does; gives the id token. */
    fun signIn(): String {
        // The session id goes into state as URL-encoded JSON such as {"sessionId":"abc"}.
        val state = URLEncoder.encode("{\"sessionId\":\"${repo.userSession}\"}", "UTF-8")
        val page = URL(ShopApi.url + "oauth2/v2.0/authorize?login_hint=shopper@example.com&state=$state").readText()
        // Takes the value of the form field named code; !! fails the test when the page has none.
        val code = Regex("name=\"code\" value=\"([^\"]+)\"").find(page)!!.groupValues[1]
        val c = URL(ShopApi.url + "v1/auth/azure-b2c?code=$code").openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header carrying the tokens stays readable on
        // this response.
        c.instanceFollowRedirects = false
        // The query becomes a map: "...?idToken=a&refreshToken=b" gives idToken=a and
        // refreshToken=b; values are not URL-decoded, and getValue below throws if a key is
        // absent.
        val q = c.getHeaderField("Location").substringAfter('?').split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        GlobalContext.get().get<ERetailCaller>().setAuthTokens(q.getValue("idToken"), q.getValue("refreshToken"), true)
        repo.setUserLinkedSession("linked")
        return q.getValue("idToken")
    }

    /** Saves a second card (ending in 5555) to the signed-in shopper's account at the API replacement; gives its id. */
    fun addSecondCard(token: String): String = ShopApi.call("POST", "v3/account/paymentMethod", """{"provider":"commercehub","commercehubProviderConfiguration":{"tokenizationId":"tok-5555","cardLastFourDigits":"5555","brand":"mastercard","nameOnCard":"Sam Shopper"}}""", repo.userSession, token)!!
        .toString().let { Regex("\"id\":\"(pm[^\"]*)\"").find(it)!!.groupValues[1] }

    /** An activity the test starts itself, closed after the test. */
    fun <T : Activity> track(c: ActivityController<T>): ActivityController<T> = c.also { launched += it }

    /** The program's start: MainActivity, with its session and Home loaded. */
    fun launchMain(): ActivityController<MainActivity> =
        track(Robolectric.buildActivity(MainActivity::class.java)).setup().also { ShopApi.settle() }

    /** The start, with Home's modules loaded. */
    fun launchHome(): MainActivity = launchMain().get().also { ShopApi.settle(40) }

    /** The start, then one of the bottom tabs, its screen loaded. */
    fun launchTab(tab: Int): MainActivity = launchMain().get().also {
        // Takes a bottom navigation item id such as R.id.navigation_cart, as MainActivityTest
        // passes, not an index.
        it.setScreen(tab)
        ShopApi.settle()
    }

    /** A screen of SecondaryProcessActivity, opened as the app opens it ("route key" and the route's extras). */
    fun launchRoute(route: Int, extras: Intent.() -> Unit = {}): ActivityController<SecondaryProcessActivity> =
        track(Robolectric.buildActivity(
            SecondaryProcessActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), SecondaryProcessActivity::class.java).putExtra("route key", route).apply(extras)
        )).setup().also { ShopApi.settle() }
}
