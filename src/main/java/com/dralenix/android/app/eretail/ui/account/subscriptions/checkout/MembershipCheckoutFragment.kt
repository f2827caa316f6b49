/*
 * Runs the membership checkout screen: it reads the chosen membership period and subscription
 * module from the fragment arguments, renders the membership, promo codes, payment method and
 * totals from the view model's checkout response, and lets the user place the order. View-model
 * observers are attached in onResume and detached in onPause, so the screen re-renders from the
 * latest LiveData values each time it comes back to the foreground. Placing an order stores the
 * promo and gift card codes on the view model and then requests a session. A PayPal payment starts
 * a separate activity, and its result code is kept on the view model until the next onResume
 * handles it. The payment method is chosen on another destination and returns through the current
 * back stack entry's saved state handle.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.checkout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentMembershipCheckoutBinding
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.account.subscriptions.selection.MembershipSelectionItemView
import com.dralenix.android.app.eretail.ui.activities.paypal.PayPalCheckoutActivity
import com.dralenix.android.app.eretail.ui.checkout.CheckoutCustomCodeEntry
import com.dralenix.android.app.eretail.ui.checkout.CheckoutReviewViewModel
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.dpToPixels
import com.dralenix.android.app.eretail.utils.navigate2

/**
 * Shows the membership checkout screen
 */
@Deprecated("Use Compose")
class MembershipCheckoutFragment : EcommFragment() {
    /**
     * The view model is scoped to this fragment and built by the shared factory, so the fields
     * written here (selected membership, payment, PayPal result) survive configuration changes but
     * not removal of the fragment.
     */
    override val mViewModel by viewModels<MembershipCheckoutViewModel> { EcommViewModelFactory(viewModelDependencies) }

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is nulled in
     * onDestroyView so the fragment does not keep the destroyed view hierarchy alive.
     */
    private var _binding: FragmentMembershipCheckoutBinding? = null
    /**
     * Non-null accessor for the binding; calling it before onCreateView or after onDestroyView
     * throws, so callbacks that can fire late must not touch it.
     */
    private val mBinding: FragmentMembershipCheckoutBinding
        get() = _binding!!

