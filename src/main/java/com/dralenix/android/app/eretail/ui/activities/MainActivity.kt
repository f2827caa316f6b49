/*
 * Hosts the bottom navigation over one nav host and the session loading view. It has two Compose
 * overlays: one draws the app dialog, follows the cart badge and measures a sample tile, and the
 * other draws the error message. It also holds a privacy-policy overlay, and it stores a pending
 * redirect from a push or link. Fragments reach it for the redirect, the grid cell height and tab
 * switching. Compose content and LiveData observers are set up on every resume, and the observers
 * are removed on pause.
 */
package com.dralenix.android.app.eretail.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.databinding.ActivityMainBinding
import com.dralenix.android.app.eretail.model.ToastEventData
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductTileMeasurement
import com.dralenix.android.app.eretail.presentation.shared.helper.product
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.ConfigurableDialog
import com.dralenix.android.app.eretail.service.FBMessagingService
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.coupons.savings.SavingsFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.ui.view_model.Repository
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.StrategicPrivacyPolicy
import com.dralenix.android.app.eretail.utils.callbacks.EnableBottomNavigationCallback
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

/**
 * The launcher: the five bottom tabs (Home, Explore, Savings, Cart, Fulfillment) over one nav host,
 * the session's loading gate, the app-wide dialog and error overlay, and the first-run tutorial.
 */
class MainActivity : AppCompatActivity(), KoinComponent, EnableBottomNavigationCallback {

    private var _binding: ActivityMainBinding? = null
    /**
     * Valid only between onCreate and onDestroy; reading it outside that window throws, because
     * the backing field is null there.
     */
    private val mBinding get() = _binding!!

    private val mRepo: Repository by inject()
    private val mLogger: UserEventManager by inject()
    private val mAnalytics2: UpdatedAnalyticsHandler by inject()
    private val mPrefs: PrefsUtils by inject()
    /**
     * Built lazily by the factory from the injected repository, analytics and logger, so the
     * injections resolve on first use.
     */
    private val viewModel: MainActivityViewModel by viewModels {
        EcommViewModelFactory(ViewModelDependencies(mRepo, mAnalytics2, mLogger))
    }
    private lateinit var mNavController: NavController

    /**
     * In pixels; setComposeView first estimates it, then raises it once the sample tile has been
     * measured.
     */
    val cellHeight: Int get() = viewModel.cellHeight

    /**
     * The pending push or app-link target; reading it hands it out once, so the fragment that
     * routes it on resume does not route it again.
     */
    val redirectUrl: String? get() = mRedirectUrl.also { mRedirectUrl = null }
    private var mRedirectUrl: String? = null

