/*
 * Describes one failed request: its name, status code, body, url and session id.
 */
package com.dralenix.android.app.eretail.model.request.logging

class UrlRequestError(
    val requestName: String,
    val code: Int,
    val body: String?,
    val url: String?,
    val sessionId: String?
)
