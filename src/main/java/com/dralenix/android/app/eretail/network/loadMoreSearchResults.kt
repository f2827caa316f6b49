/*
 * Fetches the next page of search results for a session by its paging token, returning the raw
 * Retrofit response unparsed.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import retrofit2.Response

suspend fun ERetailCallerMaster.loadMoreSearchResults(session: String, pagingToken: String): Response<DataResponse> {
    return eretailRetrofit.getMoreSearchResults(session, pagingToken)
}
