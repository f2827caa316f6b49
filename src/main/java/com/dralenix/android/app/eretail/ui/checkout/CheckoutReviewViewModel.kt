/*
 * Drives the checkout review screen: it loads the session, then the checkout totals, payment
 * configuration and promotions, and turns the stored fulfillment, slot, contact, payment and note
 * choices into an order request. getSession waits for pending cart actions, then fetchData reloads
 * the session. With placingOrder clear, that reload refreshes the screen data. With placingOrder
 * set, it either stops because the session changed or places the order, first creating and
 * authorizing a PayPal order when mIsPaypal is set. The m-prefixed fields are shared state filled
 * by setSessionItems and by outside callers, and placeOrder reads them all at once, while results
 * reach observers through LiveData and Compose state.
 */
package com.dralenix.android.app.eretail.ui.checkout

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
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.checkout.CustomTipConfig
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.getSubmissionDateStringForOrder
import com.dralenix.android.app.eretail.utils.isAuthError
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class CheckoutReviewViewModel(viewModelDependencies: ViewModelDependencies) :
    EcommViewModel(viewModelDependencies) {

    var mFromOrderUpdate = false
    var mPickupLocation: LocationItem? = null
    var mDeliveryLocation: LocationAddress? = null
    var mTime: FulfillmentSlot? = null
    /**
     * Filled from the session only while it is still null, so a value assigned here from outside
     * survives later session reloads.
     */
    var mContactInfo: ERetailContactInfo? = null
    var mPayment: PaymentInfo? = null
    var mAllowedPayments: AvailablePaymentOptions? = null

    var mFromPaypalPayment: Int? = null
    /**
     * Notes, promo codes and gift cards handed over before ordering; placeOrder falls back to an
     * empty string or empty lists when this or a field is null.
     */
    var mOrderInfo: PlaceOrderInformation? = null

    /**
     * Selects the PayPal path in two places: fetchData creates a PayPal order instead of ordering
     * directly, and createPayments builds a PayPal payment.
     */
    var mIsPaypal:Boolean = false
    /**
     * Pairs a checkout response with the membership value it was requested for, so observers can
     * tell which subscription the totals reflect.
     */
    class CheckoutResponseContainer(
        val response: ERetailResponse<CheckoutResponse>?,
        val subscription: String?,
    )

    class PlaceOrderInformation(
        val customerNotes: String?,
        val deliveryNotes: String?,
        val promoCodes: ArrayList<String>?,
        val giftCards: ArrayList<GiftCardObject>?,
    )

    /**
     * Carries a promo add or remove result with its code and direction, so an observer can match
     * the response to the request.
     */
    class AdjustUnitContainer(
        val response: ERetailResponse<String>?,
        val isAdd: Boolean,
        val number: String,
    )

    private val _sessionResponseLiveData = MutableLiveData<ERetailResponse<SessionModule>>()
    private val _checkoutResponseLiveData = MutableLiveData<CheckoutResponseContainer>()
    private val _configResponseLiveData =
        MutableLiveData<ERetailResponse<Array<KeyValue>>>()
    private val _promotionsTrackerResponseLiveData =
        MutableLiveData<ERetailResponse<Array<PromotionsTracker>>>()

    private val _adjustPromoUnitLiveData = MutableLiveData<Event<AdjustUnitContainer>>()

    private val _orderChangedEvent = MutableLiveData<Event<Int>>()
    private val _paypalOrderReady = MutableLiveData<Event<String>>()
    /**
     * Holds the session captured by placePaypalOrder until authorizePaypalOrder reads it back to
     * place the order; it has no public accessor.
     */
    private val _paypalSession = MutableLiveData<SessionModule>()

    /**
     * Protected so subclasses that place orders their own way can post completion through the same
     * event.
     */
    protected val _orderPlacedEvent = MutableLiveData<Boolean>()

    private val _parseError = MutableLiveData<Event<ERetailErrorResponseContainer>>()
    val sessionResponseLiveData: LiveData<ERetailResponse<SessionModule>>
        get() = _sessionResponseLiveData
    val checkoutResponseLiveData: LiveData<CheckoutResponseContainer>
        get() = _checkoutResponseLiveData
    val configResponseLiveData: LiveData<ERetailResponse<Array<KeyValue>>>
        get() = _configResponseLiveData
    val promotionsTrackerResponseLiveData: LiveData<ERetailResponse<Array<PromotionsTracker>>>
        get() = _promotionsTrackerResponseLiveData
    val adjustPromoUnitLiveData: LiveData<Event<AdjustUnitContainer>>
        get() = _adjustPromoUnitLiveData

    val orderChangedEvent: LiveData<Event<Int>>
        get() = _orderChangedEvent
    val paypalOrderReady: LiveData<Event<String>>
        get() = _paypalOrderReady

    val orderPlacedEvent: LiveData<Boolean>
        get() = _orderPlacedEvent
    val parseError: LiveData<Event<ERetailErrorResponseContainer>>
        get() = _parseError

    /**
     * True while updateLocation's request is in flight, which makes isRefreshing report busy.
     */
    private var updatingLocation = false
    /**
     * Setting this before getSession turns the next session reload into an order submission; the
     * response handlers in this class clear it when ordering finishes or fails.
     */
    var placingOrder = false
    /**
     * The selected membership is sent with the checkout request, and createOrderProducts adds it
     * to the order as a one-unit line.
     */
    var mSelectedMembership: String? = null

    /**
     * Compose state refreshed from each successful session load; createFulfillment reads it to
     * choose between a pickup and a delivery config.
     */
    var mCheckoutIsPickup by mutableStateOf<Boolean>(true)
    /**
     * The lambda given here lets the tip UI call sendTipToPlatform, and its tipAmount is written
     * into the order body.
     */
    var tipConfig by mutableStateOf<CustomTipConfig>(CustomTipConfig { sendTipToPlatform() })
        private set
    /**
     * Set from each successful checkout response in getCheckout.
     */
    var isTippingEnabled by mutableStateOf<Boolean>(false)
        private set

    init {
        // A forced refresh reloads the whole screen through the same path as the first load.
        onForceRefresh = { getSession() }
    }

    // region Job References
    private var configJob: Job? = null
    private var promotionsJob: Job? = null
    private var adjustPromoUnitJob: Job? = null
    private var checkoutJob: Job? = null
    protected var placeOrderJob: Job? = null
    // endregion

    var placedOrderResponse: OrderDetailsModule? = null
    /**
     * Unwraps each cart entry to its base product and drops lines whose quantity is 0 or less.
     */
    fun getCartProducts(): List<ProductModule> = mRepo.cartProducts.values.map { it.baseProduct }.filter { it.getQuantity() > 0 }
    // region Paypal Assist

    // Capture the relative info/session needed to place the order
    private fun placePaypalOrder(total: Int?, session: SessionModule?) {

        // A catch, in case something goes wrong and the total doesn't come across at this point
        if (total == null) {
            // Without an amount no PayPal order can be created, so ordering is abandoned and the
            // busy flag cleared.
            placingOrder = false
            postLoadingState(127)
            return
        }

        // The session is stored before the request so authorizePaypalOrder can use it once an
        // order id comes back.
        viewModelScope.launch {
            _paypalSession.postValue(session)
            val response = mCaller.createPaypalOrder(total)
            if (response.isSuccessful()) {
                _paypalOrderReady.postValue(Event(response.body()))
            } else {
                placingOrder = false
                postLoadingState(127)
            }
        }
    }

    // Authorizes the PayPal order, then places the order with the authorization id.
    fun authorizePaypalOrder(orderId: String) {
        viewModelScope.launch {
            val response = mCaller.authorizePaypalOrder(orderId)
            if (response.isSuccessful()) {
                // placeOrder returns without submitting if the stored session is null.
                val authorizationId = response.body().data.item.authorizationId
                placeOrder(_paypalSession.value, authorizationId)
            } else {
                placingOrder = false
                postLoadingState(127)
            }
        }
    }

    // endregion

    fun isRefreshing(): Boolean {
        // Busy while any flag is set or any tracked job is active; a finished or never-started job
        // counts as idle.
        if (isSessionLoading || updatingLocation || placingOrder) return true
        if (checkoutJob?.isActive == true) return true
        if (promotionsJob?.isActive == true) return true
        if (configJob?.isActive == true) return true
        if (adjustPromoUnitJob?.isActive == true) return true
        if (placeOrderJob?.isActive == true) return true
        return false
    }

    /**
     * Posts state 101 only when nothing is running and the last checkout response succeeded, so a
     * failed checkout keeps the state its failure posted.
     */
    fun isDoneLoading() {
        if (isRefreshing()) return
        val checkoutResponse = checkoutResponseLiveData.value?.response
        if (checkoutResponse?.isSuccessful() != true) return
        if (promotionsJob?.isActive == true) return

        postLoadingState(101)
    }

    /**
     * Loads the session, waiting briefly for pending cart actions first.
     */
    fun getSession() {
        // isSessionLoading is raised at once so isRefreshing reports busy during the wait below
        // too.
        postLoadingState(100)
        isSessionLoading = true
        if (!mRepo.areActionsRunning && !mRepo.hasCartActions())
            fetchData()
        else {
            viewModelScope.launch {
                // Wait a limited number of times for pending actions, then fetch regardless.
                var i = 0
                // At most six waits of 150 ms, so the fetch starts after about 900 ms even if cart
                // actions are still pending.
                while (i < 6 && (mRepo.areActionsRunning || mRepo.hasCartActions())) {
                    delay(150L)
                    i++
                }
                fetchData()
            }
        }
    }

    /**
     * Reloads the session and handles the result in one of four ways: the order is stopped, the
     * order is placed, the screen is refreshed, or an error state is posted.
     */
    private fun fetchData() {
        mRepo.updateSession(
            forceFetch = true,
            callback = { sessionResponse ->
                if(sessionResponse?.isSuccessful() == true)
                {
                    mCheckoutIsPickup = (sessionResponse.body() as SessionModule).isPickup()
                    tipConfig.isForPickup = mCheckoutIsPickup
                }
                if (sessionResponse?.isSuccessful() == true && placingOrder) {
                    // The fresh session's updatedAt is compared with the session last posted to
                    // _sessionResponseLiveData, which is only replaced at the end of this
                    // callback; a difference stops the order so the changed session can be
                    // reviewed.
                    val lastSessionTime = (sessionResponse.body() as SessionModule).updatedAt
                    val newestSessionTime = _sessionResponseLiveData.value?.body()?.updatedAt
                    if (lastSessionTime != newestSessionTime) {
                        // the session changed since it was last loaded
                        placingOrder = false
                        _orderChangedEvent.postValue(Event(1))

                        // The screen fields are refreshed from the newer session, but checkout
                        // totals are not reloaded on this path.
                        setSessionItems(sessionResponse.body() as SessionModule)

                        postLoadingState(101)
                    } else {
                        // Which type do we need
                        if(mIsPaypal)
                        {
                            // need the appropriate amount from the checkout response
                            val finalAmount = checkoutResponseLiveData.value?.response?.body()?.checkoutDetails?.finalTotal
                            // A null final total makes placePaypalOrder clear placingOrder and
                            // post an error state instead of contacting PayPal.
                            placePaypalOrder(finalAmount, sessionResponse.body() as SessionModule)
                        }
                        else
                            placeOrder(sessionResponse.body() as SessionModule, null)
                    }
                } else if (sessionResponse?.isSuccessful() == true) {
                    setSessionItems(sessionResponse.body() as SessionModule)
                    // Checkout and the config/promotions pair load in separate coroutines after
                    // the session fields have been copied.
                    getCheckout()
                    getConfigSlotsPromotions()
                } else if (placingOrder) {
                    placingOrder = false
                    // A failed reload while ordering posts a different state from a failed
                    // ordinary refresh.
                    postLoadingState(1281)
                } else
                    postLoadingState(127)
                _sessionResponseLiveData.postValue(sessionResponse)
                isSessionLoading = false
            })
    }

    /**
     * Copies location, delivery address, slot and contact defaults from the session into the
     * fields placeOrder reads.
     */
    private fun setSessionItems(session: SessionModule) {
        mPickupLocation = session.currentLocation

        val address = session.currentDeliveryAddress
        // An incomplete address counts as none: a null address1, postalCode, state or city leaves
        // mDeliveryLocation null.
        mDeliveryLocation =
            address?.let { if (it.address1 != null && it.postalCode != null && it.state != null && it.city != null) it else null }

        mTime = session.selectedOrderFulfillmentSlot
        // Tags the slot object with the session's fulfillment type.
        mTime?.fulfillmentSlotType = session.selectedOrderFulfillmentType
        if (mContactInfo == null) {
            // Each contact field prefers the delivery address, then the session profile, then an
            // empty string.
            val firstName = address?.firstName ?: session.firstName ?: ""
            val lastName = address?.lastName ?: session.lastName ?: ""
            val phoneNumber = address?.phoneNumber ?: session.primaryPhoneNumber ?: ""
            mContactInfo = ERetailContactInfo(firstName, lastName, phoneNumber)
        }
    }

    /**
     * The response is posted even on failure, and onComplete runs after it in both cases.
     */
    private fun getCheckout(onComplete: () -> Unit = {}) {
        checkoutJob = viewModelScope.launch {
            // The membership is read before the request, so the container records the value
            // actually sent even if the selection changes meanwhile.
            val subscription = mSelectedMembership
            val response = mCaller.getCheckoutData(subscription, isSubscriptionOnly())
            if (!response.isSuccessful()) postLoadingState(127)
            _checkoutResponseLiveData.postValue(
                CheckoutResponseContainer(
                    response,
                    subscription
                )
            )
            if(response.isSuccessful())
            {
                isTippingEnabled = response.body().isTippingSupported
                // Passes the server tip, subtotal and tip limit to the tip config so its limits
                // follow the current totals.
                tipConfig.updatePlatformData(response.body().checkoutDetails.tip, response.body().checkoutDetails.subtotal, response.body().tipLimit )
            }
            onComplete()
        }
    }

    /**
     * Its result is passed to getCheckoutData with each checkout request; subclasses can override
     * it.
     */
    open fun isSubscriptionOnly(): Boolean {
        return false
    }

    private fun getConfigSlotsPromotions() {
        // Both results are reset to null before new requests start, so observers see them cleared
        // before the new pair arrives.
        _promotionsTrackerResponseLiveData.postValue(null)
        _configResponseLiveData.postValue(null)

        configJob = viewModelScope.launch {
            val configKeys: ArrayList<String> = ArrayList()
            configKeys.add("payment/allowedTypes")
            configKeys.add("providers/payment/paypal")
            configKeys.add("apps/consumer/raven/checkout-page")

            // The config and promotions requests run at the same time on the IO dispatcher and are
            // awaited together, so both LiveData posts happen only after both finish.
            val configResponse = CoroutineScope(Dispatchers.IO).async {
                mCaller.getConfiguration(configKeys.joinToString(","))
            }
            val promotionResponse = CoroutineScope(Dispatchers.IO).async {
                mCaller.getPromotionsTracker(null)
            }
            val configData = configResponse.await()
            val promoData = promotionResponse.await()

            // Only a successful config replaces mAllowedPayments; a failure keeps the previous
            // options.
            if (configData.isSuccessful()) setAllowedPaymentOptions(configData.body())
            else postLoadingState(127)

            _promotionsTrackerResponseLiveData.postValue(promoData)
            _configResponseLiveData.postValue(configData)
        }
    }

    var giftCard = ArrayList<GiftCardObject>()
    /**
     * Adds or removes a promo code. Success reloads the whole session, which refetches checkout
     * with the change, and failure only posts state 101.
     */
    fun adjustPromoUnit(isAdd: Boolean, number: String) {
        postLoadingState(100)
        adjustPromoUnitJob = viewModelScope.launch {
            val response =
                if (isAdd) mCaller.addPromoCode(number) else mCaller.removePromoCode(number)
            _adjustPromoUnitLiveData.postValue(Event(AdjustUnitContainer(response, isAdd, number)))
            if (response.isSuccessful()) getSession()
            else postLoadingState(101)
            if (isAdd) {
                toast(
                    if (response.isSuccessful()) R.string.checkout_review_toast_promo_added
                    else if (response.parsedError?.errorCode == 404) R.string.checkout_review_toast_promo_not_found
                    else R.string.checkout_review_toast_promo_failed
                )
            } else {
                toast(
                    if (response.isSuccessful()) R.string.checkout_review_toast_promo_removed
                    else R.string.checkout_review_toast_promo_remove_failed
                )
            }
        }
    }

    /**
     * Builds the full order request from the current fields, the last checkout response and the
     * session's cart, records analytics, then submits it once.
     */
    open fun placeOrder(session: SessionModule?, paypalToken: String?) {
        if(session == null) return
        val pickupLocation = mPickupLocation
        val deliveryLocation = mDeliveryLocation
        val time = mTime
        val deliveryNoteSet = mOrderInfo?.deliveryNotes
        val fulfillment = createFulfillment(pickupLocation, deliveryLocation, time, deliveryNoteSet)
        // The last posted checkout response supplies the totals, which createPayments also uses as
        // the payment amount.
        val checkoutResponse = checkoutResponseLiveData.value?.response?.body()
        val payments = createPayments(checkoutResponse, mPayment, paypalToken)
        val cartProducts = session.cart.products
        val newProducts = createOrderProducts(cartProducts)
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
        // Analytics is recorded only when a checkout response exists, and before the request, so
        // it is recorded even if creating the order fails.
        if(checkoutResponse != null)
            mAnalytics2.order_completed(cartProducts, createOrderObj, checkoutResponse, fulfillment, mRepo.userPreference?.allowSubstitutionsByDefault ?: TenantFeaturesImpl.IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE, tipConfig.interactionValue)
        placeOrderJob = viewModelScope.launch {
            val response = mCaller.createOrder(createOrderObj)
            // Cleared before the branches so any response, success or error, ends the ordering
            // state.
            placingOrder = false
            if (response.isSuccessful()) {
                placedOrderResponse = response.body() as OrderDetailsModule
                _orderPlacedEvent.postValue(true)
            } else if (response.errorCode() == 409)
                treat409as200(checkoutResponse!!, createOrderObj)
            else if(response.errorCode().isAuthError)
                onAuthError()
            else {
                val parseError = response.parsedError
                // Other failures post state 1281 with the parsed error, which is also sent as a
                // one-shot event when it could be parsed.
                postLoadingState(1281, parseError)
                parseError?.let { _parseError.postValue(Event(it)) }
            }
        }
    }
    /**
     * Builds order details from the request and the checkout totals instead of a server body. The
     * order number is the generated id's first five characters uppercased, e.g. an id starting
     * 3f2a9c gives 3F2A9.
     */
    private fun treat409as200(checkout: CheckoutResponse, createOrderObj: CreateOrderObject) {
        val reviewId = createOrderObj.orderId
        val orderNumber = reviewId.take(5).uppercase()
        placedOrderResponse = OrderDetailsModule(
            ChargeDetailsObject(0, 0, 0, 0, checkout.checkoutDetails.finalTotal, checkout.checkoutDetails.discounts, null, null, null, null),
            createOrderObj.fulfillments!!,
            "",
            reviewId,
            orderNumber,
            arrayOf<OrderPayment>(),
            arrayOf<ProductModule>(),
            "RECEIVED",
            "",
            null, null, null, null, null, null,
            false,
            null
        )

        _orderPlacedEvent.postValue(true)
    }

    /**
     * Sends the current address, location and slot through updateFulfillmentInfoMaster, then
     * reloads config, promotions and checkout from the returned session.
     */
    fun updateLocation() {
        postLoadingState(100)
        updatingLocation = true
        updateFulfillmentInfoMaster(
            "pickup",
            mDeliveryLocation,
            mPickupLocation,
            mTime,
            null, null, 521
        ) { master ->
            updatingLocation = false
            // Failure posts state 132 and leaves the current fields unchanged.
            if (master.isSuccessful()) {
                setSessionItems(master.body())
                mCheckoutIsPickup = master.body().isPickup()
                tipConfig.isForPickup = mCheckoutIsPickup
                getConfigSlotsPromotions()
                getCheckout()
            } else postLoadingState(132)
            // The response is posted either way, so observers always get the latest result.
            _sessionResponseLiveData.postValue(master)
        }
    }

    /**
     * The PayPal client id comes from one config entry; a missing key, a non-string value or a
     * blank string leaves the token null.
     */
    private fun setAllowedPaymentOptions(items: Array<KeyValue>) {
        val token =
            (items.firstOrNull { it.key == "providers/payment/paypal/client-id" }?.value as? String)
                ?.takeIf { it.isNotBlank() }
        mAllowedPayments = AvailablePaymentOptions(items, token)
    }

    /**
     * Turns cart products into order lines, picking each line's substitution flag, and appends the
     * selected membership as its own line.
     */
    open fun createOrderProducts(old: Array<ProductModule>?): ArrayList<CreateOrderProduct>
    {
        val ret = ArrayList<CreateOrderProduct>()
        val allow = substitutions
        old?.forEach { om ->
            val allowsSubstituion = allow.firstOrNull{it.cartItemId == om.cartItemId }?.allowSubstitution ?: if(TenantFeaturesImpl.IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE) true
            else userProfile?.allowSubstitutionsByDefault ?: false
            ret.add(CreateOrderProduct(om, allowsSubstituion))
        }
        mSelectedMembership?.let {
            // The membership line has quantity 1.0 "ea" and no product.
            val quantity = OrderedQuantity(1.0, "ea")
            ret.add(CreateOrderProduct(null, null, false, quantity, it))
        }
        return ret
    }

    /**
     * Builds one payment for the checkout final total. The cases are tried in order in person,
     * PayPal, house account, stored method, so an in-person payment wins even when mIsPaypal is
     * set.
     */
    fun createPayments(
        checkout: CheckoutResponse?,
        payment: PaymentInfo?,
        paypalToken: String?
    ): Array<Payments> {
        val ret: Payments
        val total = checkout?.checkoutDetails?.finalTotal

        ret = if (payment?.isInPerson == true)
            Payments(
                total,
                PaymentInPersonConfig(payment.id),
                null,
                null,
                "in_person"
            )
        else  if (mIsPaypal)
            Payments(
                total,
                null,
                null,
                PaymentPaypalConfig(paypalToken!!),
                "paypal"
            )
        else if(payment?.isHouseAccount == true) Payments(total, null, null, null, "house_account")
        else
            Payments(
                total,
                null,
                PaymentStoredMethodConfig(
                    payment!!.id!!,
                    payment.type,
                    payment.cardConfiguration
                ),
                null,
                "stored_method"
            )
        return arrayOf(ret)
    }

    /**
     * mCheckoutIsPickup chooses the branch regardless of which arguments are present; both
     * branches read the pickup location id and the slot id.
     */
    open fun createFulfillment(
        pickupLocation: LocationItem?,
        deliveryLocation: LocationAddress?,
        time: FulfillmentSlot?,
        deliveryNotes: String?
    ): Fulfillment {
        val fulfillmentDeliveryConfig: FulfillmentDeliveryConfig?
        val fulfillmentInPersonConfig: FulfillmentInPersonConfig?
        val fulfillmentType: String
        if (mCheckoutIsPickup) {
            fulfillmentInPersonConfig = FulfillmentInPersonConfig(
                pickupLocation!!.locationId!!,
                pickupLocation!!.locationAddress,
                time!!.fulfillmentSlotId!!,
                time.fulfillmentSlotTime,
                null,
                null,
                null,
                time.isAgeRestricted,
                time.isAlcoholRestricted
            )
            fulfillmentDeliveryConfig = null
            fulfillmentType = "pickup"
        } else {
            fulfillmentDeliveryConfig = FulfillmentDeliveryConfig(
                null,
                deliveryLocation,
                pickupLocation!!.locationId!!,
                time?.fulfillmentSlotTime,
                time!!.fulfillmentSlotId!!,
                deliveryNotes,
                time.isAgeRestricted,
                time.isAlcoholRestricted,
                null
            )
            fulfillmentInPersonConfig = null
            fulfillmentType = "delivery"
        }
        // Only a pickup order is affected, because the in-person config is null for delivery.
        fulfillmentInPersonConfig?.locationAddress?.name = pickupLocation!!.locationName

        return Fulfillment(
            fulfillmentDeliveryConfig,
            fulfillmentInPersonConfig,
            null,
            null,
            fulfillmentType
        )
    }

    /**
     * Packs the prepared pieces into one request with a fresh order id and submission date; lists
     * become arrays.
     */
    private fun createOrderBody(
        customerNote: String,
        fulfillment: Fulfillment,
        payments: Array<Payments>,
        newProducts: ArrayList<CreateOrderProduct>,
        promoCodes: ArrayList<String>,
        giftCards: ArrayList<GiftCardObject>,
        contactInfo: ERetailContactInfo?,
        tip: Int
    ): CreateOrderObject {
        // UUID text has hyphens at positions 8 and 13, so the first 16 characters contain two and
        // the id ends up 14 characters long.
        val reviewId = UUID.randomUUID().toString().substring(0, 16).replace("-", "")
        return CreateOrderObject(
            customerNotes = customerNote,
            fulfillments = fulfillment,
            orderId = reviewId,
            payments = payments,
            products = newProducts.toTypedArray(),
            submissionDate = getSubmissionDateStringForOrder(),
            promoCodes = promoCodes.toTypedArray(),
            giftCards = giftCards.toTypedArray(),
            contactInformation = contactInfo,
            tip = tip
        )
    }

    enum class TipState {
        OK, OVER_HALF, OVER_TOTAL, OVER_MAX
    }

    /**
     * Sends the chosen tip, then reloads checkout and after it the session, keeping the tip
     * loading state on until the last step finishes.
     */
    private fun sendTipToPlatform()
    {
        viewModelScope.launch {
            setLoadingState(tipConfig.tipLoading, true)
            // Numeric custom text is multiplied by 100 and rounded, e.g. "2.5" becomes 250; text
            // that is not numeric keeps the current tipAmount.
            val tipAmount = if(tipConfig.customTipText.toDoubleOrNull() != null)
            {
                ((tipConfig.customTipText.toDoubleOrNull() ?: 0.0) * 100).roundToInt()
            }
            else tipConfig.tipAmount
            tipConfig.tipAmount = tipAmount
            tipConfig.setShowPopup(false)
            val res = mCaller.setOrderTip(tipAmount)
            // A 418 response is handled like success, so checkout and the session are still
            // reloaded.
            if(res.isSuccessful() || res.errorCode() == 418)
                    getCheckout {
                        mRepo.updateSession(forceFetch = true) {
                            if(it != null && it.isSuccessful())
                                _sessionResponseLiveData.postValue(it)
                            else postLoadingState(127)
                            setLoadingState(tipConfig.tipLoading, false)
                        }
                    }
            else
            {
                postLoadingState(127)
                setLoadingState(tipConfig.tipLoading, false)
            }
        }
    }
}
