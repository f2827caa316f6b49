package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.product.ProductDetailResponse
import com.dralenix.android.app.eretail.model.response.recipes.RecipeDetailsResponse
import com.dralenix.android.app.eretail.model.response.search.SearchSuggestionsResponse
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import java.text.SimpleDateFormat
import java.util.Locale

// Suspend lookups for products, recipes, search, search suggestions and the session,
// which all go through the shared dothing helper.
abstract class ERetailCallerMaster {
    /**
     * Stays null until getSessionDetails succeeds, and a failed session call never clears it.
     * Until then product details fall back to "anonymous", "en", the caller's location and a
     * "none" date.
     */
    private var infoSession: SessionModule? = null
    private val eretailRetrofit: ERetailPlatformRetrofit
    protected val parser: FalconParser
    private val prefsUtils: PrefsUtils
    private val logger: UserEventManager

    companion object

    /**
     * Calls the product details endpoint and returns the parsed ProductDetails
     *
     * @param productId : the id of the product
     * @param location : the location to use when the session has no current location
     */
    suspend fun getProductDetails(productId: String, location: String): ERetailResponse<ProductDetailResponse> {
        return dothing<ProductDetailResponse>("/products/*") { url ->
            // use the date of the selected fulfillment slot, if there is one
            val lfs: FulfillmentSlot? = infoSession?.selectedOrderFulfillmentSlot
            val lfsTime: String? = lfs?.fulfillmentSlotTime

            // The slot time is reformatted as yyyy-MM-dd in the default locale. With no slot, or a
            // time that does not parse, the value is "none".
            val ds: String =
                lfsTime.parseDateStringAsDate()?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it) } ?: "none"
            val locId: String = infoSession?.accountId ?: "anonymous"
            val store: String = infoSession?.currentLocation?.locationId ?: ""
            // A blank or missing session location falls back to the location argument, so the
            // caller's value wins only when the session has none.
            val store2: String = if (store.isBlank()) location else store
            val lang: String = infoSession?.preferredLanguage ?: "en"
            val res = eretailRetrofit.getProductDetails(
                url,
                store2,
                "shop_lowes_foods",
                locId,
                lang,
                ds,
                productId
            )
            parser.parseProductDetails(res)
        }
    }

    /**
     * Get Recipes
     */
    suspend fun getRecipes(
        searchTerms: String,
        filters: Array<FilterTagConfiguration>,
        map: Map<String, String>
    ): ERetailResponse<Modules> {
        val resp = dothing<Modules>("/recipes") { url ->
            val res = eretailRetrofit.getRecipes(url, searchTerms, filters, map)
            parser.parseAsModules(res)
        }
        return resp
    }

    /**
     * load up the recipes detail endpoint with a given recipe id
     * @param recipeId: the recipe id to fetch
     */
    suspend fun getRecipeDetails(recipeId: String): ERetailResponse<RecipeDetailsResponse> {
        return dothing<RecipeDetailsResponse>("/recipes/*") { url ->
            val res = eretailRetrofit.getRecipeDetails(url, recipeId)
            parser.parseRecipeDetailsResponse(res)
        }
    }

    suspend fun getSearchResults(
        searchTerms: String,
        filters: Array<FilterTagConfiguration>,
        sort: String,
        map: Map<String, String> = emptyMap(),
        locationId: String? = null
    ): ERetailResponse<Modules> {
        return dothing<Modules>("/search") { url ->
            val raw = withRetry {
                internalSearchWithTerms(
                    url = url,
                    searchTerms = searchTerms,
                    filters = filters,
                    pageStyle = sort,
                    pageLimits = map,
                    config = locationId
                )
            }
            val resp = parser.parseAsModules(raw)
            if (resp.isSuccessful()) {
                val items = resp.body().itemListModules
                var hasAny = false
                // The labelled return only ends the lambda for this element, so the loop still
                // visits the rest. Once hasAny is true it stays true.
                items?.forEach {
                    if (!it.items.productItems.isNullOrEmpty()) {
                        hasAny = true
                        return@forEach
                    }
                }
                // Logs only when item list modules came back and none of them holds product items.
                // A null list, or a failed response, logs nothing.
                if (items != null && !hasAny) {
                    val data = LogData.i(" No_Search_Results_\"$searchTerms\" ").apply {
                        // The correlation id is copied only when the response carries one.
                        resp.correlationId?.let { correlationId = it }
                    }
                    data.injectSession(
                        session = infoSession,
                        logId = prefsUtils.logId
                    )
                    logger.addLog(logData = data)
                }
            }
            resp
        }
    }

    suspend fun getMoreSearchResults(pagingToken: String): ERetailResponse<Modules> {
        return dothing<Modules>("/itemListPaging") { url ->
            val resp = withRetry {
                internalSearchWithTokens(url = url, pagingToken = pagingToken)
            }
            parser.parseAsModules(resp)
        }
    }

    suspend fun getSearchSuggestions(searchTerms: String): ERetailResponse<SearchSuggestionsResponse> {
        return dothing<SearchSuggestionsResponse>("/search/suggestions") { url ->
            // need to encode the search terms so URL isn't broke
            val encode = searchTerms.take(210)
            val terms = urlEncode(encode)
            val res = eretailRetrofit.getSearchSuggestions(url, terms)
            parser.parseSearchSuggestions(res)
        }
    }

    /**
     * Only '*' is rewritten, so "a*b" becomes "a%2Ab" and every other character passes through
     * unchanged. Callers cut the terms to 210 characters before this.
     */
    internal fun urlEncode(text: String): String {
        // escape the asterisks in the text
        val terms = text.replace("*", "%2A")
        return terms
    }

    suspend fun getSessionDetails(): ERetailResponse<SessionModule> {
        return dothing<SessionModule>("/session") { url ->
            val p = eretailRetrofit.getSessionDetails(url)
            val d = parser.parseAsSessionModule(p)
            if (d.isSuccessful()) {
                // Only a successful response replaces the cached session, so a failure keeps the
                // previous one for later product lookups.
                infoSession = d.body()
            }
            d
        }
    }
}
