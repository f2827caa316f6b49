/*
 * Request body that lists the products whose order total is to be previewed.
 */
package com.dralenix.android.app.eretail.model.request.order.preview_total

class PreviewOrderTotalBody(
    val products: Array<PreviewTotalProductObject>
)
