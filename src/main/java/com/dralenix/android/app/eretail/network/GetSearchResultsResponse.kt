/*
 * Runs a search request for a session and returns the Retrofit Response unparsed, so callers check
 * success and read the body themselves.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import retrofit2.Response

internal suspend fun ERetailCallerMaster.getSearchResultsResponse(
    session: String,
    searchTerms: String,
    filters: Array<FilterTagConfiguration>?,
    sort: String?,
    map: Map<String, String>,
    locationId: String?): Response<DataResponse>
{
    // The search term is non-null here, so an empty string is still encoded and sent rather than
    // dropped.
    val filterString = if (filters != null) filters.removeSpaces() else null
    // Search terms are cut to 210 characters before they are encoded
    val term = urlEncode(searchTerms.take(210))

    // The parameter order of this call differs from this function's own parameters. Filters and
    // sort go before map, and locationId goes last.
    val response = eretailRetrofit.getSearchResults2(
            session, term, filterString, sort,
            map, locationId)

    return response
}
