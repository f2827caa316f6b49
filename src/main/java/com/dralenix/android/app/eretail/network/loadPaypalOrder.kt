/*
 * Creates a payment order for the given amount and reduces the reply to its order id, wrapped as a
 * successful response.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.paypal.CreatePaypalOrderBody
import retrofit2.Response

suspend fun ERetailCallerMaster.loadPaypalOrder(
    sessionId: String,
    userId: String,
    amount: Int
): ERetailResponse<String> {
    val createOrderBody = CreatePaypalOrderBody(amount)
    eretailRetrofit.createPaypalOrder(sessionId, userId, createOrderBody).let {
        val orderId: String? = it.body()?.data?.item?.orderId
        // A missing id at any level of the body yields the error response instead.
        return if (orderId != null) {
            ERetailResponse(Response.success(orderId), null)
        } else {
            errorResponse("/paypal/orders")
        }
    }
}
