package com.dralenix.android.app.eretail.model.response.coupon

/**
 * Savings amounts are in cents.
 */
class SavingsSummary(
    val totalOfferSavings: Int?,
    val totalOfferCount: Int?,
    val clippedSavings: Int?,
    val lifetimeSavings: Int?,
    val averageMonthlySavings: Int?,
    val savingsThisYear: Int?
)
