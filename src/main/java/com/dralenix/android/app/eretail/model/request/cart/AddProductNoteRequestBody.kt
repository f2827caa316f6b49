/*
 * Request body that attaches a free-text note to one product, given by its id.
 */
package com.dralenix.android.app.eretail.model.request.cart

class AddProductNoteRequestBody(
    val note: String,
    val productId: String
)
