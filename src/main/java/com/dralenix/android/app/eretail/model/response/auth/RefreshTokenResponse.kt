/*
 * Response that pairs a new id token with a new refresh token.
 */
package com.dralenix.android.app.eretail.model.response.auth

class RefreshTokenResponse(
    val idToken: String,
    val refreshToken: String
)
