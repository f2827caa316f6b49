/*
 * Hosts the order details Compose screen in a fragment and decides how its view model loads the
 * order. onCreateView reads the order id and in-store flag from the arguments, then loads an
 * in-store summary, loads an authenticated summary, or starts a sign-in flow. The sign-in result
 * either loads the summary or pops the screen. Four activity-result launchers reach the screen
 * through ComposeActions. Order updates reload at once with the returned old order, while payment
 * and slot updates only set a flag that onResume consumes to reload. The status-bar colour is
 * recomputed on each composition.
 */
package com.dralenix.android.app.eretail.ui.orders.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.orders.OrderDetailsScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class OrderDetailsFragment : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * The binding is non-null only between onCreateView and onDestroyView, and reading it outside
     * that window throws.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: OrderDetailsViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    companion object {
        const val TAG = "OrderDetailsFragment"
        const val ORDER_ID_KEY = "order_id_key_details"
        const val IN_STORE_ORDER_BOOLEAN_KEY = "orderDetailsInStoreOrderBooleanKey"
        const val ORDER_TIME_PICKER_KEY = "orderTimePickerKey"

        const val ORDER_UPDATED_OLD_KEY = "OldOrderSummaryKey"
        /**
         * An order-update activity returns this result code when the update was cancelled, and the
         * comparison becomes getOrderSummary's boolean argument.
         */
        const val ORDER_UPDATED_RESULT_CANCEL = 103
        const val UPDATE_PAYMENT_KEY = "updatePaymentKey"
    }

    /**
     * The payment and slot launchers set this flag, and onResume clears it after one reload, so
     * each successful update causes a single refresh on return.
     */
    private var mFromOrderUpdate = false

    /**
     * The launchers are property initializers because AndroidX requires registration before the
     * fragment is started.
     */
    private val orderUpdateActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.getParcelableExtra<OrderDetailsModule>(ORDER_UPDATED_OLD_KEY)
                ?.let {
                    // This runs only when the result carries an OrderDetailsModule extra; a result
                    // without one leaves the view model untouched.
                    mViewModel.mOld = it
                    mViewModel.getOrderSummary(
                        mViewModel.mOld,
                        result.resultCode == ORDER_UPDATED_RESULT_CANCEL
                    )
                }
        }

    private val unAuthActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode != Activity.RESULT_OK) {
                // Any result other than RESULT_OK, such as the user backing out of sign-in, leaves
                // the details screen instead of loading.
                findNavController().popBackStack()
            } else {
                mViewModel.getOrderSummary()
            }
        }

    private val updatePaymentActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                mFromOrderUpdate = true
            }
        }

    private val slotUpdateActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                mFromOrderUpdate = true
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        mViewModel.mOrderId = arguments?.getString(ORDER_ID_KEY)
        mViewModel.mIsInStoreOrder = arguments?.getBoolean(IN_STORE_ORDER_BOOLEAN_KEY) ?: false
        // Order matters here: a missing id exits first, the in-store flag takes priority over auth
        // state, and only then does isAuth choose between loading and sign-in.
        when {
            mViewModel.mOrderId == null -> {
                toast(R.string.toast_error_try_again)
                findNavController().popBackStack()
            }
            mViewModel.mIsInStoreOrder -> {
                mViewModel.getInStoreOrderSummary()
            }
            mViewModel.isAuth -> {
                mViewModel.getOrderSummary()
            }
            !mViewModel.isAuth -> {
                // With no attached context, the sign-in flow is not started and nothing loads.
                context?.let {
                    unAuthActivityResultLauncher.launch(intentSecondaryRoute(it, SecondaryProcessActivity.DEFAULT_UNAUTHENTICATED_ACCOUNT))
                }
            }

        }

        mBinding.composeView.setContent {
            ERetailTheme {
                val composeActions: ComposeActions?
                composeActions = ComposeActions(mViewModel, this)
                composeActions.setSlotUpdateActivity(slotUpdateActivity)
                composeActions.setOrderUpdateActivity(orderUpdateActivity)
                composeActions.updatePaymentActivity = updatePaymentActivity
                OrderDetailsScreen(mViewModel, composeActions)
                // The cancelled check wins over the status check. Any status above 6 takes the
                // positive colour, so 7 gives positive and 5 gives primary.
                val color = when {
                    mViewModel.isCancelled -> {
                        Colors.background_negative
                    }
                    mViewModel.orderStatus > 6 -> {
                        Colors.background_positive
                    }
                    else -> {
                        Colors.background_primary
                    }
                }
                setStatusColor(color.hashCode())


                // The modify-order dialog shows at most once per user, because the preference is
                // written before the dialog is requested and later recompositions skip this block.
                if (mViewModel.isEditable && !mViewModel.mIsInStoreOrder && !mPrefs.getUserSeenCartModifyDialog()) {
                    mPrefs.setUserSeenCartModifyDialog()
                    mViewModel.showModifyOrderDialog()
                }
            }

        }
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        // A screen view is built, tagged with the current tab, stored on the view model and sent
        // on every resume.
        val view = UpdatedAnalyticsProtocol.Companion.ScreenView.OrderDetails
        view.tab = tab
        mViewModel.screenView = view
        mAnalytics2.screen_view(view)
        if (mFromOrderUpdate) {
            // The reload uses the current orderSummaryModule with the cancel argument set to
            // false, and clearing the flag afterwards stops later resumes from reloading.
            mViewModel.getOrderSummary(mViewModel.orderSummaryModule, false, true)
            mFromOrderUpdate = false
        }
        super.onResume()
    }
}
