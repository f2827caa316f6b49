/*
 * Hosts the Compose payment-types screen inside a view-binding container and feeds its view model
 * from the fragment arguments. onViewCreated copies the argument bundle into view-model fields,
 * then each onResume records the screen view, reloads payments, wires the observers and checks
 * login. A pickup type chosen on a later screen comes back through the navigation saved state and
 * is turned into an in-person PaymentInfo for fromNew. onPause removes the observers that onResume
 * adds, so every resume starts with a single set.
 */
package com.dralenix.android.app.eretail.ui.account.payments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.configuration.AvailablePaymentOptions
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.payment.PaymentTypesScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2

class PaymentTypesAccountFragment : EcommFragment() {
    override val mViewModel: PaymentTypesAccountViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val mBinding: FragmentComposeContainerBinding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        // Registers uiScope as a lifecycle observer so it follows this fragment's lifecycle.
        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            ERetailTheme {
                PaymentTypesScreen(mViewModel, ComposeActions(mViewModel, this@PaymentTypesAccountFragment))
            }
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding with the view; mBinding must not be read after this.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments, mMethods becomes null while paymentMethods below becomes an empty
        // list.
        mViewModel.mMethods = arguments?.getParcelableArrayList<PaymentInfo>(PAYMENTS_KEY)?.toTypedArray()
        mViewModel.paymentMethods = arguments?.getParcelableArrayList<PaymentInfo>(PAYMENTS_KEY) ?: emptyList()
        // Falls back to ROUTE_ACCOUNT both when the key is missing and when there are no
        // arguments; for example 601 later selects the checkout branch in fromNew.
        mViewModel.mRoute = arguments?.getInt(ROUTE_KEY, ROUTE_ACCOUNT) ?: ROUTE_ACCOUNT
        mViewModel.mSubscriptionMembership = arguments?.getString(MEMBERSHIP_EXTRA_KEY)
        mViewModel.mIsDeliveryCheckout = arguments?.getBoolean(IS_DELIVERY_CHECKOUT, false) ?: false
        mViewModel.mAllowedPaymentOptions = arguments?.getParcelable<AvailablePaymentOptions>(ALLOWED_PAYMENTS_KEY)
        // This key is a literal, not one of the companion constants.
        mViewModel.orderForUpdatePayment = arguments?.getParcelable<OrderDetailsModule>("updatePaymentKey")
    }

    override fun onResume() {
        super.onResume()

        // The tab is written onto the shared ScreenView object before it is sent, so the event
        // carries the current tab.
        UpdatedAnalyticsProtocol.Companion.ScreenView.Payments.tab = tab
        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.Payments
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.Payments)

        // Runs on every resume, so coming back to this screen reloads the list.
        mViewModel.getPayments()

        if (mViewModel.isAuth()) {
            // A later screen sets this key on the current entry's saved state; the observer only
            // stores the type, and fromNew is driven by the check below.
            findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String?>(
                PICKUP_PAYMENT_TYPE_KEY)?.observe(viewLifecycleOwner) { type ->
                mViewModel.mPickupTypeChosen = type
            }

            // Uses whatever pickup type is stored at this point and builds an "in_person" payment
            // from it.
            mViewModel.mPickupTypeChosen?.let { type ->
                fromNew(PaymentInfo("in_person", type, false, null, false))
            }
        } else {
            // Users who are not authenticated are sent back instead of seeing the list.
            findNavController().popBackStack()
        }

        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                // The error content is not inspected; any unhandled error event pops this screen.
                findNavController().popBackStack()
            }
        }

        mViewModel.updatePaymentLiveData.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                // RESULT_OK is set only for true, but the activity finishes for any unhandled
                // update event.
                if (it == true) activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
    }

    override fun onPause() {
        mViewModel.loadingStateLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.updatePaymentLiveData.removeObservers(viewLifecycleOwner)
        // Leaves the view model in the loading state while paused.
        mViewModel.setLoading(true)
        super.onPause()
    }

    // Hands the chosen payment back to the previous screen and navigates according to the route.
    private fun fromNew(new: PaymentInfo?) {
        // A null payment does nothing, and ROUTE_ACCOUNT matches no branch, so account use never
        // navigates from here.
        new?.let { payment ->
            when (mViewModel.mRoute) {
                // The non-safe also runs even when there is no previous entry, so navigation still
                // happens and the payment still travels in the bundle.
                ROUTE_CHECKOUT -> findNavController().previousBackStackEntry?.savedStateHandle?.set("selectedPaymentKey", payment)
                    .also {
                        findNavController().navigate2(R.id.action_back_to_review, bundleArgs(payment))
                    }
                ROUTE_SUBSCRIPTIONS -> findNavController().previousBackStackEntry?.savedStateHandle?.set("selectedPaymentKey", payment)
                    .also {
                        findNavController().navigate2(R.id.action_payment_to_checkout, bundleArgs(payment))
                    }
            }
        }
    }

    /**
     * Uses the same key as the saved-state handoff, so both receivers read one name.
     */
    private fun bundleArgs(selectedPayment: PaymentInfo) = Bundle().apply {
        putParcelable("selectedPaymentKey", selectedPayment)
    }


    companion object {
        private const val TAG = "PaymentTypesFragment"

        const val PAYMENTS_KEY = "paymentKey"
        const val PAYMENT_INFO_ALL_METHODS_KEY = "paymentInfoAllMethodsKey"
        const val ROUTE_KEY = "routePaymentKey"
        const val MEMBERSHIP_EXTRA_KEY = "accountMembershipKey"
        const val IS_DELIVERY_CHECKOUT = "IsDeliveryCheckoutKey"
        const val ALLOWED_PAYMENTS_KEY = "allowedPaymentsKey"
        const val PICKUP_PAYMENT_TYPE_KEY = "pickupPaymentTypeKey"
        const val ROUTE_ACCOUNT = 600
        const val ROUTE_CHECKOUT = 601
        const val ROUTE_SUBSCRIPTIONS = 602
    }
}
