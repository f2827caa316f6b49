/*
 * Runs the checkout review screen. It asks the view model for a fresh session, then fills the
 * location, time, payment and contact rows, the totals, coupons, membership and notes as session,
 * checkout, promotion-tracker, config and fulfillment results arrive through LiveData. Observers
 * are attached in onResume and removed in onPause, so they exist only while the screen is resumed.
 * Child screens return data in two ways: activity-result launchers set mFromOrderUpdate so the
 * next onResume refetches the session, and nav destinations write to the back-stack
 * SavedStateHandle. enableCheckout gates the place-order button after every response, and a
 * CountDownTimer tracks how long the chosen slot can still be ordered.
 */
package com.dralenix.android.app.eretail.ui.checkout

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.fragment.findNavController
import androidx.navigation.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentCheckoutReviewBinding
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlotsModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.checkout.CustomTipOverlay
import com.dralenix.android.app.eretail.presentation.checkout.SelectTip
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.activities.paypal.PayPalCheckoutActivity
import com.dralenix.android.app.eretail.ui.small_image_carousel.SmallImageCarouselAdapter
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import com.dralenix.android.app.eretail.ui.util.GeneralToggleView
import com.dralenix.android.app.eretail.ui.util.TextWatcherOnChangeBoilerPlate
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.getCurrentFulfillment
import com.dralenix.android.app.eretail.utils.getItemCount
import com.dralenix.android.app.eretail.utils.getRowAddress
import com.dralenix.android.app.eretail.utils.getSlotStringAsDate
import com.dralenix.android.app.eretail.utils.getTwoLineAddress
import com.dralenix.android.app.eretail.utils.navigate2
import com.dralenix.android.app.eretail.utils.notesLImit
import com.dralenix.android.app.eretail.utils.parseCustomError
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Fragment for the review step; every view access goes through mBinding, so the code touching
 * views must run between onCreateView and onDestroyView.
 */
@Deprecated("Use Compose Checkout instead")
class CheckoutReviewFragment : EcommFragment() {

    /**
     * HIDE_UPSELL is the result code handed to the opening activity, and the TIMER_ values are the
     * countdown phases that startTimer and onTick move through.
     */
    companion object {

        // Result code telling the opener to hide the up-sell offers
        const val HIDE_UPSELL = 877

        const val TAG = "CheckoutReview"

        /**
         * The timer phases are ordered by how near the deadline is: more than 30 minutes left, 30
         * minutes or less, 5 minutes or less, and expired; onTick only moves forward through them.
         */
        const val TIMER_G30 = 0
        const val TIMER_L30 = 1
        const val TIMER_L5 = 2
        const val TIMER_EXP = 3

        // for navigating back from paymentMethods selection
        const val SELECTED_PAYMENT_KEY = "selectedPaymentKey"
    }

    /**
     * The view model is scoped to this fragment and built by the shared factory from
     * viewModelDependencies, so its fields (payment, time, contact, scroll position) outlive view
     * recreation.
     */
    override val mViewModel: CheckoutReviewViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    /**
     * Non-null only between onCreateView and onDestroyView; mBinding uses !!, so reading it
     * outside that window throws.
     */
    private var _binding: FragmentCheckoutReviewBinding? = null
    val mBinding: FragmentCheckoutReviewBinding get() = _binding!!

    /**
     * Kept non-null after onStop cancels it, so onResume can tell that a countdown had been
     * started and restart it.
     */
    private var mTimer: CountDownTimer? = null
    /**
     * Current countdown phase; startTimer sets it from the remaining time and onTick advances it.
     */
    var mTimerState: Int = TIMER_G30

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root view
        // itself.
        _binding = FragmentCheckoutReviewBinding.inflate(inflater, container, false)
        // uiScope is registered as a lifecycle observer so it receives this fragment's lifecycle
        // events.
        lifecycle.addObserver(uiScope)

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding drops the references to the destroyed view hierarchy; a new one is
        // inflated on the next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The review toolbar becomes the activity's action bar, with an up arrow and no title.
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(mBinding.toolbarReview)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        // Up navigation finishes the whole hosting activity instead of popping a fragment back
        // stack.
        mBinding.toolbarReview.setNavigationOnClickListener {
            (activity?.finish())
        }
        // Get the fresh session
        mViewModel.getSession()

        val supportsPickup: Boolean = mRepo.supportsPickup
        val supportsDelivery: Boolean = mRepo.supportsDelivery

        // Pickup/Delivery Toggle
        if (supportsPickup && supportsDelivery) {

            // Each toggle change first dismisses the keyboard so the notes fields lose focus.
            mBinding.containerToggle.setListener(object : GeneralToggleView.ToggleListener {
                override fun onToggle(state: Int) {

                    hideKeyboard()

                    // 100 is the pickup side of the toggle
                    if (state == 100) {
                        // Just switch without alert
                        mViewModel.updateLocation()
                        // Switching to pickup happens at once: the view model location is updated
                        // and the full toggleView path refreshes the location subtitle.
                        toggleView(true, false)
                    } else {
                        // Switching to delivery does not change the mode here; it opens the
                        // delivery location flow, and deliveryUpdateActivity either marks a
                        // refresh for onResume or refetches the session at once.
                        deliveryUpdateActivity.launch(intentSecondaryRoute(requireContext(), SecondaryProcessActivity.DELIVERY_LOCATION_CHECKOUT_SOURCE))
                    }
                }
            })
        } else {

            // Only one mode is supported, so set it up without the toggle
            toggleView(supportsPickup, true)

            // ...and hide the toggle layout.
            mBinding.containerToggle.visibility = View.GONE
        }

        // Modify Cart
        mBinding.txtCartModify.setOnClickListener {
            // The result must be set before finish so the opener receives HIDE_UPSELL when the
            // user returns to modify the cart.
            hideKeyboard()
            activity?.setResult(HIDE_UPSELL)
            activity?.finish()
        }

