/*
 * Whether one cart item allows substitution; null leaves it unset.
 */
package com.dralenix.android.app.eretail.model.substitutions

data class SubstitutionPreference(
    val cartItemId: String,
    var allowSubstitution: Boolean?
)
