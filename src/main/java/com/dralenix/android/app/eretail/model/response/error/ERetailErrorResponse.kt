/*
 * Wraps the single error carried by an error response body.
 */
package com.dralenix.android.app.eretail.model.response.error

class ERetailErrorResponse(
    val error: ERetailError
)
