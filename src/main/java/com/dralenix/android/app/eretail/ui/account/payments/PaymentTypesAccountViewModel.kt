/*
 * Loads a user's stored payment methods, either from the account payment-methods call or from
 * checkout data depending on mRoute, and keeps them in Compose state for the UI. getPayments picks
 * the source, and both paths end in onGetPaymentMethodsSuccess, which splits out the primary
 * method and detects a newly added method by comparing against the previous load. Deleting goes
 * through a confirmation dialog and then performDelete, which may promote another method with
 * setPrimary; each of these reloads through getPayments. When orderForUpdatePayment is set, the
 * screen switches to changing the payment of that order, and updateOrderPayment reports the result
 * through updatePaymentLiveData.
 */
package com.dralenix.android.app.eretail.ui.account.payments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.order.PaymentStoredMethodConfig
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.configuration.AvailablePaymentOptions
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderPayment
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogButton
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import com.dralenix.android.app.eretail.utils.parseCustomError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentTypesAccountViewModel(viewModelDependencies: ViewModelDependencies) :
    EcommViewModel(viewModelDependencies) {

    // region - extras

    var mRoute = 600

    /**
     * Non-null switches the view model into update-payment mode; updateOrderPayment then casts its
     * orderId to String, so it needs a non-null orderId at that point.
     */
    var orderForUpdatePayment: OrderDetailsModule? = null

    val isUpdatePayment: Boolean
        get() = orderForUpdatePayment != null

    /**
     * Kept as Compose state so the UI recomposes when the selection changes; it is also the
     * default argument of updateOrderPayment.
     */
    private val selectedPaymentMethodForUpdatePaymentState: MutableState<PaymentInfo?> =
        mutableStateOf(null)

    var selectedPaymentMethodForUpdatePayment: PaymentInfo?
        get() = selectedPaymentMethodForUpdatePaymentState.value
        set(value) {
            selectedPaymentMethodForUpdatePaymentState.value = value
        }

    // endregion

    // region - data

    var paymentInfoArray: Array<PaymentInfo>? = null
    /**
     * Passed to getCheckoutData, so it only affects the checkout routes.
     */
    var mSubscriptionMembership: String? = null
    var mPickupTypeChosen: String? = null
    var mAllowedPaymentOptions: AvailablePaymentOptions? = null
    var mIsDeliveryCheckout = false
    /**
     * Read by performDelete to pick the replacement primary, the first entry typed
     * "stored_method"; when null or without such entry, a deletion just reloads.
     */
    var mMethods: Array<PaymentInfo>? = null

    /**
     * Holds only the non-primary methods; the primary one is kept separately in
     * primaryPaymentMethod.
     */
    var paymentMethods: List<PaymentInfo>
        get() = paymentMethodsState.value
        set(value) {
            paymentMethodsState.value = value
        }

    var primaryPaymentMethod: PaymentInfo?
        get() = primaryPaymentMethodState.value
        set(value) {
            primaryPaymentMethodState.value = value
        }

    /**
     * A non-null value is the dialog to show; the buttons that close a dialog set it back to null.
     */
    var dialog: DialogConfiguration?
        get() = dialogState.value
        set(value) {
            dialogState.value = value
        }


    /**
     * Set when a reload finds a method whose id was not in the previous load, outside
     * update-payment mode.
     */
    var fromNewCard: PaymentInfo?
        get() = fromNewCardState.value
        set(value) {
            fromNewCardState.value = value
        }

    /**
     * Emits true after an order's payment was updated and false when the user picked the same
     * payment again.
     */
    private val _updatePaymentLiveData: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val updatePaymentLiveData: LiveData<Event<Boolean>>
        get() = _updatePaymentLiveData

    private val paymentMethodsState: MutableState<List<PaymentInfo>> = mutableStateOf(emptyList())
    private val primaryPaymentMethodState: MutableState<PaymentInfo?> = mutableStateOf(null)
    private val dialogState: MutableState<DialogConfiguration?> = mutableStateOf(null)
    private val fromNewCardState: MutableState<PaymentInfo?> = mutableStateOf(null)

    /**
     * Minus one means no row is swiped; getPaymentMethods resets it on every reload.
     */
    val currentSwipeIndex: MutableState<Int> = mutableStateOf(-1)

    // endregion

    // region - logic


    init {
        // Starts in loading state so the screen shows a loader until the first getPayments
        // completes.
        setLoading(true)
    }

    // routes 601 and 602 are reached from the checkout flow
    private val isCheckout: Boolean
        get() = mRoute == 601 || mRoute == 602


    /**
     * Example: the default route 600 calls the payment-methods endpoint, while 601 or 602 read
     * methods from checkout data.
     */
    fun getPayments() {
        if (isCheckout) {
            getCheckout()
        } else {
            getPaymentMethods()
        }
    }

    /**
     * Only opens the confirmation; the YES button runs performDelete.
     */
    fun deletePaymentMethod(info: PaymentInfo?) {
        dialog = DialogConfiguration(
            headerId = R.string.payment_methods_dialog_delete_title,
            subHeaderId = R.string.payment_methods_dialog_delete_message,
            primaryButton = DialogButton(R.string.YES) {
                performDelete(info)
            },
            secondaryButtonId = DialogButton(R.string.NO) {
                dialog = null
            },
            isDismissible = true,
        )
    }

    fun showTooManyPaymentMethodsDialog() {
        dialog = DialogConfiguration(
            headerId = R.string.payment_method_too_many_dialog_error_title,
            subHeaderId = R.string.payment_method_too_many_dialog_error_message,
            primaryButton = DialogButton(R.string.OK) {
                dialog = null
            },
            isDismissible = true,
        )
    }

    private fun performDelete(info: PaymentInfo?) {
        setLoadingState(state, true)
        viewModelScope.launch {
            // Requires info with a non-null id, because the cast to String fails otherwise.
            val response = mCaller.removePaymentMethod(info?.id as String)
            if (response.isSuccessful) {

                val primaryPayment = mMethods?.firstOrNull { it.type == "stored_method" }
                // Deleting the primary method promotes the stored method found in mMethods;
                // setPrimary with isAfterRemoval true still reloads if that call fails.
                if (info?.primary == true && primaryPayment != null) {
                    setPrimary(primaryPayment, true)
                } else {
                    getPayments()
                }
            } else if (response.errorCode().isAuthError) {
                onAuthError()
            } else {
                setLoadingState(state, false)
                toast(R.string.toast_payment_method_removal_fail)
            }
        }
    }

    fun setPrimary(info: PaymentInfo, isAfterRemoval: Boolean = false) {
        setLoadingState(state, false)

        viewModelScope.launch {
            val response = mCaller.setDefaultPaymentMethod(info.id)
            // Switches to the main thread before touching loading state and reloading.
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    getPayments()
                } else if (response.errorCode().isAuthError) {
                    onAuthError()
                } else {
                    setLoadingState(state, false)

                    // Note, we still get payment methods even if failing and we'll change the displayed state
                    if (isAfterRemoval) {
                        getPayments()
                    } else {
                        toast(R.string.toast_payment_method_default_fail)
                    }
                }
            }
        }
    }


    // region - api calls

    private fun getPaymentMethods() {
        setLoadingState(state, true)
        // Clears any swiped row so a stale index does not point into the new list.
        currentSwipeIndex.value = -1
        viewModelScope.launch {
            val response = mCaller.getPaymentMethods()

            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    onGetPaymentMethodsSuccess(response.body())
                } else if (response.errorCode().isAuthError) {
                    onAuthError()
                } else {
                    // The error state offers a retry that runs getPayments again.
                    state.setLoadingMessageError(
                        defaultErrorStrId = R.string.loading_get_payment_methods_failed,
                        errorResponseContainer = response.parsedError,
                        onClick = ::getPayments
                    )
                }
            }
        }
    }

    fun samePaymentSelected() {
        _updatePaymentLiveData.postValue(Event(content = false))
    }

    fun updateOrderPayment(methodSelected: PaymentInfo? = selectedPaymentMethodForUpdatePayment) {
        // With no selected method nothing is sent.
        val methodIdSelected = methodSelected ?: return

        val config = PaymentStoredMethodConfig(methodIdSelected.id, null, null)

        // Wraps the chosen id as a "stored_method" payment; the other order fields are passed as
        // null in the call below.
        val payment = OrderPayment(null, config, "stored_method", null)

        viewModelScope.launch {
            setLoadingState(state, true)
            // Requires mCaller to be an ERetailCallerMaster, since updateOrderFulfillment is
            // called on that type.
            val master = mCaller as ERetailCallerMaster
            val response =
                master.updateOrderFulfillment(
                    orderForUpdatePayment?.orderId as String,
                    null,
                    null,
                    null,
                    null,
                    payment
                )

            if (response.isSuccessful) {
                toast(R.string.toast_order_payment_updated)
                setLoadingState(state, false)
                mRepo.refreshScreen(mutableSetOf(5))
                _updatePaymentLiveData.postValue(Event(content = true))
            } else {
                val parsedError = response.parsedError
                // server reasons for a rejected order modification
                val errorCode = parsedError?.errorResponse?.error?.reason_2
                // Maps the server reason to a message, each paired with an OK button; for example
                // reason_2 of 1029 gives the picking-complete message, and a null or unknown code
                // falls to the generic one.
                val (errorLabel, errorRetryLabel) = when (errorCode) {
                    1029 -> Pair(
                        R.string.loading_update_payment_picking_complete,
                        R.string.OK
                    )

                    1027 -> Pair(
                        R.string.loading_update_payment_change_not_allowed,
                        R.string.OK
                    )

                    1006 -> Pair(
                        R.string.loading_update_payment_slot_lead_time_passed,
                        R.string.OK
                    )

                    else -> Pair(R.string.loading_update_payment_change_generic, R.string.OK)
                }

                // Details come from parseCustomError with the order's products, or an empty array
                // when the order has none.
                state.setLoadingMessageError(
                    defaultErrorStrId = errorLabel,
                    errorResponseContainer = parsedError,
                    defaultBtnId = errorRetryLabel,
                    details = parseCustomError(
                        parsedError,
                        orderForUpdatePayment?.products ?: emptyArray(),
                        5
                    )
                )
            }
        }
    }

    private fun getCheckout() {
        setLoadingState(state, true)
        viewModelScope.launch {
            // The second argument is true only for route 602.
            val response = mCaller.getCheckoutData(
                mSubscriptionMembership,
                mRoute == 602
            )

            // An unsuccessful checout call shows the error state, with no separate auth-error
            // branch as in getPaymentMethods.
            if (response.isSuccessful) {
                val checkout = response.body() as CheckoutResponse
                var methods = checkout.paymentMethods

                // if the total is 0, pay pal isn't needed
                if (checkout.checkoutDetails.finalTotal == 0) {
                    // remove the pay pal from the list
                    val payments = ArrayList<PaymentInfo>()
                    // Example: methods [card, paypal] with a final total of 0 become [card]; with
                    // any other total the list is left as is.
                    methods.forEach { payment ->
                        if (payment.type != "paypal") {
                            payments.add(payment)
                        }
                    }

                    // update the ref
                    methods = payments.toTypedArray()
                }
                // Both checkout and account loads end here, so the filtered list is what the UI
                // shows.
                onGetPaymentMethodsSuccess(methods)
            } else {
                state.setLoadingMessageError(
                    defaultErrorStrId = R.string.loading_get_payment_methods_failed,
                    errorResponseContainer = response.parsedError,
                    onClick = ::getPayments
                )
            }
        }
    }

    // endregion

    // region - api call replies

    private fun onGetPaymentMethodsSuccess(response: Array<PaymentInfo>) {
        // Assumes at most one primary method; if several are flagged, only the first becomes
        // primaryPaymentMethod and the rest disappear from both lists.
        paymentMethods = response.filter { !it.primary }
        primaryPaymentMethod = response.firstOrNull { it.primary }

        // Must run before paymentInfoArray is replaced, because the check compares the new
        // response with the previous load.
        setPaymentMethodIfNewOneAdded(response)

        // Stored for the next reload's new-method check; on the first load it was null, so no
        // method counts as new.
        paymentInfoArray = response

        setLoadingState(state, false)
    }

    // if a new payment method was added, show
    // the payment method has been added
    private fun setPaymentMethodIfNewOneAdded(response: Array<PaymentInfo>) {
        // Check that a new payment method had been added to add the payment
        // method right away

        // Only possible when the methods were loaded before
        if (paymentInfoArray != null) {
            // Checks each new method against every old id; example: old [A, B], new [A, B, C]
            // finds C.
            for (newCard in response) {
                var oldPayment: PaymentInfo? = null
                paymentInfoArray?.forEach { oldCard ->
                    if (newCard.id == oldCard.id) {
                        oldPayment = oldCard
                    }
                }

                // There was a new payment method added
                if (oldPayment == null) {
                    // In update-payment mode the new method is applied to the order at once
                    // instead of being shown as newly added.
                    if (isUpdatePayment) {
                        // that should be used to update the order
                        updateOrderPayment(newCard)
                    } else {
                        fromNewCard = newCard
                    }
                    // Stops after the first new method, so only one is handled per reload.
                    return
                }
            }
        }
    }

    // endregion
}
