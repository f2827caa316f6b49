package com.dralenix.android.app.eretail.ui.checkout

import android.os.CountDownTimer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.request.order.CreateOrderObject
import com.dralenix.android.app.eretail.model.request.order.CreateOrderProduct
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.request.order.FulfillmentDeliveryConfig
import com.dralenix.android.app.eretail.model.request.order.FulfillmentInPersonConfig
import com.dralenix.android.app.eretail.model.request.order.GiftCardObject
import com.dralenix.android.app.eretail.model.request.order.PaymentInPersonConfig
import com.dralenix.android.app.eretail.model.request.order.PaymentPaypalConfig
import com.dralenix.android.app.eretail.model.request.order.PaymentStoredMethodConfig
import com.dralenix.android.app.eretail.model.request.order.Payments
import com.dralenix.android.app.eretail.model.response.checkout.ChargeDetailsObject
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.configuration.AvailablePaymentOptions
import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderPayment
import com.dralenix.android.app.eretail.model.response.product.OrderedQuantity
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.model.response.subscriptions.Membership
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.checkout.CustomTipConfig
import com.dralenix.android.app.eretail.presentation.checkout.OrderViewModel
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.getCurrentFulfillment
import com.dralenix.android.app.eretail.utils.getSlotStringAsDate
import com.dralenix.android.app.eretail.utils.getSubmissionDateStringForOrder
import com.dralenix.android.app.eretail.utils.isAuthError
import com.dralenix.android.app.eretail.utils.parseCustomError
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class CheckoutViewModel(viewModelDependencies: ViewModelDependencies) : OrderViewModel(viewModelDependencies) {
    companion object {
        /**
         * These timerState values give the slot countdown's band: more than 30 minutes, 30 minutes
         * or less, 5 minutes or less, expired, and expired before any timer started.
         */
        const val TIMER_G30 = 0
        const val TIMER_L30 = 1
        const val TIMER_L5 = 2
        const val TIMER_EXP = 3
        const val TIMER_UNUSED = 4
    }

    class AdjustUnitContainer(
        val response: ERetailResponse<String>?,
        val isAdd: Boolean,
        val number: String
    )

    /**
     * Container for the checkout response and subscription attached to it.
     * @property response The response from the checkout endpoint.
     * @property subscription The subscription attached to the order.
     */
    class CheckoutResponseContainer(val response: ERetailResponse<CheckoutResponse>?, val subscription: String?)

    /**
     * Holds the information needed to place a user's order.
     */
    class PlaceOrderInformation(
        val customerNotes: String?,
        val deliveryNotes: String?,
        val promoCodes: ArrayList<String>?,
        val giftCards: ArrayList<GiftCardObject>?
    )

    // State
    /**
     * @return The response from the session endpoint.
     */
    var sessionResponse: ERetailResponse<SessionModule>? by mutableStateOf(null)

    /**
     * @return The response from the checkout endpoint.
     */
    var checkoutResponse: CheckoutResponseContainer? by mutableStateOf(null)

    /**
     * @return The response from the customer configuration endpoint.
     */
    private var configResponse: ERetailResponse<Array<KeyValue>>? by mutableStateOf(null)

    /**
     * @return The response from the promotions tracker endpoint.
     */
    var promotionsTrackerResponse: ERetailResponse<Array<PromotionsTracker>>? by mutableStateOf(null)

    // Events
    /**
     * @return The response from the promo code adjust units endpoint.
     */
    var adjustPromoUnitEvent: Event<AdjustUnitContainer>? by mutableStateOf(null)

    /**
     * @return Event indicating that the order has changed during the online hold period.
     */
    private val _orderChangedEvent = MutableLiveData<Event<Int>>()
    val orderChangedEvent: LiveData<Event<Int>>
        get() = _orderChangedEvent

    // Timer Variables
    /**
     * @return The current countdown timer for the selected order slot.
     */
    var timer: CountDownTimer? by mutableStateOf(null)

    // Payment Variables
    /**
     * @return The list of available payments options for the customer.
     */
    var mAllowedPayments: AvailablePaymentOptions? = null

    /**
     * @return Whether the payment is paypal.
     */
    var mIsPaypal: Boolean = false

    /**
     * @return Whether the order is from an order update.
     */
    var mFromOrderUpdate: Boolean = false

    /**
     * @return Whether the order is from a paypal payment.
     */
    var mFromPaypalPayment: Int? = null

    /**
     * @return The information for the order.
     */
    var mOrderInfo: PlaceOrderInformation? = null

    /**
     * @return The event indicating that the paypal order is ready to be placed.
     */
    private val _paypalOrderReady = MutableLiveData<Event<String>>()
    val paypalOrderReady: LiveData<Event<String>>
        get() = _paypalOrderReady

    /**
     * @return The paypal session module.
     */
    private var paypalSession: SessionModule? by mutableStateOf(null)

    /**
     * @return True if the checkout is currently enabled, false otherwise.
     */
    open val isCheckoutEnabled: Boolean by derivedStateOf {
        val isInLocationSelected = mDeliveryLocation != null && !mIsPickup
        val isOutLocationSelected = mPickupLocation != null && mIsPickup
        val selectedLocation = isInLocationSelected || isOutLocationSelected

        val timeSelected = mTime?.isAvailable == true

        val productsList = mRepo.cartProducts.values.map {
            it.baseProduct
        }.filter { it -> it.getQuantity() > 0 }

        // A single conflicted product with quantity above zero disables checkout. An empty cart
        // also disables it.
        val conflictsPresent = productsList.any { it.isConflicted(mTime, getCurrentFulfillment(mTime, mRepo)) != 0 }
        val productCheckmark = productsList.isNotEmpty() && !conflictsPresent

        // An expired stored card counts as no payment. A payment without a card configuration
        // passes.
        val paymentSelected = mPayment != null && mPayment?.cardConfiguration?.isCardExpired() != true

        val contact = mContactInfo
        // Contact fields defaulted to "" in setSessionItems fail this blank check, so missing
        // profile data blocks checkout until the user fills it in.
        val contactInfo = contact != null && contact.firstName?.isNotBlank() == true
                && contact.lastName?.isNotBlank() == true && contact.phoneNumber?.isNotBlank() == true

        val acceptableTip = tipConfig.acceptableTip.value == true
        val isTipLoaded = tipConfig.tipLoading.value.loadingState == ERetailState.LOADED

        selectedLocation &&
                timeSelected && productCheckmark && paymentSelected && contactInfo && acceptableTip && isTipLoaded
    }

    protected val _orderPlacedEvent = MutableLiveData<Boolean>()

    /**
     * @return The event indicating that the order has been placed.
     */
    val orderPlacedEvent: LiveData<Boolean>
        get() = _orderPlacedEvent

    override var selectedMembership: MembershipPeriod? by mutableStateOf(null)

    var activeMembership: Membership? = null

    open fun isSubscriptionOnly(): Boolean = false

    init {
        // A forced refresh reloads the session, which in turn reloads the checkout.
        onForceRefresh = {
            getSession()
        }
    }

    fun getSession() {
        setLoading(true)
        isSessionLoading = true
        if (!mRepo.areActionsRunning && !mRepo.hasCartActions()) {
            fetchData()
        } else {
            viewModelScope.launch {
                var count = 0
                // This waits at most 6 × 150 ms = 900 ms for pending cart actions, then fetches
                // anyway, even if they are still running.
                while (count < 6 && (mRepo.areActionsRunning || mRepo.hasCartActions())) {
                    delay(150)
                    count++
                }
                fetchData()
            }
        }
    }

    // Checkout Job -- Job for getting checkout, promos, and session
    private var checkoutJob: Job? = null

    // Place Order Job -- Job for actually placing the order on the backend
    var placeOrderJob: Job? = null
    var placedOrderResponse: OrderDetailsModule? = null

    // Adjust Promo Units Job -- Job for adjusting the promo unit on the backend
    private var adjustPromoUnitJob: Job? = null

    var placingOrder = false
    private var updatingLocation = false

    private fun isDoneLoading() {
        // Loading is cleared only when the session, location update and placement are all idle and
        // all three checkout responses have arrived. On any failure, loading stays set so the
        // error state set elsewhere remains visible.
        if (!isSessionLoading && !updatingLocation && !placingOrder && checkoutResponse != null && promotionsTrackerResponse != null && configResponse != null) {
            if (adjustPromoUnitJob?.isActive == true) return

            if (placeOrderJob?.isActive == true) return

            val cartResponse = checkoutResponse?.response
            if (cartResponse?.isSuccessful() == true && configResponse?.isSuccessful() == true) {
                setLoading(false)
            }
        }
    }

    /**
     * Shows the error state for a checkout that could not be prepared.
     *
     * @param error The parsed error, if any.
     */
    fun prepareOrderFailed(error: ERetailErrorResponseContainer? = null) {
        placingOrder = false
        setLoadingMessageError(
            state = this.state,
            defaultErrorStrId = R.string.loading_checkout_prepare_order_failed,
            errorResponseContainer = error,
            details = null,
            onClick = { getSession() }
        )
    }

    /**
     * A null total fails right away. The session is stored so authorizePaypalOrder can place the
     * order with it once PayPal returns.
     */
    private fun placePaypalOrder(total: Int?, session: SessionModule) {
        if (total == null) {
            prepareOrderFailed()
            return
        }
        viewModelScope.launch {
            paypalSession = session
            val response = mCaller.createPaypalOrder(total)
            if (response.isSuccessful()) {
                _paypalOrderReady.postValue(Event(response.body()!!))
            } else {
                prepareOrderFailed()
            }
        }
    }

    /**
     * Authorizes the paypal order and places the order with the authorization id.
     *
     * @param orderId The paypal order id.
     */
    fun authorizePaypalOrder(orderId: String) {
        viewModelScope.launch {
            val response = mCaller.authorizePaypalOrder(orderId)
            if (response.isSuccessful()) {
                // The PayPal authorization id is passed as the token for the PayPal payment.
                val authorizationId = response.body()!!.data.item.authorizationId
                placeOrder(paypalSession, authorizationId)
            } else {
                prepareOrderFailed()
            }
        }
    }

    private fun fetchData() {
        mRepo.updateSession(true) {
            // This must be read before sessionResponse is overwritten on the next line. Comparing
            // it with the fresh session's updatedAt is how a cart change during order placement is
            // detected.
            val previousUpdatedAt = sessionResponse?.body()?.updatedAt
            sessionResponse = it
            if (it?.isSuccessful() == true) {
                setSessionItems(it.body()!!)

                if (placingOrder) {
                    // Any difference in updatedAt cancels placement and posts orderChangedEvent
                    // instead of submitting a cart the user has not reviewed.
                    if (it.body()!!.updatedAt != previousUpdatedAt) {
                        // Cart has changed, cancel the checkout and refetch the page.
                        placingOrder = false
                        _orderChangedEvent.postValue(Event(1))
                        setLoading(false)
                    } else if (mIsPaypal) {
                        // Paypal case that works through a different flow.
                        val finalTotal = checkoutResponse?.response?.body()?.checkoutDetails?.finalTotal
                        placePaypalOrder(finalTotal, it.body()!!)
                    } else {
                        // Not Paypal, normal case
                        placeOrder(it.body()!!, null)
                    }
                } else {
                    getCheckout()
                }
            } else {
                if (placingOrder) {
                    placingOrder = false
                    setLoadingMessageError(
                        state = this.state,
                        defaultErrorStrId = R.string.loading_checkout_place_order_failed,
                        errorResponseContainer = null,
                        onClick = { getSession() }
                    )
                } else {
                    prepareOrderFailed(it?.getParsedError())
                }
            }
            isDoneLoading()
            isSessionLoading = false
        }
    }

    private fun setSessionItems(body: SessionModule) {
        // An in-store session shows a warning and posts an account error event. The rest of the
        // session is still applied.
        if (body.isInStore()) {
            toast(R.string.toast_checkout_instore_warning)
            _accountErrorLiveData.postValue(Event(1))
        }

        mIsPickup = body.isPickup()

        // For delivery, in-person cannot be used
        if (!mIsPickup && mPayment?.isInPerson == true) {
            mPayment = null
        }

        // Set global config information
        tipConfig.isForPickup = mIsPickup

        // Set pickup locations
        mPickupLocation = body.currentLocation

        // Set delivery locations
        val address: LocationAddress? = body.currentDeliveryAddress
        mDeliveryLocation = if (address?.address1 != null && address.postalCode != null &&
            address.state != null && address.city != null) {
            address
        } else {
            null
        }

        mTime = body.selectedOrderFulfillmentSlot
        startTimer()

        val products = body.cart.products
        hasAgeRestrictedItems = products.any { product -> product.isAgeVerificationRequired == true }
        hasWeightedItems = products.any { product -> product.chargeByWeight == true }
        mTime?.fulfillmentSlotType = body.selectedOrderFulfillmentType

        // Set contact and location information if not already set
        if (mContactInfo == null) {
            val firstName = address?.firstName ?: body.firstName ?: ""
            val lastName = address?.lastName ?: body.lastName ?: ""
            val phoneNumber = address?.phoneNumber ?: body.primaryPhoneNumber?: ""
            mContactInfo = ERetailContactInfo(
                firstName = firstName,
                lastName  = lastName,
                phoneNumber  = phoneNumber,
            )
        }
    }

    // State Variables
    /**
     * @return True if the checkout contains any age restricted products, false otherwise.
     */
    var hasAgeRestrictedItems by mutableStateOf(false)

    /**
     * @return True if the checkout contains any weighted items, false otherwise.
     */
    var hasWeightedItems by mutableStateOf(false)

    // Tip Handling
    var tipConfig by mutableStateOf(CustomTipConfig { sendTipToPlatform() })
        private set

    /**
     * Sends the selected tip to the platform and reloads the checkout and session.
     */
    private fun sendTipToPlatform() {
        viewModelScope.launch {
            setLoadingState(tipConfig.tipLoading, true)
            // Custom text is read as dollars and sent as cents. For example, "4.50" becomes 450.
            // Text that does not parse keeps the current tipAmount.
            val tip = if (tipConfig.customTipText.toDoubleOrNull() != null) {
                ((tipConfig.customTipText.toDoubleOrNull() ?: 0.0) * 100).roundToInt()
            } else {
                tipConfig.tipAmount
            }
            tipConfig.tipAmount = tip
            tipConfig.showPopup = false

            val response = mCaller.setOrderTip(tip)
            // A 418 response is not treated as a failure, and the checkout still reloads with the
            // tip.
            if (!response.isSuccessful() && response.errorCode() != 418) {
                prepareOrderFailed()
                setLoadingState(tipConfig.tipLoading, false)
                return@launch
            }

            // The checkout is reloaded before the session. tipLoading is cleared only after the
            // session call returns, whether or not it succeeded.
            getCheckout {
                mRepo.updateSession(true) { sessionCall ->
                    if (sessionCall != null && sessionCall.isSuccessful()) {
                        setSessionItems(sessionCall.body()!!)
                    } else {
                        prepareOrderFailed()
                    }
                    sessionResponse = sessionCall
                    setLoadingState(tipConfig.tipLoading, false)
                }
            }
        }
    }

    // Info information
    /**
     * @return The pickup location for pickup orders.
     */
    var mPickupLocation: LocationItem? by mutableStateOf(null)

    /**
     * @return The delivery location for delivery orders.
     */
    var mDeliveryLocation: LocationAddress? by mutableStateOf(null)

    /**
     * @return The selected fulfillment slot for the order.
     */
    var mTime: FulfillmentSlot? by mutableStateOf(null)

    /**
     * @return The first available fulfillment slot for the order.
     */
    val firstAvailableSlot by derivedStateOf {
        // Only slots of the current fulfillment type count, so a pickup order never offers a
        // delivery slot.
        fulfillmentSlots.value?.fulfillmentSlots?.firstOrNull { it.isAvailable == true && ((mIsPickup && it.isPickup()) || (!mIsPickup && it.isDelivery())) }
    }

    /**
     * @return The customer contact information for the order.
     */
    var mContactInfo: ERetailContactInfo? by mutableStateOf(null)

    /**
     * @return The payment method for the order.
     */
    var mPayment: PaymentInfo? by mutableStateOf(null)

    /**
     * @return True if the chosen slot is no longer valid, false otherwise.
     */
    val slotInvalid by derivedStateOf {
        val slots = fulfillmentSlots.value?.fulfillmentSlots

        // Grab the same slot from the slots list to verify that the slot is still available in that direction.
        val correspondingSlot = slots?.firstOrNull {
            it.fulfillmentSlotId == mTime?.fulfillmentSlotId
        }

        // Computing this also copies the slot's current availability and lead time onto mTime,
        // which feeds isCheckoutEnabled and the timer.
        mTime?.isAvailable = correspondingSlot?.isAvailable
        mTime?.leadTimeMinutes = correspondingSlot?.leadTimeMinutes

        // A slot that no longer appears in the list counts as invalid.
        correspondingSlot == null || correspondingSlot.isAvailable != true
    }

    /**
     * Starts the countdown timer for the selected order slot.
     */
    private fun startTimer() {
        if (mTime == null) {
            return
        }
        val fulfillmentSlotTime = mTime!!.fulfillmentSlotTime
        val eta = getSlotStringAsDate(fulfillmentSlotTime, true)?.time ?: 0L
        val leadTimeMinutes = mTime!!.leadTimeMinutes ?: 0
        // The countdown ends at slot time minus lead time. For example, a 12:00 slot with a 45
        // minute lead ends at 11:15, and at 10:50 diff is 25 minutes, giving TIMER_L30.
        val future = eta - (leadTimeMinutes * 60 * 1000)

        val current = System.currentTimeMillis()

        val diff = future - current

        // The bands are: more than 30 minutes gives G30, above 5 up to 30 minutes gives L30, above
        // 0 up to 5 minutes gives L5, and 0 or less gives UNUSED. A slot already past its cutoff
        // gets no timer and never reaches TIMER_EXP.
        val is30 = diff > 30 * 60 * 1000
        val is5 = diff <= 5 * 60 * 1000 && diff > 0L
        val isExp = diff <= 0L

        timerState =
            if (is30) {
                TIMER_G30
            } else if (is5) {
                TIMER_L5
            } else if (isExp) {
                TIMER_UNUSED
            } else {
                TIMER_L30
            }

        if (timerState != TIMER_UNUSED) {
            // This cancels the previous slot's timer so two timers never write timerState at once.
            timer?.cancel()
            timer = object : CountDownTimer(diff, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    timerState = when {
                        // The tick thresholds match the initial bands, so the state only moves G30
                        // to L30 to L5 as time passes.
                        millisUntilFinished > 30 * 60 * 1000 -> TIMER_G30
                        millisUntilFinished > 5 * 60 * 1000 -> TIMER_L30
                        else -> TIMER_L5
                    }
                    remainingTime = millisUntilFinished
                }

                override fun onFinish() {
                    // TIMER_EXP is reached only through a timer that actually ran out. A slot that
                    // was expired when selected stays TIMER_UNUSED.
                    timerState = TIMER_EXP
                }
            }
            timer?.start()
        }
    }

    // Internal Methods
    /**
     * Loads the checkout, promotions, and configuration data.
     *
     * @param callback The callback to be called after the checkout has been loaded.
     */
    private fun getCheckout(callback: () -> Unit = {}) {
        // Clearing these first stops isDoneLoading from ending the spinner on responses left over
        // from the previous load.
        checkoutResponse = null
        promotionsTrackerResponse = null
        configResponse = null

        checkoutJob = viewModelScope.launch {
            val allowedPaymentsKey = "payment/allowedTypes"
            val paypalKey = "providers/payment/paypal"
            val checkoutKey = "apps/consumer/raven/checkout-page"
            val listOfKeys = ArrayList<String>().apply {
                add(allowedPaymentsKey)
                add(paypalKey)
                add(checkoutKey)
            }

            val configDeferred = CoroutineScope(Dispatchers.IO).async {
                DeferredConfigAction(this@CheckoutViewModel, listOfKeys)()
            }

            // The membership is captured before the request so the container records which
            // subscription this checkout was priced with.
            val subscription = selectedMembership?.productId

            val checkoutDeferred = CoroutineScope(Dispatchers.IO).async {
                DeferredCheckoutAction(this@CheckoutViewModel, subscription)()
            }

            val promosDeferred = CoroutineScope(Dispatchers.IO).async {
                DeferredPromotionsAction(this@CheckoutViewModel)()
            }

            // Get the config
            val configCall = configDeferred.await()
            // Get the promotions
            val promosResponse = promosDeferred.await()
            // And now the checkout
            val checkoutCall = checkoutDeferred.await()

            checkoutResponse = CheckoutResponseContainer(checkoutCall, subscription)

            var error: ERetailErrorResponseContainer? = null

            if (checkoutCall.isSuccessful()) {
                val checkoutPayments = checkoutCall.body()!!.paymentMethods

                val storedPayment = mPayment
                // The stored payment is kept if the user just picked it (checked), if the checkout
                // lists no methods, or if a listed method matches its id or type. Otherwise the
                // primary method is used, which may be null.
                val shouldKeep = (storedPayment != null) && (storedPayment.isChecked || checkoutPayments.isEmpty()
                    || checkoutPayments.any { it.id == storedPayment.id || it.isSameType(storedPayment) })


                if (!shouldKeep) {
                    mPayment = checkoutPayments.firstOrNull { it.primary }
                }

                // The checked flag is cleared so that on the next load the payment must match the
                // checkout's list again.
                mPayment?.isChecked = false

                if (mPayment?.isInPerson == true && !mIsPickup) {
                    mPayment = null
                }

                // A zero total cannot be paid by PayPal, so a PayPal selection is dropped. The
                // PayPal option is filtered out of the allowed types below for the same reason.
                if (checkoutCall.body()!!.checkoutDetails.finalTotal == 0) {
                    if (mPayment?.type == "paypal") {
                        mPayment = null
                    }
                }

                activeMembership = checkoutCall.body()!!.subscriptionModule?.activeMembership

                promoCodes = checkoutCall.body()!!.promoUnits ?: arrayOf()

                chargesOg = checkoutCall.body()!!.checkoutDetails

                isTippingEnabled = checkoutCall.body()!!.isTippingSupported

                // Update to current tip state
                tipConfig.updatePlatformData(
                    tip = checkoutCall.body()!!.checkoutDetails.tip,
                    total = checkoutCall.body()!!.checkoutDetails.subtotal,
                    tipLimit = checkoutCall.body()!!.tipLimit
                )
            } else {
                // A checkout error takes precedence. A config error is reported only when the
                // checkout itself succeeded.
                error = checkoutCall.parsedError
            }

            if (configCall.isSuccessful()) {
                var allPaymentMethods: Array<KeyValue> = ((configCall.body())!!)
                // No payment if no cost
                if (checkoutResponse?.response?.body()?.checkoutDetails?.finalTotal == 0) {
                    // The "$allowedPaymentsKey/paypal" entry is removed so PayPal is not offered
                    // for a zero total.
                    allPaymentMethods = allPaymentMethods.filter { it.key != "$allowedPaymentsKey/paypal" }.toTypedArray()
                }

                setAllowedPaymentOptions(allPaymentMethods)

                val customMessage = allPaymentMethods.firstOrNull { it.key == "$checkoutKey/special-message/text" }?.value
                // Only a non-empty string sets a special message. Anything else clears it.
                if (customMessage is String && customMessage.isNotEmpty()) {
                    specialMessage = customMessage
                } else {
                    specialMessage = null
                }
            } else if (error == null) {
                error = configCall.parsedError
            }

            if (error != null) {
                prepareOrderFailed(error)
            }

            promotionsTrackerResponse = promosResponse
            configResponse = configCall

            // This runs once the whole job finishes, after callback, so the loading check sees the
            // responses assigned just above.
            checkoutJob?.invokeOnCompletion {
                isDoneLoading()
            }

            callback()
        }
    }

    /**
     * Adjusts units for an added promotion code.
     *
     * @param isAdd Whether the promotion code is being added or removed.
     * @param number The promotion code.
     */
    private fun adjustPromoUnit(isAdd: Boolean, number: String) {
        setLoading(true)
        adjustPromoUnitJob = viewModelScope.launch {
            AdjustPromoUnitAction(this@CheckoutViewModel, isAdd, number)()
        }
    }

    override fun removePromoCode(code: String) {
        adjustPromoUnit(false, code)
    }

    override fun addPromoCode() {
        // The code is trimmed so stray spaces from input are not sent.
        adjustPromoUnit(true, promoCodeText.trim())
    }

    /**
     * Adds a gift card to the list of selected gift cards.
     */
    override fun addGiftCard() {
        // Gift cards are appended without a duplicate check.
        giftCards = giftCards + GiftCardObject(giftCardText)
        giftCardText = ""
        toast(R.string.checkout_review_gift_card_added)
    }

    /**
     * Removes a gift card from the list of selected gift cards.
     *
     * @param giftCard The gift card to be removed.
     */
    override fun removeGiftCard(giftCard: GiftCardObject) {
        // This removes every entry with the same card number, not just this instance.
        giftCards = giftCards.filter { it.giftCardNumber != giftCard.giftCardNumber }.toTypedArray()
        toast(R.string.checkout_review_gift_card_removed)
    }

    /**
     * Places the order for the given session. Does nothing if the session is null.
     */
    open fun placeOrder(session: SessionModule?, paypalToken: String?) {
        if (session == null) {
            return
        }

        val fulfillment = createFulfillment(
            mPickupLocation,
            mDeliveryLocation,
            mTime,
            mOrderInfo?.deliveryNotes
        )

        val checkoutBody = checkoutResponse?.response?.body()
        val payments = createPayments(checkoutBody, mPayment, paypalToken)
        val products = session.cart.products
        val newProducts = createOrderProducts(products)

        val customerNotes = mOrderInfo?.customerNotes ?: ""
        val promoCodes = mOrderInfo?.promoCodes ?: ArrayList()
        val giftCards = mOrderInfo?.giftCards ?: ArrayList()

        val createOrderObj = createOrderBody(
            customerNotes,
            fulfillment,
            payments,
            newProducts,
            promoCodes,
            giftCards,
            mContactInfo,
            tipConfig.tipAmount
        )

        // Analytics are recorded before the request is sent, and only when a checkout body is
        // loaded, regardless of the request's outcome.
        if (checkoutBody != null) {
            val allowSubstitutions = mRepo.userPreference?.allowSubstitutionsByDefault
                ?: TenantFeaturesImpl.IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE
            mAnalytics2.order_completed(
                products,
                createOrderObj,
                checkoutBody,
                fulfillment,
                allowSubstitutions,
                tipConfig.interactionValue
            )
        }

        placeOrderJob = viewModelScope.launch {
            val response = mCaller.createOrder(createOrderObj)
            // The placing flag is cleared before the response is examined, so isDoneLoading is no
            // longer held back on any outcome.
            placingOrder = false

            if (response.isSuccessful()) {
                placedOrderResponse = response.body()
                _orderPlacedEvent.postValue(true)
            } else if (response.errorCode() == 409) {
                // A 409 is reported to the UI as a successful placement. The confirmation is built
                // locally from the loaded checkout, so checkoutBody must be non-null on this path.
                treat409as200(checkoutBody!!, createOrderObj)
            } else if (response.errorCode().isAuthError) {
                onAuthError()
            } else {
                val parsedError = response.getParsedError()
                val error = parseCustomError(parsedError, session.cart.products, 1)

                setLoadingMessageError(
                    state = this@CheckoutViewModel.state,
                    defaultErrorStrId = R.string.loading_checkout_place_order_failed,
                    errorResponseContainer = parsedError,
                    defaultBtnId = R.string.Close,
                    details = error
                ) {
                    getSession()
                }
            }
        }
    }

    private fun treat409as200(
        checkout: CheckoutResponse,
        createOrderObj: CreateOrderObject
    ) {
        val orderId = createOrderObj.orderId

        // This is a locally built order summary. Every charge field is zero except the final total
        // and discounts copied from the checkout. It has no payments or products and a fixed
        // "RECEIVED" status.
        val detailsObj = OrderDetailsModule(
            ChargeDetailsObject(
                0,
                0,
                0,
                0,
                checkout.checkoutDetails.finalTotal,
                checkout.checkoutDetails.discounts,
                null,
                null,
                null,
                null
            ),
            createOrderObj.fulfillments!!,
            "",
            orderId,
            orderId.take(5).uppercase(Locale.ROOT),
            arrayOf<OrderPayment>(),
            arrayOf<ProductModule>(),
            "RECEIVED",
            "",
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null
        )

        placedOrderResponse = detailsObj
        _orderPlacedEvent.postValue(true)
    }

    /**
     * Handles selecting a location for pickup.
     */
    fun updateLocation() {
        setLoading(true)
        updatingLocation = true

        // Update with the new slot information (including time, address, and id)
        updateFulfillmentInfoMaster(
            "pickup", mDeliveryLocation, mPickupLocation, mTime, null, null, 521
        ) {
            // This flag is cleared before the loading check so the check is no longer blocked by
            // this update.
            updatingLocation = false

            if (it.isSuccessful()) {
                setSessionItems(it.body()!!)
                mIsPickup = it.body()!!.isPickup()
                if (!mIsPickup && mPayment?.isInPerson == true) {
                    mPayment = null
                }

                tipConfig.isForPickup = mIsPickup
                getCheckout()
            } else {
                setLoadingMessageError(
                    state = this@CheckoutViewModel.state,
                    defaultErrorStrId = R.string.loading_update_fulfillment_location_failed,
                    errorResponseContainer = null,
                    onClick = { getSession() }
                )
            }
            isDoneLoading()
            sessionResponse = it
        }
    }

    /**
     * Sets the payment methods for the group.
     *
     * @param items The list of all payment options.
     */
    private fun setAllowedPaymentOptions(items: Array<KeyValue>) {
        // A blank or non-string client id is stored as null.
        val paypalId = items.firstOrNull { v -> v.key == "providers/payment/paypal/client-id" }?.value
        val id = if (paypalId is String && paypalId.isNotBlank()) paypalId else null
        mAllowedPayments = AvailablePaymentOptions(items, id)
    }

    /**
     * Creates the order products list for the order request.
     *
     * @param old The old product list.
     * @return The new product list.
     */
    open fun createOrderProducts(old: Array<ProductModule>?): ArrayList<CreateOrderProduct> {
        val newList = ArrayList<CreateOrderProduct>()
        val preferences = substitutions

        (old ?: arrayOf()).forEach {
            val pref = preferences.firstOrNull { p -> p.cartItemId == it.cartItemId }?.allowSubstitution

            // The substitution choice is resolved in order: the per-item preference, then true
            // when the tenant ignores account preferences, then the user's default, then false.
            val substitution = pref ?: if (TenantFeaturesImpl.IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE) true
                else userProfile?.allowSubstitutionsByDefault ?: false

            newList.add(CreateOrderProduct(it, substitution))
        }

        // A selected membership is sent as an extra order line with quantity 1 "ea" and no base
        // product. Its product id must be non-null.
        if (selectedMembership != null) {
            newList.add(
                CreateOrderProduct(
                    null,
                    null,
                    false,
                    OrderedQuantity(1.0, "ea"),
                    selectedMembership?.productId!!
                )
            )
        }
        return newList
    }

    /**
     * Creates the payments array for the order request.
     *
     * @param checkout The checkout cart.
     * @param payment The payment method.
     * @param paypalToken The paypal token.
     * @return The new payments array.
     */
    fun createPayments(checkout: CheckoutResponse?, payment: PaymentInfo?, paypalToken: String?): Array<Payments> {
        // The payment type is chosen in this order: in-person, then PayPal (decided by mIsPaypal,
        // not the payment's type), then house account, then stored card. PayPal needs a token, and
        // the stored-card path needs a payment with an id.
        val p = if (payment != null && payment.isInPerson) {
            val finalTotal = checkout?.checkoutDetails?.finalTotal
            val id = payment.id
            val config = PaymentInPersonConfig(id)
            Payments(finalTotal, config, null, null, "in_person")
        } else if (mIsPaypal) {
            val finalTotal = checkout?.checkoutDetails?.finalTotal
            val config = PaymentPaypalConfig(paypalToken!!)
            Payments(finalTotal, null, null, config, "paypal")
        } else if (payment != null && payment.isHouseAccount) {
            Payments(checkout?.checkoutDetails?.finalTotal, null, null, null, "house_account")
        } else {
            val totalPrice = checkout?.checkoutDetails?.finalTotal
            val tokenizedCardId = payment!!.id!!
            val tokenizedCardType = payment.type
            val cardConfiguration = payment.cardConfiguration
            val config = PaymentStoredMethodConfig(
                paymentMethodId = tokenizedCardId,
                type = tokenizedCardType,
                cardConfiguration = cardConfiguration
            )
            Payments(totalPrice, null, config, null, "stored_method")
        }

        return arrayOf(p)
    }

    /**
     * Creates the fulfillment for the order request.
     *
     * @param pickupLocation The pickup location.
     * @param deliveryLocation The delivery location.
     * @param time The selected time.
     * @param deliveryNotes The delivery notes.
     * @return The new fulfillment.
     */
    open fun createFulfillment(
        pickupLocation: LocationItem?,
        deliveryLocation: LocationAddress?,
        time: FulfillmentSlot?,
        deliveryNotes: String?
    ): Fulfillment {
        var deliveryConfig: FulfillmentDeliveryConfig? = null
        var pickupConfig: FulfillmentInPersonConfig? = null
        if (mIsPickup) {
            // Pickup orders require a pickup location and a slot id.
            pickupConfig = FulfillmentInPersonConfig(
                pickupLocation?.locationId!!,
                pickupLocation.locationAddress,
                time?.fulfillmentSlotId!!,
                time.fulfillmentSlotTime,
                null,
                null,
                null,
                time.isAgeRestricted,
                time.isAlcoholRestricted
            )
        } else {
            deliveryConfig = FulfillmentDeliveryConfig(
                null,
                deliveryLocation,
                pickupLocation?.locationId!!,
                time?.fulfillmentSlotTime,
                time?.fulfillmentSlotId!!,
                deliveryNotes,
                time.isAgeRestricted,
                time.isAlcoholRestricted,
                null
            )
        }

        // The location name is copied onto the pickup address that is sent with the order.
        pickupConfig?.locationAddress?.name = pickupLocation!!.locationName

        return Fulfillment(
            deliveryConfig,
            pickupConfig,
            null,
            null,
            if (mIsPickup) "pickup"
            else "delivery"
        )
    }

    /**
     * Creates the order request body.
     *
     * @param customerNote The customer note.
     * @param fulfillment The fulfillment.
     * @param payments The payments.
     * @param newProducts The new products.
     * @param promoCodes The promo codes.
     * @param giftCards The gift cards.
     * @param contactInfo The contact information.
     * @param tip The tip.
     * @return The new order request body.
     */
    private fun createOrderBody(
        customerNote: String?,
        fulfillment: Fulfillment,
        payments: Array<Payments>,
        newProducts: ArrayList<CreateOrderProduct>,
        promoCodes: ArrayList<String>,
        giftCards: ArrayList<GiftCardObject>,
        contactInfo: ERetailContactInfo?,
        tip: Int
    ): CreateOrderObject {
        // The first 16 characters of a UUID (8-4-4-4-12 layout) hold hyphens at index 8 and 13, so
        // removing them leaves a 14-character hex id. This id is generated on the device, and the
        // 409 path reuses it as the placed order's id.
        val orderId = UUID.randomUUID().toString().substring(0, 16).replace("-", "")

        val createOrderObj = CreateOrderObject(
            customerNotes = customerNote,
            fulfillments = fulfillment,
            orderId = orderId,
            payments = payments,
            products = newProducts.toTypedArray(),
            submissionDate = getSubmissionDateStringForOrder(),
            promoCodes = promoCodes.toTypedArray(),
            giftCards = giftCards.toTypedArray(),
            contactInformation = contactInfo,
            tip = tip
        )
        return createOrderObj
    }
}
