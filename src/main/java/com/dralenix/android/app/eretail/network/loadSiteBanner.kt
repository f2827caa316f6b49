/*
 * Fetches a site banner for a session, preferring the session's current location over the one
 * passed in.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import retrofit2.Response

suspend fun ERetailCallerMaster.loadSiteBanner(session: String, location: String): Response<DataResponse> {
    val locations = infoSession?.currentLocation?.locationId ?: ""
    // The passed location is used only when the current location id is null or blank.
    val newLocationId = locations.ifBlank { location }
    return eretailRetrofit.getSiteBanner(session, locationId = newLocationId,
        bannerId = "shop_lowes_foods")
}
