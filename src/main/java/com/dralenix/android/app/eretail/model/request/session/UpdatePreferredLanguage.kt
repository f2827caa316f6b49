/*
 * Request body that holds the preferred language value to store.
 */
package com.dralenix.android.app.eretail.model.request.session

class UpdatePreferredLanguage(
    val preferredLanguage: String
)
