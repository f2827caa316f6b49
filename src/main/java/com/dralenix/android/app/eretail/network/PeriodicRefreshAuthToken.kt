package com.dralenix.android.app.eretail.network

import retrofit2.Response

/**
 * The periodic refresh's call: dothing has already refreshed the token before it runs, so it
 * reports success with true and makes no request. Neither argument is read.
 */
internal suspend fun periodicRefreshAuthToken(authToken: String, toronado: String): ERetailResponse<Boolean?> {
    val response = Response.success<Boolean>(true)
    return ERetailResponse(response, null)
}
