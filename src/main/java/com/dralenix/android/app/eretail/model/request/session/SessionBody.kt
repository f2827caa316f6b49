/*
 * Request body with an optional location id, where null is allowed.
 */
package com.dralenix.android.app.eretail.model.request.session

class SessionBody(
    val locationId: String?
)
