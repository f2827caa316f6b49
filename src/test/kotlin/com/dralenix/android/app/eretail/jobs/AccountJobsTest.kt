/*
 * Signs the seed shopper in against the API replacement, opens the account hub route and walks
 * each entry it links to. Each test checks both the screen shown and the state the server holds
 * afterwards; the membership tests buy a plan by card, by a second card or by PayPal. The server
 * outlives each test, so the seed account's profile, payments and membership are captured by
 * reflection and restored after every test.
 */
package com.dralenix.android.app.eretail.jobs

import android.app.Activity
import android.provider.Settings
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.fragment.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.dralenix.android.app.eretail.JobTest
import com.google.gson.JsonObject
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.network.ERetailCaller
import com.dralenix.android.app.eretail.presentation.account.profile.ProfileFragment
import com.dralenix.android.app.eretail.ui.account.CommerceHubFragment
import com.dralenix.android.app.eretail.ui.account.LoyaltyCardFragment
import com.dralenix.android.app.eretail.ui.checkout.MembershipCheckoutFragment2
import com.dralenix.android.app.eretail.ui.account.subscriptions.details.SubscriptionDetailsFragment
import com.dralenix.android.app.eretail.ui.account.SSOFragment
import com.dralenix.android.app.eretail.ui.account.subscriptions.selection.MembershipSelectionFragment
import com.dralenix.android.app.eretail.ui.account.subscriptions.selection.MembershipSelectionItemView
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.ui.account.web.WebFragment
import com.dralenix.android.app.eretail.ui.account.credits.AccountCreditsFragment
import com.dralenix.android.app.eretail.ui.account.payments.PaymentTypesAccountFragment
import com.dralenix.android.app.eretail.ui.account.preferences.PreferencesFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.activities.paypal.PayPalCheckoutActivity
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import com.dralenix.android.app.eretail.ui.payment.add_card.WebAppInterface
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** J58, J68–J79: the account hub and what it opens, signed in as the seed user. */
class AccountJobsTest : JobTest() {
    /**
     * Set by each test that signs in, then passed as the bearer token in the direct API checks.
     */
    private lateinit var token: String
    private val shopper = "shopper@example.com"

