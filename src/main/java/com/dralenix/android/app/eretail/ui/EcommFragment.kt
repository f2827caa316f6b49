/*
 * Base fragment that gives screens injected services, status-bar colouring and shared click
 * handlers which record analytics or user events and then navigate. Subclasses supply mViewModel,
 * and the handlers read screen view, search data, clip state and loading state from it. Links and
 * promo clicks go through RedirectHelper.getRoute into masterPromoDirect. That method starts a
 * secondary activity, opens an external URL (whitelist check, then a browser chooser), updates
 * fulfillment through the view model, or passes the route to RedirectHelper.navigateOn. onResume
 * first routes any redirectUrl held by MainActivity, then recolours the status bar for the current
 * night mode.
 */
package com.dralenix.android.app.eretail.ui

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem
import com.dralenix.android.app.eretail.model.response.promo.V3PromoUnits
import com.dralenix.android.app.eretail.network.ERetailCaller
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.Repository
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.MainScope
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.RedirectHelper
import com.dralenix.android.app.eretail.utils.navigate2
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import kotlin.math.roundToInt

/**
 * Abstract base for screens; every subclass must provide mViewModel, which most handlers here
 * read.
 */
open abstract class EcommFragment : Fragment(), KoinComponent {

    protected val mPrefs: PrefsUtils by inject()

    protected val mCaller: ERetailCaller by inject()

    protected val mEventWorker: UserEventManager by inject()

    val mAnalytics2: UpdatedAnalyticsHandler by inject()

    protected val uiScope = MainScope()

    val mRepo: Repository by inject()

    /**
     * Reading the three lazy Koin delegates in this initializer resolves them as soon as the
     * fragment is constructed, not on first use.
     */
    protected val viewModelDependencies =
        ViewModelDependencies(mRepo, mAnalytics2, mEventWorker)

    abstract val mViewModel: EcommViewModel

