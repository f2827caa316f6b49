/*
 * Fetches the home page for a session and returns the raw Retrofit response unparsed.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import retrofit2.Response

suspend fun ERetailCallerMaster.loadHomePage(session: String): Response<DataResponse> {
    return eretailRetrofit.getHomePage(session)
}