    /** Title of the selected bottom tab. */
    val tab: String get() = mBinding.navigation.menu.findItem(mBinding.navigation.selectedItemId)?.title.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityMainBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
        // The layout must hold a NavHostFragment under nav_host_fragment; setupWithNavController
        // then turns tab selection into navigation.
        mNavController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        mBinding.navigation.setupWithNavController(mNavController)
        // Both the launch intent and later intents (onNewIntent) can carry a redirect.
        readRedirect(intent)
        // The loading view's retry opens the store when an update is required; otherwise it tries
        // to create the session again.
        mBinding.loadingMain.setLoadingClickListener {
            if (viewModel.shouldPromptUpdate) goToStore() else viewModel.createSession()
        }
        // Until fulfillment has been seen, its tab carries a badge and a tooltip whose action
        // switches to that tab; hideFulfillmentDot removes both.
        if (!mPrefs.getFirstLaunchSeenFulfillment()) {
            mBinding.navigation.getOrCreateBadge(R.id.fulfillment_nav)
            mBinding.snackbarFulfillmentTooltip.visibility = View.VISIBLE
            mBinding.txtSnackbarNotifcationAction.setOnClickListener { setScreen(R.id.fulfillment_nav) }
        }
        // The policy snackbar is only hidden here; nothing in this file clears the flag.
        if (mPrefs.isTermsUpdated()) {
            mBinding.snackbarPolicyUpdate.visibility = View.VISIBLE
            mBinding.closePolicySnackbar.setOnClickListener { mBinding.snackbarPolicyUpdate.visibility = View.GONE }
        }
        // The tutorial runs only on first open, and only for tenants that support it.
        if (TenantFeaturesImpl.SUPPORTED_FEATURE_TUTORIAL && mPrefs.isFirstOpen()) startTutorial()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readRedirect(intent)
    }

    /**
     * The push extra is read first, then the intent's data. If neither is present, an earlier
     * pending redirect is kept.
     */
    private fun readRedirect(intent: Intent?) {
        (intent?.getStringExtra(FBMessagingService.REDIRECT_URL_KEY) ?: intent?.dataString)?.let { mRedirectUrl = it }
    }

    private fun startTutorial() {
        // The tutorial points at the fulfillment and cart tabs and is told whether the session is
        // in-store; when it ends, Home is selected.
        mBinding.tutorialViewMain.startTutorial(
            mBinding.navigation.menu.findItem(R.id.fulfillment_nav),
            mBinding.navigation.menu.findItem(R.id.navigation_cart),
            mRepo.sessionIsInStore
        ) { setScreen(R.id.navigation_home) }
    }

    /** Selects a bottom tab by its destination id, as a tap on it would. */
    fun setScreen(id: Int) {
        mBinding.navigation.selectedItemId = id
    }

    /** Opens the weekly ad from the Savings tab, wherever the link was followed. */
    fun goToWeeklyAd(fragment: EcommFragment) {
        // Switching happens only when the caller is not already the Savings fragment.
        if (fragment !is SavingsFragment) setScreen(R.id.navigation_savings)
        // Runs the tab switch's fragment transaction now, so the lookup below finds the new
        // primary fragment rather than the previous one.
        supportFragmentManager.executePendingTransactions()
        val savings = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as? SavingsFragment
        savings?.goToWeeklyAd()
    }

    fun hideFulfillmentDot() {
        mBinding.navigation.removeBadge(R.id.fulfillment_nav)
        mBinding.snackbarFulfillmentTooltip.visibility = View.GONE
    }

    fun showCartQuantity(n: Int) {
        // For example, 3 shows a badge reading 3, while 0 or less hides it; the badge object is
        // kept either way.
        mBinding.navigation.getOrCreateBadge(R.id.navigation_cart).apply {
            number = n
            isVisible = n > 0
        }
    }

    override fun enable(enable: Boolean) {
        // Fragments call this to show or hide the bottom bar.
        mBinding.navigation.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun setComposeView() {
        // setContent replaces any earlier content, so calling this again on each resume does not
        // stack overlays.
        mBinding.composeDialogView.setContent {
            ERetailTheme {
                ConfigurableDialog(viewModel.repo.dialog.value)
            }
            // The cart tab's badge follows the cart's count as the repository keeps it
            val cartCount = viewModel.repo.cartCount.value.count
            // The effect restarts whenever the count changes, keeping the badge in step with the
            // repository.
            LaunchedEffect(cartCount) { showCartQuantity(cartCount) }
            // Half the screen width minus 16.dp, in pixels: a 400.dp screen at density 2 gives 384
            // px.
            val cardWidth: Float = with(LocalDensity.current) { (LocalConfiguration.current.screenWidthDp.dp - 16.dp).toPx() } / 2
            // Estimated height is 1.667 times the card width: 384 px gives 640.
            viewModel.cellHeight = (cardWidth * 1.667f).roundToInt()
            // Width in dp: a 400.dp screen gives (400 - 24) / 2 = 188.dp.
            viewModel.cellWidth = (((LocalConfiguration.current.screenWidthDp - 24) / 2).dp)
            ERetailTheme {
                // Invisible sample tile whose measured height sets the product grid cell height
                Box(modifier = Modifier.alpha(0f).onGloballyPositioned { coordinates ->
                    if (coordinates.size.height > viewModel.cellHeight) {
                        viewModel.cellHeight = coordinates.size.height
                        viewModel.repo.refreshScreens()
                    }
                }) {
                    // Lays out a sample product with empty list data; it is drawn at zero alpha,
                    // so it is measured but never seen.
                    ProductTileMeasurement(
                        MutableStateProductModule(product),
                        ItemListItems("", emptyMap(), arrayOf<ItemListModule>(), arrayOf<BannerModule>(), 200)
                    )
                }
            }
        }
        // Draws only in the ERROR_MESSAGE state and is empty otherwise.
        mBinding.composeErrorView.setContent {
            val state = viewModel.repo.appState.value
            if (state.loadingState == ERetailState.ERROR_MESSAGE) LoadingAndMessageWrapper(state) {}
        }
        mBinding.composeForcedPrivacyUpdate.setContent {
            ERetailTheme { StrategicPrivacyPolicy(viewModel, this) }
        }
    }

    private fun attachObservers() {
        viewModel.toastStrIDLiveData.observe(this) {
            // Each toast shows once, even though observers are attached again on every resume; any
            // other content type is ignored.
            val event = it?.getContentIfNotHandled() as? ToastEventData
            if (event != null) {
                // The arguments are applied only when present and non-empty; otherwise the plain
                // resource string is shown.
                val displayString = event.args?.takeIf { arr -> arr.isNotEmpty() }?.let { arr -> getString(event.id).format(*arr) }
                    ?: getString(event.id)
                Toast.makeText(this, displayString, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.createSessionLiveData.observe(this) {
            // State 412 is passed on as 101 with no error; every other state is passed on with its
            // error.
            if (it != null && it.state == 412) mBinding.loadingMain.updateState(101)
            else mBinding.loadingMain.updateState(it.state, it.error)
        }
    }

    override fun onResume() {
        super.onResume()
        // Compose content and observers are rebuilt on every resume, and onPause removes the
        // observers, so they do not pile up.
        setComposeView()
        attachObservers()
        // A return from the secondary activity may ask for a tab (e.g. the cart after an add)
        mRepo.setScreenID.getContentIfNotHandled()?.let { setScreen(it) }
        // The flag is cleared before the tutorial starts, so a revisit runs only once per request.
        if (mRepo.shouldRevisitTutorial) {
            mRepo.shouldRevisitTutorial = false
            setScreen(R.id.navigation_home)
            startTutorial()
        }
    }

    override fun onPause() {
        // Removes the observers that onResume added and saves the view model's preferences before
        // pausing.
        viewModel.createSessionLiveData.removeObservers(this)
        viewModel.toastStrIDLiveData.removeObservers(this)
        viewModel.saveSharePreferencesData()
        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The tutorial gets the back press first; default handling runs only when it returns
        // false.
        if (!mBinding.tutorialViewMain.onBackPressed()) super.onBackPressed()
    }

    override fun onDestroy() {
        // Released so the binding does not outlive the activity's views.
        _binding = null
        super.onDestroy()
    }

    private fun goToStore() {
        // Opens a store listing through a market: URI view intent.
        startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.eretail.android.examplestore")))
    }
}
