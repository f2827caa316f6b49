package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.logging.AppFeedbackData
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.request.session.SessionBody
import com.dralenix.android.app.eretail.model.response.coupon.FenrolorProduct
import com.dralenix.android.app.eretail.model.response.session.CreateSessionResponse
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorFlyer
import com.dralenix.android.app.eretail.utils.PrefsUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

abstract class ERetailCallerMaster {
    private lateinit var parser: FalconParser
    internal lateinit var eretailRetrofit: ERetailPlatformRetrofit
    internal lateinit var prefsUtils: PrefsUtils

    internal lateinit var infoSession: SessionModule
    private val SessionMap = HashMap<String, SessionModule>()

    private var mAuthToken: String? = null
    private var mUserLocation: LocationItem? = null

    companion object

    suspend fun log(data: ArrayList<LogData>): ERetailResponse<String> {
        var corr: String?
        var sess: SessionModule
        var out = ""

        try {

            for (item in data) {
                // Prefer the session recorded for this entry's correlation id
                sess = infoSession
                corr = item.correlationId
                // remove() takes the entry out of the map, so a recorded session is used for one
                // log entry only. Entries with no correlation id, or with none recorded, get
                // infoSession.
                corr?.let { SessionMap.remove(it)?.let { sess = it } }
                item.injectSession(sess, prefsUtils.logId)
            }
            // Entries are sent newline-delimited
            for ((i, item) in data.withIndex()) {
                // Entries are joined by newlines with none after the last. Three entries give two
                // "\n", and an empty list sends "".
                out += "${LogData.serializeToJson(item)}"+if (i != data.size-1) "\n" else ""
            }
            return parser.parseAsString2(
                eretailRetrofit.logData3(out)
            )
        }
        catch (e: Exception) {}
        // Any exception while injecting, serializing, sending or parsing ends here with a fixed
        // 418 error response and a null second value.
        val error: Response<String> = Response.error(418, "{\"error\":[\"oh no\"]}".toResponseBody("application/json".toMediaType()))
        return ERetailResponse(error, null)
    }

    suspend fun logAppFeedback(data: AppFeedbackData): ERetailResponse<String> {
        try {
            data.injectSession(infoSession, prefsUtils.logId)
            return parser.parseAsString2(
                eretailRetrofit.logAppFeedbackData3(AppFeedbackData.serializeToJson(data) ?: "")
            )
        }
        catch (e: Exception) {}
        val error: Response<String> = Response.error(418, "{\"error\":[\"oh no\"]}".toResponseBody("application/json".toMediaType()))
        return ERetailResponse(error, null)
    }

    protected fun authToken(token: String? = null): String {
        // An explicit token takes precedence. Without one, mAuthToken must already be set or this
        // throws.
        return "bearer ".plus(token ?: mAuthToken!!)
    }
    protected fun isTokenExpired(token: String) : Boolean? {
        // Null means the token could not be decoded, which is not the same as false (not expired).
        return decodeNetworkJWT(token)?.isExpired()
    }
    suspend fun createSession(defaultLocation: String?, locationOverride: Boolean = false): ERetailResponse<CreateSessionResponse> {
        // An explicit defaultLocation always wins. The stored user location is used only when
        // locationOverride is false; otherwise the body carries null.
        val location = defaultLocation ?: if (!locationOverride) mUserLocation?.locationId else null

        try {
            return parser.parseCreateSession(
                eretailRetrofit.createSession(
                    SessionBody(location)
                )
            ).apply {
                // apply returns the parsed response itself, whatever errorResponse returns.
                if (!isSuccessful())
                    errorResponse<CreateSessionResponse>(
                        "/session",
                        null,
                        null,
                        this
                    )
            }
        } catch (e: Exception) {
            return errorResponse("/session", e)
        }
    }

    suspend fun loadFenrolorFlyers(storeNumber: String, locale: String): ERetailResponse<List<FenrolorFlyer>> {
        try {
            return parser.parseLoadFenrolorFlyersResponse(
                eretailRetrofit.loadFenrolorFlyers(
                    storeNumber.split("_").firstOrNull() ?: "1",
                    locale,
                    "YOUR_FENROLOR_API_KEY"
                )
            ).let {
                // Unlike createSession, let returns the errorResponse result when the call fails.
                if (it.isSuccessful()) it
                else errorResponse<List<FenrolorFlyer>>(
                    "flyerkit/v4.0/publications/*",
                    null,
                    null,
                    it
                )
            }
        } catch (e: Exception) {
            return errorResponse("flyerkit/v4.0/publications/*", e)
        }
    }

    suspend fun loadFenrolorFlyer(publicationId: String, postalCode: String): ERetailResponse<Array<FenrolorProduct>> {
        val raw: Response<Array<FenrolorProduct>>

        try {
            raw = eretailRetrofit.loadFenrolorFlyer(
                publicationId,
                postalCode,
                "YOUR_FENROLOR_API_KEY"
            )
        } catch (e: Exception) {
            return errorResponse("flyerkit/v4.0/publication/*", e)
        }

        // A separate try from the network call, so failures in building the result are reported on
        // the same path.
        try {
            return (
                if (raw.isSuccessful) ERetailResponse(raw, raw)
                else errorResponse("flyerkit/v4.0/publication/*", null, null, ERetailResponse<Array<FenrolorProduct>>(raw, raw))
            )
        } catch (e: Exception) {
            return errorResponse("flyerkit/v4.0/publication/*", e)
        }
    }

    suspend fun getFenrolorStores(zip: String, locale: String): ERetailResponse<Array<LocationItem>> {
        try {
            return parser.parseSearchFenrolorStoresResponse(
                eretailRetrofit.searchFenrolorStores(
                    locale,
                    "YOUR_FENROLOR_API_KEY",
                    zip
                )
            ).let {
                if (it.isSuccessful()) it
                else errorResponse<Array<LocationItem>>(
                    "flyerkit/stores/*",
                    null,
                    null,
                    it
                )
            }
        } catch (e: Exception) {
            return errorResponse("flyerkit/stores/*", e)
        }
    }

}
