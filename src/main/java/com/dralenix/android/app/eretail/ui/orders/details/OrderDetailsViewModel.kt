/*
 * Backs the order details screen. It loads an order (or an in-store order) by mOrderId and turns
 * the response into Compose state for products, totals, status flags, tip and promo data. It also
 * runs edits: tipping, cancelling and promo changes. Each edit sends a request through mCaller,
 * then either patches the local summary (tip) or refetches through getOrderSummary, which compares
 * the new response with an old snapshot and refetches until a difference appears. updateSummary
 * copies a fetched order into state and resets the poll counter, while dialog and orderUpdateToast
 * hold the screen's modal and success snackbar.
 */
package com.dralenix.android.app.eretail.ui.orders.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.presentation.checkout.CustomTipConfig
import com.dralenix.android.app.eretail.presentation.checkout.OrderViewModel
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogButton
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.parseCustomError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class OrderDetailsViewModel(viewModelDependencies: ViewModelDependencies) :
    OrderViewModel(viewModelDependencies) {

    /**
     * Data for the success snackbar. total is the new order total, or Int.MIN_VALUE when an update
     * left the total unchanged. totalUpdated starts true, and the code that creates it sets it
     * false five seconds later.
     */
    class SuccessSnackbarData(val total: Int, val totalUpdated: MutableState<Boolean>)

    // Navigation
    var mOrderId: String? = null
    var mIsInStoreOrder = false

    var orderUpdateToast: SuccessSnackbarData? by mutableStateOf(null)
        private set

    var orderSummaryModule: OrderDetailsModule? by mutableStateOf(null)
        private set

    var inStoreDetails: InStoreOrderDetailsModule? by mutableStateOf(null)
        private set

    var mOld: OrderDetailsModule? = null

    // Fetches after an edit that showed no change yet; updateSummary starts the count again.
    private var unchangedPolls = 0

    /**
     * Starts at 1 until updateSummary maps the fetched status through OrderStateHelper. The flags
     * below derive from it and recompute whenever it is assigned a new value.
     */
    public override var orderStatus: Int by mutableIntStateOf(1)
    public override val isEditable by derivedStateOf { orderStatus < OrderStateHelper.PICKING_COMPLETE }
    /**
     * Statuses 9 and above count as cancelled. getOrderSummary uses the same threshold to decide
     * that a cancel request has taken effect.
     */
    val isCancelled by derivedStateOf { orderStatus >= 9 }
    /**
     * Only statuses 7 and 8 count as complete.
     */
    val isComplete by derivedStateOf { orderStatus > 6 && orderStatus < 9 }

    /**
     * Inside the outer check, an editable order whose first payment is a stored_method not yet
     * cleared can always edit payment. Otherwise payment is editable only when the status equals
     * PICKING_COMPLETE and that payment has failed. If the outer check fails, the result is false.
     */
    val canEditPayment by derivedStateOf {
        val status = orderSummaryModule?.payments?.firstOrNull()?.paymentStatus
        if (3 != OrderStateHelper.PICKING_COMPLETE) {
            if (isEditable) {
                val type = orderSummaryModule?.payments?.firstOrNull()?.paymentType
                if (type == "stored_method" && status != "cleared") {
                    return@derivedStateOf true
                }
            }
            return@derivedStateOf orderStatus == OrderStateHelper.PICKING_COMPLETE && isPaymentMethodFailed
        }
        false
    }
    val isPaymentMethodFailed by derivedStateOf { orderSummaryModule?.payments?.firstOrNull()?.isFailed() == true }

    /**
     * Prefers the fetched summary's products, minus memberships. The in-store list is used only
     * when the summary or its products are null, and an empty list when both are missing.
     */
    val productsInOrder by derivedStateOf {
        orderSummaryModule?.products?.filter { p -> !p.isMembership() }
            ?: inStoreDetails?.products?.map {
                // Each in-store product is rebuilt as a ProductModule so both order kinds feed the
                // same grid and count. Quantity, weighted flag and image are copied over, and the
                // note is cleared.
                ProductModule(
                    MutableStateProductModule.fromInStoreProduct(it).baseProduct,
                    null
                ).apply {
                    setQuantity(it.quantity.toDouble())
                    orderByWeight = it.isWeightedProduct()
                    image = it.image
                    setUserNote(null)
                }
            } ?: emptyList()
    }
    val membershipInOrder by derivedStateOf { orderSummaryModule?.products?.firstOrNull { p -> p.isMembership() } }
    /**
     * A weighted product counts as 1. Any other product counts its fulfilled units, else its
     * ordered units, else its quantity, rounded. Example: one weighted item plus one with 2.6
     * fulfilled units gives 1 + 3 = 4.
     */
    val totalItems by derivedStateOf {
        productsInOrder.fold(0) { acc, it ->
            acc + if (it.orderByWeight) 1 else (it.fulfilledQuantity?.units
                ?: it.orderedQuantity?.units
                ?: it.getQuantity()).roundToInt()
        }
    }

    /**
     * Rebuilt whenever productsInOrder changes; no second argument is passed.
     */
    val itemListModule by derivedStateOf { getItemListItemsGrid(productsInOrder.toTypedArray(), null) }

    // Tipping
    var tipConfig: CustomTipConfig by mutableStateOf(CustomTipConfig(true) { sendTipToPlatform() })
        private set

    var isOrderPickup by mutableStateOf(false)

    /**
     * Taken from every successful fetch and from each successful tip update.
     */
    var currentOrderTip: Int = 0
    /**
     * Final total less tip, as of the last updateSummary. updateTipInSummary rebuilds the total
     * from it when only the tip changes.
     */
    private var estimatedTotalMinusTip: Int = 0

    // Dialogs
    var dialog: DialogConfiguration? by mutableStateOf(null)

    /**
     * The popup is hidden before the request starts. On failure, the error dialog's close action
     * clears the loading state. On success, the summary is patched locally instead of refetched.
     */
    private fun sendTipToPlatform() {
        tipConfig.showPopup = false
        viewModelScope.launch {
            state.setLoadingState(true)
            val resp = (mCaller as ERetailCallerMaster).updateOrderFulfillment(
                orderId = mOrderId as String,
                fulfillment = null,
                additions = emptyArray(),
                null,
                tip = tipConfig.tipAmount
            )

            if (!resp.isSuccessful) {
                val error = resp.parsedError
                val orderProducts = orderSummaryModule?.products ?: arrayOf()
                val message = parseCustomError(error, orderProducts, 4)
                state.setLoadingMessageError(
                    R.string.loading_order_update_products_failed,
                    error,
                    R.string.Close,
                    message
                ) { state.setLoadingState(false) }
            } else {
                // Marks screen 5 for refresh, then records the tip and patches the summary before
                // clearing the loading state.
                mRepo.refreshScreen(mutableSetOf(5))
                currentOrderTip = tipConfig.tipAmount
                updateTipInSummary()
                state.setLoadingState(false)
            }
        }
    }

    /**
     * Loading is set before launching, so the screen shows it at once. Results are applied on the
     * main dispatcher, and on success inStoreDetails replaces whatever was shown.
     */
    fun getInStoreOrderSummary() {
        state.setLoadingState(true)
        viewModelScope.launch {
            val resp = mCaller.getInStoreOrderDetail(
                mOrderId as String
            )
            withContext(Dispatchers.Main) {
                if (resp.isSuccessful) {
                    inStoreDetails = resp.body()
                    state.setLoadingState(false)
                } else {
                    state.setLoadingMessageError(
                        R.string.loading_default_error_message,
                        resp.parsedError
                    )
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed, so one of its two buttons must close it. Confirming runs
     * cancelOrder before clearing the dialog.
     */
    override fun promptCancelOrder() {
        dialog = DialogConfiguration(
            headerId = R.string.order_details_btn_cancel_order,
            subHeaderId = R.string.order_details_cancel_dialog_msg,
            primaryButton = DialogButton(R.string.order_details_cancel_dialog_pos_btn) {
                cancelOrder()
                dialog = null
            },
            secondaryButtonId = DialogButton(R.string.order_details_cancel_dialog_neg_btn) {
                dialog = null
            },
            isDismissible = false
        )
    }

    /**
     * Does nothing when mOrderId is null. On success it toasts, marks screen 5 for refresh and
     * fetches in cancel mode, which keeps fetching until the order reads as cancelled.
     */
    private fun cancelOrder() {
        if (mOrderId != null) {
            state.setLoadingState(true)
            viewModelScope.launch {
                val resp = mCaller.cancelOrder(mOrderId as String)
                withContext(Dispatchers.Main) {
                    if (resp.isSuccessful) {
                        toast(R.string.toast_order_cancelled)
                        mRepo.refreshScreen(mutableSetOf(5))
                        getOrderSummary(null, cancelled = true)
                    } else {
                        state.setLoadingMessageError(R.string.loading_order_cancel_failed, resp.parsedError)
                    }
                }
            }
        }
    }

    /**
     * Does nothing without mOrderId. One of three modes runs on a successful response: cancel mode
     * waits for a cancelled status, update mode waits for a payment or slot change, and the plain
     * mode shows the order or compares it with old through checkIfUpdated. A failed response shows
     * the default error.
     */
    fun getOrderSummary(old: OrderDetailsModule? = null, cancelled: Boolean = false, fromUpdate: Boolean = false) {
        if (mOrderId != null) {
            state.setLoadingState(true)
            viewModelScope.launch {
                val resp = mCaller.getOrderDetails(mOrderId as String)
                withContext(Dispatchers.Main) {
                    if (resp.isSuccessful) {
                        val body = resp.body()
                        // Recorded before the mode is chosen, so it reflects every successful
                        // fetch, including those that are then refetched.
                        currentOrderTip = resp.body().chargeDetails.tip
                        // In cancel mode the order is shown only once the mapped status reaches 9.
                        // Until then it refetches with no delay.
                        if (cancelled) {
                            if (OrderStateHelper().getAppropriateStatus(
                                    body.status,
                                    body.fulfillments.fulfillmentType,
                                    body.cancellationRequest
                                ) >= 9
                            ) {
                                updateSummary(body)
                            } else {
                                getOrderSummary(null, cancelled = true) // status not cancelled yet, fetch again
                            }
                        } else if (fromUpdate) {
                            // The first payment's stored method id is checked first, then the slot
                            // id. Either difference is logged once and shown.
                            val presentPaySummaryID = body.payments?.firstOrNull()?.paymentStoredMethodConfig?.paymentMethodId
                            val previousPaySummaryID = old?.payments?.firstOrNull()?.paymentStoredMethodConfig?.paymentMethodId
                            val presentSlotId = body.orderFulfillment.fulfillmentSlotId
                            val lastSlotId = old?.orderFulfillment?.fulfillmentSlotId
                            if (presentPaySummaryID != previousPaySummaryID) {
                                mAnalytics2.order_updated(body, null)
                                updateSummary(body)
                            } else if (presentSlotId != lastSlotId) {
                                mAnalytics2.order_updated(body, null)
                                updateSummary(body)
                            } else {
                                // Keeps refetching with the same old snapshot until the first
                                // payment's stored method id or the slot id differs from the old
                                // snapshot. If neither ever happens, this repeats.
                                getOrderSummary(old,
                                    fromUpdate = true
                                ) // no change seen yet, fetch again
                            }
                        } else {
                            // With no snapshot the response is shown directly. With one,
                            // checkIfUpdated decides whether to show it or poll again.
                            if (old == null) {
                                updateSummary(body)
                            } else {
                                checkIfUpdated(body, old)
                            }
                        }
                    } else {
                        state.setLoadingMessageError(R.string.loading_default_error_message, resp.parsedError)
                    }
                }
            }
        }
    }

    /**
     * Compares a fresh response with the snapshot taken before an edit. A difference is logged,
     * shown and announced with a toast or snackbar. No difference schedules another fetch a second
     * later, up to the counter limit.
     */
    private fun checkIfUpdated(module: OrderDetailsModule, old: OrderDetailsModule) {
        val equal = module.products.filter { !it.isMembership() }.toTypedArray()
        // Clears tempQuantity on every old product before the comparison.
        old.products.onEach { it.tempQuantity = null }
        var foundMismatch: ProductModule? = null
        for (product in equal) {
            // Find the old product that corresponds to this one.
            val foundOldProduct: ProductModule? = old.products.find {
                // Products pair only by a non-null orderItemId. A new product with a null id never
                // finds a match and counts as a mismatch.
                product.orderItemId != null && product.orderItemId == it.orderItemId
            }
            if (
                foundOldProduct == null ||
                    foundOldProduct.getQuantity() != product.getQuantity() ||
                    foundOldProduct.isSubstitutionAllowed != product.isSubstitutionAllowed ||
                    foundOldProduct.userNote() != product.userNote()
            ) {
                foundMismatch = product
                break
            }
        }
        // Checked only when no product mismatched. It is true when any old product's orderItemId
        // is absent from the new non-membership products.
        val didRemove = foundMismatch == null && old.products.any { old -> !equal.map { it.orderItemId }.contains(old.orderItemId) }
        // Only the sign matters. Old 1 promo and new 2 gives 1, so the added toast is shown. Old 2
        // and new 1 gives -1, so the removed toast is shown.
        val promoDiff = (module.promoCodes?.size ?: 0).compareTo(old.promoCodes?.size ?: 0)
        val updatedAmount = module.chargeDetails.finalTotal != old.chargeDetails.finalTotal
        val tipDiff = module.chargeDetails.tip != old.chargeDetails.tip

        val addedPromo = if (promoDiff != 0) promoDiff > 0 else null

        // A change in the final total alone does not end polling. It only affects what the
        // snackbar shows once another difference is found.
        if (foundMismatch != null || didRemove || promoDiff != 0 || tipDiff) {
            mAnalytics2.order_updated(module, null)
            updateSummary(module)
            if (addedPromo != null) {
                toast(
                    if (addedPromo) {
                        R.string.checkout_review_toast_promo_added
                    } else {
                        R.string.checkout_review_toast_promo_removed
                    }
                )
            } else {
                viewModelScope.launch {
                    // Int.MIN_VALUE stands in for the total when it did not change. The flag is
                    // set false after five seconds.
                    orderUpdateToast = SuccessSnackbarData(if (updatedAmount) module.chargeDetails.finalTotal else Int.MIN_VALUE, mutableStateOf(true))
                    delay(5000L)
                    orderUpdateToast?.totalUpdated?.value = false
                }
            }
        } else if (++unchangedPolls < 5) {
            // Polling after an edit, a second apart. The same old snapshot is passed each time, so
            // the loop ends once a product, removal, promo count or tip difference shows up.
            viewModelScope.launch {
                delay(1000L)
                getOrderSummary(old) // nothing changed yet, fetch again
            }
        } else {
            // Still no change after five fetches: the order is shown as it now stands.
            updateSummary(module)
        }
    }

    /**
     * Copies one fetched order into this and the inherited checkout state. It resets the poll
     * counter and clears the loading state.
     */
    private fun updateSummary(response: OrderDetailsModule) {
        val tip = response.chargeDetails.tip
        tipConfig.updatePlatformData(tip, response.chargeDetails.subtotal, response.tipLimit)
        isTippingEnabled = response.isTippingSupported
        isOrderPickup = response.fulfillments.isPickup()
        tipConfig.isForPickup = isOrderPickup
        estimatedTotalMinusTip = response.chargeDetails.finalTotal - response.chargeDetails.tip
        // orderStatus must be set before finalCharges, because isCancelled derives from it. A
        // cancelled order keeps chargesOg instead of finalChargeDetails.
        orderStatus = OrderStateHelper().getAppropriateStatus(response.status, response.fulfillments.fulfillmentType, response.cancellationRequest)
        orderSummaryModule = response
        giftCards = response.giftCards ?: arrayOf()
        chargesOg = response.chargeDetails
        finalCharges = if (!isCancelled) response.finalChargeDetails else chargesOg
        orderNotesText = orderSummaryModule?.customerNote ?: ""
        mIsPickup = response.fulfillments.isPickup()
        // Sums orderPrice over membership products only, so an order without one gives 0.
        membershipCosts =
            response.products.filter { it.isMembership() }.fold(0) { costs, p -> costs + p.orderPrice }
        deliveryNotesText = orderSummaryModule?.fulfillments?.fulfillmentDeliveryConfig?.deliveryInstructions ?: ""
        promoCodes = response.promoCodes ?: arrayOf()
        unchangedPolls = 0
        state.setLoadingState(false)
    }

    /**
     * Rebuilds the total from the stored figure plus the new tip. Example: a final total of 5000
     * with tip 500 stores 4500, so a new tip of 800 gives 5300. The patched summary is assigned
     * back, the snackbar shows the new total for five seconds and the update is logged with the
     * tip interaction.
     */
    private fun updateTipInSummary() {
        val summary: OrderDetailsModule? = orderSummaryModule?.copy()
        summary?.chargeDetails?.tip = tipConfig.tipAmount
        summary?.chargeDetails?.finalTotal = estimatedTotalMinusTip + tipConfig.tipAmount
        orderSummaryModule = summary
        summary?.chargeDetails?.finalTotal?.let { viewModelScope.launch {
            orderUpdateToast = SuccessSnackbarData(it, mutableStateOf(true))
            delay(5000L)
            orderUpdateToast?.totalUpdated?.value = false
        } }
        summary?.let { mAnalytics2.order_updated(it, tipConfig.interactionValue) }
    }

    fun showModifyOrderDialog() {
        // A single-button notice that cannot be dismissed. The button only closes it.
        dialog = DialogConfiguration(R.string.order_details_in_progress_modify_disclaimer, primaryButton = DialogButton(R.string.order_details_modify_dialog_btn) { dialog = null }, isDismissible = false)
    }

    /**
     * Sends the full promo list, existing codes plus the typed one. On success the text is cleared
     * and polling starts with the current summary as the snapshot.
     */
    override fun addPromoCode() {
        // Example: existing codes A and B with typed text C send [A, B, C].
        val promos = promoCodes.map { it.code } + promoCodeText
        viewModelScope.launch {
            state.setLoadingState(true)
            val resp = (mCaller as ERetailCallerMaster).updateOrderFulfillment(
                orderId = mOrderId as String,
                fulfillment = null,
                additions = null,
                emptyArray(),
                promoCodes = promos
            )

            if (resp.isSuccessful) {
                promoCodeText = ""
                // The current module becomes the old snapshot, so polling continues until the
                // promo count changes and the added/removed toast is shown, or five fetches pass.
                getOrderSummary(orderSummaryModule)
            } else {
                val error = resp.parsedError
                // Error code 404, reason 1030 and reason 1006 each clear the loading state and
                // show a toast. Any other failure shows a detailed error dialog.
                if (error != null && error.errorCode == 404) { // == promo not found
                    state.setLoadingState(false)
                    toast(R.string.checkout_review_toast_promo_not_found)
                } else if (error?.errorResponse?.error?.reason_2 == 1030) { // == promo not found
                    state.setLoadingState(false)
                    toast(R.string.checkout_review_toast_promo_not_found)
                } else if (error?.errorResponse?.error?.reason_2 == 1006) { // == lead time
                    state.setLoadingState(false)
                    toast(R.string.loading_order_update_lead_time_failed)
                } else {
                    val orderProducts = orderSummaryModule?.products ?: arrayOf()
                    val message = parseCustomError(error, orderProducts, 6)
                    state.setLoadingMessageError(
                        R.string.checkout_review_toast_promo_failed,
                        error,
                        details = message
                    )
                }
            }
        }
    }

    /**
     * Sends every current code except the given one. Example: [A, B, A] without A sends [B]. A
     * code not in the list sends it unchanged.
     */
    override fun removePromoCode(code: String) {
        val promos = promoCodes.asSequence().map { it.code } .filter { it != code }.toList()
        viewModelScope.launch {
            state.setLoadingState(true)
            val resp = (mCaller as ERetailCallerMaster).updateOrderFulfillment(
                    orderId = mOrderId as String,
                    fulfillment = null,
                    additions = null,
                    emptyArray(),
                    promoCodes = promos
            )
            if (resp.isSuccessful) {
                // Same polling as after adding, ending once the promo count drops or five fetches pass.
                getOrderSummary(orderSummaryModule)
            } else {
                val error = resp.parsedError
                // Only reason 1006 gets a toast. Any other failure shows the detailed removal
                // error.
                if (error?.errorResponse?.error?.reason_2 == 1006) { // == lead time
                    state.setLoadingState(false)
                    toast(R.string.loading_order_update_lead_time_failed)
                } else {
                    val orderProducts = orderSummaryModule?.products ?: arrayOf()
                    val message = parseCustomError(error, orderProducts, 6)
                    state.setLoadingMessageError(
                        R.string.checkout_review_toast_promo_remove_failed,
                        error,
                        details = message
                    )
                }
            }
        }
    }
}
