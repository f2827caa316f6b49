/*
 * Wraps the retail platform's Retrofit service so that each API call goes out with the stored
 * session id and bearer token, is parsed into an ERetailResponse, and is reported to the event
 * logger when it fails. Most public suspend methods hand a short lambda to one of two dothing
 * helpers. The two-argument form checks the session and token, refreshes an expired token under a
 * mutex before the call, and refreshes and retries once after a 401. The one-argument form needs
 * only a session id. Failures go to errorResponse, which picks a status code, builds a log entry
 * labelled with method and versioned path, saves the current session by correlation id for later
 * log batches, and returns an error response. Token pair, user session, location and the last
 * SessionModule live in mutable fields shared by all calls, so calls return error responses until
 * a session and tokens have been set.
 */
package com.dralenix.android.app.eretail.network

import android.util.Base64
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.NetworkJWT
import com.dralenix.android.app.eretail.model.request.account.AddPaymentBodyV3
import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.request.account.AutoRenewRequestBody
import com.dralenix.android.app.eretail.model.request.account.CreateListBody
import com.dralenix.android.app.eretail.model.request.account.RenameListBody
import com.dralenix.android.app.eretail.model.request.account.ShareListBody
import com.dralenix.android.app.eretail.model.request.cart.AddProductNoteRequestBody
import com.dralenix.android.app.eretail.model.request.cart.AddProductRequestBody
import com.dralenix.android.app.eretail.model.request.cart.AddProductsRequestBody
import com.dralenix.android.app.eretail.model.request.cart.TipBody
import com.dralenix.android.app.eretail.model.request.coupon.ClipCouponBody
import com.dralenix.android.app.eretail.model.request.coupon.ClipProgramBody
import com.dralenix.android.app.eretail.model.request.logging.AppFeedbackData
import com.dralenix.android.app.eretail.model.request.logging.AppFeedbackData.Companion.serializeToJson
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.request.logging.UrlRequestError
import com.dralenix.android.app.eretail.model.request.order.CreateOrderObject
import com.dralenix.android.app.eretail.model.request.order.CreateOrderRequestBody
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.request.order.UpdateOrderItemObject
import com.dralenix.android.app.eretail.model.request.session.SessionBody
import com.dralenix.android.app.eretail.model.request.session.UpdatePreferredLanguage
import com.dralenix.android.app.eretail.model.response.account.AccountDetailsModule
import com.dralenix.android.app.eretail.model.response.auth.RefreshTokenResponse
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.cart.CartTotals
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.model.response.coupon.FenrolorProduct
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlotsModule
import com.dralenix.android.app.eretail.model.response.home.HomePageObject
import com.dralenix.android.app.eretail.model.response.locations.LocationResponse
import com.dralenix.android.app.eretail.model.response.navigation.NavigationResponse
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderPayment
import com.dralenix.android.app.eretail.model.response.order.OrderSummaryModule
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.model.response.product.ProductDetailResponse
import com.dralenix.android.app.eretail.model.response.recipes.RecipeDetailsResponse
import com.dralenix.android.app.eretail.model.response.search.SearchSuggestionsResponse
import com.dralenix.android.app.eretail.model.response.session.CreateSessionResponse
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorFlyer
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONObject
import retrofit2.Response

/**
 * Abstract base for the network caller; subclasses supply getRefreshPattern and refreshToken,
 * which dothing and errorResponse rely on. The Retrofit service makes every request, analytics2
 * receives identify calls after account, fulfillment and language changes, and logger receives the
 * entries built by errorResponse and by the search and home content checks.
 */
