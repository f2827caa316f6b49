/*
 * Shows the account screen as Compose content inside an inflated container view, adding settings
 * and feedback panels while the view model flags them. Navigation that needs a signed-in user is
 * stored in the view model, and an unauthenticated-account activity is launched instead. When that
 * activity returns RESULT_OK, the result callback replays the stored request and clears it. Each
 * resume logs a screen view and then either consumes a pending forced refresh or re-checks
 * authentication.
 */
package com.dralenix.android.app.eretail.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol.Companion.ScreenView
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.account.AccountActions
import com.dralenix.android.app.eretail.presentation.account.AccountScreen
import com.dralenix.android.app.eretail.presentation.account.AccountViewModel
import com.dralenix.android.app.eretail.presentation.account.AppSettings
import com.dralenix.android.app.eretail.presentation.account.FeedbackScreen
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2

class AccountFragment : EcommFragment() {

    override val mViewModel: AccountViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val mBinding get() = _binding!!

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * result API requires.
     */
    private val unAuthContentActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == AppCompatActivity.RESULT_OK) {
                // A stored destination wins over a stored intent route, so only one request is
                // replayed per result. requireAuth stays true on replay: if the user is still not
                // signed in, the request is stored again and the sign-in activity relaunches.
                val container = mViewModel.mNavContainer
                if (container != null) {
                    navigate(container.destination, container.bundle, true)
                    mViewModel.mNavContainer = null
                } else {
                    val c = mViewModel.mNavContainerIntent
                    if (c != null) {
                        navigateIntent(c.route, true)
                        mViewModel.mNavContainerIntent = null
                    }
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        // Ties uiScope to this fragment's lifecycle.
        lifecycle.addObserver(uiScope)

        val actions = AccountActions(mViewModel, this)

        mBinding.composeView.setContent {
            ERetailTheme {
                AccountScreen(actions, mViewModel)

                // Each panel is composed only while its flag on the view model is true.
                if (mViewModel.showAppSettings) {
                    AppSettings(mViewModel)
                }

                if (mViewModel.showAppFeedback) {
                    FeedbackScreen(mViewModel, actions)
                }
            }
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Analytics
        mViewModel.screenView = ScreenView.Account
        mAnalytics2.screen_view(ScreenView.Account)

        // Check auth unless a forced refresh is pending
        if (mViewModel.checkIfForceRefresh()) {
            mRepo.screensToRefresh.remove(6)
        } else {
            mViewModel.checkAuth()
        }
    }

    //
    //   Check the arg passed in and direct navigation
    //
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        val orderId = bundle?.getString("ORDER_ID_KEY", null)
        if (orderId != null) {
            // The key is removed before navigating, so a recreated view does not redirect to order
            // history a second time.
            arguments?.remove("ORDER_ID_KEY")
            navigate2(NavHostFragment.findNavController(this), R.id.action_account_to_order_history, bundleOrderId(orderId))
        }
    }

    /**
     * Without requireAuth, or when already signed in, this navigates directly. If no context is
     * attached, nothing is stored and no navigation happens.
     */
    fun navigate(direction: Int, bundle: Bundle?, requireAuth: Boolean = false) {
        if (requireAuth && !mRepo.isAuth()) {
            context?.let {
                mViewModel.mNavContainer = NavigationContainer(direction, bundle)
                unAuthContentActivityResultLauncher.launch(intentSecondaryRoute(it, SecondaryProcessActivity.DEFAULT_UNAUTHENTICATED_ACCOUNT))
            }
            return
        }

        navigate2(findNavController(), direction, bundle)
    }

    /**
     * Same gating as navigate, but success starts a secondary activity for the route rather than
     * moving within the nav graph.
     */
    fun navigateIntent(route: Int, requireAuth: Boolean = false) {
        if (requireAuth && !mRepo.isAuth()) {
            context?.let {
                mViewModel.mNavContainerIntent = NavigationContainerIntent(route)
                unAuthContentActivityResultLauncher.launch(intentSecondaryRoute(it, SecondaryProcessActivity.DEFAULT_UNAUTHENTICATED_ACCOUNT))
            }
            return
        }

        context?.let {
            startActivity(intentSecondaryRoute(it, route))
        }
    }

    fun goToWebsite() {
        openExternalUrl("https://shop.grocer.example")
    }

    companion object {
        private const val TAG = "AccountFragment"
    }
}