        // LTP Helper
        mBinding.ltpHelper.setClickListeners { type ->

            hideKeyboard()

            // The helper reports which row was tapped as a numeric type: 104 payment, 102 time,
            // 103 contact and 101 location.
            if (type == 104)  { // payment
                onPaymentClicked()
            }
            else  if ((type == 102) && (mViewModel.mCheckoutIsPickup || mViewModel.mDeliveryLocation != null))  { // time
                // The time picker opens only in pickup mode or once a delivery location exists;
                // otherwise a tap on the time row does nothing.
                slotUpdateActivity.launch(intentSecondaryRoute(requireContext(), SecondaryProcessActivity.TIME_PICKER))
            }
            else  if (type == 103) { // contact
                // Contact info is edited in a nav destination, which sends the result back under
                // contactInfoFragmentInfoKey in the SavedStateHandle observed in onResume.
                findNavController().navigate2(R.id.action_to_contact_info, bundleContactInfo())
            }
            else  if (type == 101) { // location
                // The location row opens either the pickup or the delivery chooser, depending on
                // the current mode.
                if (mViewModel.mCheckoutIsPickup) {
                    pickupUpdateActivity.launch(intentSecondaryRoute(requireContext(), SecondaryProcessActivity.PICKUP_LOCATION_CHECKOUT_SOURCE))
                } else {
                    deliveryUpdateActivity.launch(intentSecondaryRoute(requireContext(), SecondaryProcessActivity.DELIVERY_LOCATION_CHECKOUT_SOURCE))
                }
            }
        }

        // Place Order btnPlaceOrder
        mBinding.btnPlaceOrderReview.setOnClickListener {

            // placingOrder is set before the session request so the following getSession is
            // treated as part of placing the order; paypalPaymentActivity sets it back to false on
            // cancel or failure.
            hideKeyboard()
            mViewModel.placingOrder = true

            // This is where we save the live ui into the model
            mViewModel.mOrderInfo = CheckoutReviewViewModel.PlaceOrderInformation(mBinding.editNotes.text.toString(),
                mBinding.editNotesDelivery.text.toString(),
                mBinding.codeEntryPromoCodes.getPromoCodes(),
                mBinding.codeEntryGiftCards.getGiftCards()
            )

            // The order is not sent from here: the entered notes, promo codes and gift cards are
            // captured in mOrderInfo, and a fresh session is requested with placingOrder set.
            mViewModel.getSession()
        }

        // The loading view's retry button simply requests the session again.
        mBinding.loadingCheckout.setLoadingClickListener { mViewModel.getSession() }

        // A null removeCode means the add button was pressed, and the text entered is taken from
        // prepareAddPromoUnit; a non-null value is the code to remove.
        mBinding.codeEntryPromoCodes.setupPromoCards(object : CheckoutCustomCodeEntry.CodeEntryCallback {
            override fun onClick(removeCode: String?) {
                if (removeCode == null) {
                    hideKeyboard() // Defocus new promo code text field to hide keyboard
                    // The promo UI is not changed here; adjustPromoUnitLiveData adds or removes
                    // the unit only after a successful response.
                    mViewModel.adjustPromoUnit(true, mBinding.codeEntryPromoCodes.prepareAddPromoUnit())
                } else {
                    mViewModel.adjustPromoUnit(false, removeCode)
                }
            }
        })

        // Gift cards are copied into the view model on each change so onResume can put them back
        // into the field with setGiftCards.
        mBinding.codeEntryGiftCards.setupGiftCards(object : CheckoutCustomCodeEntry.CodeEntryCallback{
            override fun onClick(removeCode: String?) {
                hideKeyboard() // Defocus new gift card # field to hide keyboard
                mViewModel.giftCard = mBinding.codeEntryGiftCards.getGiftCards()
            }
        })

