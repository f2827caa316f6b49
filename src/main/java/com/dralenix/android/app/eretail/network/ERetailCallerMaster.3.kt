package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.request.account.CreateListBody
import com.dralenix.android.app.eretail.model.request.account.RenameListBody
import com.dralenix.android.app.eretail.model.request.account.ShareListBody
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules

/**
 * Each call hands dothing a path pattern where * stands for an id, and a block that receives the
 * environment and business id; real ids go only to the Retrofit call.
 */
abstract class ERetailCallerMaster(
    private val eretailRetrofit: ERetailPlatformRetrofit,
    private val parser: FalconParser
) {

    suspend fun setDefaultPaymentMethod(methodId: String): ERetailResponse<String> =
        dothing("/account/paymentMethod/*/default") { environment, businessId ->
            getParser().parseAsString2(eretailRetrofit.setDefaultPaymentMethod(businessId, environment, methodId))
        }

    suspend fun getPreviouslyPurchased(): ERetailResponse<Modules> =
        dothing("/account/previouslyPurchased") { environment, businessId ->
            getParser().parseAsModules(eretailRetrofit.getPreviouslyPurchased(businessId, environment))
        }

    suspend fun getLists(
        excludeFavorites: Boolean? = null,
        listContentType: String? = null
    ): ERetailResponse<Modules> =
        dothing("/account/lists") { environment, businessId ->
            getParser().parseAsModules(eretailRetrofit.getLists(
                businessId,
                environment,
                excludeFavorites,
                listContentType
            ))
        }

    suspend fun getList(listId: String): ERetailResponse<Modules> =
        dothing("/account/lists/*/listItems") { environment, businessId ->
            getParser().parseAsModules(eretailRetrofit.getList(
                businessId,
                environment,
                listId
            ))
        }

    suspend fun addToList(listId: String, body: AddToOrRemoveFromListsBody): ERetailResponse<String> =
        dothing("/account/lists/*/listItems") { environment, businessId ->
            getParser().parseAsString2(eretailRetrofit.addToList(
                businessId,
                environment,
                listId,
                body
            ))
        }

    /**
     * Unlike the other calls, this one does not pass the business id; the request carries only the
     * environment, the list id and a ShareListBody wrapping the email.
     */
    suspend fun shareList(id: String, email: String): ERetailResponse<String> =
        dothing("/account/lists") { environment, _ ->
            getParser().parseAsString2(eretailRetrofit.shareList(
                environment,
                id,
                ShareListBody(email)
            ))
        }

    /**
     * The content type is always "product", and the result goes through parseCreateList rather
     * than parseAsString2.
     */
    suspend fun createList(
        name: String,
        listItemId: String
    ): ERetailResponse<String> =
        dothing("/account/lists") { environment, businessId ->
            getParser().parseCreateList(eretailRetrofit.createList(
                businessId,
                environment,
                CreateListBody("product", name, listItemId)
            ))
        }

    /**
     * The name comes before the listId here, but the Retrofit call takes listId before the body,
     * so callers must mind the order of the two strings.
     */
    suspend fun renameList(
        name: String,
        listId: String
    ): ERetailResponse<String> =
        dothing("/account/lists/*") { environment, businessId ->
            getParser().parseAsString2(eretailRetrofit.renameList(
                businessId,
                environment,
                listId,
                RenameListBody(name)
            ))
        }
}
