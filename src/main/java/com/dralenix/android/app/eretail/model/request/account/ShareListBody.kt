/*
 * Request body that holds the email address a list is shared with.
 */
package com.dralenix.android.app.eretail.model.request.account

class ShareListBody(
    val email: String
)
