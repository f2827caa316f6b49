/*
 * Builds and submits an order for a membership alone, with no other products. Checkout is enabled
 * only when a payment is set and its card is not reported as expired. placeOrder assembles a
 * CreateOrderObject from the selected membership, the payment, the checkout response and
 * mOrderInfo. It then sends the order in a coroutine and handles each reply: success and a 409
 * conflict both count as placed and store the purchase time, auth errors go to onAuthError, and
 * anything else shows a loading error.
 */
package com.dralenix.android.app.eretail.ui.checkout

import androidx.compose.runtime.derivedStateOf
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.order.CreateOrderObject
import com.dralenix.android.app.eretail.model.request.order.CreateOrderProduct
import com.dralenix.android.app.eretail.model.response.product.OrderedQuantity
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.getSubmissionDateStringForOrder
import com.dralenix.android.app.eretail.utils.isAuthError
import kotlinx.coroutines.launch
import java.util.UUID

class MembershipCheckoutViewModel2(viewModelDependencies: ViewModelDependencies) :
    CheckoutViewModel(viewModelDependencies) {

    var mSubscriptions: SubscriptionModule? = null

    /**
     * Yields false when no payment is chosen. Otherwise it yields true unless the card
     * configuration says the card is expired, so a missing card configuration counts as usable,
     * because null != true.
     */
    private val checkoutEnabledState = derivedStateOf {
        if (mPayment != null) {
            mPayment?.cardConfiguration?.isCardExpired() != true
        } else {
            false
        }
    }

    override val isCheckoutEnabled: Boolean
        get() = checkoutEnabledState.value

    override fun isSubscriptionOnly(): Boolean {
        return true
    }

    override fun placeOrder(session: SessionModule?, paypalToken: String?) {
        // A UUID string has the form 8-4-4-4-12, so its first 16 characters hold two hyphens.
        // Removing them leaves a 14-character hex order id.
        val orderNumber: String =
            UUID.randomUUID().toString().substring(0, 16).replace("-", "")
        val currentDate = getSubmissionDateStringForOrder()
        val checkoutParameters = checkoutResponse?.response?.body()

        val orderRequestBody = CreateOrderObject(
            customerNotes = "",
            fulfillments = null,
            orderId = orderNumber,
            payments = createPayments(checkoutParameters, mPayment, paypalToken),
            products = listOf(
                CreateOrderProduct(
                    isSubstitutionAllowed = false,
                    orderedQuantity = OrderedQuantity(1.0, "ea"),
                    productId = selectedMembership?.productId as String,
                )
            ).toTypedArray(),
            submissionDate = currentDate,
            promoCodes = mOrderInfo?.promoCodes?.toTypedArray(),
            giftCards = mOrderInfo?.giftCards?.toTypedArray(),
        )

        placeOrderJob = viewModelScope.launch {
            val orderResponse = mCaller.createOrder(orderRequestBody)
            // Cleared as soon as any reply arrives, whatever the outcome.
            placingOrder = false
            if (orderResponse.isSuccessful) {
                placedOrderResponse = orderResponse.body()
                _orderPlacedEvent.postValue(true)
                mCaller.prefsUtils.userPurchasedMembership = System.currentTimeMillis()
            } else if (orderResponse.errorCode() == 409) {
                mCaller.prefsUtils.userPurchasedMembership = System.currentTimeMillis()
                _orderPlacedEvent.postValue(true) // don't show error in this case
            } else if (orderResponse.errorCode().isAuthError) {
                onAuthError()
            } else setLoadingMessageError(state, R.string.loading_checkout_place_order_failed, orderResponse.parsedError) {
                setLoading(false)
            }
        }
    }

}