        // Auto fill is supported at api 26+
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // Disable auto fill
            mBinding.editNotes.setImportantForAutofill(2)
            mBinding.editNotesDelivery.setImportantForAutofill(2)
        }

        // Set tipping UI
        mBinding.tippingComposeView.setContent {
            // The tip selector is composed only when tipping is enabled, with a header text that
            // depends on the pickup or delivery mode.
            if(mViewModel.isTippingEnabled) {
                ERetailTheme {
                    SelectTip(if (mViewModel.mCheckoutIsPickup) {
                        stringResource(R.string.checkout_tip_header_pickup)
                    } else {
                        stringResource(R.string.checkout_tip_header_delivery)
                    }, mViewModel.tipConfig)
                }
            }
            // These values are read during composition so the LaunchedEffect below restarts
            // whenever the tip state, amount or loading status changes; this runs even when
            // tipping is disabled.
            val deliveryTipState = mViewModel.tipConfig.tipState
            val tipAmount = mViewModel.tipConfig.tipAmount
            val loadingTip = mViewModel.tipConfig.tipLoading.value
            // Re-check the place order button whenever the tip changes
            LaunchedEffect(deliveryTipState, tipAmount, loadingTip) {
                // Tip validity and tip loading are both inputs to enableCheckout, so the
                // place-order button is rechecked on every tip change.
                enableCheckout()
            }
        }
        // The custom tip overlay edits the same tipConfig, so its changes flow into the state read
        // by the selector's LaunchedEffect.
        mBinding.customTipComposeView.setContent {
            ERetailTheme {
                CustomTipOverlay(mViewModel.tipConfig)
            }
        }
    }

    override fun onResume() {

        super.onResume()

        // The screen view is recorded on every resume, not only on first display.
        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.Checkout
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.Checkout)

        // An unauthenticated user or an in-store session cannot check out; the in-store case also
        // shows a warning toast. The code after this if/else (accessibility, scroll restore and
        // the data observers) still runs in both cases.
        if (!mViewModel.isAuth || mViewModel.sessionIsInStore) {
            if (mViewModel.sessionIsInStore) toast(R.string.toast_checkout_instore_warning)
            activity?.finish()
        } else {

            // Loading-state changes are observed only while resumed; the observer is removed again
            // in onPause.
            mViewModel.loadingStateLiveData.observe(this.viewLifecycleOwner) {
                // While refreshing, show the content instead of the loading state
                if (mViewModel.isRefreshing() && it.state == 101) {
                    // While a refresh is in progress, state 101 is replaced with 100 so the
                    // existing content stays on screen instead of the loading view.
                    mBinding.loadingCheckout.updateState(100)
                } else {
                    mBinding.loadingCheckout.updateState(it.state, it.error)
                }
            }

            // mFromOrderUpdate is set by the location and time launchers; it is consumed once here
            // so returning from those screens triggers exactly one session refresh.
            if ( mViewModel.mFromOrderUpdate ) {
                // reset value
                mViewModel.mFromOrderUpdate = false
                // review new slot
                mViewModel.getSession()
            } else mViewModel.mFromPaypalPayment?.let {
                // reset value
                val paypalResult = it
                // Cleared before it is handled so the same PayPal result is not applied again on a
                // later resume.
                mViewModel.mFromPaypalPayment = null
                // 0 is a canceled PayPal result
                if (paypalResult == 0) {
                    // Result code 0 is Activity.RESULT_CANCELED; a cancel posts loading state 101,
                    // and any other non-OK result posts 127.
                    mViewModel.postLoadingState(101)
                }
                else mViewModel.postLoadingState(127)
            }

            // The watchers are attached before the saved notes are restored, so the setText calls
            // below also run them: the same text is written back to prefs and the character
            // counter is updated.
            mBinding.editNotes.addTextChangedListener(mNotesWatcher)
            mBinding.editNotesDelivery.addTextChangedListener(mDeliveryNotesWatcher)

            // if we are paused, re-populate the codes
            mBinding.codeEntryGiftCards.setGiftCards(mViewModel.giftCard)

            // restore the saved notes
            if ( mBinding.editNotes.text.isNullOrBlank() ) {
                // Saved notes are restored only into an empty field and only when the saved text
                // is not blank; a field that already has text just gets its counter refreshed.
                mPrefs.userOrderNotes?.let { if (it.isNotBlank()) mBinding.editNotes.setText(it) }
            } else setOrderNotesLimit( mBinding.editNotes.text.toString() )

            if ( mBinding.editNotesDelivery.text.isNullOrBlank() ) {
                mPrefs.userDeliveryNotes?.let { if (it.isNotBlank()) mBinding.editNotesDelivery.setText( it ) }
            } else setDeliveryNotesLimit( mBinding.editNotesDelivery.text.toString() )

            // Payment selected on the payment methods screen
            getHandle()?.getLiveData<PaymentInfo>(SELECTED_PAYMENT_KEY)?.observe(
                viewLifecycleOwner) {
                // isChecked marks the payment as chosen by the user, which makes setPayment accept
                // it without matching it against the payment list.
                it?.isChecked = true
                mViewModel.mPayment = it
                mViewModel.mPayment = it
                // PayPal is detected only by the payment id "paypal".
                mViewModel.mIsPaypal = it?.id == "paypal"
            }

            // Contact info returned from the contact info screen
            getHandle()?.getLiveData<ERetailContactInfo>("contactInfoFragmentInfoKey")?.observe(
                viewLifecycleOwner) {
                // A null result keeps the existing contact, but the contact row is still redrawn.
                it?.let {
                    mViewModel.mContactInfo = it
                }
                mBinding.ltpHelper.setContactInfo(mViewModel.mContactInfo )
            }

            // Membership returned from the membership selection
            getHandle()?.getLiveData<String>("fromSelectionChoiceKey")?.observe(
                viewLifecycleOwner) {
                // The chosen membership id is stored and passed back to the membership selection
                // screen the next time it opens.
                mViewModel.mSelectedMembership = it
            }

            // if the timer was running while we were gone, it needs to run again *if* still valid
            if ( mTimer != null && mViewModel.mTime?.isAvailable == true ) {
                startTimer()
            }
        }

        // Content descriptions are rebuilt from the current texts, and the scroll position saved
        // in onPause is restored.
        setAccessibility()
        mBinding.scrollReview.scrollY = mViewModel.scrollPosition

        // On a successful response the session cached in the view model is passed on, not the
        // response body.
        mViewModel.sessionResponseLiveData.observe(viewLifecycleOwner) { liveDataContainer ->
            liveDataContainer?.let {
                if (liveDataContainer.isSuccessful) {
                    mViewModel.session?.let { onFreshSessionResponse(it) }
                }
            }
        }

        // getContentIfNotHandled makes the order-changed dialog show once per event, even if the
        // observer is attached again on a later resume.
        mViewModel.orderChangedEvent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                ERetailErrorDialog(requireContext(), 120).show()
            }
        }

        // Config for the special message
        mViewModel.configResponseLiveData.observe(viewLifecycleOwner) { liveDataContainer ->
            liveDataContainer?.let {
                // The config is read only for the optional special message text.
                if (liveDataContainer.isSuccessful) {
                    onConfigSuccess( liveDataContainer.body() )
                }
            }
        }

        // The view model provides a PayPal order id; the PayPal activity gets it as an extra, and
        // its result arrives in paypalPaymentActivity.
        mViewModel.paypalOrderReady.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                paypalPaymentActivity.launch(Intent(context, PayPalCheckoutActivity::class.java).putExtra("paypal_order_id", it))
            }
        }

        // The promotional error banner is shown whenever the tracker response is missing or
        // unsuccessful.
        mViewModel.promotionsTrackerResponseLiveData.observe(viewLifecycleOwner) { liveDataContainer ->
            mBinding.promotionalError.visibility = if (liveDataContainer?.isSuccessful == true) View.GONE else View.VISIBLE
            // Coupons need both the checkout and the tracker responses; this branch and the
            // matching check in onCheckoutSuccess ensure that whichever response arrives second
            // calls populateCoupons.
            if ((mViewModel.checkoutResponseLiveData.value as CheckoutReviewViewModel.CheckoutResponseContainer?)?.response?.isSuccessful == true) {
                populateCoupons()
            }
            // Each response reports to isDoneLoading and rechecks the place-order button, since
            // coupons and totals may have changed.
            mViewModel.isDoneLoading()
            enableCheckout()
        }

        // Only successful checkout responses update the screen, but loading is reported done and
        // the button is rechecked either way.
        mViewModel.checkoutResponseLiveData.observe(viewLifecycleOwner) { liveDataContainer ->
            liveDataContainer?.let {
                it.response?.let {
                    if (it.isSuccessful) {
                        onCheckoutSuccess( liveDataContainer )
                    }
                }
            }
            mViewModel.isDoneLoading()
            enableCheckout()
        }

        // placedOrderResponse is read from the view model and cast to OrderDetailsModule before
        // navigating to the success screen.
        mViewModel.orderPlacedEvent.observe(viewLifecycleOwner) {
            it?.let {
                onOrderSuccess( mViewModel.placedOrderResponse as OrderDetailsModule )
            }
        }

        // this is for bad account
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) { event ->
            event?.let { activity?.finish() }
        }

        // This is a generic handler for all the promo units
        mViewModel.adjustPromoUnitLiveData.observe(viewLifecycleOwner) { event->
            event.getContentIfNotHandled()?.let { adjustUnit ->
                adjustUnit.response?.let {
                    // The promo list changes only after the server accepts the add or remove,
                    // using the code number carried in the response container.
                    if( it.isSuccessful ) {
                        if ( adjustUnit.isAdd ) {
                            mBinding.codeEntryPromoCodes.addPromoUnitUI(adjustUnit.number)
                        } else mBinding.codeEntryPromoCodes.removePromoUnit( adjustUnit.number )
                    }
                }
            }
        }

        // Parse errors are shown in the loading view: its message and title are replaced with the
        // parsed error, using the cart products for context, and its button reads Close.
        mViewModel.parseError.observe( viewLifecycleOwner ) { event ->
            event.getContentIfNotHandled()?.let {
                val ctx = context
                val cart = mViewModel.session?.cart
                it.parseCustomError(ctx, cart?.products, 1)?.let {
                    // Reuse loading state msg
                    mBinding.loadingCheckout.overrideMessageButtonText(it.message ?: "", it.title)
                    mBinding.loadingCheckout.overrideButtonText(getString(R.string.Close))
                }
            }
        }
    }

    /**
     * Every observer added in onResume is removed here; since onResume adds them again on each
     * resume, skipping this would stack duplicate observers whose callbacks would then run several
     * times.
     */
    override fun onPause() {
        mViewModel.configResponseLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.promotionsTrackerResponseLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.checkoutResponseLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.adjustPromoUnitLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.sessionResponseLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.orderChangedEvent.removeObservers(viewLifecycleOwner)
        mViewModel.orderPlacedEvent.removeObservers(viewLifecycleOwner)
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.loadingStateLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.parseError.removeObservers(viewLifecycleOwner)

        mViewModel.paypalOrderReady.removeObservers(viewLifecycleOwner)

        // The watchers are detached to match their addition in onResume.
        mBinding.editNotes.removeTextChangedListener(mNotesWatcher)
        mBinding.editNotesDelivery.removeTextChangedListener(mDeliveryNotesWatcher)
        // The scroll offset is kept in the view model so onResume can restore it.
        mViewModel.scrollPosition = mBinding.scrollReview.scrollY
        super.onPause()
    }

    /**
     * The countdown stops while the screen is not visible; mTimer keeps its reference so onResume
     * can restart it.
     */
    override fun onStop() {
        super.onStop()
        mTimer?.cancel()
    }

    /**
     * Every edit is saved to prefs right away, so notes survive leaving the screen and are
     * restored in onResume.
     */
    private val mNotesWatcher = TextWatcherOnChangeBoilerPlate { s: String ->
        mPrefs.userOrderNotes = s
        setOrderNotesLimit(s)
    }

    /**
     * Delivery notes follow the same rules but use their own pref and counter.
     */
    private val mDeliveryNotesWatcher = TextWatcherOnChangeBoilerPlate { s: String ->
        mPrefs.userDeliveryNotes = s
        setDeliveryNotesLimit(s)
    }


