package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.session.UpdatePreferredLanguage
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.utils.PrefsUtils

abstract class ERetailCallerMaster {

    protected lateinit var eretailRetrofit: ERetailPlatformRetrofit
    protected lateinit var parser: FalconParser
    private lateinit var analytics2: UpdatedAnalyticsHandler
    protected lateinit var prefsUtils: PrefsUtils

    protected var infoSession: SessionModule? = null

    // A given session id is adopted as the user session before the session is refreshed.
    suspend fun getSessionUpdated( sessionId: String? = null ) : ERetailResponse<String> {
        // A null id keeps whichever user session is already set.
        if (sessionId != null) {
            setUserSession(sessionId)
        }
        return dothing("/session") { session -> parser.parseSessionUpdated( eretailRetrofit.getSessionUpdated(session) ) }
    }

    suspend fun updatePreferredLanguage(language: String) : ERetailResponse<String> {
        return dothing("/session/preferredLanguage") { sessionId ->
                val response = parser.parseAsString2( eretailRetrofit.updateLanguage(sessionId, UpdatePreferredLanguage(language)) )
                // The local language and the analytics identity change only after the server
                // accepts the update. A failed response leaves both as they were.
                if( response.isSuccessful) {
                    // With no session loaded, nothing is stored, yet identify still runs with a
                    // null session.
                    infoSession?.preferredLanguage = language
                    analytics2.identify(infoSession, null, prefsUtils.getUserProfile())
                }
                // The parsed response is returned whether or not it succeeded, so callers must
                // check it themselves.
                return@dothing response
            }
    }

    suspend fun dismissNotification(): ERetailResponse<Boolean> =
        dothing("/session/dismissNotifications") { sessionId -> parser.parseDismissNotificationsResponse( eretailRetrofit.dismissNotification(sessionId) ) }

    suspend fun getCustomPage( id: String, filters: Array<FilterTagConfiguration>?, sort: String, map: Map<String,String> ) : ERetailResponse<DataResponse> =
        dothing("/customPages/*") { sessionId -> eretailRetrofit.getCustomPage(sessionId, id, filters?.removeSpaces(), sort, map).let { ERetailResponse(it, it) } }

    suspend fun getDigitalCircular() : ERetailResponse<DataResponse> =
        dothing("/digitalCircular") { sessionId -> return@dothing eretailRetrofit.getDigitalCircular(sessionId).let { ERetailResponse(it, it) } }

    suspend fun getDigitalCircular(filters: Array<FilterTagConfiguration>?, sort: String, map: Map<String,String>) : ERetailResponse<DataResponse> =
        dothing("/digitalCircular") { sessionId -> return@dothing eretailRetrofit.getDigitalCircular(sessionId, filters?.removeSpaces(), sort, map).let { ERetailResponse(it, it) } }

    suspend fun createPaypalOrder( amount: Int ) : ERetailResponse<String> =
        dothing("/paypal/orders") { sessionId, extra -> eretailRetrofit.createPaypalOrder(sessionId, extra, amount).let {
                ERetailResponse(it, it) } }

    suspend fun authorizePaypalOrder(orderId: String) : ERetailResponse<DataResponse> =
            dothing("/paypal/orders/*/authorize") { sessionId, extra -> eretailRetrofit.authorizePaypalOrder(sessionId, extra, orderId).let {
                ERetailResponse(it, it) } }

    suspend fun sendUserEvent(events: Array<String>): ERetailResponse<String> =
        dothing("/userEvents") { sessionId -> parser.parseAsString2( eretailRetrofit.sendUserEvent(sessionId, events) )}

}
