package com.dralenix.android.app.eretail.model.request.auth

/**
 * Request body used to request a new session token
 */
class RefreshTokenBody(
    /** The policy to use for requesting a new session token */
    val policy: String,
    /** The refresh token to use for requesting a new session token */
    val refreshToken: String,
)
