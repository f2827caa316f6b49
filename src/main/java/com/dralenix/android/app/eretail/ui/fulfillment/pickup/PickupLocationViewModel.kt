/*
 * Turns a place the user picked into coordinates and a search term for pickup-location lookup.
 * parseBody reads the place's address components into a locality, a postal code and ranked city
 * substitutes, then checks the coordinates and trims the postal code. On success it stores the
 * result in pickupSearchResult and returns it. When a field is missing it shows a toast through
 * logFieldError and returns null.
 */
package com.dralenix.android.app.eretail.ui.fulfillment.pickup

import com.google.android.libraries.places.api.model.Place
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

class PickupLocationViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

    /**
     * Candidate city name taken from a component that is not a locality; its priority only matters
     * when no locality is found.
     */
    inner class CitySubstituteValue(val priority: Int, val value: String)

    inner class LatLonHolder(val lat:Double, val lon:Double, val term:String)

    /**
     * Shows the invalid-address toast and returns null, so each failure branch in parseBody can be
     * a single return statement.
     */
    private fun logFieldError(error: String):LatLonHolder? {
        toast(R.string.location_picker_toast_invalid_address)
        return null
    }

    /**
     * Set only when parseBody succeeds, so a failed parse leaves the earlier result in place.
     */
    var pickupSearchResult:LatLonHolder? = null

    @Suppress("LongMethod")
    fun parseBody(body: Place?): LatLonHolder? {
        if (body == null || body.addressComponents == null)
            return logFieldError("place")

        val cityPriority = mutableListOf<CitySubstituteValue>()
        var city = ""
        var zip = ""
        // A component with several types can add several candidates, and a later locality or
        // postal_code component overwrites an earlier one.
        body.addressComponents!!.asList().forEach { component ->
            component.types.forEach { type ->
                when(type) {
                    "colloquial_area"           -> cityPriority.add(CitySubstituteValue(9, component.shortName ?: component.name ?: ""))
                    "administrative_area_level_3"-> cityPriority.add(CitySubstituteValue(7, component.shortName ?: component.name ?: ""))
                    "neighborhood"              -> cityPriority.add(CitySubstituteValue(6, component.shortName ?: component.name ?: ""))
                    "sublocality_level_5"       -> cityPriority.add(CitySubstituteValue(5, component.shortName ?: component.name ?: ""))
                    "sublocality_level_4"       -> cityPriority.add(CitySubstituteValue(4, component.shortName ?: component.name ?: ""))
                    "sublocality_level_3"       -> cityPriority.add(CitySubstituteValue(3, component.shortName ?: component.name ?: ""))
                    "sublocality_level_2"       -> cityPriority.add(CitySubstituteValue(2, component.shortName ?: component.name ?: ""))
                    "sublocality_level_1"       -> cityPriority.add(CitySubstituteValue(1, component.shortName ?: component.name ?: ""))
                    "sublocality"               -> cityPriority.add(CitySubstituteValue(0, component.shortName ?: component.name ?: ""))
                    "postal_town"               -> cityPriority.add(CitySubstituteValue(8, component.shortName ?: component.name ?: ""))
                    "locality"                  -> city = component.shortName ?: component.name
                    "postal_code"               -> zip = component.shortName ?: component.name
                }
            }
        }

        // no locality: fall back to the lowest-priority non-empty substitute
        if (city.isEmpty()) {
            if (cityPriority.size > 1)
                // sortBy is stable, so candidates with equal priorities keep their address order;
                // for example, neighborhood Soho (6) and sublocality_level_1 Manhattan (1) yield
                // Manhattan.
                cityPriority.sortBy { it.priority }
            city = cityPriority.firstOrNull { it.value.isNotEmpty() }?.value ?: ""
        }

        val lat = body.latLng?.latitude
        val lon = body.latLng?.longitude
        if (lat == null || lon == null)
            return logFieldError("lat-lon")

        // The whole string must parse as an Int for its first five characters to be kept, as with
        // 94105; otherwise zip is cleared, and a zip shorter than five characters passes through
        // unchanged.
        if (zip.length >= 5)
            try {
                val prefix = zip.substring(0, 5)
                zip.toInt()
                zip = prefix
            } catch (e: NumberFormatException) {
                // not an int
                zip = "";
            }

        // At least one of zip or city is needed to build the search term.
        if (zip.isEmpty() && city.isEmpty())
            return logFieldError("zip/city")

        // The zip is preferred as the term, so city is used only when zip is empty.
        pickupSearchResult = LatLonHolder(lat, lon, if (zip.isNotEmpty()) zip else city)
        return pickupSearchResult
    }
}
