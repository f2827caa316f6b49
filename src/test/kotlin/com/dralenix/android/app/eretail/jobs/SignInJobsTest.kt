/*
 * Covers sign in, registration, token refresh, sign out, password-reset links, external links and
 * background uploads, driving the app as a shopper would and the server as the sign-in page would.
 * Signing in through the web page takes three steps: open the sign-in route, fetch the authorize
 * page and post its code back over plain HTTP to get the redirect, then hand that redirect to the
 * WebView's client as if the page had navigated there. Background work runs by advancing the main
 * looper past WorkManager's delays. Tests that change server settings through system properties
 * clear them in finally.
 */
package com.dralenix.android.app.eretail.jobs

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.account.SSOFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.Assert.assertFalse
import androidx.compose.ui.test.onNodeWithContentDescription
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J81–J86: sign in, sign out, token refresh, password-reset links, background uploads, external links. */
class SignInJobsTest : JobTest() {
    /**
     * A getter, so each read resolves PrefsUtils afresh from the global Koin context.
     */
    private val prefs: PrefsUtils get() = GlobalContext.get().get()

    /**
     * The nav host's primary navigation fragment, which is the screen currently shown in the given
     * activity.
     */
    private fun frag(activity: androidx.fragment.app.FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** What the sign-in page does in a browser: the authorize page posts its code back, and the backend redirects to ecommauth://. */
    private fun callbackFor(authorizeUrl: String): String {
        val page = URL(authorizeUrl).readText()
        // The code sits in a form field of the page; if find returns null, the !! fails the test.
        val code = Regex("name=\"code\" value=\"([^\"]+)\"").find(page)!!.groupValues[1]
        // The state sent back must be the one the app put on the authorize URL.
        val state = Uri.parse(authorizeUrl).getQueryParameter("state")!!
        val c = URL(ShopApi.url + "v1/auth/azure-b2c").openConnection() as HttpURLConnection
        // Redirects are turned off so that the 302 and its Location header, the app's callback,
        // can be read instead of followed.
        c.instanceFollowRedirects = false
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // State is URL-encoded so that any reserved characters in it survive the form body.
        c.outputStream.use { it.write("code=$code&state=${URLEncoder.encode(state, "UTF-8")}".toByteArray()) }
        assertEquals(302, c.responseCode)
        return c.getHeaderField("Location")
    }

    /** [typed]: what the shopper types on the sign-in page, as a login hint. */
    private fun signInThroughSso(typed: String = ""): SecondaryProcessActivity {
        // Route 400 opens the sign-in screen in a secondary activity.
        val activity = launchRoute(400).get()
        assertTrue(frag(activity) is SSOFragment)
        val web = activity.findViewById<WebView>(R.id.sso_web)
        // The typed text is appended to the URL the WebView last loaded; the default empty string
        // leaves the authorize URL as is.
        val callback = callbackFor(shadowOf(web).lastLoadedUrl + typed)
        // Calls the WebView client directly with the callback, as the WebView would on the
        // redirect, because no page actually loads here.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, callback)
        ShopApi.settle()
        return activity
    }

    @Test
    fun signInThroughTheWebPage() {
        val activity = signInThroughSso()
        assertTrue(repo.isAuth())
        // A successful sign-in finishes the activity with RESULT_OK for whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        val session = ShopApi.call("GET", "v2/session", session = repo.userSession)
        // The session reply carries an email, and so an @, once it belongs to a signed-in shopper.
        assertTrue(session.toString().contains("@"))
    }

    /** J81: an email that names no account registers one at the sign-in page, and the app signs the new shopper in. */
    @Test
    fun newEmailRegistersAtTheSignInPage() {
        signInThroughSso("&login_hint=new.shopper@example.com")
        assertTrue(repo.isAuth())
        val session = ShopApi.call("GET", "v2/session", session = repo.userSession).toString()
        assertTrue(session, session.contains("new.shopper@example.com"))
        // Deletes the new account so that a later run can register it again.
        ShopApi.call("DELETE", "v2/account", session = repo.userSession, auth = prefs.authToken)
    }

    /** Lets WorkManager's delayed ticks (10 s) come due and its workers run. */
    private fun runWork() {
        // Three rounds, each moving the main looper 11 seconds past a 10-second tick and then
        // settling the API.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            ShopApi.settle(15)
        }
    }