    /** The API replacement lives for the whole test JVM: the seed user's account is put back after each test. */
    private fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }
    /**
     * Reaches the server's store and its accounts map by reflection; this is the live map, so
     * writes here change what the server answers.
     */
    @Suppress("UNCHECKED_CAST")
    private val accounts = ShopApi.server.let { s -> field(s, "store").get(s) }.let { st -> field(st, "accounts").get(st) as MutableMap<String, Any> }
    /**
     * JUnit builds a new instance per test, so this snapshot is taken fresh before each test runs.
     */
    private val seedAccount = accounts.getValue(shopper)
    /**
     * Deep copied so that edits the app makes through the server don't reach the snapshot.
     */
    private val seedProfile = (field(seedAccount, "profile").get(seedAccount) as JsonObject).deepCopy()
    @Suppress("UNCHECKED_CAST")
    private val seedPayments = (field(seedAccount, "payments").get(seedAccount) as List<JsonObject>).map { it.deepCopy() }

    @After
    @Suppress("UNCHECKED_CAST")
    fun restoreShopper() {
        // Puts the original account object back under the key, in case a test removed or replaced
        // it.
        accounts[shopper] = seedAccount
        // Sets a copy rather than the snapshot itself, so the snapshot stays unchanged.
        field(seedAccount, "profile").set(seedAccount, seedProfile.deepCopy())
        (field(seedAccount, "payments").get(seedAccount) as MutableList<JsonObject>).apply { clear(); addAll(seedPayments.map { it.deepCopy() }) }
        // Clears any plan a membership test bought, so activeMembership begins empty.
        field(seedAccount, "membership").set(seedAccount, null)
    }

    private fun accountHub(): SecondaryProcessActivity {
        // Starts MainActivity first so a session exists to sign in with, then opens route 57 and
        // settles once more.
        launchMain()
        token = signIn()
        return launchRoute(57).get().also { ShopApi.settle() }
    }

    private fun open(text: String) {
        // onNodeWithText needs exactly one exact match, so a label shown twice fails here instead
        // of tapping the wrong one.
        tap(compose.onNodeWithText(text))
    }

    /**
     * Walks data.item.modules.accountDetailsModules[0]; any missing step throws and fails the
     * test.
     */
    private fun account() = ShopApi.call("GET", "v2/account", null, repo.userSession, token)!!.asJsonObject
        .getAsJsonObject("data").getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("accountDetailsModules")[0].asJsonObject

    /**
     * The same walk, ending at the payment methods array.
     */
    private fun payments() = ShopApi.call("GET", "v2/account/paymentMethod", null, repo.userSession, token)!!.asJsonObject
        .getAsJsonObject("data").getAsJsonObject("item").getAsJsonObject("modules").getAsJsonArray("paymentMethodsModules")[0].asJsonObject.getAsJsonArray("paymentMethods")

    /**
     * Searches depth-first, parent before children, and gives the first view of the type found, or
     * null.
     */
    private fun View.find(type: Class<*>): View? = if (type.isInstance(this)) this else
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type) } }

    @Test
    fun accountHubShowsTheSignedInShopper() {
        accountHub()
        compose.onNodeWithText("Hi, Sam").assertIsDisplayed()
        compose.onNodeWithText("4400012345", substring = true).assertExists()
    }

    @Test
    fun loyaltyCardShowsTheNumberAsABarcode() {
        val activity = accountHub()
        // tap(text) takes the first exact match, which tolerates the label appearing more than
        // once.
        tap("Card number")
        assertTrue(current(activity)!! is LoyaltyCardFragment)
        compose.onNodeWithText("Loyalty card").assertExists()
        compose.onNodeWithContentDescription("barcode of loyalty number.").assertExists()
    }

    @Test
    fun profileShowsTheAccountAndUpdateGoesToTheEditSignIn() {
        val activity = accountHub()
        open("Profile")
        assertTrue(current(activity)!! is ProfileFragment)
        compose.onNodeWithText("Shopper").assertExists()
        compose.onNodeWithText("shopper@example.com").assertExists()
        open("Update")
        assertTrue(current(activity)!! is SSOFragment)
        // The edit flow is told apart from the password flow below only by its route key: 336
        // here, 337 there.
        assertEquals(336, current(activity)!!.requireArguments().getInt("route key"))
    }

    @Test
    fun updatePasswordOpensThePasswordSignInFlow() {
        val activity = accountHub()
        open("Update password")
        assertTrue(current(activity)!! is SSOFragment)
        assertEquals(337, current(activity)!!.requireArguments().getInt("route key"))
    }

    @Test
    fun preferencesChangeSubstitutionsAndBagAtTheApi() {
        val activity = accountHub()
        open("Preferences")
        assertTrue(current(activity)!! is PreferencesFragment)
        open("Allow substitutions by default")
        // A single tap on the switch is expected to leave the server value false.
        assertEquals(false, account().get("allowSubstitutionsByDefault").asBoolean)
        open("Bag type")
        open("Plastic")
        // Bag type opens a choice, and picking Plastic is expected to reach the server as the
        // string Plastic.
        assertEquals("Plastic", account().get("bagPreference").asString)
    }

    @Test
    fun paymentMethodsListAndDelete() {
        val activity = accountHub()
        open("Payment methods")
        assertTrue(current(activity)!! is PaymentTypesAccountFragment)
        compose.onNodeWithText("4242", substring = true).assertExists()
        // Clicks the first delete control through its semantics action, then settles so the
        // confirmation shows before Yes is tapped.
        compose.onAllNodesWithTag("delete_item")[0].performSemanticsAction(SemanticsActions.OnClick)
        ShopApi.settle()
        open("Yes")
        // Zero methods left after one delete, and two after one add below, both assume the seed
        // account holds a single card.
        assertEquals(0, payments().size())
    }

    @Test
    fun addCardTokenizesThroughTheCommerceHubPage() {
        val activity = accountHub()
        open("Payment methods")
        open("Add new card")
        val fragment = current(activity)!!
        assertTrue(fragment is CommerceHubFragment)
        // Waits for Compose to go idle so the fragment's view, with its WebView, is in place.
        compose.waitForIdle()
        val web = fragment.requireView().find(WebView::class.java) as WebView
        // The page was loaded with loadDataWithBaseURL, so its HTML is read back from the shadow
        // instead of from a url.
        val page = shadowOf(web).lastLoadDataWithBaseURL.data
        // The id is taken from the page's script, so the card added matches the one the page would
        // report.
        val tokenizationId = Regex("tokenizationId: '([^']+)'").find(page)!!.groupValues[1]
        val bridge = shadowOf(web).getJavascriptInterface("JSBridge") as WebAppInterface
        // Calls the JavaScript bridge directly in the order the page would: setup, adding, then
        // cardAdd with the id.
        bridge.generalNotification("setup")
        bridge.generalNotification("adding")
        bridge.cardAdd(tokenizationId)
        ShopApi.settle()
        // After settling, the server lists the seed card plus the new one, and the app has gone
        // back to the list.
        assertEquals(2, payments().size())
        assertTrue(current(activity)!! is PaymentTypesAccountFragment)
    }

    @Test
    fun creditsShowTheBalanceAndTransactions() {
        val activity = accountHub()
        open("Credits")
        assertTrue(current(activity)!! is AccountCreditsFragment)
        // Any node with exactly this text passes; several nodes may carry it.
        compose.onAllNodes(androidx.compose.ui.test.hasText("$5.00")).fetchSemanticsNodes().let { assertTrue(it.isNotEmpty()) }
        compose.onNodeWithText("Sorry about the late order", substring = true).assertExists()
    }

    @Test
    fun licencesOpenInTheWebScreen() {
        val activity = accountHub()
        open("Third-party licenses")
        val fragment = current(activity)!!
        assertTrue(fragment is WebFragment)
        // The fragment's root view is cast to WebView, so the licence page must be the last url
        // that view loaded.
        assertEquals("file:///android_asset/third_party_licenses.html", shadowOf(fragment.requireView() as WebView).lastLoadedUrl)
    }

    @Test
    fun deleteAccountRemovesItAtTheApiAndSignsOut() {
        accountHub()
        open("Delete account")
        // Confirms through the positive control of the latest shown dialog, found by its id.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_pos_dialog).performClick()
        ShopApi.settle()
        // "rror" matches both Error and error in the reply, showing the account is gone at the
        // server.
        assertTrue(ShopApi.call("GET", "v2/account", null, repo.userSession, token)!!.toString().contains("rror"))
        assertFalse(repo.isAuth())
        compose.onNodeWithText("Sign in").assertExists()
    }

    @Test
    fun feedbackIsSentAndThanked() {
        accountHub()
        open("App feedback")
        // Picks the element whose content description is 4 before submitting.
        compose.onNodeWithContentDescription("4").performClick()
        open("Submit")
        compose.onNodeWithText("Thank you!").assertExists()
    }

    @Test
    fun appSettingsOpenTheSystemPage() {
        val activity = accountHub()
        open("App settings")
        open("Camera")
        // Robolectric only records started intents, so the check reads the next recorded one
        // rather than a shown page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun orderPreferencesOpenTheSavedAddresses() {
        val hub = accountHub()
        open("Order preferences")
        // The hub asks for another activity with route key 55; a 0 here would mean the extra is
        // absent.
        val intent = shadowOf(hub).nextStartedActivity
        assertEquals(55, intent.getIntExtra("route key", 0))
        // Robolectric does not start the requested activity, so the test builds it from that
        // intent and tracks it for closing.
        track(Robolectric.buildActivity(SecondaryProcessActivity::class.java, intent)).setup()
        ShopApi.settle()
        compose.onNodeWithText("12 Elm St", substring = true).assertExists()
    }

    /** J80: signed in, the landing's first plan taken to its checkout (route 51); no purchase before a plan is checked. */
    private fun membershipCheckout(): ActivityController<SecondaryProcessActivity> {
        // With no membership yet, route 51 opens the plan landing.
        val route = launchRoute(51)
        val activity = route.get()
        val landing = current(activity)!!.requireView()
        val plans = landing.findViewById<ViewGroup>(R.id.linear_membership_selection)
        assertTrue(plans.childCount > 0)
        // Purchase starts disabled and is clicked only after the first plan's container is
        // clicked.
        assertFalse(landing.findViewById<View>(R.id.btn_purchase_membership_landing).isEnabled)
        plans.getChildAt(0).findViewById<View>(R.id.container_membership_selection_view).performClick()
        landing.findViewById<View>(R.id.btn_purchase_membership_landing).performClick()
        // Thirty rounds, about 3 s, give the checkout time to load before it is checked.
        ShopApi.settle(30)
        assertTrue(current(activity)!! is MembershipCheckoutFragment2)
        return route
    }

    /** The account's active membership at the API replacement ("" without one; the plans it lists always name 900001). */
    private fun activeMembership() = ShopApi.call("GET", "v2/account/membership", null, repo.userSession, token).toString().substringAfter("\"activeMembership\"", "")

    @Test
    fun membershipIsBoughtFromTheLandingThenItsRenewalTurnedOff() {
        launchMain()
        token = signIn()
        membershipCheckout()
        tap(compose.onNodeWithTag("PLACE ORDER"))
        ShopApi.settle(20)
        assertTrue(activeMembership().contains("900001"))
        // Route 51 again, now with a membership, opens its details instead of the landing.
        val details = launchRoute(51).get()
        assertTrue(current(details)!! is SubscriptionDetailsFragment)
        current(details)!!.requireView().findViewById<View>(R.id.btn_off_auto_renew).performClick()
        // Turning renewal off asks for confirmation, and the positive control in the latest dialog
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_pos_dialog).performClick()
        ShopApi.settle()
        val renewal = ShopApi.call("GET", "v2/account/membership", null, repo.userSession, token).toString()
        // The whole reply is the failure message, so a wrong value shows what the server held.
        assertTrue(renewal, renewal.contains("\"willAutoRenew\":false"))
    }

    /** J80: another card chosen on the checkout's payment row pays for the plan. */
    @Test
    fun membershipIsBoughtWithAnotherCardChosenAtCheckout() {
        launchMain()
        token = signIn()
        // Added before the checkout opens, so the payment row lists it.
        addSecondCard(token)
        membershipCheckout()
        tap(compose.onNodeWithTag("Payment"))
        // Picks the first node whose text contains 5555, the added card.
        tap(compose.onAllNodesWithText("5555", substring = true).onFirst())
        ShopApi.settle(20)
        tap(compose.onNodeWithTag("PLACE ORDER"))
        ShopApi.settle(20)
        assertTrue(activeMembership().contains("900001"))
    }

    /** J80 + J38: PayPal chosen on the membership checkout's payment row: a cancel leaves it to pay again; approved at the sandbox, the plan is bought. */
    @Test
    fun membershipIsBoughtWithPayPal() {
        launchMain()
        token = signIn()
        val checkout = membershipCheckout()
        val activity = checkout.get()
        tap(compose.onNodeWithTag("Payment"))
        tap("Add PayPal")
        // One PayPal round: start it from the checkout, optionally approve, run the PayPal
        // activity, hand its result back and return the result code.
        fun payPal(approve: Boolean): Int {
            tap(compose.onNodeWithTag("PAY WITH PAYPAL"))
            ShopApi.settle(30)
            // This intent carries the paypal_order_id extra that the approve call needs.
            val started = shadowOf(activity).nextStartedActivity
            if (approve) {
                ShopApi.call("POST", "paypal-sandbox/orders/${started.getStringExtra("paypal_order_id")}/approve")
                // Called only on the approving round, and before the PayPal activity is built.
                PayPalWebCheckoutClient.approveNextCheckoutForTest()
            }
            // The checkout is paused while the PayPal activity runs and resumed after the result
            // is delivered, as on a real trip to another activity.
            checkout.pause()
            val paypal = shadowOf(track(Robolectric.buildActivity(PayPalCheckoutActivity::class.java, started)).setup().get())
            ShopApi.settle(5)
            // Robolectric does not route results between activities, so the result code and intent
            // read from the PayPal activity are handed to the checkout here.
            shadowOf(activity).receiveResult(started, paypal.resultCode, paypal.resultIntent)
            checkout.resume()
            ShopApi.settle(30)
            return paypal.resultCode
        }
        // The cancel round runs first, so the approving round reuses a checkout that has already
        // been left once.
        assertEquals(Activity.RESULT_CANCELED, payPal(approve = false))
        assertEquals("", activeMembership())
        assertEquals(Activity.RESULT_OK, payPal(approve = true))
        assertTrue(activeMembership().contains("900001"))
    }

    /** J80: a membership bought moments ago opens route 51 on the membership's details, not the plans. */
    @Test
    fun membershipJustBoughtOpensItsDetails() {
        launchMain()
        token = signIn()
        // Only the prefs timestamp is set; no plan is bought at the server.
        GlobalContext.get().get<PrefsUtils>().userPurchasedMembership = System.currentTimeMillis()
        val details = launchRoute(51).get()
        ShopApi.settle()
        // current is not forced with !!, so a missing fragment fails the type check instead of
        // throwing.
        assertTrue(current(details) is SubscriptionDetailsFragment)
    }

    /** J80: at checkout, the membership selection's "More info" opens the landing; Back with no plan checked comes back, and a plan checked there comes back checked. */
    @Test
    fun planCheckedOnTheLandingStaysCheckedOnTheSelection() {
        // The second part of the pair is the activity hosting the checkout.
        val (_, checkout) = openCheckout()
        tap(compose.onNodeWithTag("Subscription"))
        fun moreInfo(checkPlan: Boolean) {
            // More info opens the landing inside the same activity.
            current(checkout)!!.requireView().findViewById<View>(R.id.btn_more_info).performClick()
            ShopApi.settle()
            // findViewById gives the first matching container in the tree, so the first plan is
            // the one checked.
            if (checkPlan) current(checkout)!!.requireView().findViewById<View>(R.id.container_membership_selection_view).performClick()
            checkout.onBackPressedDispatcher.onBackPressed()
            ShopApi.settle()
        }
        // The first round checks nothing, so the later check starts from a selection with no plan
        // checked.
        moreInfo(checkPlan = false)
        moreInfo(checkPlan = true)
        assertTrue(current(checkout) is MembershipSelectionFragment)
        val plans = current(checkout)!!.requireView().findViewById<ViewGroup>(R.id.linear_membership_selection)
        // The first plan row must show as checked after coming back.
        assertTrue((plans.getChildAt(0) as MembershipSelectionItemView).checked)
    }
}
