/*
 * Extends AuthCaller with payment requests. startTokenization runs inside dothing under its
 * endpoint path and sends the caller's authToken(), the pat value that dothing supplies and a
 * default StartTokenizationBody.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.payment.StartTokenizationBody
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager

class ERetailCaller(
    prefsUtils: PrefsUtils,
    eretailRetrofit: ERetailPlatformRetrofit,
    private val analytics2: UpdatedAnalyticsHandler,
    private val logger: UserEventManager,
    private val tenantRetrofit: ERetailPlatformRetrofit?
) : AuthCaller(prefsUtils, eretailRetrofit, analytics2, logger, tenantRetrofit) {

    /*
    Payments
     */

    suspend fun startTokenization(): ERetailResponse<DataResponse> = dothing("/account/paymentMethod/startTokenization") { pat: String, auth: String ->
        val response = eretailRetrofit.startTokenization(authToken(), pat, StartTokenizationBody())
        // The same Retrofit response is passed as both constructor arguments of ERetailResponse.
        ERetailResponse(response, response)
    }
}