/*
    Helper functions:
 */
    private fun getHandle(): SavedStateHandle? =  findNavController().currentBackStackEntry?.savedStateHandle

    /**
     * Opens the payment methods screen only after a checkout response body exists. If that
     * response has no payment list, a one-item list holding mViewModel.mPayment is passed instead,
     * so mPayment must then be non-null.
     */
    private fun onPaymentClicked() {

            hideKeyboard()

            val sessionResponse: CheckoutResponse? = (mViewModel.checkoutResponseLiveData.value as CheckoutReviewViewModel.CheckoutResponseContainer?)?.response?.body()
            val paymentList: Array<PaymentInfo>? = if ( sessionResponse != null ) (mViewModel.checkoutResponseLiveData.value as CheckoutReviewViewModel.CheckoutResponseContainer?)?.response?.body()?.paymentMethods else null
            sessionResponse?.let {
                findNavController().navigate2(R.id.action_checkout_to_payment_methods, bundlePaymentMethods(kotlin.collections.ArrayList<PaymentInfo>().apply {
                    (paymentList?.toList() ?: listOf(mViewModel.mPayment!!)).let { addAll(it) }
                })) }
        }

    /**
     * The pickup mode shows a two-line pickup address, and the delivery mode shows a single-row
     * delivery address.
     */
    private fun setLocationFields() {
        mBinding.ltpHelper.setLocationSubtitle(
            if (mViewModel.mCheckoutIsPickup) getTwoLineAddress(mViewModel.mPickupLocation)
            else getRowAddress(mViewModel.mDeliveryLocation), true)
    }

    // Enables the place order button once every part of the order is valid
    fun enableCheckout(){
        // We're either a delivery or pickup location
        val deliverySet = mViewModel.mDeliveryLocation != null && !mViewModel.mCheckoutIsPickup
        // deliverySet and locationSet test opposite mode flags, so at most one can be true and the
        // location check needs just one of them.
        val locationSet = mViewModel.mPickupLocation != null && mViewModel.mCheckoutIsPickup

        // We have an available time without errors
        val canUpdateTime = !mBinding.ltpHelper.isTimeError() && mViewModel.mTime != null && mViewModel.mTime?.isAvailable == true

        // Any cart product conflicting with the selected time
        val productsConflictedWithScheduling = mViewModel.getCartProducts().any { it.isConflicted(mViewModel.mTime, getCurrentFulfillment(mViewModel.mTime, mRepo)) != 0 }

        // An empty cart also disables checkout, and so does any product whose isConflicted check
        // returns non-zero for the selected time.
        val productsNotConflicted = (mViewModel.getCartProducts().isNotEmpty() && ( !productsConflictedWithScheduling ))

        // We have a valid, non null payment
        val cardCompliant = !mBinding.ltpHelper.isPayError() && mViewModel.mPayment != null

        // The button follows the error flags of the time, payment and contact rows, not only the
        // view model values.
        val contactCompliant = !mBinding.ltpHelper.isContactError()

        // The tip must be acceptable and tip loading must be LOADED; tipLoading.value is read with
        // !!, so it must always hold a value.
        val validBCTipContainer = mViewModel.tipConfig.acceptableTip.value
        val validTip = validBCTipContainer == true

        // The button is enabled only when every check passes. For example, pickup with a pickup
        // location, an available slot, two items without conflicts, a card, valid contact info and
        // an acceptable loaded tip gives true; if the slot's isAvailable is null, canUpdateTime is
        // false and the button is disabled.
        mBinding.btnPlaceOrderReview.isEnabled = !(
                ( !deliverySet && !locationSet ) ||
                 !canUpdateTime ||
                 !productsNotConflicted ||
                 !cardCompliant ||
                 !contactCompliant || !validTip ||
                 mViewModel.tipConfig.tipLoading.value!!.loadingState != ERetailState.LOADED
                       )

        // If the time is valid but a cart product conflicts with it, checkout is abandoned: a
        // toast is shown and the activity finishes. This can happen from any caller, including the
        // response observers.
        if ( canUpdateTime && productsConflictedWithScheduling ) {
            toast(R.string.checkout_conflicts_introduced )
            activity?.finish()
        }
    }

    /**
     * Lays out the screen for one mode. With forSetup = true only the layout changes; otherwise
     * the location subtitle is refreshed and an in-person payment is dropped when switching to
     * delivery.
     */
    private fun toggleView(isPickup: Boolean, forSetup: Boolean = false) {

        // 100 is pickup, 101 is delivery
        mBinding.containerToggle.toggle(if (isPickup) 100 else 101)
        // The delivery notes field, its title, icon and counter are hidden for pickup.
        mBinding.imgNotesDelivery.visibility = if (isPickup) View.GONE else View.VISIBLE
        mBinding.editNotesDelivery.visibility = if (isPickup) View.GONE else View.VISIBLE
        mBinding.itemNotesDeliveryTitle.visibility = if (isPickup) View.GONE else View.VISIBLE
        mBinding.txtDeliveryNoteLengthCount.visibility = if (isPickup) View.GONE else View.VISIBLE
        // The location, time and payment row titles also depend on the mode.
        mBinding.ltpHelper.pickupVsDeliveryTitles(isPickup)

        // The age disclaimer text depends on the mode; whether it is visible is decided in
        // onFreshSessionResponse.
        mBinding.txtAgeDisclaimerCheckout.text = getString(if (isPickup) R.string.checkout_review_age_disclaimer_pickup else R.string.checkout_review_age_disclaimer_delivery)

        // The initial single-mode setup skips this part.
        if (!forSetup) {
            setLocationFields()

            // After an in-person payment is cleared, setPayment picks the primary payment from the
            // list; if that one is also in-person, it is dropped again and the payment row is left
            // empty.
            mViewModel.mPayment?.let {
                if ( !isPickup && it.isInPerson ) {
                    // drop it from the model and UI
                    mViewModel.mPayment = null
                    setPayment()
                }
            }
        }
    }

    /**
     * Reconciles mViewModel.mPayment with the latest checkout response, then redraws the payment
     * row and restyles the place-order button for PayPal or for other payments.
     */
    private fun setPayment() {
        val sessionResponse: CheckoutResponse? = (mViewModel.checkoutResponseLiveData.value as CheckoutReviewViewModel.CheckoutResponseContainer?)?.response?.body()
        val paymentList: Array<PaymentInfo>? = if ( sessionResponse != null ) (mViewModel.checkoutResponseLiveData.value as CheckoutReviewViewModel.CheckoutResponseContainer?)?.response?.body()?.paymentMethods else null

        // If there was no payment set in our UI, or the UI setting is no longer valid, reset to primary.

        var foundCompatiblePaymentListItem = false

        // The current payment is kept when the user chose it (isChecked) or when there is no list
        // to compare against; otherwise it must match a listed method by id or by isSameType.
        mViewModel.mPayment?.let { viewModelPayment ->

            if (viewModelPayment.isChecked || paymentList.isNullOrEmpty()) {
                foundCompatiblePaymentListItem = true
            } else {
                for (p:PaymentInfo in paymentList) {
                    if (p.id == viewModelPayment.id || p.isSameType(viewModelPayment)) {
                        foundCompatiblePaymentListItem = true
                        break
                    }
                }
            }
        }

        if (!foundCompatiblePaymentListItem) {
            // Otherwise the payment marked primary is used; with no list, or no primary entry, the
            // payment becomes null.
            mViewModel.mPayment = paymentList?.find { it.primary }
        }

        // isChecked is cleared so the next call checks the payment against the list again, unless
        // the user picks it again.
        mViewModel.mPayment?.isChecked = false

        // In person payments are only allowed for pickup
        mViewModel.mPayment?.let {
            // An in-person payment is never kept in delivery mode.
            if ( !(mViewModel.mCheckoutIsPickup) && it.isInPerson ) {
                // drop it from the model and UI
                mViewModel.mPayment = null
            }
        }

        // mIsPaypal is recomputed from the final payment, so it is false when no payment remains.
        mViewModel.mIsPaypal = mViewModel.mPayment?.id == "paypal"

        // The payment row and the button are updated from the same final values.
        mBinding.ltpHelper.setupPayment( mViewModel.mPayment, mViewModel.mIsPaypal )
        mBinding.btnPlaceOrderReview.setBackgroundResource(if (mViewModel.mIsPaypal == true) R.drawable.btn_paypal_selector else R.drawable.btn_primary_selector)
        mBinding.btnPlaceOrderReview.setText(if (mViewModel.mIsPaypal == true) R.string.checkout_btn_place_order_paypal else R.string.checkout_btn_place_order)

        if (mViewModel.mIsPaypal == true) {
            // The icon padding is 10 dp converted to pixels: a density of 2.0 gives 20 px, and
            // without a context the 1.5 fallback gives 15 px.
            mBinding.btnPlaceOrderReview.compoundDrawablePadding = (10 * (context?.resources?.displayMetrics?.density ?: 1.5f)).roundToInt()
            mBinding.btnPlaceOrderReview.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkout_payment_type_paypal_vd), null, null, null)
        } else {
            // Non-PayPal payments reset the padding and remove the icon, undoing an earlier PayPal
            // state.
            mBinding.btnPlaceOrderReview.compoundDrawablePadding = 0
            mBinding.btnPlaceOrderReview.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Applies a fresh session: it leaves for in-store sessions, otherwise syncs the mode, rows,
     * cart summary and disclaimers, then re-evaluates the selected time slot.
     */
    private fun onFreshSessionResponse(sessionResponse: SessionModule) {

        if ( sessionResponse.isInStore() ) {
            toast(R.string.toast_checkout_instore_warning)
            activity?.finish()
        } else {

            // The mode comes from the session, so the toggle is reset to the server's mode after a
            // cancelled location change.
            val isPickup = sessionResponse.isPickup()

            toggleView(isPickup)

            setLocationFields()

            // The contact row is redrawn from the view model's contact info.
            mBinding.ltpHelper.setContactInfo( mViewModel.mContactInfo)

            // Substituted products fulfilled in a smaller quantity mark the cart count with '*'
            val hasConflicts = sessionResponse.cart.products.any { it.fulfilledQuantity != null && it.substitutedOrderItemId != null && it.fulfilledQuantity!!.units < it.getQuantity() }

            // The item count is pluralised and formatted; for example, with 3 items and a
            // substituted product fulfilled at 1 of 2 units, the title becomes the 3-item label
            // followed by "*".
            val itemLabel = String.format(resources.getQuantityString(R.plurals.checkout_item_cart_count_plural, sessionResponse.cart.products.getItemCount()), sessionResponse.cart.products.getItemCount())
            val conflictSuffix = if (hasConflicts) "*" else ""

            // Show age disclaimer when the cart has age restricted products
            val hasAgeGatedProducts = sessionResponse.cart.products.any { it.isAgeVerificationRequired == true }

            // The age and weight disclaimers and their backgrounds are shown only when at least
            // one cart product needs them.
            mBinding.txtAgeDisclaimerCheckout.visibility = if (hasAgeGatedProducts) View.VISIBLE else View.GONE
            mBinding.backgroundAgeDisclaimer.visibility = if (hasAgeGatedProducts) View.VISIBLE else View.GONE

            // Show weight disclaimer when there are items to be weighed in the cart.
            val hasItemsThatWillBeWeighted = sessionResponse.cart.products.any { it.chargeByWeight == true }

            mBinding.txtWeightDisclaimerCheckout.visibility = if (hasItemsThatWillBeWeighted) View.VISIBLE else View.GONE
            mBinding.backgroundWeightDisclaimer.visibility = if (hasItemsThatWillBeWeighted) View.VISIBLE else View.GONE

            // The cart title is set before setAccessibility below, so its content description uses
            // the new text.
            mBinding.itemCartTitle.text = "$itemLabel$conflictSuffix"
            // A new carousel adapter is built from the session's cart products on every fresh
            // session.
            mBinding.recyclerCartImages.adapter = SmallImageCarouselAdapter(requireContext(), sessionResponse.cart.products)
            setAccessibility()

            // The time row and countdown are re-evaluated against the view model's cached
            // fulfillment slots.
            onFulfillmentSuccess()

        }
    }

    /**
     * Handles a successful checkout response. setPayment runs first, even when the body turns out
     * to be null.
     */
    private fun onCheckoutSuccess( liveDataContainer: CheckoutReviewViewModel.CheckoutResponseContainer ) {
        setPayment()

        val responseRT = liveDataContainer.response?.body() ?: return

        // The promo units in the response are added to the promo code entry.
        mBinding.codeEntryPromoCodes.addAllPromoUnits(responseRT.promoUnits )

        val subscription = liveDataContainer.subscription
        // The totals view receives the mode, response, subscription and tipping flag; its
        // promotions link opens the promotions screen with the response's checkout details.
        mBinding.viewTotalsReview.setDetails( mViewModel.mCheckoutIsPickup,
            responseRT,
            subscription,
            mViewModel.isTippingEnabled
        ) {

            val bundleOfBack = Bundle()
            bundleOfBack.putParcelable("promotionsKey", responseRT.checkoutDetails)

            it!!.findNavController().navigate2(R.id.action_to_promotions_and_coupons, bundleOfBack)
        }

        // The response's subscriptionModule supplies the active membership and the available
        // periods used below.
        val stubD = responseRT.subscriptionModule

        val currentMemSelection = stubD?.activeMembership
        // userPurchasedMembership holds a timestamp in ms. It is cleared once a membership is
        // active or after 30 minutes; for example, a stamp 31 minutes old gives 1860000 > 1800000,
        // so it is cleared.
        mPrefs.userPurchasedMembership?.let {
            // 1800000 ms is 30 minutes. The stored value is cleared when a membership is already
            // active, or when more than 30 minutes have passed since it.
            if ( currentMemSelection != null || System.currentTimeMillis() - it > 1800000L) {
                mPrefs.userPurchasedMembership = null
            }
        }

        // The membership row starts hidden and is shown only by the branches below.
        showMembershipOption(false)

        // An active membership leaves the row hidden and without a click handler.
        if (currentMemSelection == null){

            // With nothing selected but periods on offer, the row shows the add-subscription
            // prompt.
            if ( subscription == null && (responseRT.subscriptionModule?.periods?.isNotEmpty() == true) ) {

                showMembershipOption(true, "Add a Subscription today!", "No subscription selected" )

            } else {
                // show the selected subscription
                val plan = subscription?.let { responseRT.subscriptionModule?.periods?.find { it.productId == subscription } }
                // The chosen period's orderPrice is divided by 100 and formatted as US currency:
                // 999 becomes "$9.99", and a null price becomes "$0.00". If the id matches no
                // period, the row stays hidden.
                plan?.let {
                    showMembershipOption(true, it.name, NumberFormat.getCurrencyInstance(Locale.US).format((((it.orderPrice ?: 0))/100.0)))
                }
            }

            // The row opens membership selection with the options and the current selection; the
            // choice comes back through fromSelectionChoiceKey.
            mBinding.itemMembership.setOnClickListener {
                val bundleForward = Bundle()
                bundleForward.putParcelable("membershipOptionsKey", responseRT.subscriptionModule)
                bundleForward.putString("membershipSelectedIdKey", mViewModel.mSelectedMembership)

                it!!.findNavController().navigate2(R.id.action_to_memebrship_selection, bundleForward)
            }
        }

        // Only populate coupons once the trackers have returned
        if ( mViewModel.promotionsTrackerResponseLiveData.value != null ) {
            // Coupons are filled here only when tracker data has already arrived; otherwise the
            // tracker observer fills them.
            populateCoupons()
        }
    }

    /**
     * Shows or hides the membership row and its section title together; a null title is set as an
     * empty string.
     */
    private fun showMembershipOption( show: Boolean, title: String? = null, tagline: String? = null) {
        if (show) {
            mBinding.itemMembership.visibility = View.VISIBLE
            mBinding.itemMembershipTitle.visibility = View.VISIBLE
        } else {
            mBinding.itemMembership.visibility = View.GONE
            mBinding.itemMembershipTitle.visibility = View.GONE
        }
        mBinding.itemMembership.setTitle(title ?: "", tagline)
    }

    /**
     * Opens the coupon details screen, passing the offer id under COUPON_ID_KEY.
     */
    private fun toCouponDetails( offerId: String ) {

        findNavController().navigate2(
            R.id.action_to_coupon_details, Bundle().apply {
                putString("COUPON_ID_KEY", offerId)
            })
    }

    /**
     * Called when an order has been placed: other screens are asked to refresh, the checkout count
     * is incremented, and the placed order is handed to the success screen.
     */
    private fun onOrderSuccess(orderLive : OrderDetailsModule) {

        mViewModel.refreshScreens()

        mPrefs.addCheckoutCount()

        findNavController().navigate2(
            R.id.action_checkout_to_checkout_success,
            Bundle().apply {
                putParcelable(
                    "COMPLETE_ORDER_KEY",
                    orderLive
                )
            })
    }

    /**
     * Shows the special message only when this config key holds a non-empty String; a missing key,
     * a non-string value or an empty text hides it.
     */
    private fun onConfigSuccess( containerWav: Array<KeyValue>? ) {
        val special = containerWav?.find { it: KeyValue -> it.key == "apps/consumer/raven/checkout-page/special-message/text" }

        (special?.value as? String)?.let {
            if (!it.isNullOrEmpty()) {
                mBinding.txtSpecialMessage.text = it
                mBinding.txtSpecialMessage.visibility = View.VISIBLE
            } else mBinding.txtSpecialMessage.visibility = View.GONE
        }?: run {
            mBinding.txtSpecialMessage.visibility = View.GONE
        }
    }

    /**
     * Matches the selected time against the fresh slot list and copies that slot's availability
     * and lead time onto it; if the slot is no longer listed, both become null and the time counts
     * as an error.
     */
    private fun onFulfillmentSuccess() {
        // Find the selected time in the fresh slot list

        val cachedSlot = if( ((mViewModel.fulfillmentSlots.value as FulfillmentSlotsModule?)?.fulfillmentSlots?.find {
                it.fulfillmentSlotId == mViewModel.mTime?.fulfillmentSlotId
            } != null) ) {
            ((mViewModel.fulfillmentSlots.value as FulfillmentSlotsModule?)?.fulfillmentSlots?.find {
                it.fulfillmentSlotId == mViewModel.mTime?.fulfillmentSlotId
            }
                    )
        } else null

        // Update the selected time with the fresh availability
        mViewModel.mTime?.isAvailable = cachedSlot?.isAvailable
        mViewModel.mTime?.leadTimeMinutes = cachedSlot?.leadTimeMinutes

        // First available slot for the current pickup/delivery mode
        val ltpHelperTimeSelection = (mViewModel.fulfillmentSlots.value as FulfillmentSlotsModule?)?.fulfillmentSlots?.find {
            // The first available slot for the current mode is passed to the time row together
            // with the selection and the error flag.
            it.isAvailable == true && (if (mViewModel.mCheckoutIsPickup) it.isPickup() else it.isDelivery())
        }

        // A time is valid only when its slot is still listed and its isAvailable is exactly true.
        val timeIsError = cachedSlot == null || cachedSlot.isAvailable != true

        mBinding.ltpHelper.setTimeTitles( ltpHelperTimeSelection, mViewModel.mTime, mViewModel.fulfillmentSlots.value as FulfillmentSlotsModule?, timeIsError)

        // The countdown starts only for a valid time; otherwise any earlier timer keeps its last
        // state.
        if (!timeIsError) startTimer()
    }

    private fun startTimer() {

        // Time left until the selected slot can no longer be ordered
        val activeTime = getSlotStringAsDate(mViewModel.mTime?.fulfillmentSlotTime, true)
        // The remaining time is the slot start minus the lead time minus now. For example, a 14:00
        // slot with a 60-minute lead time at 12:20 leaves 2400000 ms, which is TIMER_G30; at 12:40
        // it leaves 1200000 ms, which is TIMER_L30.
        val leadTimeMillis = (mViewModel.mTime?.leadTimeMinutes ?: 0) * 60000
        val remainingMillis = (activeTime?.time ?: 0L) - leadTimeMillis - System.currentTimeMillis()

        // The thresholds are 1800000 ms (30 minutes) and 300000 ms (5 minutes); zero or less is
        // expired.
        mTimerState = if (remainingMillis > 1800000L) {
            TIMER_G30
        } else if (remainingMillis > 300000L) {
            TIMER_L30
        } else if (remainingMillis > 0L) {
            TIMER_L5
        } else TIMER_EXP

        // The banner is shown only in the two warning phases, with the warning colour in L30 and
        // the error colour in L5.
        mBinding.containerTimer.visibility = if ( mTimerState == TIMER_G30
            || mTimerState == TIMER_EXP ) View.GONE else View.VISIBLE
        mBinding.txtSnackbarTitle.let {
            it.setTextColor( getAttributeColor( context, if ( mTimerState == TIMER_L5
                                                          || mTimerState == TIMER_EXP ) R.attr.colorError
                                                                                   else R.attr.colorWarn ) )
        }

        // Any running instance must be cancelled first
        mTimer?.cancel()
        // The timer ticks once per second from the computed remaining time; each tick can move
        // only one phase forward.
        mTimer = object: CountDownTimer(remainingMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {

                // Move to the next state as the deadline gets closer
                when(mTimerState) {
                    TIMER_G30 -> {
                        // 1000 * 60 * 30 is the same 30-minute limit used when the phase is first
                        // chosen, so a timer that starts in G30 shows the banner once it drops
                        // below it.
                        if (millisUntilFinished < 1000 * 60 * 30) {
                            mTimerState = TIMER_L30

                            mBinding.containerTimer.visibility = View.VISIBLE
                        }
                    }
                    TIMER_L30 -> {
                        if (millisUntilFinished < 1000 * 60 * 5) {
                            mTimerState = TIMER_L5
                            // Entering the last 5 minutes switches the banner text to the error
                            // colour.
                            mBinding.txtSnackbarTitle.setTextColor(getAttributeColor(mBinding.root.context, R.attr.colorError))
                        }
                    }
                    TIMER_L5 -> {
                        if (millisUntilFinished < 1000) {
                            mTimerState = TIMER_EXP
                        }
                    }
                }
            }

            override fun onFinish() {

            }
        }
        mTimer?.start()

        // The banner's action opens the time picker, under the same location rule as the time row.
        mBinding.txtSnackbarAction.setOnClickListener {
            if ( mViewModel.mCheckoutIsPickup || mViewModel.mDeliveryLocation != null ) {
                slotUpdateActivity.launch(intentSecondaryRoute(requireContext(), SecondaryProcessActivity.TIME_PICKER))
            }
        }
    }

    /**
     * Decides which coupon sections are visible, based on the checkout response's discounts and
     * the unsatisfied promotion trackers.
     */
    private fun populateCoupons() {

        val armReviewResponse = ( mViewModel.checkoutResponseLiveData.value as CheckoutReviewViewModel.CheckoutResponseContainer?)?.response?.body()

        armReviewResponse?.checkoutDetails?.numberOfNonLoyalty()

        // Set property if the cart owns discounts
        val discounts = armReviewResponse?.checkoutDetails?.discountsDetails
        // Completed discounts hide when the list is null or empty, and the offer-limit note
        // appears only when a discount is complex and limited.
        val hideComplete = discounts == null || discounts.isEmpty()
        mBinding.itemCouponsCompleteTitle.visibility = if (hideComplete) View.GONE else View.VISIBLE
        mBinding.itemCouponsCompleteSubtitle.visibility = if (hideComplete) View.GONE else View.VISIBLE

        // If any offer has discount limit
        mBinding.txtOfferLimitContainer.visibility = if (!hideComplete && discounts?.any {  it.discountCouponConfiguration.isComplexAndLimited() } == true) View.VISIBLE else View.GONE

        // Offers that are not yet satisfied
        val trackers = (mViewModel.promotionsTrackerResponseLiveData.value as ERetailResponse<*>?)?.response?.body() as Array<PromotionsTracker>?
        val activeCodeOffers = trackers?.let { trackers.filter { tracker: PromotionsTracker -> !tracker.isSatisfied() } }
        // codeInProgress is true when there are no unsatisfied trackers or no tracker data at all.
        val codeInProgress = (activeCodeOffers == null || activeCodeOffers.isEmpty())
        // The section and its title stay visible if there are either completed discounts or
        // unsatisfied offers; the two in-progress subtitles depend only on unsatisfied offers.
        mBinding.containerCouponsReview.visibility = if (codeInProgress && hideComplete) View.GONE else View.VISIBLE
        mBinding.dividerCouponsReview.visibility = if (codeInProgress && hideComplete) View.GONE else View.VISIBLE
        mBinding.itemCouponsInProgressTitle.visibility = if (codeInProgress && hideComplete) View.GONE else View.VISIBLE
        mBinding.itemCouponsInProgressSubtitle1.visibility = if (codeInProgress) View.GONE else View.VISIBLE
        mBinding.itemCouponsInProgressSubtitle2.visibility = if (codeInProgress) View.GONE else View.VISIBLE
    }

    /**
     * The payment methods screen gets route 601, the method list, the delivery flag and the
     * allowed payments.
     */
    private fun bundlePaymentMethods(adapterList: kotlin.collections.ArrayList<PaymentInfo>) = Bundle().apply { putInt("routePaymentKey", 601); putParcelableArrayList( "paymentKey", adapterList ); putBoolean( "IsDeliveryCheckoutKey", !mViewModel.mCheckoutIsPickup); putParcelable( "allowedPaymentsKey", mViewModel.mAllowedPayments) }
    /**
     * The contact screen receives the current contact info and is opened in editable mode.
     */
    private fun bundleContactInfo() = Bundle().apply {
        putParcelable("contactInfoFragmentInfoKey", mViewModel.mContactInfo)
        putBoolean("contactInfoFragmentIsEditableKey", true)
    }

    /**
     * The button's window token is used because it belongs to this screen's window, whichever
     * field has focus.
     */
    private fun hideKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(mBinding.btnPlaceOrderReview.windowToken, 0)
    }

    /**
     * Each header's content description wraps its current text, so this is called again after
     * texts change.
     */
    private fun setAccessibility() {
        mBinding.itemCartTitle.contentDescription = getString(R.string.content_description_header_label, mBinding.itemCartTitle.text)
        mBinding.itemCouponsInProgressTitle.contentDescription = getString(R.string.content_description_header_label, mBinding.itemCouponsInProgressTitle.text)
        mBinding.itemCouponsCompleteTitle.contentDescription = getString(R.string.content_description_header_label, mBinding.itemCouponsCompleteTitle.text)
        mBinding.itemCouponsCompleteSubtitle.contentDescription = getString(R.string.content_description_header_label, mBinding.itemCouponsCompleteSubtitle.text)
        mBinding.itemCouponsInProgressSubtitle1.contentDescription = getString(R.string.content_description_header_label, mBinding.itemCouponsInProgressSubtitle1.text)
        mBinding.itemCouponsInProgressSubtitle2.contentDescription = getString(R.string.content_description_header_label, mBinding.itemCouponsInProgressSubtitle2.text)
        mBinding.itemNotesTitle.contentDescription = getString(R.string.content_description_header_label, mBinding.itemNotesTitle.text)
        mBinding.itemNotesDeliveryTitle.contentDescription = getString(R.string.content_description_header_label, mBinding.itemNotesDeliveryTitle.text)
        mBinding.itemMembershipTitle.contentDescription  = getString(R.string.content_description_header_label, mBinding.itemMembershipTitle.text)
        mBinding.ltpHelper.setDescriptions()
    }

    /**
     * The counter shows the note length against a limit of 200 and reads the length in its content
     * description.
     */
    private fun setOrderNotesLimit(input: String) = run {
        mBinding.txtNoteLengthCount.contentDescription = getString(R.string.content_description_note_chars, input.length)
        mBinding.txtNoteLengthCount.notesLImit(input, 200)
    }

    /**
     * Delivery notes use the same 200-character limit with their own description string.
     */
    private fun setDeliveryNotesLimit(input: String) = run {
        mBinding.txtDeliveryNoteLengthCount.contentDescription = getString(R.string.content_description_delivery_instructions_chars, input.length)
        mBinding.txtDeliveryNoteLengthCount.notesLImit(input, 200)
    }

    /**
     * On OK, the returned contact info replaces the current one and the session is refreshed on
     * resume. Any other result refetches the session at once, which resets the toggle to the
     * session's mode.
     */
    private val deliveryUpdateActivity: ActivityResultLauncher<Intent> = registerForActivityResult( ActivityResultContracts.StartActivityForResult() ) { result ->

        if( result.resultCode == RESULT_OK ) {
            result?.data?.getParcelableExtra<ERetailContactInfo>("contactInfoFragmentInfoKey").let { it?.let { mViewModel.mContactInfo = it } }

            // Set the label w/ newest contact
            mBinding.ltpHelper.setContactInfo( mViewModel.mContactInfo)

            // Refresh the session on resume
            mViewModel.mFromOrderUpdate = true

        } else mViewModel.getSession()
    }

    /**
     * A confirmed pickup location change refreshes the session on the next onResume; a cancel
     * changes nothing.
     */
    private val pickupUpdateActivity : ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult())   { result ->
            if( result.resultCode == RESULT_OK ) {
                // Refresh the session on resume
                mViewModel.mFromOrderUpdate = true
            }
        }

    /**
     * A confirmed time change is reviewed on the next onResume, where the session refresh
     * revalidates the slot.
     */
    private val slotUpdateActivity : ActivityResultLauncher<Intent> = registerForActivityResult( ActivityResultContracts.StartActivityForResult() ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Refresh the session on resume
            mViewModel.mFromOrderUpdate = true
        }
    }

    /**
     * The PayPal order is authorised only when the activity returns OK with an order id. Otherwise
     * placingOrder is cleared and the result code is stored for onResume to turn into a loading
     * state.
     */
    private val paypalPaymentActivity: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

        var orderIdResult = result?.data?.getStringExtra( "paypal_order_id" )

        if( result.resultCode == RESULT_OK && orderIdResult != null ) {
            orderIdResult?.let { mViewModel.authorizePaypalOrder(it) }
        } else {
            mViewModel.placingOrder = false
            mViewModel.mFromPaypalPayment = result.resultCode
        }
    }
}
