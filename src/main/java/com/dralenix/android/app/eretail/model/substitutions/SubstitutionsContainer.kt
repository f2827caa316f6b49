/*
 * Wraps the array of substitution preferences as one object.
 */
package com.dralenix.android.app.eretail.model.substitutions

class SubstitutionsContainer(
    val substitutions: Array<SubstitutionPreference>
)