    @Test
    fun periodicTickRefreshesAMostlyUsedToken() {
        // While this property is set, tokens from the server last 20 seconds.
        System.setProperty("shopapi.tokenSeconds", "20")
        try {
            launchMain()
            signInThroughSso()
            val first = prefs.authToken
            // Waits 3.5 seconds of wall-clock time so the token has aged by the time the workers
            // check it.
            Thread.sleep(3500)
            runWork()
            assertTrue(repo.isAuth())
            // A new token replaces the first one while the shopper stays signed in.
            assertNotEquals(first, prefs.authToken)
        } finally {
            // Cleared even on failure, so other tests get the server's normal token life.
            System.clearProperty("shopapi.tokenSeconds")
        }
    }

    @Test
    fun passwordResetLinkOpensTheSignInRoute() {
        val main = launchMain().get()
        (frag(main) as EcommFragment).onLinkClick("/account/password-recovery/tok123")
        // The recovery link does not navigate in place; it starts a secondary activity on route 62
        // with the token as an extra.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(62, started.getIntExtra("route key", 0))
        assertEquals("tok123", started.getStringExtra("RESET_token_KEY_ICE"))
        // Builds that activity from the started intent, so the test follows the same hand-over.
        val spa = track(Robolectric.buildActivity(SecondaryProcessActivity::class.java, started)).setup().get()
        ShopApi.settle()
        assertTrue(frag(spa) is SSOFragment)
    }

    @Test
    fun externalLinkAsksThenOffersBrowsers() {
        val main = launchMain().get()
        val pm = shadowOf(main.packageManager)
        // Registers a browser for browsable http links so the chooser has something to offer.
        val browse = Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE)
        pm.addResolveInfoForIntent(browse, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.mozilla.firefox"; name = "Browser" } })
        (frag(main) as EcommFragment).onLinkClick("https://www.grocer.example/about-us/faqs")
        ShopApi.settle(2)
        // An external link starts nothing at first and asks with a dialog instead.
        assertEquals(null, shadowOf(main).peekNextStartedActivity())
        // The dialog's positive button goes on to the browser chooser.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.txt_pos_dialog).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    }

    @Test
    fun signOutStartsAFreshAnonymousSession() {
        launchMain()
        signIn()
        // The session before sign-out, to show that sign-out replaces it.
        val before = repo.userSession
        // Route 57 is the account screen, where the log-out button is.
        launchRoute(57)
        tap(compose.onNodeWithContentDescription("Log out Button"))
        // Confirms the sign-out dialog.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.txt_pos_dialog).performClick()
        ShopApi.settle()
        assertFalse(repo.isAuth())
        assertNotEquals(before, repo.userSession)
        assertFalse(ShopApi.call("GET", "v2/session", session = repo.userSession).toString().contains("@"))
    }

    /** Home's promo impressions are sent off in batches by the background workers. */
    @Test
    fun impressionsReachTheServer() {
        // Reaches the server's private store by reflection and reads one of its lists by field
        // name.
        fun store(name: String) = ShopApi.server.let { s -> s.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(s) }
            .let { st -> st.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(st) as List<*> }
        // A count taken before launch; the test passes on any growth, not on a fixed number.
        val events = store("userEvents").size
        launchMain()
        // A longer settle lets home load its promos and record impressions before the workers run.
        ShopApi.settle(40)
        runWork()
        assertTrue(store("userEvents").size > events)
    }
}