@Suppress("UnnecessaryVariable", "SameParameterValue")
abstract class ERetailCallerMaster constructor(
    internal val prefsUtils: PrefsUtils,
    internal val eretailRetrofit: ERetailPlatformRetrofit,
    private val analytics2: UpdatedAnalyticsHandler,
    private val logger: UserEventManager
) {
    /**
     * Raw access token without the bearer prefix; authToken() adds the prefix, isTokenExpired
     * decodes it, and dothing reads it both before and after a refresh. Null or empty makes the
     * two-argument dothing log out and return 401.
     */
    protected var mAuthToken: String? = null
    /**
     * Refresh token; the 401 retry path in dothing refreshes only when both this and mAuthToken
     * are non-empty.
     */
    protected var mRefreshToken: String? = null
    /**
     * Fallback location: createSession uses its id when no default location is given, and
     * getFulfillmentSlots uses it when no location id is passed.
     */
    private var mUserLocation: LocationItem? = null
    /**
     * Session id given as the first value to every dothing callback; null fails the one-argument
     * dothing with 555, and null or empty fails the two-argument one with 403.
     */
    private var mUserSession: String? = null
    /**
     * Replaced by a successful getSessionDetails and writable from outside; supplies location id,
     * preferred language, account id and selected slot to several requests, and is attached to log
     * entries.
     */
    var infoSession: SessionModule? = null

    /**
     * One parser shared by every call, turning raw Retrofit responses into ERetailResponse values.
     */
    private val parser = FalconParser()

    fun getParser(): FalconParser = parser

    /**
     * Compose state, so UI that reads it recomposes when setAuthTokens or logoutCaller changes it;
     * true only when both tokens are non-empty.
     */
    var isAuthenticated by mutableStateOf(false)

    /**
     * Correlation id of a failed call mapped to the session current at the failure; errorResponse
     * adds entries and log removes them, so each saved session is applied to one log batch at
     * most.
     */
    private val SessionMap = HashMap<String, SessionModule>()

    /**
     * Serialises token refreshes in dothing, both the pre-call refresh and the 401 retry, so two
     * calls never run refreshToken at the same moment.
     */
    protected var mRefreshMutex: Mutex = Mutex()

	protected var _stringCodifier: StringCodifierTool? = null
	protected lateinit var _cookieManager: ERetailCookieManager
	private val canaryString = System.getProperty("java.specification.version")

	private var appKey = ""
	private var appSecret = ""
	private lateinit var gridRetrofit: ERetailPlatformRetrofit

	private lateinit var tempRetrofit: ERetailPlatformRetrofit
	private lateinit var tempRetroGrid: ERetailPlatformRetrofit

    /**
     * Relative API paths used as pattern ids; as passed to dothing they only label error logs, and
     * errorResponse prefixes them with the version segment of the request URL. A * stands for a
     * path parameter.
     */
    companion object {
        private const val TAG = "ECommCaller"

        // calling RELATIVE urls...

        const val account_savings_center_pattern_id = "/account/savingsCenter"
        const val account_lists_id_pattern = "/account/lists/*"
        const val account_delivery_addresses_pattern_id = "/account/deliveryAddresses"
        const val account_delivery_addresses_id_pattern_id = "/account/deliveryAddresses/*"

        const val account_memberships_pattern_id = "/account/membership"


        const val in_store_orders_pattern_id = "/inStoreOrders"
        const val in_store_orders_id_pattern_id = "/inStoreOrders/*"

        const val auth_azure_refresh_pattern_id = "/auth/azure-b2c/refresh"
        const val auth_kroger_cart_pattern_id = "/auth/kroger-sso/cart"
        const val auth_kroger_refresh_pattern_id = "/auth/kroger-sso/refresh"

        const val configuration_pattern_id = "/configuration"
        const val departments_id_pattern_id = "/departments/*"

        const val paypal_create_order_pattern_id = "/paypal/orders"
        const val paypal_authorize_order_pattern_id = "/paypal/orders/*/authorize"

        // ICE API areas

        const val preferred_language_pattern_id = "/session/preferredLanguage"
        const val home_pattern_id = "/home"
        const val locations_pattern_id = "/locations"
        const val cart_item_pattern_id = "/cart/items"
        const val cart_pattern_id = "/cart"
        const val cart_note_pattern_id = "/cart/item/note"
        const val cart_promo_codes_id_pattern_id = "/cart/promoCodes/*"  // add/remove coupons to/from cart
        const val cart_totals_pattern_id = "/cart/totals"
        const val coupons_pattern_id = "/coupons"
        const val coupons_clip_pattern_id = "/coupons/clip"
        const val promotions_tracker_pattern_id = "/promotionsTracker"
        const val coupons_id_pattern_id = "/coupons/*"
        const val programs_id_pattern_id = "/programs/*"
        const val programs_clip_pattern_id = "/programs/clip"
        const val programs_pattern_id = "/programs"

        const val account_lists_pattern_id = "/account/lists"
        const val account_lists_id_pattern_id = "/account/lists/*/listItems"
        const val account_lists_id_id_pattern_id = "/account/lists/*/listItems"  // patch, delete item from list
        const val digital_circular_pattern_id = "/digitalCircular"
        const val recipes_pattern_id = "/recipes"   // whats cookin'
        const val recipes_id_pattern_id = "/recipes/*"  // whats cookin'
        const val orders_pattern_id = "/orders"   // get all orders (order history)
        const val orders_id_pattern_id = "/orders/*"  // get an order (order confirmation)
        const val orders_confirmation_pattern_id = "/orders/*/confirmation"  // get an order (order confirmation)
        const val orders_preview_total_pattern_id = "/orders/*/previewTotal"  // get an preview total (order confirmation)
        const val orders_cancel_pattern_id = "/orders/*/cancel"  // cancel an order
        const val custom_pages_id_pattern_id = "/customPages/*"
        const val site_banner_pattern_id = "/siteBanner"

        const val search_suggestions_pattern_id = "/search/suggestions"

        const val products_id_pattern_id = "/products/*"
        const val search_pattern_id = "/search"
        const val checkout_pattern_id = "/checkout"
        const val checkout_pre_reminder_pattern_id = "/checkout/preReminder"

        const val user_events_pattern_id = "/userEvents"
        const val item_list_paging_pattern_id = "/itemListPaging"
        const val fulfillment_info_pattern_id = "/fulfillmentInfo"
        const val fulfillment_slots_pattern_id = "/fulfillmentSlots"
        const val navigation_pattern_id = "/navigation"


        const val account_login_pattern_id = "/account/login"


        const val account_change_password_pattern_id = "/account/changePassword"
        const val account_pattern_id = "/account"
        const val account_credit_pattern_id = "/account/credit"
        const val account_previously_purchased_pattern_id = "/account/previouslyPurchased"
        const val account_start_tokenization_pattern_id = "/account/paymentMethod/startTokenization"


        const val payment_method_pattern_id = "/account/paymentMethod"
        const val payment_method_id_pattern_id = "/account/paymentMethod/*"
        const val payment_method_default_pattern_id = "/account/paymentMethod/*/default"
        const val ice_password_update_pattern_id = "/user/password"

        const val ice_register_pattern_id = "/user/register"
        const val ice_login_pattern_id = "/user/login"
        const val ice_password_reset_pattern_id = "/user/password/reset"
        const val ice_password_forgot_pattern_id = "/user/password/forgot"

        const val ice_user_info_pattern_id = "/user"
        const val subscription_pattern_id = "/subscription"
        const val session_pattern_id = "/session"
        const val session_dismiss_notifications_pattern_id = "/session/dismissNotifications"
    }

    // sets the local tokens, and also stores them in prefs when forPrefs is true
    fun setAuthTokens(token: String?, reFreshToken: String?, forPrefs: Boolean = false) {

        setAuthToken(token, forPrefs)
        setRefreshToken(reFreshToken, forPrefs)


        // Example: token "abc" with a null refresh token stores both values but leaves
        // isAuthenticated false.
        isAuthenticated = token.isNullOrEmpty().not() && reFreshToken.isNullOrEmpty().not()
    }

    // sets the local token, and also stores it in prefs when forPrefs is true
    fun setAuthToken(token: String?, forPrefs: Boolean = false) {

        mAuthToken = token
        // Only kept in memory unless forPrefs is true; logoutCaller passes true so the stored
        // copies are cleared too.
        if (forPrefs) {
            prefsUtils.authToken = token
        }
    }

    fun setRefreshToken(token: String?, forPrefs: Boolean = false) {

        mRefreshToken = token
        if (forPrefs) {
            prefsUtils.refreshToken = token
        }
    }

    fun getUserSession(): String? = mUserSession

    /**
     * No validation: an empty string passes the one-argument dothing check but fails the
     * two-argument one with 403.
     */
    fun setUserSession(session: String?) {
        mUserSession = session
    }

    fun setUserLocation(location: LocationItem?) {
        mUserLocation = location
    }

    fun getPreferences(): PrefsUtils {
        return prefsUtils
    }

    fun getAuth(): String? {
        return mAuthToken
    }

    suspend fun accountCredits(): ERetailResponse<DataResponse> {
        return dothing(account_credit_pattern_id) { session, auth ->
            val response = eretailRetrofit.accountCredits(auth, session)
            // The raw response is passed as both ERetailResponse arguments, with no parser step.
            ERetailResponse(response, response)
        }
    }


    suspend fun accountDetails(): ERetailResponse<AccountDetailsModule> {
        return dothing(account_pattern_id) { session, auth ->
            parser.parseAccountDetailsModule(eretailRetrofit.detailsAccount(auth, session))
        }
    }


    suspend fun deleteAccount(): ERetailResponse<Void> {
        return dothing(account_pattern_id) { session, auth ->
            val response = eretailRetrofit.deleteAccount(auth, session)
            ERetailResponse(response, response)
        }
    }

    suspend fun updateAccount(
        profile: AccountDetailsModule
    ): ERetailResponse<AccountDetailsModule> {
        return dothing(account_pattern_id) { session, auth ->

            val updateUserResponse =
                parser.parseAccountDetailsModule(
                    eretailRetrofit.updateAccount(
                        auth,
                        session,
                        profile.getPostBody()
                    )
                )

            // Analytics identify runs only on success, with the current session and the account
            // returned by the server; the parsed response is returned in both cases.
            if (updateUserResponse.isSuccessful().not()) {
                updateUserResponse
            } else {

                analytics2.identify(infoSession, updateUserResponse.body(), null)



                updateUserResponse
            }


        }
    }


    // Account-related requests: delivery addresses, memberships and payment methods.

    suspend fun getDeliveryAddresses(): ERetailResponse<Array<LocationAddress>> = dothing("/account/deliveryAddresses"){
        // The first callback value is the session id and the second the bearer string from
        // authToken(), so the service receives the token first and the session second.
        first, second -> parser.parseAccountAddressModules(eretailRetrofit.getDeliveryAddresses(second, first))
    }

    suspend fun addDeliveryAddress(address: LocationAddress): ERetailResponse<Array<LocationAddress>> = dothing("/account/deliveryAddresses"){
            first, second -> parser.parseAccountAddressModules(eretailRetrofit.addDeliveryAddress(second, first, address))
    }

    suspend fun deleteDeliveryAddress(id: String): ERetailResponse<Array<LocationAddress>> = dothing("/account/deliveryAddresses/*"){
            first, second -> parser.parseAccountAddressModules(eretailRetrofit.deleteDeliveryAddress(second, first, id))
    }

    suspend fun getAccountMemberships(): ERetailResponse<SubscriptionModule?> = dothing("/account/membership"){
        first, second -> parser.parseGetAccountMemberships(eretailRetrofit.getMemberships(second, first))
    }

    suspend fun updateMembership(request: AutoRenewRequestBody): ERetailResponse<String> = dothing("/account/membership"){
        first, second -> parser.parseAsString2(eretailRetrofit.updateMembership(second, first, request))
    }

    suspend fun getPaymentMethods(): ERetailResponse<Array<PaymentInfo>> = dothing("/account/paymentMethod"){
            first, second -> parser.parseGetPaymentMethods(eretailRetrofit.getPaymentMethods(second, first))
    }

    suspend fun addPaymentMethod(body: AddPaymentBodyV3): ERetailResponse<PaymentInfo> = dothing("/account/paymentMethod"){
            first, second -> parser.parseAddPaymentMethod(eretailRetrofit.addPaymentMethod(second, first, body))
    }

    suspend fun removePaymentMethod(methodId: String): ERetailResponse<String> = dothing("/account/paymentMethod/*"){
            first, second -> parser.parseAsString2(eretailRetrofit.removePaymentMethod(second, first, methodId))
    }


    /**
     * environment and businessId are the session id and bearer string as dothing passes them; the
     * bearer string goes first to the service.
     */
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
     * Only the session id is sent; the bearer string is ignored here, though dothing still checks
     * and may refresh the token first.
     */
    suspend fun shareList(listId: String, email: String): ERetailResponse<String> =
        dothing("/account/lists") { environment, _ ->
            getParser().parseAsString2(eretailRetrofit.shareList(
                environment,
                listId,
                ShareListBody(email)
            ))
        }

    /**
     * The list content type is fixed to "product"; defaultItemId may be null and is forwarded as
     * is.
     */
    suspend fun createList(
        listTitle: String,
        defaultItemId: String?
    ): ERetailResponse<String> =
        dothing("/account/lists") { environment, businessId ->
            getParser().parseCreateList(eretailRetrofit.createList(
                businessId,
                environment,
                CreateListBody("product", listTitle, defaultItemId)
            ))
        }

    suspend fun renameList(
        listName: String,
        listId: String
    ): ERetailResponse<String> =
        dothing("/account/lists/*") { environment, businessId ->
            getParser().parseAsString2(eretailRetrofit.renameList(
                businessId,
                environment,
                listId,
                RenameListBody(listName)
            ))
        }


	suspend fun deleteList(listId: String): ERetailResponse<String> {
		// Shares the item-deletion pattern id, which only changes how errors are labelled.
		return dothing<String>("/account/lists/*/listItems") { token, retailerString ->
			val parser = getParser()
			val response = eretailRetrofit.deleteList(retailerString, token, listId)
			parser.parseAsString2(response)
		}
	}

	suspend fun deleteListItem(listId: String, listItemId: String): ERetailResponse<String> {
		// Wraps the single id in an array so single and bulk deletion use one request.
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
		// One-argument dothing: the lambda value is the session id, and no token check, refresh or
		// 401 retry takes place.
		return dothing("/subscription") { token ->
			val response = eretailRetrofit.getSubscriptionLanding(token)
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
			// The whole product array goes in one request body; replace is forwarded and defaults
			// to false.
			val body = AddProductsRequestBody(products)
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



    //===========================================================================================
    // Cart Endpoints
    //===========================================================================================

    suspend fun removeProductNoteFromCart(productId: String): ERetailResponse<AddProductResponse> = dothing("/cart/item/note") {
        parser.parseAddRemoveCartProductsAndNotes(eretailRetrofit.removeProductNoteFromCart(it, productId))
    }

    /**
     * The value named cartId is the user session id that the one-argument dothing passes.
     */
    suspend fun getCartTotals(): ERetailResponse<CartTotals> = dothing("/cart/totals") { cartId ->
        parser.parseGetCartTotals(eretailRetrofit.getCartTotals(cartId))
    }

    //===========================================================================================
    // Checkout Endpoints
    //===========================================================================================

    // Subscription product id and subscription-only mode are passed on to the checkout request.
    suspend fun getCheckoutData(
        subscriptionProductId: String? = null,
        isSubscriptionOnlyMode: Boolean = false
    ) =
        dothing<CheckoutResponse>("/checkout") {
            // A null subscription product id is sent as an empty string.
            parser.parseCheckout(eretailRetrofit.getCheckoutData(sessionId = it,
                subscriptionProductId = subscriptionProductId ?: "", isSubscriptionOnlyMode = isSubscriptionOnlyMode))
        }

    suspend fun getCheckoutPreReminder() = dothing<Modules>("/checkout/preReminder") {
        parser.parseAsModules(eretailRetrofit.getCheckoutPreReminder(it))
    }

    /**
     * Reuses the pre-reminder pattern id, which only affects error labelling.
     */
    suspend fun setOrderTip(tip: Int) = dothing<Modules>("/checkout/preReminder") {
        parser.parseAsModules(eretailRetrofit.addTip(it, TipBody(tip)))
    }

    suspend fun addPromoCode(promoCodeId: String)
            = dothing<String>("/cart/promoCodes/*") {
        parser.parseAsString2(eretailRetrofit.addPromoCode(it, promoCodeId))
    }

    suspend fun removePromoCode(promoCodeId: String)
            = dothing<String>("/cart/promoCodes/*") {
        parser.parseAsString2(eretailRetrofit.removePromoCode(it, promoCodeId))
    }

    //===========================================================================================
    // Coupons & Offers
    //===========================================================================================

    suspend fun getCoupons(filterBundle: FilterBundleObject? = null) = dothing<DataResponse>("/coupons") {
        // Delegates to loadCoupons with the session id and the optional filters.
        loadCoupons(it, filterBundle)
    }

    // The callback gets the cart id and the origin url; the url goes first in the request.
    suspend fun clipCoupon(offerId: String) = dothing<String>("/coupons/clip") { cartId, originUrl ->
        parser.parseAsString2(eretailRetrofit.clipCoupon(auth = originUrl, sessionId = cartId, clipCouponBody = ClipCouponBody(offerId)))
    }


    suspend fun getCouponDetail(offerId: String) : ERetailResponse<DataResponse> = dothing("/coupons/*") { url ->
        val dataResponse = eretailRetrofit.getCouponDetail(url, offerId)
        ERetailResponse(dataResponse, dataResponse)
    }

    suspend fun getPrograms() : ERetailResponse<DataResponse> = dothing("/programs") { url ->
        val dataResponse = eretailRetrofit.getPrograms(url)
        ERetailResponse(dataResponse, dataResponse)
    }

    // The two callback values are passed to the request in reverse order
    suspend fun clipProgram(programId: String) : ERetailResponse<String> = dothing("/programs/clip") { url, extra ->
        parser.parseAsString2(eretailRetrofit.clipProgram(extra, url, ClipProgramBody(programId)))
    }

    suspend fun getProgramDetail(programId: String) : ERetailResponse<DataResponse> = dothing("/programs/*") { url ->
        val dataResponse = eretailRetrofit.getProgramDetails(url, programId)
        ERetailResponse(dataResponse, dataResponse)
    }

    /**
     * A null product id is forwarded unchanged.
     */
    suspend fun getPromotionsTracker(productId: String?) : ERetailResponse<Array<PromotionsTracker>> = dothing("/promotionsTracker") { url ->
        parser.parsePromotionsTracker(eretailRetrofit.getPromotionsTracker(url, productId))
    }

    /**
     * Without a session body an empty location id and "en" are sent; the prefixes string is
     * forwarded as given.
     */
    suspend fun getConfiguration(prefixes: String) : ERetailResponse<Array<KeyValue>> = dothing("/configuration") { url ->
        parser.parseConfiguration(eretailRetrofit.getConfiguration(url, "shop_lowes_foods", infoSession?.currentLocation?.locationId ?: "", infoSession?.preferredLanguage ?: "en", prefixes))
    }

    suspend fun getDepartmentPage(id: String,
                          filters: Array<FilterTagConfiguration>?,
                          sort: String?,
                          map: Map<String, String>) : ERetailResponse<DataResponse> = dothing("/departments/*") { url ->
        val dataResponse = eretailRetrofit.getDepartmentPage(url, id, filters?.removeSpaces(), sort?.takeUnless {
            // An empty sort string becomes null, and filters collapse to a comma-separated id list
            // via removeSpaces. Example: sort "" is sent as null.
            it.isEmpty()
        }, map)
        ERetailResponse(dataResponse, dataResponse)
    }

    suspend fun updateFulfillmentInfo(fulfillment: Fulfillment) : ERetailResponse<SessionModule> = dothing("/fulfillmentInfo") { url ->
        parser.parseAsSessionModule(eretailRetrofit.updateFulfillmentInfo(url, fulfillment)).also {
            // On success analytics gets the new session body plus the stored profile; infoSession
            // itself is not replaced here.
            if (it.isSuccessful) analytics2.identify(it.body(), null, prefsUtils.userProfile)
        }
    }


    suspend fun getFulfillmentSlots(locationId: String?): ERetailResponse<FulfillmentSlotsModule> = dothing("/fulfillmentSlots") {
        // An explicit location id wins; with null the stored user location's id is sent, and null
        // if neither exists.
        getParser().parseGetFulfillmentSlots(eretailRetrofit.getFulfillmentSlots(it, locationId ?: mUserLocation?.locationId))
    }

    suspend fun getHomePage(location: String?): ERetailResponse<HomePageObject> = dothing("/home") { service ->
        // prepare coroutines
        val asyncHome = CoroutineScope(Dispatchers.IO).async { loadHomePage(service) }
        val asyncBanner = CoroutineScope(Dispatchers.IO).async { loadSiteBanner(service, location ?: "") }

        // wait until both are done
        val home = asyncHome.await()
        val deferredBanner = asyncBanner.await()

        // A successful home payload with no item list, banner or text modules is logged as a
        // content error but still parsed and returned.
        if (home.isSuccessful) {
            val homeData = home.body()?.data?.item?.modules
            if (homeData?.itemListModules.isNullOrEmpty() && homeData?.bannerModules.isNullOrEmpty() && homeData?.textModules.isNullOrEmpty()) {
                logger.addLog(LogData.e(" Content_Error Home_Missing_Data", lastLogin = prefsUtils.userLastLogin))
            }
        }

        val deferredNavigation = if (home.isSuccessful) {
            // The session's location id wins; missing or blank falls back to the location
            // argument. Example: no infoSession and location "12" sends "12".
            val locationId = infoSession?.currentLocation?.locationId ?: ""
            eretailRetrofit.getNavigation(
                    service,
                    infoSession?.preferredLanguage ?: "en",
                    "shop_lowes_foods",
                    if (locationId.isBlank()) location else locationId
            )
        } else {
            // Navigation is skipped after a failed home call, and parseHomePage gets null for it.
            null
        }

        return@dothing getParser().parseHomePage(home, deferredBanner, deferredNavigation)
    }

    suspend fun getLocations(
        method: String,
        distance: Int? = null,
        latitude: Double? = null,
        longitude: Double? = null,
        zipCode: String? = null,
        searchTerms: String? = null
    ): ERetailResponse<LocationResponse> = dothing("/locations") {
        // All optional search fields are forwarded as given, nulls included.
        getParser().parseGetLocations(
                eretailRetrofit.getLocations(
                        it,
                        method,
                        distance,
                        latitude,
                        longitude,
                        zipCode,
                        searchTerms
                )
        )
    }

    suspend fun getNavigation(location: String?): ERetailResponse<NavigationResponse> = dothing("/navigation") { service ->
        getParser().parseNavigation(eretailRetrofit.getNavigation(
                service,
                infoSession?.preferredLanguage ?: "en",
                "shop_lowes_foods",
                infoSession?.currentLocation?.locationId?.run {
                    // Example: a session location id "S1" is sent as is; a blank or null id falls
                    // back to the location argument.
                    if (isBlank())
                        location
                    else
                        this
                } ?: location
        )) as ERetailResponse<NavigationResponse>
    }

    suspend fun getInStoreOrderHistory(): ERetailResponse<Array<InStoreOrderItem>> = dothing("/inStoreOrders") {
        // The one-argument dothing only supplies the session, so the bearer string is built here
        // with authToken(); a null token throws there and dothing's catch turns it into an error
        // response.
        getParser().parseInStoreOrderHistory(eretailRetrofit.getInStoreOrderHistory(authToken(), it))
    }



    // The retrofit calls take the two credentials handed to the dothing block in reverse order.
    suspend fun getInStoreOrderDetail(
        id: String
    ): ERetailResponse<InStoreOrderDetailsModule> = dothing("/inStoreOrders/*") { token, apiKey ->
        parser.parseInStoreOrderDetails(eretailRetrofit.getInStoreOrderDetails(apiKey, token, id))
    }

    /**
     * As in the other order calls, the bearer string from the callback goes first to the service
     * and the session id second.
     */
    suspend fun getOrderHistory(): ERetailResponse<Array<RecentOrder>> = dothing("/orders") { token, apiKey ->
        parser.parseOrderHistory(eretailRetrofit.getOrderHistory(apiKey, token))
    }

    suspend fun createOrder(
        body: CreateOrderObject
    ): ERetailResponse<OrderDetailsModule> = dothing("/orders") { token, apiKey ->
        parser.parseAsOrderDetailsModule(
            eretailRetrofit.createOrder(apiKey, token, CreateOrderRequestBody(body))
        )
    }

    suspend fun getOrderDetails(
        orderId: String
    ): ERetailResponse<OrderDetailsModule> = dothing("/orders/*") { token, apiKey ->
        parser.parseAsOrderDetailsModule(
            eretailRetrofit.getOrderDetails(apiKey, token, orderId)
        )
    }

    suspend fun cancelOrder(
        orderId: String
    ): ERetailResponse<String> = dothing("/orders/*/cancel") { token, apiKey ->
        parser.parseAsString2(
            eretailRetrofit.cancelOrder(apiKey, token, orderId)
        )
    }

    suspend fun getOrderConfirmation(
        orderId: String
    ): ERetailResponse<OrderSummaryModule> = dothing("/orders/*/confirmation") { token, apiKey ->
        parser.parseOrderConfirmation(
            eretailRetrofit.getOrderConfirmation(apiKey, token, orderId)
        )
    }

    /**
     * Delegates to the four-value previewOrderTotal with session id, bearer string, order id and
     * products.
     */
    suspend fun previewOrderTotal(
        orderId: String,
        products: Array<UpdateOrderItemObject>
    ): ERetailResponse<Int> = dothing("/orders/*/previewTotal") { token, apiKey ->
        previewOrderTotal(token, apiKey, orderId, products)
    }

    /**
     * The values are handed on as updates before additions, then fulfillment, tip, payment and
     * promo codes.
     */
    suspend fun updateOrderFulfillment(orderId: String,
                                       fulfillment: Fulfillment?,
                                       additions: Array<UpdateOrderItemObject>?,
                                       updates: Array<UpdateOrderItemObject>?,
                                       tip: Int? = null,
                                       payment: OrderPayment? = null,
                                       promoCodes: List<String>? = null
    ): ERetailResponse<String> = dothing("/orders/*") { token, apiKey ->
        updateOrderFulfillment(
            token, apiKey, orderId, updates, additions, fulfillment, tip, payment, promoCodes
        )
    }


    // Suspend lookups for products, recipes, search, search suggestions and the session,
    // which all go through the shared dothing helper.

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

            // The selected slot time is reformatted as yyyy-MM-dd; a missing or unparseable time
            // sends "none".
            val ds: String =
                parseDateStringAsDate(lfsTime)?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it) } ?: "none"
            // Anonymous sessions send "anonymous" as the account id.
            val locId: String = infoSession?.accountId ?: "anonymous"
            val store: String = infoSession?.currentLocation?.locationId ?: ""
            // A blank session location falls back to the location argument.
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
        searchTerms: String?,
        filters: Array<FilterTagConfiguration>?,
        map: Map<String, String>
    ): ERetailResponse<Modules> {
        val resp = dothing<Modules>("/recipes") { url ->
            getRecipes(url, searchTerms, filters, map)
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
        filters: Array<FilterTagConfiguration>?,
        sort: String?,
        map: Map<String, String> = emptyMap(),
        locationId: String? = null
    ): ERetailResponse<Modules> {
        return dothing<Modules>("/search") { url ->
            val raw = withRetry {
                getSearchResultsResponse(
                    session = url,
                    searchTerms = searchTerms,
                    filters = filters,
                    sort = sort,
                    map = map,
                    locationId = locationId
                )
            }
            val resp = parser.parseAsModules(raw)
            if (resp.isSuccessful()) {
                // If item list modules exist but none holds product items, an info log with the
                // quoted terms and correlation id is sent; a null module list logs nothing.
                val items = resp.body().itemListModules
                var hasAny = false
                items?.forEach {
                    if (!it.items.productItems.isNullOrEmpty()) {
                        hasAny = true
                        // return@forEach only moves to the next element; the flag stays true, so
                        // later elements cannot change the outcome.
                        return@forEach
                    }
                }
                if (items != null && !hasAny) {
                    val data = LogData.i(" No_Search_Results_\"$searchTerms\" ").apply {
                        resp.correlationId?.let { correlationId = it }
                    }
                    data.injectSession(
                        session = infoSession,
                        logId = prefsUtils.logId
                    )
                    logger.addLog(data)
                }
            }
            resp
        }
    }

    suspend fun getMoreSearchResults(pagingToken: String): ERetailResponse<Modules> {
        return dothing<Modules>("/itemListPaging") { url ->
            val resp = withRetry {
                loadMoreSearchResults(session = url, pagingToken = pagingToken)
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
     * Only asterisks are escaped: "milk*" becomes "milk%2A"; every other character is returned
     * unchanged.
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
            // Only a successful fetch replaces infoSession; a failure keeps the previous session
            // body.
            if (d.isSuccessful()) {
                infoSession = d.body()
            }
            d
        }
    }


    // A given session id is adopted as the user session before the session is refreshed.
    suspend fun getSessionUpdated( sessionId: String? = null ) : ERetailResponse<String> {
        if (sessionId != null) {
            setUserSession(sessionId)
        }
        // Uses the one-argument dothing, so a session set just above is the one sent.
        return dothing("/session") { session -> parser.parseSessionUpdated( eretailRetrofit.getSessionUpdated(session) ) }
    }

    suspend fun updatePreferredLanguage(language: String) : ERetailResponse<String> {
        return dothing("/session/preferredLanguage") { sessionId ->
                val response = parser.parseAsString2( eretailRetrofit.updateLanguage(sessionId, UpdatePreferredLanguage(language)) )
                // The local language changes only after the server accepts it, and analytics is
                // then re-identified with the stored profile.
                if( response.isSuccessful) {
                    infoSession?.preferredLanguage = language
                    analytics2.identify(infoSession, null, prefsUtils.userProfile)
                }
                return@dothing response
            }
    }

    suspend fun dismissNotification(): ERetailResponse<Boolean> =
        dothing("/session/dismissNotifications") { sessionId -> parser.parseDismissNotificationsResponse( eretailRetrofit.dismissNotification(sessionId) ) }

    suspend fun getCustomPage( id: String, filters: Array<FilterTagConfiguration>?, sort: String?, map: Map<String,String> ) : ERetailResponse<DataResponse> =
        dothing("/customPages/*") { sessionId -> eretailRetrofit.getCustomPage(sessionId, id, filters?.removeSpaces(), sort, map).let { ERetailResponse(it, it) } }

    suspend fun getDigitalCircular() : ERetailResponse<DataResponse> =
        dothing("/digitalCircular") { sessionId -> return@dothing eretailRetrofit.getDigitalCircular(sessionId).let { ERetailResponse(it, it) } }

    suspend fun getDigitalCircular(filters: Array<FilterTagConfiguration>?, sort: String?, map: Map<String,String>) : ERetailResponse<DataResponse> =
        dothing("/digitalCircular") { sessionId -> return@dothing eretailRetrofit.getDigitalCircular(sessionId, filters?.removeSpaces(), sort, map).let { ERetailResponse(it, it) } }

    suspend fun createPaypalOrder( amount: Int ) : ERetailResponse<String> =
        dothing("/paypal/orders") { sessionId, extra -> loadPaypalOrder(sessionId, extra, amount) }

    suspend fun authorizePaypalOrder(orderId: String) : ERetailResponse<DataResponse> =
            dothing("/paypal/orders/*/authorize") { sessionId, extra -> eretailRetrofit.authorizePaypalOrder(sessionId, extra, orderId).let {
                ERetailResponse(it, it) } }

    suspend fun sendUserEvent(events: Array<String>): ERetailResponse<String> =
        dothing("/userEvents") { sessionId -> parser.parseAsString2( eretailRetrofit.sendUserEvent(sessionId, events) )}



    /**
     * Sends a batch of log entries in one request without dothing, so no session or token is
     * needed. Any exception yields a local 418 response with no parsed body.
     */
    suspend fun log(data: ArrayList<LogData>): ERetailResponse<String> {
        var corr: String?
        var sess: SessionModule?
        var out = ""

        try {

            for (item in data) {
                // Prefer the session recorded for this entry's correlation id
                sess = infoSession
                corr = item.correlationId
                // Removing the mapping applies a saved session once; entries without a match carry
                // the current infoSession.
                corr?.let { SessionMap.remove(it)?.let { sess = it } }
                item.injectSession(sess, prefsUtils.logId)
            }
            // Entries are sent newline-delimited
            for ((i, item) in data.withIndex()) {
                // Example: three entries give "a\nb\nc" with no trailing newline.
                out += "${LogData.serializeToJson(item)}"+if (i != data.size-1) "\n" else ""
            }
            return parser.parseAsString2(
                eretailRetrofit.logData3(out)
            )
        }
        catch (e: Exception) {}
        val error: Response<String> = Response.error(418, "{\"error\":[\"oh no\"]}".toResponseBody("application/json".toMediaType()))
        return ERetailResponse(error, null)
    }

    /**
     * Attaches the current session and log id, then sends the JSON; a null serialisation is sent
     * as an empty string. Exceptions give the same local 418 response as log.
     */
    suspend fun logAppFeedback(data: AppFeedbackData): ERetailResponse<String> {
        try {
            data.injectSession(infoSession, prefsUtils.logId)
            return parser.parseAsString2(
                eretailRetrofit.logAppFeedbackData3(data.serializeToJson() ?: "")
            )
        }
        catch (e: Exception) {}
        val error: Response<String> = Response.error(418, "{\"error\":[\"oh no\"]}".toResponseBody("application/json".toMediaType()))
        return ERetailResponse(error, null)
    }

    /**
     * Prefixes "bearer " to the given token or, when none is given, to mAuthToken; throws when
     * both are null.
     */
    protected fun authToken(token: String? = null): String {
        return "bearer ".plus(token ?: mAuthToken!!)
    }
    /**
     * Null when the token cannot be decoded; dothing's default compares with true, so null counts
     * as not expired.
     */
    protected fun isTokenExpired(token: String?) : Boolean? {
        return decodeNetworkJWT(token)?.isExpired()
    }
    /**
     * Builds the session itself, so it bypasses dothing. Location order: defaultLocation first,
     * else the stored user location unless locationOverride is set, in which case null is sent.
     */
    suspend fun createSession(defaultLocation: String?, locationOverride: Boolean = false): ERetailResponse<CreateSessionResponse> {
        val location = defaultLocation ?: if (!locationOverride) mUserLocation?.locationId else null

        try {
            return parser.parseCreateSession(
                eretailRetrofit.createSession(
                    SessionBody(location)
                )
            ).apply {
                // errorResponse here only logs the failure; apply returns the parsed response
                // unchanged.
                if (!isSuccessful())
                    errorResponse<CreateSessionResponse>(
                        "/session",
                        null,
                        null,
                        this
                    )
            }
        } catch (e: Exception) {
            return errorResponse("/session", e)
        }
    }

    suspend fun loadFenrolorFlyers(storeNumber: String, locale: String): ERetailResponse<List<FenrolorFlyer>> {
        // The flyer calls bypass dothing and need no session or token. The store number is cut at
        // the first underscore: "123_x" becomes "123".
        try {
            return parser.parseLoadFenrolorFlyersResponse(
                eretailRetrofit.loadFenrolorFlyers(
                    storeNumber.split("_").firstOrNull() ?: "1",
                    locale,
                    "YOUR_FENROLOR_API_KEY"
                )
            ).let {
                // A failed parse result is logged by errorResponse and reshaped with its code
                // kept.
                if (it.isSuccessful()) it
                else errorResponse<List<FenrolorFlyer>>(
                    "flyerkit/v4.0/publications/*",
                    null,
                    null,
                    it
                )
            }
        } catch (e: Exception) {
            return errorResponse("flyerkit/v4.0/publications/*", e)
        }
    }

    suspend fun loadFenrolorFlyer(publicationId: String, postalCode: String): ERetailResponse<Array<FenrolorProduct>> {
        val raw: Response<Array<FenrolorProduct>>

        // The request and the result building sit in separate try blocks, so a network exception
        // and a failure while wrapping the response both end in an error response.
        try {
            raw = eretailRetrofit.loadFenrolorFlyer(
                publicationId,
                postalCode,
                "YOUR_FENROLOR_API_KEY"
            )
        } catch (e: Exception) {
            return errorResponse("flyerkit/v4.0/publication/*", e)
        }

        try {
            // A non-success response is wrapped and given to errorResponse so its code and body
            // can be kept.
            return (
                if (raw.isSuccessful) ERetailResponse(raw, raw)
                else errorResponse("flyerkit/v4.0/publication/*", null, null, ERetailResponse<Array<FenrolorProduct>>(raw, raw))
            )
        } catch (e: Exception) {
            return errorResponse("flyerkit/v4.0/publication/*", e)
        }
    }

    suspend fun getFenrolorStores(searchTerms: String, language: String): ERetailResponse<Array<LocationItem>> {
        try {
            return parser.parseSearchFenrolorStoresResponse(
                eretailRetrofit.searchFenrolorStores(
                    language,
                    "YOUR_FENROLOR_API_KEY",
                    searchTerms
                )
            ).let {
                // Same failure handling as the flyer list: log through errorResponse and keep the
                // parsed code.
                if (it.isSuccessful()) it
                else errorResponse<Array<LocationItem>>(
                    "flyerkit/stores/*",
                    null,
                    null,
                    it
                )
            }
        } catch (e: Exception) {
            return errorResponse("flyerkit/stores/*", e)
        }
    }


    // The retry helper for HTTP 500 responses and the token-refreshing request wrapper. The class
    // members they use, declared elsewhere in the class:
    //   fun getUserSession(): String?
    //   fun authToken(s: String? = null): String
    //   protected fun isTokenExpired(token: String?): Boolean?
    //   suspend fun refreshToken(): ERetailResponse<RefreshTokenResponse>
    //   fun logoutCaller()
    //   fun <T> errorResponse(s: String, e: Exception? = null, integer: Int? = null, response1: ERetailResponse<T>? = null): ERetailResponse<T>

    private suspend fun <T> withRetry(
        initialDelayMs: Long = 2000,
        multiplyFactor: Int = 2,
        additionalTries: Int = 1,
        call: suspend () -> Response<T>
    ): Response<T> {
        // The first call always runs; each extra try fires only on HTTP 500. With additionalTries
        // 2 the waits are 2000 ms then 4000 ms; once a response is not a 500, the rest of the loop
        // does nothing.
        var response = call()
        var delay = initialDelayMs
        repeat(additionalTries) {
            if (!response.isSuccessful && response.code() == 500) {
                delay(delay)
                delay *= multiplyFactor
                response = call()
            }
        }
        return response
    }

    /**
     * Wrapper for token-protected calls. Order: session check (403), token check (401), optional
     * pre-call refresh, the call, then one refresh and re-call on 401. The 403 and 401 checks call
     * logoutCaller. refreshCheck defaults to the expiry of the token at the moment of the call.
     */
    @Suppress("NAME_SHADOWING")
    protected suspend fun <T> dothing(
        pattern: String,
        refreshCheck: Boolean = isTokenExpired(mAuthToken) == true,
        callback: suspend (session: String, authToken: String) -> ERetailResponse<T>
    ): ERetailResponse<T> {
        // get session
        val session = getUserSession()
        // check session and token
        if (session.isNullOrEmpty()) {
            logoutCaller()
            return errorResponse(pattern, null, 403)
        }
        // Only checked for emptiness; the callback gets authToken(), which reads mAuthToken again
        // so a token replaced by the refresh below is used.
        val authToken = mAuthToken
        if (authToken.isNullOrEmpty()) {
            logoutCaller()
            return errorResponse(pattern, null, 401)
        }
        // refresh if requested
        var refreshResponse: ERetailResponse<*>? = null
        val refreshMutex = mRefreshMutex
        // Holding the mutex while refreshing makes waiting callers read the new token only after
        // the refresh finishes.
        refreshMutex.withLock {
            if (refreshCheck) {
                refreshResponse = refreshToken()
            }
        }
        if (refreshResponse != null) {
            val refreshResponse = refreshResponse!!
            // A failed pre-call refresh returns 401 without making the request or logging out.
            if (!refreshResponse.isSuccessful) {
                return errorResponse(pattern, null, 401)
            }
        }
        // call
        var result: ERetailResponse<T> = try {
            // Exceptions from the callback, including a null token in authToken(), become an error
            // response labelled with the pattern.
            callback(session, authToken())
        } catch (e: Exception) {
            return errorResponse(pattern, e)
        }
        return when {
            result.isSuccessful -> {
                // return
                result
            }
            else -> {
                try {
                    mRefreshMutex.withLock {
                        // Only a 401 triggers a refresh and one re-call; other error codes go
                        // straight to errorResponse.
                        if (result.errorCode() == 401) {
                            val authToken = mAuthToken.orEmpty()
                            val refreshToken = mRefreshToken.orEmpty()
                            // Both tokens are read again after the lock is taken, so a logout
                            // during the call skips the retry.
                            if (authToken.isNotEmpty() && refreshToken.isNotEmpty()) {
                                val refreshResponse = refreshToken()
                                if (refreshResponse.isSuccessful) {
                                    // re call
                                    result = callback(session, authToken())
                                }
                            }
                        }
                    }
                    if (result.isSuccessful) {
                        // return
                        result
                    } else {
                        // The failed result is passed in so its code, body and parsed error can be
                        // kept.
                        errorResponse(pattern, null, null, result)
                    }
                } catch (e: Exception) {
                    errorResponse(pattern, e)
                }
            }
        }
    }



    /**
     * Wrapper for calls that need only the session id: no token check, refresh or retry. A null
     * session gives 555, logged as a likely new user; an empty string still reaches the callback.
     */
    protected suspend fun <T> dothing(pattern: String, callback: suspend (String) -> ERetailResponse<T>): ERetailResponse<T> {
        // without a session there is nothing to call with
        val userSession = getUserSession() ?: return errorResponse(pattern, overrideNetworkError = 555)
        return try {
            val response = callback(userSession)
            // Non-success responses go through errorResponse for logging and code selection.
            if (response.isSuccessful()) response else errorResponse(pattern, responseParsed = response)
        } catch (e: Exception) {
            errorResponse(pattern, e)
        }
    }

    /**
     * Clears both tokens in memory and prefs and sets isAuthenticated false; session id, location
     * and infoSession are kept.
     */
    fun logoutCaller() {
        setAuthTokens(null, null, true)
    }

    /**
     * Builds the log entry and the returned error for any failed call; every argument after the
     * pattern is optional, and the code is chosen in the order below.
     */
    internal fun <T> errorResponse(patternId: String, exception: Exception? = null, overrideNetworkError: Int? = null, responseParsed: ERetailResponse<T>? = null): ERetailResponse<T> {
        exception?.printStackTrace()
        // grab anything useful
        val original = responseParsed?.original
        val errorBody = original?.errorBody()
        val errorCode = responseParsed?.errorCode()

        // if there's no internet case 505 to be used by the error checking, 418 when nothing else gives a code
        val code = when {
            // Example: an UnknownHostException gives 505 even when 555 is passed; a parsed 404
            // with no exception or override gives 404; nothing at all gives 418.
            exception is UnknownHostException -> 505
            overrideNetworkError != null -> overrideNetworkError
            errorCode != null -> errorCode
            else -> 418
        }

        // Only used when a new error response is built and the original had no error body.
        val errBody = errorBody ?: "There is a chance that I'm a teapot".toResponseBody("text/plain".toMediaTypeOrNull())
        val request = original?.raw()?.request
        val url = request?.url?.toUrl()?.toString()
        var method = request?.method
        // With no request to read, the refresh pattern is labelled GET.
        if (method == null && patternId == getRefreshPattern()) {
            method = "GET"
        }

        val errorData: JsonObject? = exception?.let { LogData.createErrorData(it) }
        // 418, 505 and 555 are logged at lower levels; any other code is an error-level
        // networkError with the last login.
        val data: LogData = when (code) {
            418 -> LogData.d("Parse or app error with network call: $patternId", errorData)
            505 -> LogData.i("user has no internet", errorData)
            555 -> LogData.i("No sessionId, likely new user: $patternId", errorData)
            else -> LogData.e("networkError", errorData, null, prefsUtils.userLastLogin)
        }

        responseParsed?.correlationId?.let { data.correlationId = it }

        var pattern = patternId
        val logPattern: String
        if (url != null) {
            // Example: a URL ending in "/v2/cart" yields "v2" from the two characters after the
            // slash, so "/cart" becomes "v2/cart". Flyer URLs keep the bare pattern.
            val index = url.indexOf("/v")
            if (!url.contains("flyerkit")) {
                // cuz no frontslash
                val version = url.substring(index + 1, index + 3)
                pattern = version + patternId
            }
            logPattern = pattern
        } else {
            // Without a URL the pattern stays in the message but is emptied, so no request error
            // is attached below.
            logPattern = pattern
            pattern = ""
        }
        val underscoredPattern = logPattern.replace("/", "_")

        // A structured request error is attached only when the code is not 418 and a URL was
        // present.
        if (code != 418 && pattern.isNotEmpty()) {
            val requestName = "<$method> $pattern"
            val code1 = errorCode ?: code
            val body = responseParsed?.stringErrorBody
            data.urlRequestError = UrlRequestError(requestName, code1, body, url, mUserSession)
            data.platformError = true
        }

        // Example: GET, log pattern "v2/cart" and code 404 give a message starting "GET_v2_cart
        // 404".
        data.msg = "${method}_$underscoredPattern ${errorCode ?: code} ${data.envName} ${data.msg}"
        data.url = url
        // For coupon clips the offerId is read back from the JSON request body and appended to the
        // message.
        if (url != null && url.contains("coupons/clip")) {
            val requestBodyText = decodeRequestBody(request?.body)
            if (!requestBodyText.isNullOrBlank()) {
                try {
                    val offerId = JSONObject(requestBodyText).getString("offerId")
                    if (!offerId.isNullOrBlank()) {
                        data.msg += " offerId=$offerId"
                    }
                } catch (e: Exception) {
                    // the offerId is only extra detail for the log message
                }
            }
        }

        // cancelled coroutines are not logged
        val message = data.errorObj?.get("message")?.asString
        if (message != "Job was cancelled" && message != "StandaloneCoroutine was cancelled") {
            val session = infoSession
            if (session != null) {
                // The current session is saved under the correlation id so log can attach it to
                // the matching entry later.
                data.correlationId?.let { SessionMap.put(it, session) }
            }
            logger.addLog(data)
        }

        // The parsed response is returned untouched only when it has its own error code, that code
        // was chosen, and it carries an error body; otherwise a new response with the chosen code
        // keeps the parsed error.
        return if (responseParsed != null && errorCode != null && code == errorCode && errorBody != null) {
            responseParsed
        } else {
            val rsp = Response.error<T>(code, errBody)
            val te = ERetailResponse(rsp, null)
            responseParsed?.let { te.setError(it.parsedError) }
            te
        }
    }

    /**
     * Returns the JWT payload as text: the second dot-separated segment, decoded as URL-safe
     * Base64. Example: "h.p.s" decodes "p". Fewer than two segments or a decode error give null.
     */
    protected fun decodeJWT(encoded: String?): String? {
        if (encoded == null) return null
        try {
            val parts = encoded.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size < 2) return null
            val jwtDecodedBody = Base64.decode(parts[1], Base64.URL_SAFE)
            return String(jwtDecodedBody)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun decodeNetworkJWT(encoded: String?): NetworkJWT? {
        if (encoded.isNullOrEmpty()) return null
        val verify = decodeJWT(encoded)
        if (verify.isNullOrEmpty()) {
            Log.d("ECommCaller", "unable to parse VerifyJWT jwt")
            return null
        }
        return try {
            // Payload JSON is mapped onto NetworkJWT by Gson; malformed JSON gives null, which
            // isTokenExpired passes on.
            Gson().fromJson(verify, NetworkJWT::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Writes an OkHttp request body into an okio Buffer and reads it as UTF-8; a missing body or a
     * write error gives null. Used for the offerId in coupon clip logs.
     */
    private fun decodeRequestBody(body: RequestBody?): String? {
        if (body == null) return null
        return try {
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            null
        }
    }

    suspend fun periodicRefreshAuthToken() {
        val token = mAuthToken
        // Nothing happens without a token or when its payload cannot be decoded.
        if (token.isNullOrEmpty()) return
        // refresh only once the token is mostly used up
        if (decodeNetworkJWT(token)?.mostlyUsedUp() == true) {
            // refreshCheck true makes dothing refresh under the mutex first; the callback then
            // passes the new bearer string and session to the two-value periodicRefreshAuthToken.
            dothing(getRefreshPattern(), true) { session, authToken -> periodicRefreshAuthToken(authToken, session) }
        }
    }

    /**
     * Joins filter ids with the default ", " separator and strips all whitespace. Example: ids "a
     * b" and "c" give "ab,c"; an empty array gives null so no filter is sent.
     */
    internal fun Array<FilterTagConfiguration>.removeSpaces(): String? {
        if (isEmpty()) return null
        return joinToString { it.filterTagConfigurationId }.replace("\\s".toRegex(), "")
    }

    /**
     * Pattern id of the refresh endpoint; errorResponse labels requests under it that have no
     * method as GET.
     */
    abstract fun getRefreshPattern(): String

    /**
     * Called by dothing under mRefreshMutex; a non-success result ends the call with 401 before
     * the request, or skips the 401 retry.
     */
    abstract suspend fun refreshToken(): ERetailResponse<RefreshTokenResponse>
}
