/*
 * Mirrors AccountDetailsModule's fields for sending, with the email address under email;
 * AccountDetailsModule.getPostBody fills it by constructor position.
 */
package com.dralenix.android.app.eretail.model.response.account

class AccountDetailsModulePost(
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val moduleId: String? = null,
    val primaryPhoneNumber: String? = null,
    val loyaltyId: String? = null,
    val birthday: String? = null,
    var allowEmailNotifications: Boolean? = null,
    var allowSMSNotifications: Boolean? = null,
    var allowSubstitutionsByDefault: Boolean? = null,
    var bagPreference: String? = null
)
