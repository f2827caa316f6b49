/*
 * Request body that batches several AddProductRequestBody entries into one call.
 */
package com.dralenix.android.app.eretail.model.request.cart

class AddProductsRequestBody(
    val products: Array<AddProductRequestBody>
)
