/*
 * Pairs an HTTP-style error code with a parsed error response, and treats either a
 * session_not_found reason or code 404 as a missing session.
 */
package com.dralenix.android.app.eretail.model.response.error

class ERetailErrorResponseContainer (
    val errorCode : Int,
    val errorResponse : ERetailErrorResponse
){
        fun isSessionNotFound() : Boolean {
                return errorResponse.error.reason == "session_not_found" || errorCode == 404
        }
}
