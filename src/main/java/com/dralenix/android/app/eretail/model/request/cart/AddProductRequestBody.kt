/*
 * One product to add: its id, a quantity held as a Double so fractional amounts fit, and optional
 * configuration choices.
 */
package com.dralenix.android.app.eretail.model.request.cart

class AddProductRequestBody(
    val productId: String,
    val quantity: Double,
    val configurationChoices: Array<ConfigurationChoice>?
)
