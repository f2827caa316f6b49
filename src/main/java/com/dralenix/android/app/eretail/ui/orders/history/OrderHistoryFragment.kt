/*
 * Shows the order history screen as Compose content inside a container layout. onCreateView
 * inflates the binding, which stays valid only until onDestroyView. onViewCreated first forwards
 * any incoming order id to the details destination, then sets the view model's feature flags and
 * the screen content. Each onResume logs a screen view and then either loads history or starts the
 * unauthenticated flow, whose result either loads history or leaves this screen.
 */
package com.dralenix.android.app.eretail.ui.orders.history

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol.Companion.ScreenView
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.orders.OrderHistoryScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2

class OrderHistoryFragment : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, because _binding is null
     * there.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: OrderHistoryViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        // Attaches uiScope as an observer of the fragment's lifecycle, not the view's.
        uiScope.also(lifecycle::addObserver)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when there are no arguments or the key is absent; the user then stays on the
        // history list.
        val orderId = if (arguments != null) arguments?.getString("ORDER_ID_KEY", null) else null
        orderId?.let {
            // Consume the key so returning to this screen doesn't open the details again
            arguments?.remove("ORDER_ID_KEY")
            NavHostFragment.findNavController(this).navigate2(
                R.id.action_order_history_to_order_details,
                bundleArgs(it)
            )
        }

        // The online flag comes from a tenant constant, while the in-store flag comes from a
        // boolean resource.
        mViewModel.onlineFeature = TenantFeaturesImpl.SUPPORTED_FEATURE_ONLINE_ORDER_HISTORY
        mViewModel.inStoreFeature = resources.getBoolean(R.bool.supported_features_in_store_orders)

        mBinding.composeView.setContent {
            ERetailTheme {
                OrderHistoryScreen(
                    mViewModel,
                    ComposeActions(mViewModel, this@OrderHistoryFragment)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The event carries the current tab and is sent again on every resume.
        ScreenView.Orders.apply { tab = this@OrderHistoryFragment.tab }.also {
            mViewModel.screenView = it
            mAnalytics2.screen_view(it)
        }

        // Signed in: check for a refresh, then fetch. Otherwise the login flow is launched, and it
        // is skipped when no context is attached.
        if (mViewModel.isAuth()) {
            mViewModel.checkScreenRefresh()
            mViewModel.getHistory()
        } else {
            context?.also { unAuthActivityResultLauncher.launch(intentSecondaryRoute(it, SecondaryProcessActivity.DEFAULT_UNAUTHENTICATED_ACCOUNT)) }
        }
    }

    /**
     * Registered as a property initializer, so registration happens before the fragment is
     * created, as the API requires.
     */
    private val unAuthActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when {
                // Only RESULT_OK loads history; any other result, such as a cancel, pops this
                // screen off the back stack.
                result.resultCode == Activity.RESULT_OK -> {
                    mViewModel.getHistory()
                }
                else -> NavHostFragment.findNavController(this).popBackStack()
            }
        }

    private fun bundleArgs(orderId: String): Bundle {
        val bundle = Bundle()
        // The details destination reads a different key from the one this fragment receives.
        bundle.putString("order_id_key_details", orderId)
        return bundle
    }

    companion object {
        private const val TAG = "OrderHistoryFragment"
    }
}