    /**
     * Inflates without attaching to the container and registers uiScope as a lifecycle observer,
     * so the scope follows this fragment's lifecycle.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        _binding = FragmentMembershipCheckoutBinding.inflate(inflater, container, false)

        // Setup lifecycle for the UI scope
        lifecycle.addObserver(uiScope)

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup toolbar
        (activity as AppCompatActivity).setSupportActionBar(mBinding.toolbarReview)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        // Up navigation closes the hosting activity instead of popping the nav stack.
        mBinding.toolbarReview.setNavigationOnClickListener {
            activity?.finish()
        }

        // Setup View
        mViewModel.mSelectedMembership =
            (arguments?.getParcelable<MembershipPeriod>(MEMBERSHIP_CHECKOUT_SELECTED_ITEM_KEY))?.productId
        // Both arguments are required later: onResume looks up the period whose productId equals
        // mSelectedMembership and asserts it exists.
        mViewModel.mSubscriptions = arguments?.getParcelable<SubscriptionModule>(MEMBERSHIPS_INFO_KEY)

        // Promo code entry setup
        mBinding.codeEntryPromoCodes.setupPromoCards(object : CheckoutCustomCodeEntry.CodeEntryCallback {
            // A null toRemove means the add button was pressed; any other value is the code of an
            // existing unit to remove. The UI is changed only when the adjustPromoUnitLiveData
            // result arrives in onResume.
            override fun onClick(toRemove: String?) {
                if (toRemove == null) {
                    hideKeyboard()
                    val codeToAdd = mBinding.codeEntryPromoCodes.prepareAddPromoUnit()
                    mViewModel.adjustPromoUnit(true, codeToAdd)
                } else {
                    mViewModel.adjustPromoUnit(false, toRemove)
                }
            }
        })

        // Gift card entry setup
        mBinding.codeEntryGiftCards.setupGiftCards(object : CheckoutCustomCodeEntry.CodeEntryCallback {
            // Gift card codes are not sent on each change; they are only read when the order is
            // placed.
            override fun onClick(toRemove: String?) {
                hideKeyboard()
            }
        })

        // Payment item setup
        mBinding.itemPaymentReview.setOnClickListener {
            onPaymentClicked()
        }

        // Retry from the loading view simply requests the session again.
        mBinding.loadingCheckout.setLoadingClickListener {
            mViewModel.getSession()
        }

        // Btn Place order setup
        mBinding.btnPlaceOrderReview.setOnClickListener {
            // The flag and order info are set before getSession is called, so they are already on
            // the view model when that request runs. The two leading nulls are left empty for this
            // membership flow.
            hideKeyboard()
            mViewModel.placingOrder = true
            mViewModel.mOrderInfo =

                CheckoutReviewViewModel.PlaceOrderInformation(
                    null,
                    null,
                    mBinding.codeEntryPromoCodes.getPromoCodes(),
                    mBinding.codeEntryGiftCards.getGiftCards()
                )
            mViewModel.getSession()
        }
    }

    /**
     * Registered as a property initializer because the activity result launcher has to exist
     * before the fragment reaches STARTED. A result counts as paid only with RESULT_OK and a
     * returned order id; anything else clears placingOrder.
     */
    private val paypalPaymentActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val orderId = result.data?.getStringExtra("paypal_order_id")
            if (result.resultCode == Activity.RESULT_OK && orderId != null) {
                mViewModel.authorizePaypalOrder(orderId)
            } else {
                // payment not completed, so turn off placing order
                mViewModel.placingOrder = false
            }
            // The result code is kept on the view model so onResume, which runs after this
            // callback, can decide which loading state to post.
            mViewModel.mFromPaypalPayment = result.resultCode
        }

    override fun onResume() {
        super.onResume()
        // The screen view is stored on the view model as well as logged, so later events can refer
        // to the same screen.
        val screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.SubscriptionCheckout.also { it.tab = tab }
        mViewModel.screenView = screenView
        mAnalytics2.screen_view(screenView)

        // Observers are added here on every resume and removed in onPause. Because LiveData
        // redelivers its latest value to a new observer, each resume re-renders the current state.
        // One-shot values are wrapped in events and read through contentIfNotHandled so they act
        // only once.
        mViewModel.loadingStateLiveData.observe(viewLifecycleOwner) { model ->
            mBinding.loadingCheckout.updateState(model.state, model.error)
        }

        // The auth check comes after the loading observer is attached but before any session
        // request, so an unauthenticated user never triggers a fetch.
        if (!mViewModel.isAuth()) {
            activity?.finish() // if not logged in but somehow got here, finish the parent activity
            return
        }

        // A PayPal return is handled once and then cleared. Canceled and other non-OK codes post
        // different loading states, OK does nothing because authorizePaypalOrder is already
        // running, and in all three cases no session is fetched on this resume.
        if (mViewModel.mFromPaypalPayment != null) {
            val resultCode = mViewModel.mFromPaypalPayment
            mViewModel.mFromPaypalPayment = null
            when (resultCode) {
                Activity.RESULT_CANCELED ->
                    mViewModel.postLoadingState(101)
                Activity.RESULT_OK -> {
                    // no-op
                }
                else ->
                    mViewModel.postLoadingState(127)
            }
        }
        // fetch the session unless a refresh is forced and a session is already loaded
        else if (!mViewModel.checkIfForceRefresh() || mViewModel.sessionLiveData.value == null) {
            mViewModel.getSession()
        }

        // the membership selected
        mBinding.itemMembershipSelected.setup(
            mViewModel.mSubscriptions?.periods?.firstOrNull { it.productId == mViewModel.mSelectedMembership }!!,
            false,
            true,
            mViewModel.mSubscriptions?.termsAndConditionsLink,
            object : MembershipSelectionItemView.MembershipSelectionListener {
                override fun onItemChecked(membership: MembershipPeriod, checked: Boolean) {}
                override fun onTermsClicked() {
                    openExternalUrl(mViewModel.mSubscriptions?.termsAndConditionsLink)
                }
            }
        )

        // The payment methods destination returns its choice through this entry's saved state
        // handle under SELECTED_PAYMENT_KEY, so the observer below receives it when the user
        // navigates back here.
        val navController = NavHostFragment.findNavController(this)
        val backStackEntry = navController.currentBackStackEntry

        // setup payment method type choice
        backStackEntry?.savedStateHandle?.getLiveData<PaymentInfo>(SELECTED_PAYMENT_KEY)?.observe(viewLifecycleOwner) { payment ->
            payment?.isChecked = true
            mViewModel.mPayment = payment
            mViewModel.mPayment = payment
            // PayPal is recognised only by the id "paypal". The same test is repeated in
            // setPayment, and it decides the button styling there.
            mViewModel.mIsPaypal = payment?.id == "paypal"
        }

        // A successful session only re-checks whether the place-order button may be enabled; the
        // data itself arrives through the other observers.
        mViewModel.sessionResponseLiveData.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                if (response.isSuccessful) {
                    enableCheckout()
                }
            }
        }

        mViewModel.orderChangedEvent.observe(viewLifecycleOwner) { errorEvent ->
            errorEvent.contentIfNotHandled?.let {
                // Fires once per event; the dialog needs a non-null context, which holds while the
                // view is resumed.
                ERetailErrorDialog(context!!, 120).show()
            }
        }

        mViewModel.configResponseLiveData.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                if (response.isSuccessful) {
                    onConfigSuccess(response.body()!!)
                }
            }
        }

        // The tracker and checkout responses can arrive in either order. This branch fills the
        // coupon section only if the checkout response has already succeeded, and
        // onCheckoutSuccess covers the opposite order.
        mViewModel.promotionsTrackerResponseLiveData.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                if (response.isSuccessful) {
                    mBinding.promotionalError.visibility = View.GONE
                    mViewModel.isDoneLoading()
                } else {
                    mBinding.promotionalError.visibility = View.VISIBLE
                }
            }
            val response = mViewModel.checkoutResponseLiveData.value
            if (response != null && response.response != null && response.response.isSuccessful) {
                populateCoupons()
            }
            // Runs for every tracker result, success or failure, so the button state tracks the
            // latest payment selection.
            enableCheckout()
        }

        // A null or failed checkout response skips rendering but still re-evaluates the button.
        mViewModel.checkoutResponseLiveData.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                if (response.response != null && response.response.isSuccessful) {
                    onCheckoutSuccess(response.response.body()!!)
                    mViewModel.isDoneLoading()
                }
            }
            enableCheckout()
        }

        // Any non-null value counts as placed; the action pops back to the landing screen on its
        // way to the membership details.
        mViewModel.orderPlacedEvent.observe(viewLifecycleOwner) { orderPlaced ->
            if (orderPlaced != null) {
                // Order placed, navigate to the membership details
                navigate2(
                    NavHostFragment.findNavController(this),
                    R.id.action_to_membership_details_pop_landing
                )
            }
        }

        // Any non-null account error ends the whole activity rather than showing a message.
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                // account error, we should end this activity
                activity?.finish()
            }
        }

        // The view model posts the PayPal order id once it is created; it is passed to the PayPal
        // activity and comes back in the result under the same extra key.
        mViewModel.paypalOrderReady.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                paypalPaymentActivity.launch(
                    Intent(context, PayPalCheckoutActivity::class.java)
                        .putExtra("paypal_order_id", it)
                )
            }
        }

        // Only a successful response changes the promo card list; failed adds or removes leave the
        // UI unchanged.
        mViewModel.adjustPromoUnitLiveData.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let { unit ->
                if (unit.response != null) {
                    if (unit.response.isSuccessful) {
                        if (unit.isAdd) {
                            mBinding.codeEntryPromoCodes.addPromoUnitUI(unit.number)
                        } else {
                            mBinding.codeEntryPromoCodes.removePromoUnit(unit.number)
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every view-model LiveData observer added in onResume, so the next resume does not
     * stack a second copy of each.
     */
    override fun onPause() {
        mViewModel.paypalOrderReady.removeObservers(viewLifecycleOwner)
        mViewModel.configResponseLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.promotionsTrackerResponseLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.checkoutResponseLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.adjustPromoUnitLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.sessionResponseLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.orderChangedEvent.removeObservers(viewLifecycleOwner)
        mViewModel.orderPlacedEvent.removeObservers(viewLifecycleOwner)
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.loadingStateLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    /**
     * super is called first, then the binding is dropped; binding access after this point throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Works only once a checkout response body exists. If that response lists no payment methods,
     * the current selection is sent as a one-item list, and the assertion throws if none is
     * selected either.
     */
    private fun onPaymentClicked() {
        hideKeyboard()
        val response = mViewModel.checkoutResponseLiveData.value?.response?.body()
        if (response != null) {
            val payments = response.paymentMethods
            val navController = NavHostFragment.findNavController(this)
            val paymentList =
                if (payments.isNotEmpty()) ArrayList(payments.toList()) else arrayListOf(mViewModel.mPayment!!)

            navigate2(navController, R.id.action_checkout_to_payment_methods, bundlePaymentMethods(paymentList))
        }
    }

    /**
     * The config value is a loosely typed key/value pair: a missing key, a non-String value or a
     * blank string all hide the special message.
     */
    private fun onConfigSuccess(body: Array<KeyValue>) {
        val keyMinAge =
            body.firstOrNull { it.key == "apps/consumer/raven/checkout-page/special-message/text" }?.value as? String
        if (!keyMinAge.isNullOrBlank()) {
            // we have a success result
            mBinding.txtSpecialMessage.text = keyMinAge
            mBinding.txtSpecialMessage.visibility = View.VISIBLE
        } else {
            // we add service error or an "empty" message
            mBinding.txtSpecialMessage.visibility = View.GONE
        }
    }

    /**
     * Visibility rules, for example: with no applied discounts and every tracker already
     * satisfied, the whole coupon container and its divider are hidden. With no discounts but one
     * unsatisfied tracker, the container and in-progress title show, the completed title and
     * subtitle stay hidden, and both in-progress subtitles show.
     */
    private fun populateCoupons() {
        // preps coupon behaviors for how to show messages
        val body = mViewModel.checkoutResponseLiveData.value?.response?.body()
        val nonLoyaltyPointsCount = body?.checkoutDetails?.numberOfNonLoyalty()
        val discountDetails = body?.checkoutDetails?.discountsDetails
        val noAppliedCoupons = discountDetails.isNullOrEmpty()


        mBinding.itemCouponsCompleteTitle.visibility = if (noAppliedCoupons) View.GONE else View.VISIBLE
        mBinding.itemCouponsCompleteSubtitle.visibility = if (noAppliedCoupons) View.GONE else View.VISIBLE


        // A missing or failed tracker response, or a body of another type, yields null and is
        // treated the same as an empty list.
        val inProgressTrackers =
            mViewModel.promotionsTrackerResponseLiveData.value?.response?.body() as? Array<PromotionsTracker>

        // Only trackers that are not yet satisfied count as in progress.
        val filteredTrackers: Array<PromotionsTracker>? =
            inProgressTrackers?.filter { tracker ->
                !tracker.isSatisfied()
            }?.toTypedArray()

        val noPromotionTrackers = filteredTrackers.isNullOrEmpty()
        val noAvailableCoupons = noPromotionTrackers && noAppliedCoupons


        mBinding.containerCouponsReview.visibility = if (noAvailableCoupons) View.GONE else View.VISIBLE
        mBinding.dividerCouponsReview.visibility = if (noAvailableCoupons) View.GONE else View.VISIBLE


        mBinding.itemCouponsInProgressTitle.visibility =
            if (noAvailableCoupons) View.GONE else View.VISIBLE

        mBinding.itemCouponsInProgressSubtitle1.visibility =
            if (noPromotionTrackers) View.GONE else View.VISIBLE

        mBinding.itemCouponsInProgressSubtitle2.visibility =
            if (noPromotionTrackers) View.GONE else View.VISIBLE
    }

    /**
     * The place-order button needs both a chosen payment and a payment item that is not in an
     * error state. Session, tracker and checkout results all call this.
     */
    private fun enableCheckout() {
        val enable = !mBinding.itemPaymentReview.mIsInError && mViewModel.mPayment != null

        mBinding.btnPlaceOrderReview.isEnabled = enable
    }

    /**
     * Called on each delivery of a successful checkout response, including the redelivery after
     * every resume, so it has to tolerate running repeatedly on the same data.
     */
    private fun onCheckoutSuccess(response: CheckoutResponse) {
        // applies payment methods from checkout response
        setPayment()

        // the promo codes entered
        mBinding.codeEntryPromoCodes.addAllPromoUnits(response.promoUnits)

        // the membership selected
        mBinding.itemMembershipSelected.setup(
            response.subscriptionModule?.periods?.firstOrNull { it.productId == mViewModel.mSelectedMembership }!!,
            false,
            true,
            response.subscriptionModule?.termsAndConditionsLink,
            object : MembershipSelectionItemView.MembershipSelectionListener {
                override fun onItemChecked(membership: MembershipPeriod, checked: Boolean) {}
                override fun onTermsClicked() {
                    openExternalUrl(mViewModel.mSubscriptions?.termsAndConditionsLink)
                }
            }
        )

        // the order totals
        mBinding.viewTotalsReview.setDetails(
            true,
            response,
            mViewModel.mSelectedMembership,
            false,
            true
        ) {
            // The totals view's coupon link opens the promotions screen with this response's
            // checkout details.
            navigate2(it.findNavController(), R.id.action_to_promotions_and_coupons, Bundle().apply {
                putParcelable("promotionsKey", response.checkoutDetails)
            })
        }

        // Covers the case where trackers arrived before the checkout response.
        if (mViewModel.promotionsTrackerResponseLiveData.value != null) {
            // refresh this
            populateCoupons()
        }
    }

    /**
     * Reads the payment methods from the current checkout response. An existing selection is kept,
     * and otherwise the primary method is taken. Example: no selection and methods [card (not
     * primary), store (primary, in person)] gives store first, which is then cleared to null, so
     * the empty payment title is shown and enableCheckout keeps the button disabled.
     */
    private fun setPayment() {
        // payment methods from the checkout response
        val response = mViewModel.checkoutResponseLiveData.value
        val paymentList: Array<PaymentInfo>? = response?.response?.body()?.paymentMethods

        // we have no payment selected
        if (mViewModel.mPayment == null) {
            // If no method is flagged primary, firstOrNull leaves the selection null.
            mViewModel.mPayment = if (!paymentList.isNullOrEmpty()) paymentList.firstOrNull { it.primary } else null
        }

        // an in-person payment is cleared
        if (mViewModel.mPayment != null && mViewModel.mPayment!!.isInPerson) {
            mViewModel.mPayment = null
        }

        mViewModel.mIsPaypal = mViewModel.mPayment?.id == "paypal"

        // Background, label and leading icon are all switched together, so the button never shows
        // a mix of the PayPal and standard styles.
        mBinding.btnPlaceOrderReview.setBackgroundResource(if (mViewModel.mIsPaypal) R.drawable.btn_paypal_selector else R.drawable.btn_primary_selector)
        mBinding.btnPlaceOrderReview.setText(if (mViewModel.mIsPaypal) R.string.checkout_btn_place_order_paypal else R.string.checkout_btn_place_order)
        if (mViewModel.mIsPaypal) {
            mBinding.btnPlaceOrderReview.compoundDrawablePadding = 10.dpToPixels(context)
            mBinding.btnPlaceOrderReview.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context!!, R.drawable.ic_checkout_payment_type_paypal_vd), null, null, null
            )
        } else {
            mBinding.btnPlaceOrderReview.compoundDrawablePadding = 0
            mBinding.btnPlaceOrderReview.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
        }

        if (mViewModel.mPayment == null) {

            // The third argument marks the item as empty or unset, the opposite of the false
            // passed with a real payment below.
            mBinding.itemPaymentReview.setTitle(
                getString(R.string.checkout_item_payment_type),
                getString(R.string.checkout_item_payment_type_empty_value),
                true
            )
        } else {
            mBinding.itemPaymentReview.setPaymentItem(mViewModel.mPayment, false)
        }

        mBinding.containerEbtDisclaimer.visibility = if (!mViewModel.mIsPaypal) View.GONE else View.VISIBLE
    }

    /**
     * Uses the place-order button's window token because that view is always present in this
     * layout.
     */
    private fun hideKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            mBinding.btnPlaceOrderReview.windowToken,
            0
        )
    }

    /**
     * KEY:
     * routePaymentKey
     * accountMembershipKey
     * paymentKey : ArrayList<PaymentInfo>
     * IsDeliveryCheckoutKey
     * allowedPaymentsKey
     */
    private fun bundlePaymentMethods(paymentMethods: ArrayList<PaymentInfo>): Bundle {
        // Builds the arguments for the payment methods destination, which sends its choice back
        // through SELECTED_PAYMENT_KEY. IsDeliveryCheckoutKey is always false for this flow.
        return Bundle().apply {
            putInt("routePaymentKey", 602)
            putString("accountMembershipKey", mViewModel.mSelectedMembership)
            putParcelableArrayList("paymentKey", paymentMethods)
            putBoolean("IsDeliveryCheckoutKey", false)
            putParcelable("allowedPaymentsKey", mViewModel.mAllowedPayments)
        }
    }

    /**
     * Argument keys are public so callers can build this fragment's bundle; SELECTED_PAYMENT_KEY
     * is the saved-state key the payment screen writes to.
     */
    companion object {
        private const val TAG = "MembershipCheckoutFragment"
        const val MEMBERSHIPS_INFO_KEY = "MEMBERSHIP_INFO_KEY"
        const val SELECTED_PAYMENT_KEY = "selectedPaymentKey"
        const val MEMBERSHIP_CHECKOUT_SELECTED_ITEM_KEY: String = "selectedMembershipKey"
    }
}
