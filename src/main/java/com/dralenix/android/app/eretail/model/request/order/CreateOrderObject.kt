/*
 * The order sent to create an order; notes, fulfillment and contact default to null and tip
 * defaults to 0, so callers may leave them out.
 */
package com.dralenix.android.app.eretail.model.request.order

class CreateOrderObject(
    val customerNotes: String? = null,
    val fulfillments: Fulfillment? = null,
    val orderId: String,
    val payments: Array<Payments>,
    val products: Array<CreateOrderProduct>,
    val submissionDate: String,
    val promoCodes: Array<String>?,
    val giftCards: Array<GiftCardObject>?,
    val contactInformation: ERetailContactInfo? = null,
    val tip: Int = 0
)
