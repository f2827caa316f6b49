/*
 * The activity picks a navigation graph from an integer route code in its launching intent, sets
 * that graph's start destination and default arguments from intent extras, and only then hands the
 * graph to its NavHostFragment. It also hosts a Compose layer that shows the repository's dialog
 * and measures an invisible sample product tile to size grid cells on the shared view model. Toast
 * and session observers are attached in onResume and removed in onPause, where preferences are
 * also saved. A tap on the loading view either opens the store listing or retries session
 * creation, and the URL helpers send links to an external browser.
 */
package com.dralenix.android.app.eretail.ui.activities

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavArgument
import androidx.navigation.NavGraph
import androidx.navigation.NavType
import androidx.navigation.fragment.NavHostFragment

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ActivitySecondaryProcessBinding
import com.dralenix.android.app.eretail.model.ToastEventData
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.filtersort.FilterAndSortModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductTileMeasurement
import com.dralenix.android.app.eretail.presentation.shared.helper.product
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.ConfigurableDialog
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.ui.view_model.Repository
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager

import kotlin.math.roundToInt

import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class SecondaryProcessActivity : AppCompatActivity(), KoinComponent {

    /**
     * Nullable so onDestroy can drop the binding; mBinding throws if read before inflate in
     * onCreate or after onDestroy.
     */
    private var _binding: ActivitySecondaryProcessBinding? = null
    private val mBinding get() = _binding!!

    /**
     * Read-only view of mCellHeight; the measuring code in setComposeView writes its sizes to
     * viewModel.cellHeight instead.
     */
    val cellHeight: Int get() = mCellHeight
    private var mCellHeight: Int = 0
    /**
     * Null until the first layout callback of the sample tile records the view model's cell
     * height; later callbacks compare against it to decide whether screens must refresh.
     */
    private var mPrevCellHeight: Int? = null
    private lateinit var myNavHostFragment: NavHostFragment
    private val mRepo: Repository by inject()
    private val mLogger: UserEventManager by inject()
    private val mAnalytics2: UpdatedAnalyticsHandler by inject()
    /**
     * Stays -1 until setUpNavigation reads ROUTE_KEY; -1 is also the value when the extra is
     * missing, which selects checkout_nav and the generic argument branch.
     */
    private var mRouteType = -1
    /**
     * Built lazily by the factory from the three Koin-injected dependencies, so none of them is
     * resolved until the view model is first used.
     */
    private val viewModel: MainActivityViewModel by viewModels {
        EcommViewModelFactory(ViewModelDependencies(mRepo, mAnalytics2, mLogger))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivitySecondaryProcessBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
        // Navigation is set up before the Compose view, so the graph is in place before any
        // composition runs.
        setUpNavigation()
        setComposeView()
        mBinding.loadingMain.setLoadingClickListener {
            // When the view model says an update is required the click opens the store; otherwise
            // it retries creating the session.
            if (viewModel.shouldPromptUpdate) goToStore() else viewModel.createSession()
        }
    }

    /**
     * Two passes over the route code: the first chooses which graph to inflate, the second sets
     * the start destination and arguments. Route codes the first pass does not list, such as
     * SELECT_PAYMENT (61) or EMAIL_VERIFICATION (63), fall back to checkout_nav.
     */
    private fun setUpNavigation() {
        myNavHostFragment = supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment
        ) as NavHostFragment
        val inflater = myNavHostFragment.navController.navInflater
        var graph: NavGraph

        // Example: route 53 inflates delivery_location_nav, and since the second pass has no case
        // for 53 its else branch adds "route key" with default 53.
        mRouteType = intent.getIntExtra(ROUTE_KEY, -1)
        graph = when (mRouteType) {
            UNAUTHENTICATED_CHECKOUT, CHECKOUT -> inflater.inflate(R.navigation.checkout_nav)
            MODIFY_CART, MODIFY_SEARCH_DETAILS_ADD, MODIFY_CART_SEARCH -> inflater.inflate(R.navigation.modify_order_nav)
            SEARCH_SORT, SEARCH_FILTER -> inflater.inflate(R.navigation.search_sort_nav)
            CART_CONFLICTS -> inflater.inflate(R.navigation.cart_conflicts_nav)
            MEMBERSHIP_PROMO, MEMBERSHIP_CHECKOUT, MEMBERSHIP_ACCOUNT -> inflater.inflate(
                R.navigation.subscriptions_nav
            )
            PRICE_UPDATES -> inflater.inflate(R.navigation.price_updates_nav)
            PICKUP_LOCATION, IN_STORE_LOCATION -> inflater.inflate(R.navigation.pickup_location_nav)
            // Route 521 shares the pickup graph with 52, and route 531 below shares the delivery
            // graph with 53; the else branch of the second pass passes each one's own code as
            // "route key", which lets destinations tell them apart.
            PICKUP_LOCATION_CHECKOUT_SOURCE -> inflater.inflate(R.navigation.pickup_location_nav)
            DELIVERY_LOCATION_HOME_SOURCE, DELIVERY_LOCATION_CHECKOUT_SOURCE, DELIVERY_LOCATION_ACCOUNT_USAGE_SOURCE, SHIPPING_LOCATION -> inflater.inflate(
                R.navigation.delivery_location_nav
            )
            DELIVERY_LOCATION_HOME_SOURCE_CHANGE_DELIVERY_STORE -> inflater.inflate(
                R.navigation.delivery_location_nav
            )
            FENROLOR_STORE_SELECTION -> inflater.inflate(R.navigation.fenrolor_store_selection_nav)
            ACCOUNT -> inflater.inflate(R.navigation.account_nav)
            TIME_PICKER -> inflater.inflate(R.navigation.date_time_nav)

            DEFAULT_UNAUTHENTICATED_ACCOUNT,
            UNAUTHENTICATED_SUBSCRIPTION,
            UNAUTHENTICATED_CLIP,
            UNAUTHENTICATED_FAVORITE,
            UNAUTHENTICATED_FAVORITE_RECIPE,
            UNAUTHENTICATED_PAST_PURCHASES,
            UNAUTHENTICATED_ADD_TO_ORDER,
            UNAUTHENTICATED_FAVORITES,
            UNAUTHENTICATED_LISTS,
            UNAUTHENTICATED_PROGRAMS,
            UNAUTHENTICATED_SAVINGS_CENTER -> inflater.inflate(R.navigation.login_nav)
            PASSWORD_RESET -> inflater.inflate(R.navigation.login_nav)
            else -> inflater.inflate(R.navigation.checkout_nav)
        }

        when (mRouteType) {
            // A signed-out user starts at the login graph instead of checkout and gets "route key"
            // 401 (UNAUTHENTICATED_CHECKOUT); a signed-in user gets no route key argument at all.
            CHECKOUT -> {
                val isAuth = mRepo.isAuth()
                graph.setStartDestination(if (isAuth) R.id.navigation_checkout else R.id.login_nav)
                if (!isAuth) {
                    addArg(graph, "route key", NavType.IntType, UNAUTHENTICATED_CHECKOUT)
                }
            }
            // The in-store summary wins when present; otherwise OrderSummaryKey must be present,
            // because the !! throws when neither extra was sent.
            MODIFY_CART -> intent.getParcelableExtra<InStoreOrderDetailsModule>("InStoreOrderSummaryKey")
                ?.let {
                    addArg(
                        graph,
                        "InStoreOrderSummaryKey",
                        NavType.ParcelableType(InStoreOrderDetailsModule::class.java),
                        it
                    )
                } ?: run {
                val parcelableKey = intent.getParcelableExtra<OrderDetailsModule>("OrderSummaryKey")!!
                addArg(graph, "OrderSummaryKey", NavType.ParcelableType(OrderDetailsModule::class.java), parcelableKey)
            }
            MODIFY_SEARCH_DETAILS_ADD -> {
                graph.setStartDestination(R.id.navigation_modify_order_search)

                // ProductAddKey is required here: the !! throws when the caller did not send it.
                @SuppressLint("UnsafeIntentLaunch") val parcelableKey = intent.getParcelableExtra<ProductModule>("ProductAddKey")!!
                addArg(graph, "ProductAddKey", NavType.ParcelableType(ProductModule::class.java), parcelableKey)
                addArg(
                    graph,
                    "OrderIdKey",
                    NavType.StringType,
                    intent.getStringExtra("OrderIdKey")
                )
            }
            MODIFY_CART_SEARCH -> {
                graph.setStartDestination(R.id.navigation_modify_order_search)

                @SuppressLint("UnsafeIntentLaunch") val parcelableKey = intent.getParcelableExtra<OrderDetailsModule>("OrderSummaryKey")!!
                addArg(graph, "OrderSummaryKey", NavType.ParcelableType(OrderDetailsModule::class.java), parcelableKey)
                addArg(
                    graph,
                    "FromOrderDetailsKey",
                    NavType.BoolType,
                    intent.getBooleanExtra("FromOrderDetailsKey", false)
                )
            }

            // The filter screen needs filterBundleKey; a missing extra throws at the !!.
            SEARCH_FILTER -> {
                graph.setStartDestination(R.id.navigation_filter)
                val filterBundleObject = intent.getParcelableExtra<FilterBundleObject>("filterBundleKey")!!
                addArg(graph, "filterBundleKey", NavType.ParcelableType(FilterBundleObject::class.java), filterBundleObject)
            }
            SEARCH_SORT -> {
                graph.setStartDestination(R.id.navigation_sort)

                // Marked nullable because the caller may open sort with no sort applied, in which
                // case getStringExtra returns null.
                addArg(graph, "appliedSort", NavType.StringType, intent.getStringExtra("appliedSort"), isNullable = true)
                val filterBundleObject = intent.getParcelableExtra<FilterAndSortModule>("allOptionsKey")!!

                addArg(graph, "allOptionsKey", NavType.ParcelableType(FilterAndSortModule::class.java), filterBundleObject)
            }
            // ORDER_ID_KEY is added only when the extra exists, so without it the account screen
            // gets no such argument.
            ACCOUNT -> {
                graph.setStartDestination(R.id.navigation_account)

                val orderId = intent.getStringExtra("ORDER_ID_KEY")
                orderId?.let {
                    addArg(graph, "ORDER_ID_KEY", NavType.StringType, orderId, isNullable = true)
                }
            }
            // No start destination is set, so the date_time_nav graph opens at its own start; the
            // order argument is optional.
            TIME_PICKER -> {
                intent.getParcelableExtra<OrderDetailsModule>("orderTimePickerKey")?.let {
                    addArg(graph, "orderTimePickerKey", NavType.ParcelableType(OrderDetailsModule::class.java), it)
                }
            }
            SELECT_PAYMENT -> {
                graph.setStartDestination(R.id.navigation_payment_methods)
                intent.getParcelableExtra<OrderDetailsModule>("updatePaymentKey")?.let {
                    addArg(graph, "updatePaymentKey", NavType.ParcelableType(OrderDetailsModule::class.java), it)
                }
            }
            // The token is read and then removed from the intent, so any later read of this intent
            // object finds no token; it is passed as a non-nullable argument and only when
            // present.
            PASSWORD_RESET -> {
                val resetToken = intent.getStringExtra("RESET_token_KEY_ICE")
                intent.removeExtra("RESET_token_KEY_ICE")
                resetToken?.let {
                    addArg(graph, "RESET_token_KEY_ICE", NavType.StringType, resetToken, false)
                }
            }
            EMAIL_VERIFICATION -> {
                val token = intent.getStringExtra("VERIFY_EMAIL_KEY")
                intent.removeExtra("VERIFY_EMAIL_KEY")
                token?.let {
                    addArg(graph, "VERIFY_EMAIL_KEY", NavType.StringType, token, false)
                }
            }
            else -> addArg(graph, "route key", NavType.IntType, mRouteType)
        }
        // Assigning the graph last matters: the controller builds the start destination at this
        // point, so the start destination and arguments must already be set.
        myNavHostFragment.navController.graph = graph
    }

    /**
     * Each call adds a graph-level argument whose default is the given value, so destinations in
     * the graph read it unless the navigation call supplies its own.
     */
    private fun <T> addArg(graph: NavGraph, key: String, type: NavType<T>, value: T, isNullable: Boolean = false) {
        graph.addArgument(key, NavArgument.Builder().setType(type).setDefaultValue(value).setIsNullable(isNullable).build())
    }

    override fun onDestroy() {
        // The binding is cleared before super.onDestroy, so nothing here may touch mBinding
        // afterwards.
        _binding = null
        super.onDestroy()
    }


    /**
     * Called from onCreate and again from every onResume; each call replaces the compose view's
     * content.
     */
    private fun setComposeView() {
        mBinding.composeDialogView.setContent {
            ERetailTheme {
                ConfigurableDialog(viewModel.repo.dialog.value)
            }
            // Initial estimates, recomputed on every recomposition. Example: a 360 dp wide screen
            // at density 2 gives (360 - 16) dp = 688 px, halved to 344 px; cellHeight = round(344
            // × 1.667) = 573, and cellWidth = (360 - 24) / 2 = 168 dp, using integer division.
            val cardWidth: Float = with(LocalDensity.current) { (LocalConfiguration.current.screenWidthDp.dp - 16.dp).toPx() } / 2
            viewModel.cellHeight = (cardWidth * 1.667f).roundToInt()
            viewModel.cellWidth = (((LocalConfiguration.current.screenWidthDp - 24) / 2).dp)
            ERetailTheme {
                // Invisible sample tile whose measured size sets the product grid cell size
                Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top, modifier = Modifier.alpha(0f)) {
                    val density = LocalDensity.current
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier.onGloballyPositioned { coordinates ->
                            if (coordinates.size.height > viewModel.cellHeight) {
                                viewModel.cellHeight = coordinates.size.height
                                viewModel.repo.refreshScreens()
                            }
                            // Width is adopted only when the measured width minus 22 dp still
                            // exceeds the estimate. Example: with cellWidth 168 dp, a 200 dp tile
                            // gives 178 > 168, so cellWidth becomes 200 dp; a 185 dp tile gives
                            // 163, and the estimate stays.
                            if (with(density) { coordinates.size.width.toDp() } - 22.dp > viewModel.cellWidth) {
                                viewModel.cellWidth = with(density) { coordinates.size.width.toDp() }
                            }
                            // The first callback only records the height. Later callbacks refresh
                            // screens whenever the view model's height differs from the recorded
                            // one, then record the new height.
                            mPrevCellHeight?.let {
                                if (it != viewModel.cellHeight) {
                                    mPrevCellHeight = viewModel.cellHeight
                                    viewModel.repo.refreshScreens()
                                }
                            } ?: run { mPrevCellHeight = viewModel.cellHeight }
                        }
                    ) {
                        // The tile is drawn from the shared sample product with an empty item
                        // list, which makes the measurement independent of real data.
                        ProductTileMeasurement(
                            MutableStateProductModule(product),
                            ItemListItems("", emptyMap(), arrayOf<ItemListModule>(), arrayOf<BannerModule>(), 200)
                        )
                    }
                }
                mBinding.root.setBackgroundColor(MaterialTheme.colors.background.hashCode())
            }
        }
    }


    private fun attachObservers() {
        // contentIfNotHandled yields each event once, so a toast is not shown again when an
        // observer re-attaches; payloads that are not ToastEventData are ignored.
        viewModel.toastStrIDLiveData.observe(this) {
            val event = it?.contentIfNotHandled as? ToastEventData
            if (event != null) {
                // Args are formatted into the string resource only when the array is non-empty.
                // Example: a resource "%s left" with args ["3"] shows "3 left"; null or empty args
                // show the raw resource text.
                val displayString = event.args?.let { arr ->
                    if (arr.isNotEmpty()) getString(event.id).format(*arr)
                    else getString(event.id)
                } ?: run { getString(event.id) }
                Toast.makeText(this, displayString, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.createSessionLiveData.observe(this) {
            // Session state 412 is shown on the loading view as state 101; every other state is
            // passed through together with its error.
            if (it != null && it.state == 412) mBinding.loadingMain.updateState(101)
            else {
                mBinding.loadingMain.updateState(it.state, it.error)
            }
        }

    }


    /**
     * Paired with attachObservers: onPause removes what onResume added, so repeated resume cycles
     * never stack duplicate observers.
     */
    private fun removeObservers() {
        viewModel.createSessionLiveData.removeObservers(this)
        viewModel.toastStrIDLiveData.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding the compose content here reruns the size estimates and the tile measurement
        // on each resume.
        setComposeView()
        attachObservers()
    }

    override fun onPause() {
        removeObservers()
        // Observers are removed before the view model saves its preferences.
        viewModel.saveSharePreferencesData()
        super.onPause()
    }

    /**
     * Returns true only after the default browser or the browser chooser has been started. A null or blank url, no
     * installed browser from the list below, or a failed launch all return false.
     */
    fun openExternalUrl(url: String?): Boolean {
        // The first attempt acts only when this app's own package is the default handler for the
        // URL; links resolved by another app, or not resolved at all, go straight to the chooser
        // below.
        try {
            if (!url.isNullOrBlank()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                val resolved = packageManager?.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                // A link this app would handle itself is sent straight to the default browser
                if (resolved != null && resolved.activityInfo?.packageName == packageName) {
                    // A bare web URI with the BROWSABLE category is resolved only to learn which
                    // browser is the default; the original URL is then pinned to that browser's
                    // component.
                    val defaultBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://")).apply {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                    }
                    val defaultBrowser = packageManager?.resolveActivity(defaultBrowserIntent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (defaultBrowser != null) {
                        intent.component = ComponentName(
                            defaultBrowser.activityInfo.applicationInfo.packageName,
                            defaultBrowser.activityInfo.name
                        )
                        startActivity(intent)
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // The browser chooser below is tried in any case
        }

        // Only installed browsers whose package appears in this set are offered in the chooser.
        val browserPackages = setOf(
            "com.android.chrome",
            "org.mozilla.firefox",
            "com.microsoft.emmx",
            "com.opera.browser",
            "com.opera.mini.native",
            "com.opera.touch",
            "com.brave.browser",
            "com.vivaldi.browser",
            "com.duckduckgo.mobile.android",
            "com.yandex.browser",
            "com.ecosia.android",
            "com.UCMobile.intl",
            "com.sec.android.app.sbrowser", // Samsung Internet
            "com.qwant.liberty",
            "com.kiwibrowser.browser",
            "com.maxthon.browser",
            "com.cloudmosa.puffinFree",
            "com.tenta.browser",
            "com.phoenix.browser",
            "com.baidu.browser.apps",
            "com.cmcm.browser",
            "com.ghostery.android.ghostery",
        )

        try {
            if (!url.isNullOrBlank()) {
                val baseIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://")).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                }

                // All activities that handle BROWSABLE http links are queried, filtered to the set
                // above, and each one gets a copy of the URL intent targeted to its package. A
                // null packageManager yields an empty list and a false result.
                val browsers = packageManager?.queryIntentActivities(browserIntent, 0)
                    ?.filter { it.activityInfo.packageName in browserPackages }
                    ?.map {
                        Intent(baseIntent).apply {
                            setPackage(it.activityInfo.packageName)
                        }
                    } ?: emptyList()

                if (browsers.isEmpty()) {
                    return false
                }
                // The first browser is the chooser's target and the full list is also passed as
                // initial intents.
                val chooser = Intent.createChooser(browsers.first(), "Open with...")
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, browsers.toTypedArray())

                // Keep the app's main activity out of the chooser
                val componentsToSkip = arrayOf(ComponentName(this, MainActivity::class.java))
                // EXTRA_EXCLUDE_COMPONENTS is only supported from API 24 (Android N); on older
                // devices the main activity is not excluded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, componentsToSkip)
                }
                startActivity(chooser)
            } else {
                return false
            }

        } catch (e: java.lang.Exception) {
            // Any failure while building or starting the chooser is logged with the current thread
            // and the user's last login, then the user sees a toast and the method returns false.
            mLogger.addLog(
                LogData.e(
                    "Activity Not Found",
                    LogData.createErrorData(e),
                    Thread.currentThread(),
                    mRepo.prefs.userLastLogin
                )
            )
            Toast.makeText(this, R.string.toast_browser_not_found, Toast.LENGTH_SHORT).show()
            return false
        }
        // Reached only after the chooser has been started.
        return true
    }

    /**
     * Tries the store app's market link first; if no activity handles it, the web listing goes
     * through openExternalUrl, and that call's result is ignored.
     */
    fun goToStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=com.eretail.android.examplestore"
                    )
                )
            )
        } catch (e: ActivityNotFoundException) {
            openExternalUrl("https://play.google.com/store/apps/details?id=com.eretail.android.examplestore")
        }
    }

    companion object {
        private const val TAG = "Process2Activity"
        /**
         * Same string as the "route key" argument added in setUpNavigation, so the extra and the
         * destination argument share one name.
         */
        const val ROUTE_KEY = "route key"
        const val CHECKOUT = 33
        const val MODIFY_CART = 34
        const val MODIFY_CART_SEARCH = 35
        const val MODIFY_SEARCH_DETAILS_ADD = 36
        /**
         * Not const, yet usable as a when branch in setUpNavigation, where it sets the
         * payment-methods start destination on checkout_nav.
         */
        val SELECT_PAYMENT = 61
        const val UNAUTHENTICATED_CLIP = 37
        const val UNAUTHENTICATED_FAVORITE = 38
        const val UNAUTHENTICATED_SUBSCRIPTION = 39
        const val UNAUTHENTICATED_LISTS = 40
        const val SEARCH_SORT = 41
        const val SEARCH_FILTER = 42
        const val CART_CONFLICTS = 43
        const val UNAUTHENTICATED_PAST_PURCHASES = 45
        const val UNAUTHENTICATED_ADD_TO_ORDER = 44
        const val UNAUTHENTICATED_FAVORITES = 46
        const val UNAUTHENTICATED_SAVINGS_CENTER = 47
        const val UNAUTHENTICATED_PROGRAMS = 64
        const val PRICE_UPDATES = 48
        const val MEMBERSHIP_CHECKOUT = 49
        const val MEMBERSHIP_PROMO = 50
        const val MEMBERSHIP_ACCOUNT = 51
        const val PICKUP_LOCATION = 52
        const val PICKUP_LOCATION_CHECKOUT_SOURCE = 521
        const val IN_STORE_LOCATION = 58
        const val DELIVERY_LOCATION_HOME_SOURCE = 53
        const val DELIVERY_LOCATION_HOME_SOURCE_CHANGE_DELIVERY_STORE = 531
        const val DELIVERY_LOCATION_CHECKOUT_SOURCE = 54
        const val DELIVERY_LOCATION_ACCOUNT_USAGE_SOURCE = 55
        const val SHIPPING_LOCATION = 59
        const val ACCOUNT = 57
        const val FENROLOR_STORE_SELECTION = 56
        const val TIME_PICKER = 60
        const val DEFAULT_UNAUTHENTICATED_ACCOUNT = 400
        const val UNAUTHENTICATED_CHECKOUT = 401
        const val PASSWORD_RESET = 62
        const val EMAIL_VERIFICATION = 63
        const val UNAUTHENTICATED_FAVORITE_RECIPE = 381
    }

}
