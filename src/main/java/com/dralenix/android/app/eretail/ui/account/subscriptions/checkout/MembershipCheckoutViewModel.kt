/*
 * Places an order for a single membership product, reusing the checkout-review machinery it
 * inherits. placeOrder builds a CreateOrderObject from the selected membership id, the inherited
 * payment and order info, and the pre-checkout response. It then sends the order through mCaller
 * on viewModelScope and reports the outcome to observers. mSelectedMembership must be set before
 * placeOrder runs.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.checkout

import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.model.request.order.CreateOrderObject
import com.dralenix.android.app.eretail.model.request.order.CreateOrderProduct
import com.dralenix.android.app.eretail.model.response.product.OrderedQuantity
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.ui.checkout.CheckoutReviewViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.getSubmissionDateStringForOrder
import com.dralenix.android.app.eretail.utils.isAuthError
import kotlinx.coroutines.launch
import java.util.UUID

@Suppress("DEPRECATION")
@Deprecated(message = "Use Compose")
class MembershipCheckoutViewModel(viewModelDependencies: ViewModelDependencies) :
    CheckoutReviewViewModel(viewModelDependencies) {

    /**
     * Membership catalogue; placeOrder looks up the selected period here by product id.
     */
    var mSubscriptions: SubscriptionModule? = null

    override fun placeOrder(session: SessionModule?, paypalToken: String?) {
        val membershipName = mSubscriptions?.periods?.firstOrNull { period -> period.productId == mSelectedMembership }?.name
        // Merchant order id: first 16 characters of a random UUID without dashes
        val orderId = UUID.randomUUID().toString().substring(0, 16).replace("-", "")
        val submissionDate = getSubmissionDateStringForOrder()

        // May be null; it is passed to createPayments as is.
        val preCheckout = checkoutResponseLiveData.value?.response?.body()
        val payment = createPayments(preCheckout, mPayment, paypalToken)

        val products: MutableList<CreateOrderProduct> = ArrayList()
        // Exactly one unit of the selected membership, with substitution off; the cast throws
        // unless mSelectedMembership is a non-null String.
        products.add(CreateOrderProduct(isSubstitutionAllowed = false, orderedQuantity = OrderedQuantity(1.0, "ea"), productId = mSelectedMembership as String))

        val promoCodes = mOrderInfo?.promoCodes?.toTypedArray()
        val giftCards = mOrderInfo?.giftCards?.toTypedArray()

        val deliveryAddress = null

        val parentPosCode = ""
        val orderObject = CreateOrderObject(customerNotes = parentPosCode,
                                            fulfillments = deliveryAddress,
                                            orderId = orderId,
                                            payments = payment,
                                            products = products.toTypedArray(),
                                            submissionDate = submissionDate,
                                            promoCodes = promoCodes,
                                            giftCards = giftCards,
                                            contactInformation = null)

        // The job is kept in placeOrderJob, and placingOrder is cleared as soon as the response
        // arrives, before any branch runs.
        placeOrderJob = viewModelScope.launch {
            val placeOrderResponse = mCaller.createOrder(orderObject)
            placingOrder = false

            when {
                placeOrderResponse.isSuccessful -> {
                    placedOrderResponse = placeOrderResponse.body()
                    _orderPlacedEvent.postValue(true)
                    mCaller.getPreferences().userPurchasedMembership = System.currentTimeMillis()
                }
                // A 409 is handled like success: the purchase time is stored and the event fires,
                // but placedOrderResponse is left unchanged.
                placeOrderResponse.errorCode() == 409 -> {
                    mCaller.getPreferences().userPurchasedMembership = System.currentTimeMillis()
                    _orderPlacedEvent.postValue(true)
                }
                placeOrderResponse.errorCode().isAuthError -> onAuthError()
                else -> postLoadingState(1281, placeOrderResponse.getParsedError())
            }
        }
    }

    /**
     * Always true for this checkout.
     */
    override fun isSubscriptionOnly(): Boolean {
        return true
    }
}
