package com.dralenix.android.app.eretail.model.response.account

/**
 * One account credit entry; amount is in cents and negative for a debit.
 */
class CreditTransactions(
    val amount: Int,
    val createdAt: String?,
    val publicNote: String
)
