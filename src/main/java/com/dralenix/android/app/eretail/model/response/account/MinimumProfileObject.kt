package com.dralenix.android.app.eretail.model.response.account

/**
 * The few profile values kept in the preferences between account fetches.
 */
class MinimumProfileObject(
    val firstName: String?,
    val loyaltyId: String?,
    val allowEmailNotifications: Boolean? = null,
    val allowSMSNotifications: Boolean? = null,
    val allowSubstitutionsByDefault: Boolean? = null,
    val bagPreference: String? = null
)
