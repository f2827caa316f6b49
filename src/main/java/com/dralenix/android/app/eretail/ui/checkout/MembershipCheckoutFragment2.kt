/*
 * Hosts the membership checkout Compose screen inside a view-bound container and wires it to a
 * view model that is built by a shared factory. Fragment arguments supply the selected membership
 * and the subscriptions info. onResume checks sign-in, handles any pending PayPal result or
 * fetches the session, and then subscribes to payment selection, order and PayPal events. A PayPal
 * order id from the view model launches a separate activity. That activity's result either
 * authorizes the order or is stored for the next onResume to handle.
 */
package com.dralenix.android.app.eretail.ui.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleObserver
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.paypal.PayPalCheckoutActivity
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2
import java.util.ArrayList

class MembershipCheckoutFragment2 : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: MembershipCheckoutViewModel2 by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires. A non-OK
     * result or a missing order id does not fail the order here: it clears placingOrder and stores
     * the result code, which onResume reads when the fragment returns.
     */
    private val paypalPaymentActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val intent = result.data
        val paypalOrderId = intent?.getStringExtra("paypal_order_id")
        if (result.resultCode != Activity.RESULT_OK || paypalOrderId == null) {
            mViewModel.placingOrder = false
            mViewModel.mFromPaypalPayment = result.resultCode
        } else {
            mViewModel.authorizePaypalOrder(paypalOrderId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        // The cast throws if uiScope does not implement LifecycleObserver.
        lifecycle.addObserver(uiScope as LifecycleObserver)
        val actions = object : CheckoutActions(mViewModel, this@MembershipCheckoutFragment2) {
            // Builds the arguments for the payment-method screen: the route code, the membership's
            // product id, the offered payments, a non-delivery flag and the allowed payments.
            override fun bundlePaymentMethods(list: ArrayList<PaymentInfo>): Bundle = Bundle().apply {
                putInt("routePaymentKey", 602)
                putString("accountMembershipKey", mViewModel.selectedMembership?.productId)
                putParcelableArrayList("paymentKey", list)
                putBoolean("IsDeliveryCheckoutKey", false)
                putParcelable("allowedPaymentsKey", mViewModel.mAllowedPayments as Parcelable?)
            }
        }
        mBinding.composeView.setContent {
            MembershipCheckoutScreen(mViewModel, actions)
        }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onResume, so the membership and subscriptions are set before the session is
        // fetched.
        mViewModel.selectedMembership =
            arguments?.getParcelable(MEMBERSHIP_CHECKOUT_SELECTED_ITEM_KEY)
        mViewModel.mSubscriptions = arguments?.getParcelable(MEMBERSHIPS_INFO_KEY)
    }

    override fun onResume() {
        super.onResume()
        val screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.SubscriptionCheckout
        screenView.tab = tab
        mViewModel.screenView = screenView
        mAnalytics2.screen_view(screenView)

        // A signed-out user closes the host activity, and none of the observers below are
        // registered.
        if (!mViewModel.isAuth) {
            activity?.finish()
            return
        } else {
            // Example: the user backs out of PayPal, so RESULT_CANCELED is stored and only the
            // loading state is cleared. Any other stored code fails the order. The stored code is
            // then reset so the next resume fetches the session normally.
            if (mViewModel.mFromPaypalPayment != null) {
                // A cancelled PayPal flow only stops loading; any other result fails the order
                if (mViewModel.mFromPaypalPayment == Activity.RESULT_CANCELED) {
                    mViewModel.setLoading(false)
                } else {
                    mViewModel.prepareOrderFailed()
                }
                mViewModel.mFromPaypalPayment = null
            } else {
                // The session is requested unless a forced refresh is not needed and a session is
                // already cached.
                if (!mViewModel.checkIfForceRefresh() || mViewModel.sessionLiveData.value == null) {
                    mViewModel.getSession()
                }
            }
        }

        // Receives the payment another destination placed in this back stack entry's saved state.
        // It marks that payment checked and flags PayPal by the id "paypal".
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.getLiveData<PaymentInfo?>(
            SELECTED_PAYMENT_KEY
        )?.observe(
            viewLifecycleOwner
        ) {
            it?.isChecked = true
            mViewModel.mPayment = it
            mViewModel.mPayment = it
            mViewModel.mIsPaypal = it?.id == "paypal"
        }

        mViewModel.orderChangedEvent.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let {
                ERetailErrorDialog(requireContext(), 120).show()
            }
        }

        mViewModel.orderPlacedEvent.observe(viewLifecycleOwner) {
            if (it != null) {
                // Any non-null placed order navigates to membership details.
                NavHostFragment.findNavController(this).navigate2(R.id.action_to_membership_details_pop_landing)
            }
        }

        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            activity?.finish()
        }

        mViewModel.paypalOrderReady.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { paypalOrderId ->
                paypalPaymentActivity.launch(
                    Intent(context, PayPalCheckoutActivity::class.java)
                        .putExtra("paypal_order_id", paypalOrderId)
                )
            }
        }
    }

    override fun onPause() {
        // These removals pair with the registrations in onResume, so observers do not pile up
        // across pause and resume cycles.
        mViewModel.paypalOrderReady.removeObservers(viewLifecycleOwner)
        mViewModel.orderChangedEvent.removeObservers(viewLifecycleOwner)
        mViewModel.orderPlacedEvent.removeObservers(viewLifecycleOwner)
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    companion object {
        private const val TAG = "MembershipCheckoutFragment"

        const val MEMBERSHIP_CHECKOUT_SELECTED_ITEM_KEY = "selectedMembershipKey"
        const val MEMBERSHIPS_INFO_KEY = "MEMBERSHIP_INFO_KEY"
        const val SELECTED_PAYMENT_KEY = "selectedPaymentKey"
    }
}
