/*
 * Holds a card's billing name, address and postal code, expiry month and year, a token string and
 * last four digits, with no logic.
 */
package com.dralenix.android.app.eretail.ui.payment.add_card

class WPData(
    val nameOnCard: String,
    val billingAddress: String,
    val billingPostalCode: String,
    val expirationMonth: Int,
    val expirationYear: Int,
    val lowValueToken: String,
    val cardLastFourDigits: String
)
