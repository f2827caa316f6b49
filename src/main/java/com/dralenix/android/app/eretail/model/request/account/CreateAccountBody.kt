/*
 * Request fields for creating an account. Only primaryPhoneNumber has no default and must be
 * passed, though it may be null.
 */
package com.dralenix.android.app.eretail.model.request.account

class CreateAccountBody(
    val firstName: String = "",
    val lastName: String = "",
    val primaryPhoneNumber: String?,
    val loyaltyId: String? = null,
    val receivePromotionalEmails: Boolean = false,
    val birthday: String? = null
)