    protected val cellHeight: Int
        get() {
            // Prefers the height cached by the hosting activity; any other host, or a cached 0,
            // falls through to the computed value below.
            var cellHeight: Int = when (activity) {
                is MainActivity -> (activity as MainActivity).cellHeight
                is SecondaryProcessActivity -> (activity as SecondaryProcessActivity).cellHeight
                else -> 0
            }
            if (cellHeight == 0) {
                val displayMetrics = Resources.getSystem().displayMetrics
                val fl = displayMetrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, displayMetrics)
                // Takes the full screen width minus 24dp, then scales by 5/6. Example: 1080px wide
                // at density 2.625 gives 1080 - 63 = 1017, and 1017 / 6 * 5 = 847.5, which rounds
                // to 848.
                cellHeight = ((fl / 6.0f) * 5.0f).roundToInt()// 5:6 aspect ratio
            }
            return cellHeight
        }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment reaches CREATED.
     */
    open val ecommClipCouponActivityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when (result.resultCode) {
            RESULT_OK -> {
                // Only a RESULT_OK return retries, using the clip saved in mUnAuthedCouponClip. A
                // null clip or any other result code does nothing, and the completion callback is
                // empty.
                val mCouponClip = mViewModel.mUnAuthedCouponClip
                mCouponClip?.let {
                    mViewModel.clipCouponMaster(it.coupon, it.extraAnalyticsEventData) {  }
                }
            }
        }
    }

    /**
     * Same retry flow as the coupon launcher, but for the program clip held in
     * mUnAuthedProgramClip.
     */
    open val ecommClipProgramActivityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            RESULT_OK -> {
                val mProgramClip = mViewModel.mUnAuthedProgramClip
                mProgramClip?.let {
                    mViewModel.clipProgramMaster(it.program, it.extraAnalyticsEventData) {  }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        // A pending redirect URL is logged and routed the same way a promo click is, before the
        // status bar is updated.
        if (activity is MainActivity) with(activity as MainActivity) {
            redirectUrl?.let {
                val mRedir = RedirectHelper()
                val act = mRedir.getRoute(it)
                logDeepLink(it, act)
                masterPromoDirect(mRedir, act)
            }
        }
        // Passes the hashCode of the Colors value; isLightColor reads its low 24 bits as red,
        // green and blue.
        setStatusColor((if (isDarkModeOn()) Colors.black else Colors.white).hashCode())
        super.onResume()
    }

    /**
     * Shows a toast only when getContentIfNotHandled yields a non-null string id.
     */
    protected fun toast(event: Event<Int>) = event.getContentIfNotHandled()?.let { toast(it) }

    fun toast(strId: Int) = toast(getString(strId))

    protected fun toast(str: String) {
        Toast.makeText(requireContext(), str, Toast.LENGTH_SHORT).show()
    }

    /**
     * A null url is logged as "none"; the destination is logged as the route type, or "null" when
     * there is no action.
     */
    fun logDeepLink(url: String?, action: RedirectHelper.PromoActionType?) {
        mEventWorker.addLog(LogData.i("Navigation_Link source: ${url ?: "none"} destPath: " +
                "${action?.type}"))
    }

    protected fun setStatusColor(statusBarColorHashCode: Int) {
        try {
            // Clearing translucency and enabling system bar background drawing is required for
            // statusBarColor to take effect.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity?.window?.statusBarColor = statusBarColorHashCode
            var hasTextColor: Int? = activity?.window?.decorView?.systemUiVisibility
            // A dark background clears the light-status-bar flag so the icons render light; a
            // light background sets it so they render dark.
            hasTextColor = if (!isLightColor(statusBarColorHashCode)) {
                hasTextColor?.and(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
            } else {
                hasTextColor?.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }

            // The !! throws if the window or decor view is missing. That, like any other exception
            // here, is caught and only printed.
            activity?.window?.decorView?.systemUiVisibility = hasTextColor!!
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun isDarkModeOn(): Boolean {
        // Masking uiMode isolates the night bits, so only an explicit night-yes configuration
        // counts as dark.
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Builds an explicit intent for SecondaryProcessActivity with the route int stored under
     * ROUTE_KEY.
     */
    fun intentSecondaryRoute(context: Context, route: Int): Intent =
        Intent(context, SecondaryProcessActivity::class.java)
            .putExtra(SecondaryProcessActivity.ROUTE_KEY, route)

    // Same JVM signature as the function above, hence the other name.
    @JvmName("contextIntentSecondaryRoute")
    fun Context.intentSecondaryRoute(route: Int): Intent = intentSecondaryRoute(this, route)

    fun bundleSecondaryRoute(route: Int) = Bundle().apply {
        putInt(SecondaryProcessActivity.ROUTE_KEY, route)
    }

    protected fun bundleOrderId(id: String) = Bundle().apply {
        putString("ORDER_ID_KEY", id)
    }

    /**
     * Redeemed coupons return before any analytics or navigation; a null isRedeemed is treated as
     * not redeemed.
     */
    fun masterCouponClicked(coupon: Coupon, extraAnalyticsEventData: ExtraAnalyticsEventData) {
        // For redeemed offers, don't open CDP or log offer clicked.
        if (coupon.isRedeemed == true) {
            return
        }
        // Mutates the caller's analytics object, so the screen view is attached before
        // offer_clicked reads it.
        extraAnalyticsEventData.screenView = mViewModel.screenView
        mAnalytics2.offer_clicked(coupon, extraAnalyticsEventData)
        NavHostFragment.findNavController(this).navigate2(
            R.id.action_to_coupon_details, bundleCouponCDP(coupon)
        )
    }

    /**
     * Stamps the screen view on the caller's object and navigates; no analytics event is sent
     * here.
     */
    fun masterProgramClicked(program: LoyaltyProgramListItem, extraAnalyticsEventData: ExtraAnalyticsEventData) {
        extraAnalyticsEventData.screenView = mViewModel.screenView
        NavHostFragment.findNavController(this).navigate2(
            R.id.action_to_program_details, bundleProgramPDP(program))
    }

    fun openAccount() {
        // Requires an attached fragment, because a null context fails the cast.
        startActivity(intentSecondaryRoute(context as Context, SecondaryProcessActivity.ACCOUNT))
    }

    private fun bundleCouponCDP(coupon: Coupon) = Bundle().apply {
        putParcelable("COUPON_KEY", coupon)
    }

    private fun bundleProgramPDP(program: LoyaltyProgramListItem) = Bundle().apply {
        putParcelable("PROGRAM_KEY", program)
    }

    fun masterProductClicked(product: ProductModule?, eventData: ExtraAnalyticsEventData?) {
        // The id must be non-null, non-blank and all digits. For example, "00123" passes, while
        // "12a" or " " shows the unavailable toast. A product flagged isUnknown is rejected the
        // same way.
        val isErrorOnProductId: Boolean = product?.productId == null
                || product.productId.isNullOrBlank()
                || product?.let { TextUtils.isDigitsOnly(it.productId) } == false
        val isUnknownProduct = product?.isUnknown == true
        if (isErrorOnProductId || isUnknownProduct) {
            return toast(R.string.cart_product_unavailable)
        }

        if (product == null) {
            return toast(R.string.product_details_product_unavailable_at_store)
        }
        // Each enrichment step is skipped when eventData is null, but product_clicked and
        // navigation still run.
        eventData?.setLocation(mViewModel)
        eventData?.screenView = mViewModel.screenView
        val filterData = mViewModel.pimFilterDataForAnalytics
        // Search filter data is attached only when it exists and the view model is in search mode;
        // the correlation id is always copied, even if null.
        if (filterData != null && mViewModel.pimSearch) {
            eventData?.pimSearchData = filterData
        }

        eventData?.correlationId = mViewModel.pimCorrelationId

        mAnalytics2.product_clicked(product, eventData)

        NavHostFragment.findNavController(this).navigate2(
            R.id.action_to_product_details, bundleProductModulePDP(product)
        )
    }

    private fun bundleProductModulePDP(productConfiguration: ProductModule) = Bundle().apply {
        putParcelable("PDK", productConfiguration)
    }

    fun masterRecipeClicked(recipeId: String) {
        NavHostFragment.findNavController(this).navigate2(
            R.id.action_to_recipe_details, bundleRecipeRDP(recipeId)
        )
    }

    private fun bundleRecipeRDP(recipeId: String) = Bundle().apply {
        putString("recipeIdKey", recipeId)
    }

    /**
     * A null module is still put into the bundle, under VIEW_ALL_MODULES_KEY.
     */
    fun masterViewAllClicked(module: ItemListModule?) {
        NavHostFragment.findNavController(this).navigate2(
            R.id.action_to_view_all_products, Bundle().apply {
                putParcelable("VIEW_ALL_MODULES_KEY", module)
            })
    }

    /**
     * Routes the URL like a promo click but writes no deep-link log entry.
     */
    fun onLinkClick(url: String) {
        val mRedir = RedirectHelper()
        val act = mRedir.getRoute(url)
        masterPromoDirect(mRedir, act)
    }

    /**
     * A click records the promo's click user event and promo_unit_clicked, then routes. An
     * impression records only the impression event. A null promoUnit records nothing.
     */
    fun masterPromoAction(promoUnit: V3PromoUnits?, isClick: Boolean, data: ExtraAnalyticsEventData?) {
        if (isClick) {
            if (promoUnit?.userEvents?.click != null) {
                promoUnit.userEvents?.click?.let { mEventWorker.addEvent(it) }
            }

            if (promoUnit != null) {
                data?.apply {
                    screenView = mViewModel.screenView
                }
                mAnalytics2.promo_unit_clicked(promoUnit, data)
            }
        } else {
            if (promoUnit?.userEvents?.impression != null) {
                promoUnit.userEvents?.impression?.let { mEventWorker.addEvent(it) }
            }
        }


        // Only clicks navigate; a click with a null promoUnit still routes using a null
        // destination URL.
        if (isClick) {
            val mRedir = RedirectHelper()
            val act = mRedir.getRoute(promoUnit?.destinationUrl)
            logDeepLink(promoUnit?.destinationUrl, act)
            masterPromoDirect(mRedir, act)
        }
    }

    /**
     * Returns true when a confirmation dialog is shown, even though the URL has not been opened
     * yet. Otherwise it returns the result of the direct open.
     */
    fun openExternalUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false

        val whitelist = TenantFeaturesImpl.EXTERNAL_URL_WHITELIST
        // A null whitelist means no restriction, so every URL opens directly.
        return if (whitelist != null && !isUrlWhitelisted(url, whitelist)) {
            // URL not in whitelist, show confirmation dialog
            showExternalUrlConfirmationDialog {
                openExternalUrlInternal(url)
            }
            true // Dialog shown
        } else {
            // No whitelist configured or URL is whitelisted, proceed directly
            openExternalUrlInternal(url)
        }
    }

    /**
     * Tries two strategies in order: redirect away from this app if it is the default handler,
     * then a chooser limited to known browser packages. Returns true only when an activity was
     * started.
     */
    private fun openExternalUrlInternal(url: String?): Boolean {
        if (url.isNullOrBlank()) return false

        @Suppress("DEPRECATION")
        val chromeViewData = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            // If this app is the default handler for the URL, the URL is sent explicitly to
            // whatever resolves a bare browsable https intent. A different default handler, or no
            // browsable resolve, falls through to the chooser.
            val resolveInfo = activity?.packageManager?.resolveActivity(chromeViewData, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolveInfo?.activityInfo?.packageName == activity?.packageName) {
                // If this app would handle the URL itself, hand it to the default browser instead:
                val dummyViewData = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
                dummyViewData.addCategory(Intent.CATEGORY_BROWSABLE)
                val dummyResolve = activity?.packageManager?.resolveActivity(dummyViewData, PackageManager.MATCH_DEFAULT_ONLY)
                if (dummyResolve != null) {
                    val erInfo = dummyResolve.activityInfo
                    chromeViewData.component = ComponentName(
                            erInfo.applicationInfo.packageName, erInfo.name)
                    startActivity(chromeViewData)
                    return true
                }
            }
        } catch (e: Exception) {
            // Fall thru to the standard chooser
        }

        // Known list of third-party external browsers offered in the chooser.
        val blacklistedBrowsers = setOf(
            "com.android.chrome",           // Google Chrome
            "org.mozilla.firefox",          // Mozilla Firefox
            "com.microsoft.emmx",           // Microsoft Edge
            "com.opera.browser",            // Opera Browser
            "com.opera.mini.native",        // Opera Mini
            "com.opera.touch",              // Opera Touch
            "com.brave.browser",            // Brave Browser
            "com.vivaldi.browser",          // Vivaldi Browser
            "com.duckduckgo.mobile.android",// DuckDuckGo
            "com.yandex.browser",           // Yandex Browser
            "com.ecosia.android",           // Ecosia
            "com.UCMobile.intl",            // UC Browser
            "com.sec.android.app.sbrowser", // Samsung Internet
            "com.qwant.liberty",            // Qwant
            "com.kiwibrowser.browser",      // Kiwi Browser
            "com.maxthon.browser",          // Maxthon Browser
            "com.cloudmosa.puffinFree",     // Puffin Browser
            "com.tenta.browser",            // Tenta Browser
            "com.phoenix.browser",          // Phoenix Browser
            "com.baidu.browser.apps",       // Baidu Browser
            "com.cmcm.browser",             // CM Browser
            "com.ghostery.android.ghostery" // Ghostery
        )

        try {
            val viewData = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            // Query all installed browsers, then keep only those in the known list.
            val dummyBrowseIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
            dummyBrowseIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            // A detached fragment or missing package manager yields an empty list, so the method
            // returns false without a toast.
            val allBrowsers = context?.packageManager?.queryIntentActivities(dummyBrowseIntent, 0) ?: emptyList()

            // Keeps only installed handlers whose package is in the set, giving one
            // package-targeted copy of the view intent per browser.
            val browserIntents = allBrowsers
                .filter { it.activityInfo.packageName in blacklistedBrowsers }
                .map { resolveInfo ->
                    Intent(viewData).apply { setPackage(resolveInfo.activityInfo.packageName) }
                }

            if (browserIntents.isNotEmpty()) {
                // The first browser intent is the chooser target, and the full list is also
                // offered as initial intents.
                val chooser = Intent.createChooser(browserIntents.first(), "Open with...")
                if (browserIntents.isNotEmpty()) {
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, browserIntents.toTypedArray())

                    // On Android 7.0+, we can explicitly exclude our own component.
                    // This ensures the in-app MainActivity (if it somehow appeared) is never shown.
                    val excludedComponents = arrayOf<ComponentName>(
                        ComponentName(
                            requireContext(),
                            MainActivity::class.java
                        )
                    )
                    // EXTRA_EXCLUDE_COMPONENTS is honoured only from API 24, so older devices get
                    // the chooser without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludedComponents)
                    }

                    startActivity(chooser)
                    return true
                }
            }
        } catch (e: Exception) {
            // Any failure while building or starting the chooser is logged with the user's last
            // login and shown as a toast, then false is returned.
            mEventWorker.addLog(LogData.e("Activity Not Found", LogData.createErrorData(e),
                Thread.currentThread(), mRepo.prefs.userLastLogin))
            toast(R.string.toast_browser_not_found)
        }
        return false
    }

    private fun isUrlWhitelisted(url: String?, whitelist: Set<String>): Boolean {
        if (url.isNullOrBlank()) return false

        return try {
            val uri = Uri.parse(url)
            // A URL without a host, such as a relative path, is rejected. The leading dot in the
            // suffix check stops "badexample.com" from matching "example.com".
            val host = uri.host?.lowercase() ?: return false

            // Check if host matches any whitelist entry
            // Parent domain should allow subdomains
            // e.g., "example.com" allows "shop.example.com" and "www.example.com"
            whitelist.any { whitelistedDomain ->
                val normalizedWhitelist = whitelistedDomain.lowercase()
                // Exact match or subdomain match
                host == normalizedWhitelist || host.endsWith(".$normalizedWhitelist")
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun showExternalUrlConfirmationDialog(onConfirmed: () -> Unit) {
        // With no context the dialog is never shown and onConfirmed never runs.
        context?.let { ctx ->
            val dialog = ERetailErrorDialog(ctx, 130).apply {
                // The dialog is dismissed before the callback runs, so opening the URL happens
                // with the dialog already gone.
                setPrimaryClickListener {
                    dismiss()
                    onConfirmed()
                }
            }
            dialog.show()
        }
    }

    /**
     * Dispatches on the route type; a null action or any unlisted type goes to
     * RedirectHelper.navigateOn.
     */
    fun masterPromoDirect(helper: RedirectHelper, action: RedirectHelper.PromoActionType?) {
        when (action?.type) {
            // Type 109 always opens the secondary activity with the MEMBERSHIP_PROMO route.
            109 -> {
                startActivity(intentSecondaryRoute(context as Context, SecondaryProcessActivity.MEMBERSHIP_PROMO))
            }
            110 -> {
                // When the external open fails and the URL contains the fixed host fragment, the
                // code navigates with type 120 and no extra instead. Otherwise nothing further
                // happens.
                if (!openExternalUrl(action.extra)) {
                    action.extra?.let {
                        if (it.contains("shop.grocer.example")) {
                            helper.navigateOn(NavHostFragment.findNavController(this),
                                RedirectHelper.PromoActionType(120, null),
                                this, activity as Activity?)
                            return
                        }
                    }
                }
            }
            113 -> {
                // A "delivery" value re-enters this method as type 110 with extra3 as the URL.
                if (action.extra2 == "delivery") {
                    masterPromoDirect(helper, RedirectHelper.PromoActionType(110, action.extra3))
                } else {
                    // Posts loading state 100 before the fulfillment update; action.extra must be
                    // non-null here, or the !! throws.
                    mViewModel.postLoadingState(100)
                    mViewModel.updateFulfillmentInfoMaster("pickup", null, null, action.extra!!, "",
                        113) {
                        if (!it.isSuccessful) {
                            mViewModel.apply {
                                postLoadingState(132)
                                // On failure the error message's close action resets the state to
                                // LOADED, which dismisses it.
                                state.value = getLoadingMessageError(
                                    R.string.loading_update_fulfillment_location_failed,
                                    it.parsedError, R.string.Close) {
                                    state.value = LoadingAndMessageState(ERetailState.LOADED) // dismiss
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Also reached when action is null, so navigateOn receives null in that case.
                Log.d(TAG, "Navigating to action: ${action?.type} with extra: ${action?.queryParams.toString()}")
                helper.navigateOn(NavHostFragment.findNavController(this), action,
                    this, activity as Activity?)
            }
        }
    }

    /**
     * Tries the store app's details URI first.
     */
    fun goToStore() {
        try {
            val viewMarketPlace = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.grocer")
            )
            startActivity(viewMarketPlace)
        } catch (activityNotFound: ActivityNotFoundException) {
            // Without a store app, the web listing goes through openExternalUrl, so the whitelist
            // and the chooser apply.
            openExternalUrl("https://play.google.com/store/apps/details?id=com.example.grocer")
        }
    }

    /**
     * Adds a drawer listener and locks the drawer closed.
     */
    fun DrawerLayout.addDrawerListener(slide: () -> Unit) {
        // Inside this extension the call resolves to DrawerLayout's own addDrawerListener, because
        // member functions take precedence over extensions.
        addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                slide()
            }

            override fun onDrawerOpened(drawerView: View) {
                // Unlocking once fully open lets the user swipe it shut; closing relocks it, so
                // swipes cannot open it again.
                this@addDrawerListener.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                this@addDrawerListener.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
        // Applies the initial lock right after the listener is attached.
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Null when hosted outside MainActivity; an empty string if reading the activity's tab throws.
     */
    val tab: String? get() {
        return if (activity is MainActivity) {
            var tab = ""
            try {
                tab = (activity as MainActivity).tab
            } catch (ignored: Exception) {}
            tab
        } else null
    }

    companion object {
        private const val TAG = "EcommFragment"

        const val PROFILE_EDIT = 336

        const val UPDATE_PASSWORD = 337
    }

    private fun isLightColor(colorHashCode: Int): Boolean {
        // Shifts out the red, green and blue bytes. Example: 0xFF808080 gives 128 for each
        // channel, and 128 / 255 ≈ 0.502 across weights summing to 1, so luminance is about 0.502
        // and the colour counts as light.
        val red = colorHashCode shr 16 and 0xFF
        val green = colorHashCode shr 8 and 0xFF
        val blue = colorHashCode and 0xFF
        val luminance = (0.2126 * (red / 255.0)) + (0.7152 * (green / 255.0)) + (0.0722 * (blue / 255.0))
        // The threshold is inclusive, so a luminance of exactly 0.5 counts as light.
        return luminance >= 0.5
    }
}
