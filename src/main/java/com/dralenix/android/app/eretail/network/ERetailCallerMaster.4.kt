package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.request.cart.AddProductNoteRequestBody
import com.dralenix.android.app.eretail.model.request.cart.AddProductRequestBody
import com.dralenix.android.app.eretail.model.request.cart.AddProductsRequestBody
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse

/**
 * Subclasses reach the codifier, which may be null, and the cookie manager through these protected
 * fields.
 */
abstract class ERetailCallerMaster(protected val _stringCodifier: StringCodifierTool?,
                               protected val _cookieManager: ERetailCookieManager) {
	private val canaryString = System.getProperty("java.specification.version")

	private var appKey = ""
	private var appSecret = ""
	/**
	 * These lateinit clients must be assigned before any request method runs; reading one earlier
	 * throws UninitializedPropertyAccessException.
	 */
	private lateinit var eretailRetrofit: ERetailPlatformRetrofit
	private lateinit var gridRetrofit: ERetailGridRetrofit

	private lateinit var tempRetrofit: TempRetroPlat
	private lateinit var tempRetroGrid: TempRetroGrid

	private lateinit var parser: FalconParser

	suspend fun deleteList(listId: String): ERetailResponse<String> {
		// This two-argument form of dothing also supplies the retailer string, which this endpoint
		// takes ahead of the token.
		return dothing<String>("/account/lists/*/listItems") { token, retailerString ->
			val parser = getParser()
			val response = eretailRetrofit.deleteList(retailerString, token, listId)
			parser.parseAsString2(response)
		}
	}

	suspend fun deleteListItem(listId: String, listItemId: String): ERetailResponse<String> {
		// A single item goes through the bulk call as a one-element array, so both paths share one
		// request shape and one parser.
		return deleteListItems(listId, AddToOrRemoveFromListsBody(arrayOf(listItemId)))
	}

	suspend fun deleteListItems(listId: String, body: AddToOrRemoveFromListsBody): ERetailResponse<String> {
		return dothing<String>("/account/lists/*/listItems") { token, retailerString ->
			val parser = getParser()
			val response = eretailRetrofit.deleteListItems(retailerString, token, listId, body)
			parser.parseAsString2(response)
		}
	}

	suspend fun getSubscriptionLanding(): ERetailResponse<DataResponse> {
		return dothing("/subscription") { token ->
			val response = eretailRetrofit.getSubscriptionLanding(token)
			// No parser runs here, so the raw DataResponse is passed for both constructor
			// arguments.
			ERetailResponse(response, response)
		}
	}

	suspend fun getAccountSavingsCenter(): ERetailResponse<DataResponse> {
		return dothing<DataResponse>("/account/savingsCenter") { appToken, retailerString ->
            val response = eretailRetrofit.getAccountSavingsCenter(retailerString, appToken)
            ERetailResponse(response, response)
		}
	}

	suspend fun emptyCart(): ERetailResponse<String> {
		return dothing<String>("/cart") { token ->
			val parser = getParser()
			val x = eretailRetrofit.emptyCart(token)
			parser.parseAsString2(x)
		}
	}

	suspend fun addProductsToCart(products: Array<AddProductRequestBody>, replace: Boolean = false): ERetailResponse<AddProductResponse> {
		return dothing<AddProductResponse>("/cart/items") { token ->
			val parser = getParser()
			// The whole array is wrapped in one body, so every product is sent in a single call.
			val body = AddProductsRequestBody(products)
			// replace defaults to false and is passed to the endpoint unchanged.
			val response = eretailRetrofit.addProductToCart(token, replace, body)
			parser.parseAddRemoveCartProductsAndNotes(response)
		}
	}

	suspend fun removeProductFromCart(productId: String, decrementValue: Double): ERetailResponse<AddProductResponse>{
		return dothing<AddProductResponse>("/cart/items") { token ->
			val parser = getParser()
			val response = eretailRetrofit.removeProductFromCart(token, productId, decrementValue)
			parser.parseAddRemoveCartProductsAndNotes(response)
		}
	}

	suspend fun addProductNoteToCart(productId: String, note: String) : ERetailResponse<AddProductResponse>{
		return dothing<AddProductResponse>("/cart/item/note") { token ->
			val parser = getParser()
			val body = AddProductNoteRequestBody(note, productId)
			val response = eretailRetrofit.addProductNoteToCart(token, body)
			parser.parseAddRemoveCartProductsAndNotes(response)
		}
	}

}
