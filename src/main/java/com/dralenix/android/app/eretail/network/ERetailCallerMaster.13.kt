package com.dralenix.android.app.eretail.network

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dralenix.android.app.eretail.model.NetworkJWT
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.request.logging.UrlRequestError
import com.dralenix.android.app.eretail.model.response.auth.RefreshTokenResponse
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import java.net.UnknownHostException
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONObject
import retrofit2.Response

abstract class ERetailCallerMaster(
        internal val prefsUtils: PrefsUtils,
        private val logger: UserEventManager
) {
    internal var infoSession: SessionModule? = null

    private var mAuthToken: String? = null
    private var mUserSession: String? = null
    private val SessionMap = HashMap<String, SessionModule>()

    /**
     * Runs callback with the current user session and routes every failure path through
     * errorResponse, so failures are logged and come back as an ERetailResponse rather than
     * throwing.
     */
    protected suspend fun <T> dothing(pattern: String, callback: suspend (String) -> ERetailResponse<T>): ERetailResponse<T> {
        // without a session there is nothing to call with
        val userSession = getUserSession() ?: return errorResponse(pattern, overrideNetworkError = 555)
        return try {
            val response = callback(userSession)
            if (response.isSuccessful()) response else errorResponse(pattern, responseParsed = response)
        } catch (e: Exception) {
            // Any exception ends up here, including coroutine cancellation, which errorResponse
            // then leaves unlogged.
            errorResponse(pattern, e)
        }
    }

    fun logoutCaller() {
        setAuthTokens(null, null, true)
    }

    protected fun <T> errorResponse(patternId: String, exception: Exception? = null, overrideNetworkError: Int? = null, responseParsed: ERetailResponse<T>? = null): ERetailResponse<T> {
        exception?.printStackTrace()
        // grab anything useful
        val original = responseParsed?.original
        val errorBody = original?.errorBody()
        val errorCode = responseParsed?.errorCode()

        // if there's no internet case 505 to be used by the error checking, 418 when nothing else gives a code
        val code = when {
            exception is UnknownHostException -> 505
            overrideNetworkError != null -> overrideNetworkError
            errorCode != null -> errorCode
            else -> 418
        }

        val errBody = errorBody ?: "There is a chance that I'm a teapot".toResponseBody("text/plain".toMediaTypeOrNull())
        val request = original?.raw()?.request
        val url = request?.url?.toUrl()?.toString()
        var method = request?.method
        // The refresh call may reach here with no raw request, so its log line still gets a
        // method.
        if (method == null && patternId == getRefreshPattern()) {
            method = "GET"
        }

        val errorData: JsonObject? = exception?.let { LogData.createErrorData(it) }
        val data: LogData = when (code) {
            418 -> LogData.d("Parse or app error with network call: $patternId", errorData)
            505 -> LogData.i("user has no internet", errorData)
            555 -> LogData.i("No sessionId, likely new user: $patternId", errorData)
            else -> LogData.e("networkError", errorData, null, prefsUtils.getUserLastLogin())
        }

        responseParsed?.correlationId?.let { data.correlationId = it }

        var pattern = patternId
        val logPattern: String
        if (url != null) {
            val index = url.indexOf("/v")
            if (!url.contains("flyerkit")) {
                // cuz no frontslash
                val version = url.substring(index + 1, index + 3)
                pattern = version + patternId
            }
            logPattern = pattern
        } else {
            logPattern = pattern
            // Clearing the pattern keeps URL-less errors from getting a urlRequestError below.
            pattern = ""
        }
        // "v2coupons/clip" becomes "v2coupons_clip".
        val underscoredPattern = logPattern.replace("/", "_")

        if (code != 418 && pattern.isNotEmpty()) {
            val requestName = "<$method> $pattern"
            val code1 = errorCode ?: code
            val body = responseParsed?.stringErrorBody
            data.urlRequestError = UrlRequestError(requestName, code1, body, url, mUserSession)
            data.platformError = true
        }

        // Example: "POST_v2coupons_clip 404 <envName> networkError".
        data.msg = "${method}_$underscoredPattern ${errorCode ?: code} ${data.envName} ${data.msg}"
        data.url = url
        if (url != null && url.contains("coupons/clip")) {
            val requestBodyText = decodeRequestBody(request?.body)
            if (!requestBodyText.isNullOrBlank()) {
                try {
                    val offerId = JSONObject(requestBodyText).getString("offerId")
                    if (!offerId.isNullOrBlank()) {
                        data.msg += " offerId=$offerId"
                    }
                } catch (e: Exception) {
                    // the offerId is only extra detail for the log message
                }
            }
        }

        // cancelled coroutines are not logged
        val message = data.errorObj?.get("message")?.asString
        if (message != "Job was cancelled" && message != "StandaloneCoroutine was cancelled") {
            val session = infoSession
            if (session != null) {
                // Maps the correlation id to the session current when the error happened; errors
                // without a correlation id are not recorded.
                data.correlationId?.let { SessionMap.put(it, session) }
            }
            logger.addLog(data)
        }

        // The parsed response is returned as is only when its own error code decided the code and
        // it has an error body; otherwise a fresh Response.error is built. Retrofit's
        // Response.error rejects codes below 400, so every code chosen above must be 400 or
        // higher.
        return if (responseParsed != null && errorCode != null && code == errorCode && errorBody != null) {
            responseParsed
        } else {
            val rsp = Response.error<T>(code, errBody)
            val te = ERetailResponse(rsp, null)
            responseParsed?.let { te.setError(it.parsedError) }
            te
        }
    }

    protected fun decodeJWT(encoded: String?): String? {
        if (encoded == null) return null
        try {
            // A JWT is header.payload.signature; only the payload at index 1 is decoded. Trailing
            // empty parts are dropped first, so fewer than two parts gives null.
            val parts = encoded.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size < 2) return null
            // JWT segments use the URL-safe Base64 alphabet; bad input throws and yields null.
            val jwtDecodedBody = Base64.decode(parts[1], Base64.URL_SAFE)
            return String(jwtDecodedBody)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun decodeNetworkJWT(encoded: String?): NetworkJWT? {
        if (encoded.isNullOrEmpty()) return null
        val verify = decodeJWT(encoded)
        if (verify.isNullOrEmpty()) {
            Log.d("ECommCaller", "unable to parse VerifyJWT jwt")
            return null
        }
        return try {
            Gson().fromJson(verify, NetworkJWT::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun decodeRequestBody(body: RequestBody?): String? {
        if (body == null) return null
        return try {
            val buffer = Buffer()
            // Copies the body into a separate buffer to read it as text; any failure gives null
            // and the offerId is left out of the log.
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            null
        }
    }

    suspend fun periodicRefreshAuthToken() {
        val token = mAuthToken
        if (token.isNullOrEmpty()) return
        // refresh only once the token is mostly used up
        if (decodeNetworkJWT(token)?.mostlyUsedUp() == true) {
            dothing(getRefreshPattern(), true) { _, _ ->
                ERetailResponse(Response.success(Unit), null)
            }
        }
    }

    internal fun Array<FilterTagConfiguration>.removeSpaces(): String? {
        if (isEmpty()) return null
        // Ids are joined with ", " and then all whitespace is removed, so ["a", "b c"] gives
        // "a,bc". An empty array gives null, not "".
        return joinToString { it.filterTagConfigurationId }.replace("\\s".toRegex(), "")
    }

    abstract fun getRefreshPattern(): String

    abstract suspend fun refreshToken(): ERetailResponse<RefreshTokenResponse>

    companion object
}
