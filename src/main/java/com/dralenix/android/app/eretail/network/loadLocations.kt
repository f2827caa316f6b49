/*
 * Fetches nearby locations and parses the reply, keeping coordinates in preferences: when both are
 * given they are saved, and when neither is given the last saved pair is used.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.response.locations.LocationResponse

suspend fun ERetailCallerMaster.loadLocations(
    sessionId: String,
    latitude: Double?,
    longitude: Double?,
    method: String,
    distance: Int?,
    deliveryPostalCode: String?,
    searchTerms: String?
): ERetailResponse<LocationResponse> {
    var lat = latitude
    var long = longitude

    // If only one coordinate is given, nothing is saved or loaded and the pair is sent as is.
    if (lat == null && long == null) {
        //fall back to the last saved coordinates
        val lastCoordinates = prefsUtils.getUserLatLon()
        lastCoordinates?.let { latLng ->
            val split = latLng.split(",")
            // A stored value that does not split into exactly two comma-separated parts leaves
            // both coordinates null.
            if (split.size == 2) {
                lat = split[0].toDouble()
                long = split[1].toDouble()
            }
        }
    } else if (lat != null && long != null) {
        //save coordinates locally
        prefsUtils.setUserLatLon(lat, long)
    }

    return getParser().parseGetLocations(
        eretailRetrofit.getLocations(sessionId, method, distance, lat, long, deliveryPostalCode, searchTerms)
    )
}
