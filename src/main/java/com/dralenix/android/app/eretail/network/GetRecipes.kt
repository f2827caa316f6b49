/*
 * Fetches recipe modules for a session. The filters are flattened with removeSpaces and the search
 * term is URL-encoded. The raw Retrofit response then goes to parseAsModules, whose parsed result
 * is returned.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration

internal suspend fun ERetailCallerMaster.getRecipes(
        session: String,
        searchTerms: String?,
        filters: Array<FilterTagConfiguration>?,
        map: Map<String, String>): ERetailResponse<Modules>
{
        // Null filters stay null rather than becoming a string. The term line below also turns an
        // empty search into null, so an empty search and a missing one are sent alike.
        val filterString = if (filters != null) filters.removeSpaces() else null
        // Search terms are cut to 210 characters before they are encoded
        val term = searchTerms?.takeIf { it.isNotEmpty() }?.take(210)?.let { urlEncode(it) }
        val response = getParser().parseAsModules(
                eretailRetrofit.getRecipes(session, term, filterString, map))

        return response
}
