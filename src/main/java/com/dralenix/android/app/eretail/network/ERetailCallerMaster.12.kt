package com.dralenix.android.app.eretail.network

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response

// This file shows one part of the abstract class ERetailCallerMaster. This part holds the
// retry helper for HTTP 500 responses and the token-refreshing request wrapper. The class
// members it uses, declared elsewhere in the class:
//   fun getUserSession(): String?
//   fun authToken(s: String? = null): String
//   protected fun isTokenExpired(token: String?): Boolean?
//   suspend fun refreshToken(): ERetailResponse<RefreshTokenResponse>
//   fun logoutCaller()
//   fun <T> errorResponse(s: String, e: Exception? = null, integer: Int? = null, response1: ERetailResponse<T>? = null): ERetailResponse<T>
@Suppress("UnnecessaryVariable", "SameParameterValue")
internal abstract class ERetailCallerMaster {

    private var mAuthToken: String? = null
    private var mRefreshToken: String? = null

    /**
     * Must be assigned before dothing runs, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var mRefreshMutex: Mutex

    /**
     * Only HTTP 500 triggers another call, with growing waits. With the defaults that is one retry
     * after 2000 ms. With additionalTries = 3 the waits are 2000, 4000 and 8000 ms.
     */
    private suspend fun <T> withRetry(
        initialDelayMs: Long = 2000,
        multiplyFactor: Int = 2,
        additionalTries: Int = 1,
        call: suspend () -> Response<T>
    ): Response<T> {
        var response = call()
        var delay = initialDelayMs
        repeat(additionalTries) {
            // Once a response is not a 500, the remaining iterations make no further calls.
            if (!response.isSuccessful && response.code() == 500) {
                delay(delay)
                delay *= multiplyFactor
                response = call()
            }
        }
        return response
    }

    @Suppress("NAME_SHADOWING")
    protected suspend fun <T> dothing(
        pattern: String,
        refreshCheck: Boolean = isTokenExpired(mAuthToken) == true,
        callback: suspend (session: String, authToken: String) -> ERetailResponse<T>
    ): ERetailResponse<T> {
        // get session
        val session = getUserSession()
        // check session and token
        if (session.isNullOrEmpty()) {
            logoutCaller()
            return errorResponse(pattern, null, 403)
        }
        val authToken = mAuthToken
        if (authToken.isNullOrEmpty()) {
            logoutCaller()
            return errorResponse(pattern, null, 401)
        }
        // refresh if requested
        var refreshResponse: ERetailResponse<*>? = null
        val refreshMutex = mRefreshMutex
        // Refreshes run under the mutex, so they never overlap.
        refreshMutex.withLock {
            if (refreshCheck) {
                refreshResponse = refreshToken()
            }
        }
        if (refreshResponse != null) {
            val refreshResponse = refreshResponse!!
            // A failed refresh ends the request as 401 without calling the callback.
            if (!refreshResponse.isSuccessful) {
                return errorResponse(pattern, null, 401)
            }
        }
        // call
        var result: ERetailResponse<T> = try {
            // authToken() is read again here, so a token refreshed above is used.
            callback(session, authToken())
        } catch (e: Exception) {
            return errorResponse(pattern, e)
        }
        return when {
            result.isSuccessful -> {
                // return
                result
            }
            else -> {
                try {
                    mRefreshMutex.withLock {
                        // On a 401 the token is refreshed and the call retried once, all inside
                        // the lock. Any exception from either becomes an error response.
                        if (result.errorCode() == 401) {
                            val authToken = mAuthToken.orEmpty()
                            val refreshToken = mRefreshToken.orEmpty()
                            if (authToken.isNotEmpty() && refreshToken.isNotEmpty()) {
                                val refreshResponse = refreshToken()
                                if (refreshResponse.isSuccessful) {
                                    // re call
                                    result = callback(session, authToken())
                                }
                            }
                        }
                    }
                    if (result.isSuccessful) {
                        // return
                        result
                    } else {
                        // The failed result is passed on so the error response can carry it.
                        errorResponse(pattern, null, null, result)
                    }
                } catch (e: Exception) {
                    errorResponse(pattern, e)
                }
            }
        }
    }

}
