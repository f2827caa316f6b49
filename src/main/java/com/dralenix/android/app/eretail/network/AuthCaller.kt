/*
 * Refreshes the user's tokens against the azure-b2c refresh endpoint. refreshToken checks the
 * session, the stored tokens and a policy taken from the token's acr claim, then sends them
 * through eretailRetrofit. On success it stores the new id and refresh tokens, and on every
 * failure path it calls logoutCaller before returning.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.auth.RefreshTokenBody
import com.dralenix.android.app.eretail.model.response.auth.RefreshTokenResponse
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager

import org.json.JSONObject

import retrofit2.Response

open class AuthCaller(
    prefsUtils: PrefsUtils,
    eretailRetrofit: ERetailPlatformRetrofit,
    private val analytics2: UpdatedAnalyticsHandler,
    private val logger: UserEventManager,
    private val tenantRetrofit: ERetailPlatformRetrofit?
) : ERetailCallerMaster(prefsUtils, eretailRetrofit, analytics2, logger) {
    override fun getRefreshPattern(): String {
        return "/auth/azure-b2c/refresh"
    }

    override suspend fun refreshToken(): ERetailResponse<RefreshTokenResponse> {


        var session: String
        // Any missing input (session, mAuthToken, mRefreshToken or policy) logs out and returns a
        // 401 error without making a network call.
        with(getUserSession()) {
            if (this.isNullOrEmpty()) {
                logoutCaller()
                return errorResponse("/auth/azure-b2c/refresh", null, 401)
            }
            session = this
        }
        var refToken: String
        with(mAuthToken) {
            if (this.isNullOrEmpty()) {
                logoutCaller()
                return errorResponse("/auth/azure-b2c/refresh", null, 401)
            }
            refToken = this
        }
        var authToken: String? = mRefreshToken
        // The policy is read from the token held in mAuthToken, not from the refresh token.
        var policy = getPolicy(refToken)
        if (authToken.isNullOrEmpty() || policy.isNullOrEmpty()) {
            logoutCaller()
            return errorResponse("/auth/azure-b2c/refresh", null, 401)
        }
        var bodyObject = RefreshTokenBody(policy, authToken)
        val gsonFactory: FalconParser
        var refreshed: Response<DataResponse>
        // An exception while getting the parser or calling the endpoint is treated as a 401
        // failure.
        try {
            gsonFactory = getParser()
            refreshed = eretailRetrofit.refreshToken(session, bodyObject)
        } catch (e: Exception) {
            logoutCaller()
            return errorResponse("/auth/azure-b2c/refresh", e, 401)
        }
        try {
            val parsed = gsonFactory.parseRefreshToken(refreshed)
            if (parsed.isSuccessful) {
                val parsedResponseObject = parsed.body()!!
                val newAuthToken: String = parsedResponseObject.idToken
                val newRefreshToken: String = parsedResponseObject.refreshToken
                // Stores the returned idToken and refreshToken through setAuthTokens before the
                // successful response is returned.
                setAuthTokens(newAuthToken, newRefreshToken, true)
                return parsed
            } else {
                logoutCaller()
                // The error is reported along with the parsed response, but the caller receives
                // the unsuccessful parsed response itself.
                errorResponse("/auth/azure-b2c/refresh", null, null, parsed)
                return parsed
            }
        } catch (e: Exception) {
            logoutCaller()
            return errorResponse("/auth/azure-b2c/refresh", e, 401)
        }
    }

    private fun getPolicy(idToken: String): String? {
        // Returns null when the token cannot be decoded, its payload is not JSON, or it has no acr
        // string.
        var tokenPayload = decodeJWT(idToken) ?: return null

        return try {
            val jsonObject = JSONObject(tokenPayload)
            val _policy = jsonObject.getString("acr")
            _policy
        } catch (e: Exception) {
            null
        }
    }
}
