/*
 * Builds a coupon query from an optional filter bundle and fetches it in one call: blank or
 * all-items single selects are dropped, the search term is trimmed and URL-encoded, and sort and
 * facets pass through.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject

suspend fun ERetailCallerMaster.loadCoupons(
    sessionId: String,
    filterBundle: FilterBundleObject?
): ERetailResponse<DataResponse> {
    val searchForItemsBy = filterBundle?.appliedTerm

    val multiSelect = hashMapOf<String, String>()
    filterBundle?.appliedSingleSelects?.forEach {
        if (it.id.isNotBlank() && it.id != "ALL_ITEMS_ID") {
            //do not send "all items" id
            multiSelect[it.filterName] = it.id
        }
    }

    var searchEncoded: String? = null
    if (!searchForItemsBy.isNullOrEmpty()) {
        searchEncoded = urlEncode(searchForItemsBy.take(210))
    }

    val url = eretailRetrofit.getCoupons(
        sessionId, search = searchEncoded, sort = filterBundle?.appliedSort,
        facet = filterBundle?.appliedFilters?.removeSpaces(),
        multiSelectsFacet = multiSelect
    )
    return ERetailResponse(url, url)
}
