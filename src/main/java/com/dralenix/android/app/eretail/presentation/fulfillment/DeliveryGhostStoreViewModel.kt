/*
 * Drives a delivery-address search with Google Places and submits the chosen address as the
 * delivery fulfillment. Each keystroke goes to getPlacePredictions, which cancels the previous
 * search and loads up to four US address predictions on the IO dispatcher. Picking one calls
 * setLocationPrediction, which fetches the place details and turns them into a LocationAddress
 * through getAddressItem. confirmAddress then folds the add2 and add3 inputs into that address and
 * sends it to the repository. All UI-visible state lives in Compose mutableStateOf holders, and
 * confirmAddress acts only after a usable address has been selected.
 */
package com.dralenix.android.app.eretail.presentation.fulfillment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.PlaceItem
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * placesClient serves both the prediction and place-detail requests, and targetLocation is passed
 * unchanged into the fulfillment update.
 */
class DeliveryGhostStoreViewModel(
    private val placesClient: PlacesClient,
    private val targetLocation: String,
    viewModelDependencies: ViewModelDependencies
) : EcommViewModel(viewModelDependencies) {
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    val address = mutableStateOf<LocationAddress?>(null)
    val addressText = mutableStateOf("")

    val add2 = mutableStateOf("")
    val add3 = mutableStateOf("")
    /**
     * Holds a string resource id for the message to show, or null when there is no error.
     */
    val errorText: MutableState<Int?> = mutableStateOf(null)
    val placePredictions = mutableStateOf<List<PlaceItem>>(ArrayList())
    val showProgressBar = mutableStateOf(false)
    /**
     * Wrapped in Event so the visibility change can be handled once; close() replaces it with
     * Event(false).
     */
    val show = mutableStateOf(Event(true))

    /**
     * Set to true only when the selected address is usable but hasStreetNumber() is false, so the
     * UI can ask for the missing part.
     */
    val needsStreet = mutableStateOf(false)

    val isLoadingPredictions = mutableStateOf(false)

    /**
     * Keeps the latest search so a newer query can cancel it before a slower, older response
     * overwrites the predictions.
     */
    private var predictionsJob: Job? = null

    fun close() {
        show.value = Event(false)
    }

    /**
     * Clears the selected address while the user edits, so confirmAddress cannot submit an address
     * that no longer matches the text.
     */
    fun getPlacePredictions(query: String) {
        errorText.value = null
        addressText.value = query
        address.value = null
        predictionsJob?.cancel()
        predictionsJob = viewModelScope.launch {
            isLoadingPredictions.value = true
            val predictions = getPlacePredictionsSource(query)
            isLoadingPredictions.value = false
            // A failed search (null) and an empty result both land in the else branch; a blank
            // query clears the error instead of showing the empty-search message.
            if (!predictions.isNullOrEmpty()) {
                placePredictions.value = predictions
            } else {
                placePredictions.value = emptyList()
                errorText.value = if (query.isBlank()) null else R.string.search_empty_message
            }
        }
    }

    /**
     * Although declared suspend, it launches its own coroutine and returns at once; the progress
     * bar stays up until that coroutine finishes.
     */
    suspend fun setLocationPrediction(placeId: String?) {
        showProgressBar.value = true
        viewModelScope.launch {
            val result = getLocationFromPlaceSource(placeId)
            if (result != null) {
                if (result.canBeUsed()) {
                    address.value = result
                    addressText.value = result.pretty
                    clearPredictions()
                    errorText.value = null
                } else {
                    errorText.value = R.string.location_picker_toast_invalid_address
                }
            } else {
                errorText.value = R.string.location_picker_toast_invalid_address
            }
            showProgressBar.value = false
            // Computed after the checks, so a null or unusable result always leaves needsStreet
            // false.
            needsStreet.value = result != null && !result.hasStreetNumber() && result.canBeUsed()
        }
    }

    /**
     * Resets the selection, text, error and predictions together so the screen returns to its
     * empty search state.
     */
    fun onLocationAutoCompleteClear() {
        viewModelScope.launch {
            address.value = null
            addressText.value = ""
            errorText.value = null
            clearPredictions()
        }
    }

    private fun clearPredictions() {
        placePredictions.value = ArrayList()
    }

    /**
     * Any exception becomes null, which getPlacePredictions treats the same as an empty result.
     */
    private suspend fun getPlacePredictionsSource(query: String): List<PlaceItem>? {
        // Run on IO dispatcher to avoid blocking main thread
        return withContext(ioDispatcher) {
            try {
                val places = ArrayList<PlaceItem>()
                // A new session token is created for every query rather than reused across
                // keystrokes.
                val token: AutocompleteSessionToken = AutocompleteSessionToken.newInstance()

                val request = FindAutocompletePredictionsRequest.builder()
                    .setCountries("US")
                    .setQuery(query)
                    .setTypeFilter(TypeFilter.ADDRESS)
                    .setSessionToken(token)
                    .build()
                val task = placesClient.findAutocompletePredictions(request)
                val response = task.await() // non-blocking suspend function
                val list: List<AutocompletePrediction> = response?.getAutocompletePredictions() ?: emptyList<AutocompletePrediction>()

                // Only the first four predictions are kept; coordinates are 0.0 and the text
                // fields are empty until the place is fetched.
                for (prediction in list.take(4)) {
                    val placeId: String = prediction.getPlaceId()
                    val fullText: String = prediction.getFullText(null).toString()
                    // no lat, lon and metro data on this item
                    places.add(
                        PlaceItem(
                            placeId,
                            "",
                            "",
                            0.0,
                            0.0,
                            0f,
                            fullText
                        )
                    )
                }

                places
            } catch (e: Exception) {
                null
            }
        }
    }

    private suspend fun getLocationFromPlaceSource(placeId: String?): LocationAddress? {
        // Run on IO dispatcher to avoid blocking main thread
        return withContext(ioDispatcher) {
            try {
                val placeFields: MutableList<Place.Field> =
                    arrayListOf(
                        Place.Field.ID,
                        Place.Field.LAT_LNG,
                        Place.Field.ADDRESS,
                        Place.Field.ADDRESS_COMPONENTS
                    )
                // A null placeId makes the !! throw, the catch returns null, and the caller shows
                // the invalid-address message.
                val request = FetchPlaceRequest.builder(placeId!!, placeFields).build()

                val task = placesClient.fetchPlace(request)
                val response = task.await() // non-blocking suspend function
                if (response != null) {
                    val place = response.place
                    if (place != null) {
                        // Returns from the withContext block, not the function, so the parsed
                        // address (or null) becomes its result.
                        return@withContext getAddressItem(place)
                    }
                }
                null
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Does nothing further unless an address has been selected and canBeUsed() accepts it.
     */
    fun confirmAddress() {
        showProgressBar.value = true
        val value = address.value
        if (value != null) {
            if (value.canBeUsed()) {
                value.firstName = mRepo.session?.firstName
                value.lastName = mRepo.session?.lastName

                if (value != null) {
                    // The original street is kept so a failed update can undo the add3 prefix;
                    // without this a retry would prefix it twice, e.g. "5B 5B 12 Main St".
                    val street = value.address1
                    if (!add3.value.isBlank())
                        // With add3 "5B" and address1 "12 Main St", address1 becomes "5B 12 Main
                        // St".
                        value.address1 = add3.value + " " + value.address1
                    // A blank second line is sent as null, not as an empty string.
                    value.address2 = add2.value.ifBlank { null }
                    viewModelScope.launch {
                        mRepo.updateFulfillmentInfoMaster(
                            "delivery", value, null,
                            targetLocation, "Ghost Store", 113
                        ) {
                            // On success the sheet closes and every input is reset so a reopened
                            // sheet starts empty.
                            if (it.isSuccessful) {
                                close()
                                errorText.value = null
                                address.value = null
                                addressText.value = ""
                                add2.value = ""
                                add3.value = ""
                            } else {
                                value.address1 = street
                                errorText.value = R.string.loading_update_fulfillment_location_failed
                            }
                            showProgressBar.value = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the place has no coordinates or no route; otherwise it builds the address
     * from the place's address components.
     */
    internal fun getAddressItem(place: Place): LocationAddress? {
        val latLng = place.latLng
        val streetNumber: String

        // Collects candidate city names with a priority, used only when no locality component is
        // present.
        val postalTown: MutableList<CitySubstituteValue> = ArrayList()
        val addressComponent: List<AddressComponent> =
            place.getAddressComponents()?.asList() ?: emptyList()
        var postalCode = ""
        var localty = ""
        var country = ""
        var streetNumber1 = ""
        var route = ""
        var adminArea = ""

        return if (latLng != null) {
            for (component in addressComponent) {
                // Prefers the short name, then the full name, then an empty string, so value is
                // never null below.
                var value = component.shortName
                if (value == null) value = component.name
                if (value == null) {
                    value = ""
                }
                val componentTypes: MutableList<String> = component.types
                // A component listing several types is applied once per type, e.g. types
                // sublocality and sublocality_level_1 add two candidates with priorities 0 and 1.
                for (contentType in componentTypes) {
                    when (contentType) {
                        "street_number" -> streetNumber1 = value

                        "route" -> route = value
                        "locality" -> localty = value
                        "sublocality" -> postalTown.add(CitySubstituteValue(0, value))
                        "country" -> country = value
                        "postal_code" -> postalCode = value
                        "administrative_area_level_1" -> adminArea = value
                        "sublocality_level_1" -> postalTown.add(
                            CitySubstituteValue(
                                1,
                                value
                            )
                        )

                        "sublocality_level_2" -> postalTown.add(
                            CitySubstituteValue(
                                2,
                                value
                            )
                        )

                        "sublocality_level_3" -> postalTown.add(
                            CitySubstituteValue(
                                3,
                                value
                            )
                        )

                        "sublocality_level_4" -> postalTown.add(
                            CitySubstituteValue(
                                4,
                                value
                            )
                        )

                        "sublocality_level_5" -> postalTown.add(
                            CitySubstituteValue(
                                5,
                                value
                            )
                        )

                        "neighborhood" -> postalTown.add(
                            CitySubstituteValue(
                                6,
                                value
                            )
                        )

                        "administrative_area_level_3" -> postalTown.add(
                            CitySubstituteValue(
                                7,
                                value
                            )
                        )

                        "postal_town" -> postalTown.add(CitySubstituteValue(8, value))
                        "colloquial_area" -> postalTown.add(CitySubstituteValue(9, value))
                    }
                }
            }

            // Without a locality, fall back to the non-empty substitute with the lowest priority
            if (localty.isEmpty()) {
                // E.g. candidates neighborhood (6) and postal_town (8) sort to neighborhood first,
                // so its value becomes the locality.
                if (!postalTown.isEmpty()) {
                    if (postalTown.size > 1) {
                        postalTown.sortBy { it.priority }
                    }
                    localty = postalTown.firstOrNull { it.value.isNotEmpty() }?.value ?: ""
                }
            }

            // at least we want the route (street name)
            if (route.isBlank()) {
                // Without a street name the place is rejected, which setLocationPrediction reports
                // as an invalid address.
                return null
            }

            // if there is street_number then add it
            streetNumber = if (!streetNumber1.isBlank()) "$streetNumber1 " else ""

            // E.g. number "1600" and route "Main St" give "1600 Main St"; with no number it is
            // just "Main St".
            val fullAddress = "$streetNumber$route"

            // Blank country, locality, state and postal code are stored as null; the coordinate
            // string has the form "lat,lon", e.g. "40.7,-74.0".
            LocationAddress(
                fullAddress, null, country.ifBlank { null },
                localty.ifBlank { null }, adminArea.ifBlank { null }, null, postalCode.ifBlank { null },
                latLng.latitude.toString() + "," + latLng.longitude,
                latLng.latitude,
                latLng.longitude,
                null, null, null, null, null
            )
        } else {
            null
        }
    }

    /**
     * Lower priority values win when choosing a substitute locality.
     */
    inner class CitySubstituteValue(val priority: Int, val value: String)
}
