/*
 * Asks the server what an order would total for a given list of products. The result is the parsed
 * total as an Int.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.order.UpdateOrderItemObject
import com.dralenix.android.app.eretail.model.request.order.preview_total.PreviewOrderTotalBody
import com.dralenix.android.app.eretail.model.request.order.preview_total.PreviewTotalProductObject

internal suspend fun ERetailCallerMaster.previewOrderTotal(session: String, authToken: String, orderId: String, products: Array<UpdateOrderItemObject>): ERetailResponse<Int>
{
    val productList = mutableListOf<PreviewTotalProductObject>()
    for (product in products) {
        // Only productId, quantity and configurationChoices are copied over. Any other field of
        // UpdateOrderItemObject is left out of the preview body.
        productList.add(PreviewTotalProductObject(product.productId, product.quantity, product.configurationChoices))
    }

    val body = PreviewOrderTotalBody(productList.toTypedArray())
    // authToken comes before session here, the reverse of this function's own parameter order.
    val response = eretailRetrofit.previewOrderTotal(authToken, session, orderId, body)

    return getParser().parsePreviewOrderTotal(response)
}
