/*
 * Holds flags for which fulfillment options and profile fields apply, plus a default location id,
 * all fixed at construction.
 */
package com.dralenix.android.app.eretail.ui.view_model

class ConfigValues(
    val supportsDelivery: Boolean,
    val supportsPickup: Boolean,
    val supportsInStore: Boolean,
    val supportsShipping: Boolean,
    val allowSubstitutionByDefault: Boolean,
    val profileHasLastName: Boolean,
    val profileHasEmail: Boolean,
    val profileHasBirthday: Boolean,
    val profileHasPhone: Boolean,
    val defaultLocationId: String,
)
