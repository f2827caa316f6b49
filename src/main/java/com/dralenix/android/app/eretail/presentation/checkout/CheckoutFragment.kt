/*
 * Hosts the checkout screen as a Compose view inside a fragment, connecting a CheckoutViewModel to
 * CheckoutScreen through CheckoutActions. Activity-result launchers for the delivery, pickup, slot
 * and PayPal flows record their outcome on the view model. onResume then reads those flags to
 * decide whether to reload the session or close out a PayPal attempt. Each resume also observes
 * results written to the navigation back-stack entry (payment, contact info, membership) and four
 * view-model events, and onPause removes those four event observers. Sessions that are
 * unauthenticated or in-store finish the host activity instead.
 */
package com.dralenix.android.app.eretail.presentation.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.paypal.PayPalCheckoutActivity
import com.dralenix.android.app.eretail.ui.checkout.CheckoutActions
import com.dralenix.android.app.eretail.ui.checkout.CheckoutScreen
import com.dralenix.android.app.eretail.ui.checkout.CheckoutViewModel
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2

class CheckoutFragment : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null

    companion object {
        const val TAG = "CheckoutReview"
        const val HIDE_UPSELL = 877
        /**
         * Key under which another destination hands back the chosen PaymentInfo through the
         * current back-stack entry's saved state.
         */
        const val SELECTED_PAYMENT_KEY = "selectedPaymentKey"
    }

    override val mViewModel: CheckoutViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val mBinding get() = _binding!!

    /**
     * Null when the nav controller has no current entry, in which case the saved-state observers
     * in onResume are skipped.
     */
    private val handle: SavedStateHandle?
        get() = NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle


    /**
     * On OK, adopts returned contact info if present and defers the reload to onResume via
     * mFromOrderUpdate; on any other result it refetches the session right away.
     */
    private val deliveryUpdateActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                (it.data?.getParcelableExtra<ERetailContactInfo>("contactInfoFragmentInfoKey"))?.let { inf ->
                    mViewModel.mContactInfo = inf
                }
                mViewModel.mFromOrderUpdate = true
            } else {
                mViewModel.getSession()
            }
        }

    private val pickupUpdateActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                mViewModel.mFromOrderUpdate = true
            }
        }

    private val slotUpdateActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                mViewModel.mFromOrderUpdate = true
            }
        }

    /**
     * Only an OK result carrying an order id goes on to authorization. Otherwise placingOrder is
     * cleared and the raw result code is stored so onResume can tell a cancel from a failure.
     */
    private val paypalPaymentActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val orderId = it.data?.getStringExtra("paypal_order_id")
            if (it.resultCode == Activity.RESULT_OK && orderId != null) {
                mViewModel.authorizePaypalOrder(orderId)
            } else {
                mViewModel.apply {
                    placingOrder = false
                    mFromPaypalPayment = it.resultCode
                }
            }
        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        // The launchers are created as fields, before the fragment starts, and are passed to the
        // actions so the Compose UI can start these activities and receive results here.
        val checkoutActions = CheckoutActions(mViewModel, this).apply {
            updatePaymentActivity = paypalPaymentActivity
            setSlotUpdateActivity(slotUpdateActivity)
            setDeliveryUpdateActivity(deliveryUpdateActivity)
            setOrderUpdateActivity(pickupUpdateActivity)
        }

        mBinding.composeView.setContent {
            CheckoutScreen(
                viewModel = mViewModel,
                actions = checkoutActions
            )
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held past onDestroyView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.getSession()
    }


    override fun onResume() {
        super.onResume()

        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.Checkout
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.Checkout)

        // An in-store session shows a warning toast first; in both cases checkout is left by
        // finishing the host activity.
        if (!mViewModel.isAuth() || mViewModel.sessionIsInStore) {
            if (mViewModel.sessionIsInStore) {
                toast(R.string.toast_checkout_instore_warning)
            }
            activity?.finish()
        } else {
            if (mViewModel.mFromOrderUpdate) {
                // Cleared before reloading so one returning update causes one session refresh.
                mViewModel.mFromOrderUpdate = false
                mViewModel.getSession()
            } else if (mViewModel.mFromPaypalPayment != null) {
                // A cancelled PayPal flow only stops loading; any other result fails the order
                if (mViewModel.mFromPaypalPayment == Activity.RESULT_CANCELED)
                    mViewModel.setLoading(false)
                else mViewModel.prepareOrderFailed()
                // Reset so the same PayPal result is not handled again on a later resume.
                mViewModel.mFromPaypalPayment = null
            }

            handle?.getLiveData<PaymentInfo?>(SELECTED_PAYMENT_KEY)?.observe(viewLifecycleOwner) {
                // A returned payment is marked checked. A null result clears mPayment and sets
                // mIsPaypal to false.
                val payment = it?.apply { this.isChecked = true }
                mViewModel.apply {
                    mPayment = payment
                    mPayment = payment
                    mIsPaypal = it?.id == "paypal"
                }
            }
            handle?.getLiveData<ERetailContactInfo?>("contactInfoFragmentInfoKey")
                ?.observe(viewLifecycleOwner) {
                    it?.let {
                        mViewModel.mContactInfo = it
                    }
                }

            // Unlike contact info, a null membership is passed through and clears the selection.
            handle?.getLiveData<MembershipPeriod?>("fromSelectionChoiceKey")
                ?.observe(viewLifecycleOwner) {
                    mViewModel.selectedMembership = it
                }
        }
        // Shows an error dialog when the view model reports that the order changed.
        mViewModel.orderChangedEvent.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.apply {
                ERetailErrorDialog(context!!, 120).show()
            }
        }
        // The ready PayPal order id is sent to PayPalCheckoutActivity; its result comes back
        // through paypalPaymentActivity.
        mViewModel.paypalOrderReady.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.apply {
                paypalPaymentActivity.launch(
                    Intent(context, PayPalCheckoutActivity::class.java).putExtra(
                        "paypal_order_id", this
                    )
                )
            }
        }

        mViewModel.orderPlacedEvent.observe(viewLifecycleOwner) {
            it?.apply {
                // placedOrderResponse must be an OrderDetailsModule at this point, or the cast
                // throws.
                val order = mViewModel.placedOrderResponse as OrderDetailsModule
                mViewModel.refreshScreens()
                // The checkout count is incremented before navigating, and the placed order is
                // passed to the success screen under COMPLETE_ORDER_KEY.
                mPrefs.addCheckoutCount()
                NavHostFragment.findNavController(this@CheckoutFragment).apply {
                    navigate2(
                        this,
                        R.id.action_checkout_to_checkout_success,
                        Bundle().apply {
                            putParcelable("COMPLETE_ORDER_KEY", order)
                        }
                    )
                }
            }
        }
        // Any non-null account error ends checkout by finishing the host activity.
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) {
            it?.apply {
                activity?.finish()
            }
        }
    }

    /**
     * Removes the four event observers that onResume adds, so each resume registers them afresh.
     */
    override fun onPause() {
        mViewModel.apply {
            orderChangedEvent.removeObservers(viewLifecycleOwner)
            orderPlacedEvent.removeObservers(viewLifecycleOwner)
            accountErrorLiveData.removeObservers(viewLifecycleOwner)
            paypalOrderReady.removeObservers(viewLifecycleOwner)
        }
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // The view model's timer, if one exists, is cancelled once the fragment is no longer
        // visible.
        mViewModel.timer?.cancel()
    }

}
