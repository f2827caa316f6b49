/*
 * Declares the app's HTTP API as a Retrofit service interface, with one suspend method per
 * request. Retrofit builds the implementation at runtime and resolves relative paths against the
 * base URL of the Retrofit instance it is created from, while the few absolute URLs bypass that
 * base. Each relative path joins a version prefix such as "v2/" to a resource path from the
 * companion object, and @Path arguments fill that path's {NAME} placeholders. Most calls send a
 * session id header, and many also send an Authorization header. Every method returns Retrofit's
 * Response, so non-2xx statuses come back as values to inspect, while transport failures still
 * throw.
 */
package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.request.account.AddPaymentBodyV3
import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.request.account.AutoRenewRequestBody
import com.dralenix.android.app.eretail.model.request.account.CreateAccountBody
import com.dralenix.android.app.eretail.model.request.account.CreateListBody
import com.dralenix.android.app.eretail.model.request.account.RenameListBody
import com.dralenix.android.app.eretail.model.request.account.ShareListBody
import com.dralenix.android.app.eretail.model.request.account.UpdatePasswordBody
import com.dralenix.android.app.eretail.model.request.auth.RefreshTokenBody
import com.dralenix.android.app.eretail.model.request.cart.AddProductNoteRequestBody
import com.dralenix.android.app.eretail.model.request.cart.AddProductsRequestBody
import com.dralenix.android.app.eretail.model.request.cart.TipBody
import com.dralenix.android.app.eretail.model.request.coupon.ClipCouponBody
import com.dralenix.android.app.eretail.model.request.coupon.ClipProgramBody
import com.dralenix.android.app.eretail.model.request.order.CreateOrderRequestBody
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.request.order.UpdateOrderBody
import com.dralenix.android.app.eretail.model.request.order.preview_total.PreviewOrderTotalBody
import com.dralenix.android.app.eretail.model.request.payment.StartTokenizationBody
import com.dralenix.android.app.eretail.model.request.paypal.CreatePaypalOrderBody
import com.dralenix.android.app.eretail.model.request.session.SessionBody
import com.dralenix.android.app.eretail.model.request.session.UpdatePreferredLanguage
import com.dralenix.android.app.eretail.model.response.account.AccountDetailsModulePost
import com.dralenix.android.app.eretail.model.response.coupon.FenrolorProduct
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorFlyer
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorStore

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Meant to be turned into an implementation by Retrofit.create. Because every method is suspend,
 * callers invoke them from coroutines, and Retrofit performs the request without blocking and
 * resumes with the Response. DataResponse is the shared body type for most calls; the flyer and
 * store lookups at the end parse their own types.
 */
interface ERetailPlatformRetrofit {

    companion object {
        /**
         * Header names, not values. getProductDetails spells the preferred-language name as a
         * literal instead of using this constant, so changing the value here would not rename that
         * header.
         */
        const val HEADER_QUERY_LANGUAGE = "dralenix-preferred-language"
        const val HEADER_QUERY_BANNER_ID = "dralenix-banner-id"
        const val HEADER_QUERY_LOCATION_ID = "dralenix-location-id"
        const val DRALENIX_BANNER_ID_HEADER = "shop_lowes_foods"
        /**
         * Header that carries the session id. Almost every method takes it as a required String
         * parameter, so a session must already exist before those calls are made.
         */
        const val DRALENIX_SESSION_ID_HEADER = "Dralenix-Session-Id"
        const val DRALENIX_API_VERSION_HEADER = "Dralenix-Api-Version"
        /**
         * Retrofit sends the auth argument verbatim under this name, so any scheme prefix must
         * already be part of the string the caller passes.
         */
        const val AUTHORIZATION_HEADER = "Authorization"
        /**
         * Each prefix ends with a slash so plain concatenation forms a valid relative path, for
         * example API_VERSION_2 + SESSIONS_ENDPOINT gives "v2/session". The prefixes are private
         * but still usable in this interface's annotations.
         */
        private const val API_VERSION_1 = "v1/"
        private const val API_VERSION_2 = "v2/"
        private const val API_VERSION_3 = "v3/"
        private const val API_VERSION_4 = "v4/"
        const val SESSIONS_ENDPOINT = "session"
        const val dd = "auth/v4.0/refresh"
        /**
         * Used with the v1 prefix by refreshToken.
         */
        const val TOKEN_REFRESH_ENDPOINT = "auth/azure-b2c/refresh"
        const val SESSION_UPDATE_LANGUAGE_ENDPOINT = "session/preferredLanguage"
        const val SESSION_NOTIFICATION_DISMISS_ENDPOINT = "session/dismissNotifications"
        const val LOGIN_ENDPOINT = "account/login"
        const val PRODUCT_ID = "PRODUCT_ID"
        const val QUERY_PRODUCT_ID = "productId"
        const val ORDER_ID = "ORDER_ID"
        private const val PRODUCTS_ENDPOINT = "products"
        /**
         * Gives "products/{PRODUCT_ID}". With the v4 prefix in getProductDetails, a productId of
         * "123" becomes the request path "v4/products/123".
         */
        const val GET_PRODUCT_ENDPOINT = PRODUCTS_ENDPOINT + "/{${PRODUCT_ID}}"
        const val CART_ENDPOINT = "cart"
        const val ADD_REMOVE_CART_ITEM_ENDPOINT = "cart/item"
        const val ADD_REMOVE_CART_ITEM_NOTE_ENDPOINT = "cart/item/note"
        const val QUERY_FULFILLMENT_METHOD = "fulfillmentMethod"
        const val QUERY_DISTANCE = "distance"
        const val QUERY_LAT = "lat"
        const val QUERY_LONG = "lon"
        /**
         * The query key the server expects is deliveryPostalCode, even though the constant and the
         * parameter in getLocations speak of a zip or postal code.
         */
        const val QUERY_ZIP = "deliveryPostalCode"
        const val QUERY_SEARCH_TERMS = "searchTerms"
        const val QUERY_QUANTITY = "quantity"
        const val QUERY_CART_ITEM_ID = "cartItemId"
        const val QUERY_CHECKOUT_IS_SUBSCRIPTION_ONLY = "isSubscriptionOnlyMode"
        const val QUERY_CHECKOUT_SUBSCRIPTION_PRODUCT = "subscriptionProductId"
        /**
         * Shared tag-filter key for coupons, recipes, the digital circular, custom pages,
         * departments and search. A null filter argument leaves the parameter out of the URL.
         */
        const val QUERY_FILTER = "filters:tags"
        const val QUERY_FILTER_LOCATION = "locationId"
        const val QUERY_SORT = "sortBy"
        /**
         * Used by getMoreSearchResults to fetch the next page of search results.
         */
        const val QUERY_PAGING_TOKEN = "pagingToken"
        const val FULFILLMENT_LOCATION_ID_QUERY = "locationId"
        const val CLIP_COUPONS_ENDPOINT = "coupons/clip"
        const val CLIP_PROGRAMS_ENDPOINT = "programs/clip"
        const val COUPONS_ENDPOINT = "coupons"
        const val LISTS_ENDPOINT = "account/lists"
        /**
         * Both list query keys go to getLists, where the parameters default to null. A plain call
         * therefore requests "v2/account/lists" with no query, and excludeFavorites = true adds
         * "?excludeFavoriteLists=true".
         */
        const val LIST_CONTENT_TYPE = "listContentType"
        const val EXCLUDE_FAVORITES = "excludeFavoriteLists"
        const val LIST_ID = "LIST_ID"
        /**
         * The list-item paths on addToList and deleteListItems repeat this prefix inline and
         * append "/listItems". Changing this value does not change those two paths.
         */
        const val LISTS_ID_ENDPOINT = "account/lists/{$LIST_ID}"
        const val LIST_ITEM_ID = "LIST_ITEM_ID"
        const val ACCOUNT_ENDPOINT = "account"
        const val ACCOUNT_MEMBERSHIP_ENDPOINT = "account/membership"
        const val RESET_PASSWORD_ENDPOINT = "account/changePassword"
        const val FULFILLMENT_INFO_ENDPOINT = "fulfillmentInfo"
        const val FULFILLMENT_SLOTS_ENDPOINT = "fulfillmentSlots"
        const val CREDIT_ENDPOINT = "account/credit"
        const val DIGITAL_CIRCULAR_ENDPOINT = "digitalCircular"
        const val PROGRAMS_ENDPOINT = "programs"
        const val PROGRAM_ID = "PROGRAM_ID"
        const val PROGRAM_DETAILS_ENDPOINT = "programs/{$PROGRAM_ID}"
        const val COUPON_ID = "COUPON_ID"
        const val COUPON_DETAILS_ENDPOINT = "coupons/{$COUPON_ID}"
        const val PROMOTION_TRACKER_ENDPOINT = "promotionsTracker"
        const val ACCOUNT_DELIVERY_ADDRESSES_ENDPOINT = "account/deliveryAddresses"
        /**
         * The placeholder here is written as a literal rather than through the DELIVERY_ADDRESS_ID
         * constant declared below. The literal must keep matching that constant's value, or
         * deleteDeliveryAddress fails to parse.
         */
        const val REMOVE_DELIVERY_ADDRESS_ENDPOINT = "account/deliveryAddresses/{DELIVERY_ADDRESS_ID}"
        const val DELIVERY_ADDRESS_ID = "DELIVERY_ADDRESS_ID"
        const val PAYMENT_METHOD_ENDPOINT = "account/paymentMethod"
        const val ACCOUNT_START_TOKENIZATION_ENDPOINT = "account/paymentMethod/startTokenization"
        const val PAYMENT_METHOD_ID = "PAYMENT_METHOD_ID"
        const val REMOVE_PAYMENT_METHOD_ENDPOINT = "account/paymentMethod/{$PAYMENT_METHOD_ID}"
        /**
         * Same prefix as REMOVE_PAYMENT_METHOD_ENDPOINT with "/default" appended. The HTTP method
         * (PUT here, DELETE there) also tells the two operations apart.
         */
        const val SET_PAYMENT_METHOD_DEFAULT_ENDPOINT = "account/paymentMethod/{$PAYMENT_METHOD_ID}/default"
        const val ORDER_CONFIRMATION_ENDPOINT = "orders/{$ORDER_ID}/confirmation"
        const val CUSTOM_PAGE_ID = "CUSTOM_PAGE_ID"
        const val CUSTOM_PAGE_ENDPOINT = "customPages/{$CUSTOM_PAGE_ID}"
        const val CANCEL_ORDER_ENDPOINT = "orders/{$ORDER_ID}/cancel"
        const val CONFIGURATION_ENDPOINT = "configuration"
        /**
         * Same string as ORDER_SUMMARY_ENDPOINT. updateOrder (PUT) and getOrderDetails (GET) reach
         * the same path and differ only by HTTP method.
         */
        const val UPDATE_ORDER_MASTER_ENDPOINT = "orders/{$ORDER_ID}"
        const val CURATION_ID = "CURATION_ID"
        const val CURATION_ENDPOINT = "configuration/{$CURATION_ID}"
        const val HOME_ENDPOINT = "home"
        const val RECIPES_ENDPOINT = "recipes"
        const val RECIPE_ID = "RECIPE_ID"
        const val CART_TOTALS_ENDPOINT = "cart/totals"
        const val CHECKOUT_ENDPOINT = "checkout"
        /**
         * The only segment that carries its own leading slash. getCheckoutPreReminder joins it
         * directly after CHECKOUT_ENDPOINT, giving "v2/checkout/preReminder".
         */
        const val PRE_REMINDER_ENDPINT = "/preReminder"
        const val PREVIOUSLY_PURCHASED_ENDPOINT = "account/previouslyPurchased"
        /**
         * Combined with "/{PROMO_CODE_ID}" to form "v2/cart/promoCodes/{PROMO_CODE_ID}". POST adds
         * a code and DELETE removes it, both with no request body.
         */
        const val PROMO_CODES_ENDPOINT = "cart/promoCodes"
        const val PROMO_CODE_ID = "PROMO_CODE_ID"
        /**
         * Joined as CART_ENDPOINT + "/" + TIP_ENDPOINT, which gives "v2/cart/tip" for addTip.
         */
        const val TIP_ENDPOINT = "tip"
        const val SHARE_LIST_ENDPOINT = "emails/shoppingList/{$LIST_ID}"
        const val PAYPAL_ORDERS_ENDPOINT = "paypal/orders"
        const val PAYPAL_AUTHORIZE_ENDPOINT = "paypal/orders/{$ORDER_ID}/authorize"
        const val KROGER_CHECKOUT_ENDPOINT = "auth/kroger-sso/cart"
        const val SEARCH_ENDPOINT = "search"
        const val USER_EVENTS_ENDPOINT = "userEvents"
        const val PREVIEW_ORDER_TOTAL_ENDPOINT = "orders/{$ORDER_ID}/previewTotal"
        const val SUBSCRIPTION_ENDPOINT = "subscription"
        const val NAVIGATION_ENDPOINT = "navigation"
        const val DEPARTMENT_ID = "DEPARTMENT_ID"
        const val DEPARTMENT_BY_ID_ENDPOINT = "departments/{$DEPARTMENT_ID}"
        const val SITE_BANNER_ENDPOINT = "siteBanner"
        const val SEARCH_SUGGESTIONS_ENDPOINT = "search/suggestions"
        const val ACCOUNT_SAVINGS_CENTER_ENDPOINT = "account/savingsCenter"
        /**
         * Plural path used by addProductToCart (POST). Single-item removal goes to the singular
         * ADD_REMOVE_CART_ITEM_ENDPOINT with DELETE instead.
         */
        const val ADD_REMOVE_CART_ITEMS_ENDPOINT = "cart/items"
        private const val IN_STORE_ORDERS_ENDPOINT = "inStoreOrders"
        /**
         * Both order-summary paths put the order id in the same placeholder, but in-store orders
         * use v2 while regular orders use v3.
         */
        const val IN_STORE_ORDERS_SUMMARY_ENDPOINT = "inStoreOrders/{$ORDER_ID}"
        const val ORDER_SUMMARY_ENDPOINT = "orders/{$ORDER_ID}"
        const val LOCATIONS_ENDPOINT = "locations"
        private const val ORDERS_ENDPOINT = "orders"
        /**
         * Already includes the v1 prefix, so getMoreSearchResults uses it as is. Prefixing it
         * again would produce "v1/v1/itemListPaging".
         */
        const val SEARCH_ITEM_PAGING_ENDPOINT = API_VERSION_1 + "itemListPaging"
    }

    @POST(API_VERSION_2 + SESSIONS_ENDPOINT)
    @Headers("$HEADER_QUERY_BANNER_ID: $DRALENIX_BANNER_ID_HEADER")
    suspend fun createSession(
        @Body sessionBody: SessionBody
    ): Response<DataResponse>

    /**
     * All four headers are non-null Strings and are always sent. keyPrefixes travels as a single
     * query value, so combining several prefixes is left to the caller.
     */
    @GET(API_VERSION_3 + CONFIGURATION_ENDPOINT)
    suspend fun getConfiguration(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Header(HEADER_QUERY_BANNER_ID) bannerId: String,
        @Header(HEADER_QUERY_LOCATION_ID) locationId: String,
        @Header(HEADER_QUERY_LANGUAGE) language: String,
        @Query("configurationKeyPrefixes") keyPrefixes: String
    ): Response<DataResponse>

    /**
     * Sends only the session header. The refresh material travels in RefreshTokenBody rather than
     * in an Authorization header.
     */
    @POST(API_VERSION_1 + TOKEN_REFRESH_ENDPOINT)
    suspend fun refreshToken(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body body: RefreshTokenBody
    ): Response<DataResponse>

    /**
     * A Response<Void> has a null body, so success can be judged only from the status code.
     */
    @PUT(API_VERSION_2 + SESSION_UPDATE_LANGUAGE_ENDPOINT)
    suspend fun updateLanguage(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body body: UpdatePreferredLanguage
    ): Response<Void>

    @POST(API_VERSION_2 + SESSION_NOTIFICATION_DISMISS_ENDPOINT)
    suspend fun dismissNotification(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<Void>

    /**
     * Retrofit requires HEAD methods to return Void, so only the status code and the response
     * headers can be read. The path is shared with createSession and getSessionDetails.
     */
    @HEAD(API_VERSION_2 + SESSIONS_ENDPOINT)
    suspend fun getSessionUpdated(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<Void>

    /**
     * GET on the same "v2/session" path that createSession posts to and getSessionUpdated probes
     * with HEAD.
     */
    @GET(API_VERSION_2 + SESSIONS_ENDPOINT)
    suspend fun getSessionDetails(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    // Users
    @POST(API_VERSION_2 + LOGIN_ENDPOINT)
    suspend fun login(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    // Products
    @GET(API_VERSION_4 + GET_PRODUCT_ENDPOINT)
    suspend fun getProductDetails(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Header(HEADER_QUERY_LOCATION_ID) locationId: String,
        @Header(HEADER_QUERY_BANNER_ID) bannerId: String,
        @Header("dralenix-account-id") accountId: String?,
        @Header("dralenix-preferred-language") language: String,
        @Header("dralenix-fulfillment-date") date: String,
        @Path(PRODUCT_ID) productId: String
    ): Response<DataResponse>

    /**
     * productId is nullable. With null the request is plain "v2/promotionsTracker"; with "42" it
     * becomes "v2/promotionsTracker?productId=42".
     */
    @GET(API_VERSION_2 + PROMOTION_TRACKER_ENDPOINT)
    suspend fun getPromotionsTracker(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_PRODUCT_ID) productId: String?
    ): Response<DataResponse>

    /**
     * Order creation is on v3 and needs both the auth and the session headers.
     */
    @POST(API_VERSION_3 + ORDERS_ENDPOINT)
    suspend fun createOrder(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body body: CreateOrderRequestBody
    ): Response<DataResponse>

    /**
     * replace is a non-null Boolean, so "replaceAllExistingProducts" is sent on every call as
     * "true" or "false".
     */
    @POST(API_VERSION_2 + ADD_REMOVE_CART_ITEMS_ENDPOINT)
    suspend fun addProductToCart(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query("replaceAllExistingProducts")
        replace: Boolean,
        @Body addBody: AddProductsRequestBody
    ): Response<DataResponse>

    /**
     * The parameter named productId is sent under the cartItemId key. quantity is a Double, so 2.0
     * is formatted as "quantity=2.0".
     */
    @DELETE(API_VERSION_2 + ADD_REMOVE_CART_ITEM_ENDPOINT)
    suspend fun removeProductFromCart(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_CART_ITEM_ID) productId: String,
        @Query(QUERY_QUANTITY) quantity: Double
    ): Response<DataResponse>

    /**
     * Adding and removing a note share the path "v2/cart/item/note" and differ by HTTP method.
     * Removal needs only the cart item id as a query value.
     */
    @POST(API_VERSION_2 + ADD_REMOVE_CART_ITEM_NOTE_ENDPOINT)
    suspend fun addProductNoteToCart(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body addNoteBody: AddProductNoteRequestBody
    ): Response<DataResponse>

    @DELETE(API_VERSION_2 + ADD_REMOVE_CART_ITEM_NOTE_ENDPOINT)
    suspend fun removeProductNoteFromCart(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_CART_ITEM_ID) productId: String
    ): Response<DataResponse>

    /**
     * Clears the whole cart for the session. The Void response exposes only the status.
     */
    @DELETE(API_VERSION_2 + CART_ENDPOINT)
    suspend fun emptyCart(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<Void>

    // Locations
    @GET(API_VERSION_2 + LOCATIONS_ENDPOINT)
    suspend fun getLocations(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_FULFILLMENT_METHOD) method: String,
        @Query(QUERY_DISTANCE) distance: Int?,
        @Query(QUERY_LAT) latitude: Double?,
        @Query(QUERY_LONG) longitude: Double?,
        @Query(QUERY_ZIP) postalCode: String?,
        @Query(QUERY_SEARCH_TERMS) searchTerms: String?
    ): Response<DataResponse>

    // Carts
    @POST(API_VERSION_2 + FULFILLMENT_INFO_ENDPOINT)
    suspend fun updateFulfillmentInfo(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body updateBody: Fulfillment
    ): Response<DataResponse>

    /**
     * A null locationId leaves the query out and requests plain "v2/fulfillmentSlots".
     */
    @GET(API_VERSION_2 + FULFILLMENT_SLOTS_ENDPOINT)
    suspend fun getFulfillmentSlots(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(FULFILLMENT_LOCATION_ID_QUERY) locationId: String?
    ): Response<DataResponse>

    // Coupons & Programs
    @GET(API_VERSION_1 + PROGRAMS_ENDPOINT)
    suspend fun getPrograms(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    /**
     * Program clipping uses v1, while clipCoupon uses v2. Both require auth and return no body.
     */
    @POST(API_VERSION_1 + CLIP_PROGRAMS_ENDPOINT)
    suspend fun clipProgram(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body clipProgramBody: ClipProgramBody
    ): Response<Void>

    @GET(API_VERSION_2 + COUPONS_ENDPOINT)
    suspend fun getCoupons(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_SEARCH_TERMS) search: String?,
        @Query(QUERY_SORT) sort: String?,
        @Query(QUERY_FILTER) facet: String?,
        @QueryMap multiSelectsFacet: Map<String, String>
    ): Response<DataResponse>

    /**
     * Retrofit URL-encodes the offerId before placing it in the path, so reserved characters
     * cannot split the path into extra segments.
     */
    @GET(API_VERSION_2 + COUPON_DETAILS_ENDPOINT)
    suspend fun getCouponDetail(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(COUPON_ID) offerId: String
    ): Response<DataResponse>

    /**
     * Program details live on v1, while coupon details live on v2.
     */
    @GET(API_VERSION_1 + PROGRAM_DETAILS_ENDPOINT)
    suspend fun getProgramDetails(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(PROGRAM_ID) offerId: String
    ): Response<DataResponse>

    /**
     * Coupon clipping requires auth and returns no body, like clipProgram.
     */
    @POST(API_VERSION_2 + CLIP_COUPONS_ENDPOINT)
    suspend fun clipCoupon(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body clipCouponBody: ClipCouponBody
    ): Response<Void>

    // Recipes
    @GET(API_VERSION_2 + RECIPES_ENDPOINT)
    suspend fun getRecipes(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_SEARCH_TERMS) searchTerms: String?,
        @Query(QUERY_FILTER) filterTags: String?,
        @QueryMap map: Map<String, String>
    ): Response<DataResponse>

    /**
     * Gives "v2/recipes/{RECIPE_ID}" by appending the placeholder inline instead of using a named
     * endpoint constant.
     */
    @GET(API_VERSION_2 + RECIPES_ENDPOINT + "/{$RECIPE_ID}")
    suspend fun getRecipeDetails(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(RECIPE_ID) recipeId: String
    ): Response<DataResponse>

    // Home page and related
    @GET(API_VERSION_3 + HOME_ENDPOINT)
    suspend fun getHomePage(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    /**
     * Path "v2/configuration/{CURATION_ID}". It shares its prefix with CONFIGURATION_ENDPOINT but
     * uses v2, whereas getConfiguration uses v3.
     */
    @GET(API_VERSION_2 + CURATION_ENDPOINT)
    suspend fun getCurationDetails(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(CURATION_ID) id: String
    ): Response<DataResponse>

    /**
     * Overload of getDigitalCircular that takes filters, sort and an extra query map. Null filter
     * or sort values are omitted.
     */
    @GET(API_VERSION_1 + DIGITAL_CIRCULAR_ENDPOINT)
    suspend fun getDigitalCircular(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_FILTER) filterTags: String?,
        @Query(QUERY_SORT) sortBy: String?,
        @QueryMap map: Map<String, String>
    ): Response<DataResponse>


    /**
     * Overload that requests the same "v1/digitalCircular" URL with no filter, sort or extra query
     * parameters. Kotlin chooses between the two overloads by argument count.
     */
    @GET(API_VERSION_1 + DIGITAL_CIRCULAR_ENDPOINT)
    suspend fun getDigitalCircular(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    // Savings
    @GET(API_VERSION_1 + ACCOUNT_SAVINGS_CENTER_ENDPOINT)
    suspend fun getAccountSavingsCenter(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    // Custom Page
    @GET(API_VERSION_2 + CUSTOM_PAGE_ENDPOINT)
    suspend fun getCustomPage(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(CUSTOM_PAGE_ID) pageId: String,
        @Query(QUERY_FILTER) filterTags: String?,
        @Query(QUERY_SORT) sortBy: String?,
        @QueryMap map: Map<String, String>
    ): Response<DataResponse>

    // Orders
    @GET(API_VERSION_3 + ORDER_SUMMARY_ENDPOINT)
    suspend fun getOrderDetails(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(ORDER_ID) id: String
    ): Response<DataResponse>

    /**
     * Takes the same path-plus-auth arguments as getOrderDetails but targets the order's
     * confirmation resource.
     */
    @GET(API_VERSION_3 + ORDER_CONFIRMATION_ENDPOINT)
    suspend fun getOrderConfirmation(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(ORDER_ID) id: String
    ): Response<DataResponse>

    /**
     * Regular order history is on v3, while in-store history below is on v2.
     */
    @GET(API_VERSION_3 + ORDERS_ENDPOINT)
    suspend fun getOrderHistory(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    @GET(API_VERSION_2 + IN_STORE_ORDERS_ENDPOINT)
    suspend fun getInStoreOrderHistory(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    /**
     * In-store order details need auth and take the order id as a path segment, like regular
     * orders.
     */
    @GET(API_VERSION_2 + IN_STORE_ORDERS_SUMMARY_ENDPOINT)
    suspend fun getInStoreOrderDetails(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(ORDER_ID) id: String
    ): Response<DataResponse>

    /**
     * POST with no body, so Retrofit sends an empty request body. Only the status reports whether
     * the cancellation succeeded.
     */
    @POST(API_VERSION_2 + CANCEL_ORDER_ENDPOINT)
    suspend fun cancelOrder(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(ORDER_ID) orderId: String
    ): Response<Void>

    /**
     * PUT on the same path that getOrderDetails reads with GET. It returns no body, so callers
     * must fetch the order again to see the result.
     */
    @PUT(API_VERSION_3 + UPDATE_ORDER_MASTER_ENDPOINT)
    suspend fun updateOrder(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(ORDER_ID) orderId: String,
        @Body body: UpdateOrderBody
    ): Response<Void>

    /**
     * subscriptionProductId is non-null and always sent. isSubscriptionOnlyMode is omitted when
     * null and otherwise sent as "true" or "false".
     */
    @GET(API_VERSION_2 + CHECKOUT_ENDPOINT)
    suspend fun getCheckoutData(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_CHECKOUT_SUBSCRIPTION_PRODUCT) subscriptionProductId: String,
        @Query(QUERY_CHECKOUT_IS_SUBSCRIPTION_ONLY) isSubscriptionOnlyMode: Boolean?
    ): Response<DataResponse>

    /**
     * The path is built by string template, giving "v2/checkout/preReminder".
     */
    @GET("$API_VERSION_2$CHECKOUT_ENDPOINT$PRE_REMINDER_ENDPINT")
    suspend fun getCheckoutPreReminder(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    // Payments
    @GET(API_VERSION_2 + PAYMENT_METHOD_ENDPOINT)
    suspend fun getPaymentMethods(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    /**
     * v1 call that returns a DataResponse, unlike the Void responses of the other payment-method
     * changes.
     */
    @POST(API_VERSION_1 + ACCOUNT_START_TOKENIZATION_ENDPOINT)
    suspend fun startTokenization(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body body: StartTokenizationBody
    ): Response<DataResponse>

    /**
     * PUT with no body, so Retrofit sends an empty request body. The id goes into the path before
     * the "/default" suffix.
     */
    @PUT(API_VERSION_2 + SET_PAYMENT_METHOD_DEFAULT_ENDPOINT)
    suspend fun setDefaultPaymentMethod(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(PAYMENT_METHOD_ID) id: String
    ): Response<Void>

    /**
     * Adding a payment method is on v3, while listing, defaulting and removing one use v2 on the
     * same base path.
     */
    @POST(API_VERSION_3 + PAYMENT_METHOD_ENDPOINT)
    suspend fun addPaymentMethod(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body body: AddPaymentBodyV3
    ): Response<DataResponse>

    /**
     * DELETE with the payment method id in the path. The Void response exposes only the status.
     */
    @DELETE(API_VERSION_2 + REMOVE_PAYMENT_METHOD_ENDPOINT)
    suspend fun removePaymentMethod(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(PAYMENT_METHOD_ID) id: String
    ): Response<Void>

    /**
     * Read-only credit lookup on v1 that needs both the auth and the session headers.
     */
    @GET(API_VERSION_1 + CREDIT_ENDPOINT)
    suspend fun accountCredits(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    // Lists
    @GET(API_VERSION_2 + LISTS_ENDPOINT)
    suspend fun getLists(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(EXCLUDE_FAVORITES) excludeFavorites: Boolean? = null,
        @Query(LIST_CONTENT_TYPE) listContentType: String? = null
    ): Response<DataResponse>

    /**
     * Fetches a single list by id through the shared LISTS_ID_ENDPOINT path.
     */
    @GET(API_VERSION_2 + LISTS_ID_ENDPOINT)
    suspend fun getList(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(LIST_ID) id: String
    ): Response<DataResponse>

    /**
     * POST to the collection path, which getLists reads with GET.
     */
    @POST(API_VERSION_2 + LISTS_ENDPOINT)
    suspend fun createList(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body body: CreateListBody
    ): Response<DataResponse>

    /**
     * PATCH on the single-list path, carrying only the new name.
     */
    @PATCH(API_VERSION_2 + LISTS_ID_ENDPOINT)
    suspend fun renameList(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(LIST_ID) id: String,
        @Body body: RenameListBody
    ): Response<Void>

    /**
     * DELETE on the same single-list path used by getList and renameList.
     */
    @DELETE(API_VERSION_2 + LISTS_ID_ENDPOINT)
    suspend fun deleteList(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(LIST_ID) id: String
    ): Response<Void>

    /**
     * Adding items posts a body to the list's listItems path.
     */
    @POST("${API_VERSION_2}account/lists/{$LIST_ID}/listItems")
    suspend fun addToList(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(LIST_ID) id: String,
        @Body body: AddToOrRemoveFromListsBody
    ): Response<Void>

    @HTTP(method = "DELETE", path = "${API_VERSION_2}account/lists/{$LIST_ID}/listItems", hasBody = true)
    suspend fun deleteListItems(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(LIST_ID) listId: String,
        @Body items: AddToOrRemoveFromListsBody
    ): Response<Void>

    // Accounts
    @GET(API_VERSION_2 + ACCOUNT_ENDPOINT)
    suspend fun detailsAccount(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    /**
     * GET and PUT share "v2/account/membership". The PUT sends an AutoRenewRequestBody and returns
     * no body.
     */
    @GET(API_VERSION_2 + ACCOUNT_MEMBERSHIP_ENDPOINT)
    suspend fun getMemberships(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    @PUT(API_VERSION_2 + ACCOUNT_MEMBERSHIP_ENDPOINT)
    suspend fun updateMembership(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body body: AutoRenewRequestBody
    ): Response<Void>

    @GET(API_VERSION_2 + ACCOUNT_DELIVERY_ADDRESSES_ENDPOINT)
    suspend fun getDeliveryAddresses(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    /**
     * Unlike most deletes here, this one returns a DataResponse body.
     */
    @DELETE(API_VERSION_2 + REMOVE_DELIVERY_ADDRESS_ENDPOINT)
    suspend fun deleteDeliveryAddress(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(DELIVERY_ADDRESS_ID) id: String
    ): Response<DataResponse>

    /**
     * POST to the same collection path that getDeliveryAddresses reads.
     */
    @POST(API_VERSION_2 + ACCOUNT_DELIVERY_ADDRESSES_ENDPOINT)
    suspend fun addDeliveryAddress(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body address: LocationAddress
    ): Response<DataResponse>

    /**
     * The password change is a POST with an UpdatePasswordBody and returns only a status.
     */
    @POST(API_VERSION_2 + RESET_PASSWORD_ENDPOINT)
    suspend fun passwordUpdate(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body body: UpdatePasswordBody
    ): Response<Void>

    /**
     * POST, GET, PUT and DELETE all share "v2/account". The HTTP method alone selects create,
     * read, update or delete.
     */
    @POST(API_VERSION_2 + ACCOUNT_ENDPOINT)
    suspend fun createAccount(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body accountBody: CreateAccountBody
    ): Response<DataResponse>

    /**
     * Read-only lookup of items the account purchased before.
     */
    @GET(API_VERSION_2 + PREVIOUSLY_PURCHASED_ENDPOINT)
    suspend fun getPreviouslyPurchased(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    /**
     * DELETE on the account path with no body. Only the status reports the outcome.
     */
    @DELETE(API_VERSION_2 + ACCOUNT_ENDPOINT)
    suspend fun deleteAccount(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<Void>

    /**
     * PUT sends the profile body and, unlike deleteAccount, returns a DataResponse.
     */
    @PUT(API_VERSION_2 + ACCOUNT_ENDPOINT)
    suspend fun updateAccount(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body profile: AccountDetailsModulePost
    ): Response<DataResponse>

    // Promo Codes
    @DELETE(API_VERSION_2 + PROMO_CODES_ENDPOINT + "/{$PROMO_CODE_ID}")
    suspend fun removePromoCode(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(PROMO_CODE_ID) promoCodeId: String
    ): Response<Void>

    /**
     * POST with no body. The code itself is carried only in the URL path.
     */
    @POST(API_VERSION_2 + PROMO_CODES_ENDPOINT + "/{$PROMO_CODE_ID}")
    suspend fun addPromoCode(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(PROMO_CODE_ID) promoCodeId: String
    ): Response<Void>

    // Tip
    @PUT(API_VERSION_2 + CART_ENDPOINT + "/" + TIP_ENDPOINT)
    suspend fun addTip(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body tipBody: TipBody
    ): Response<DataResponse>

    // Lists
    @POST(API_VERSION_1 + SHARE_LIST_ENDPOINT)
    suspend fun shareList(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(LIST_ID) id: String,
        @Body emailRecipient: ShareListBody
    ): Response<Void>

    // Paypal
    @POST(API_VERSION_1 + PAYPAL_ORDERS_ENDPOINT)
    suspend fun createPaypalOrder(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Body body: CreatePaypalOrderBody
    ): Response<DataResponse>

    /**
     * Unlike most methods here, the session id comes before auth in the parameter list. Swapped
     * positional arguments would send each value under the other header.
     */
    @POST(API_VERSION_1 + PAYPAL_AUTHORIZE_ENDPOINT)
    suspend fun authorizePaypalOrder(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Path(ORDER_ID) orderId: String
    ): Response<DataResponse>

    /**
     * POST with no body to "v1/auth/kroger-sso/cart". It requires both headers and returns only a
     * status.
     */
    @POST(API_VERSION_1 + KROGER_CHECKOUT_ENDPOINT)
    suspend fun sendCartToKroger(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<Void>

    /**
     * searchTerms is required and always sent. Null filter, sort or location values are omitted,
     * and map entries are added alongside them.
     */
    @GET(API_VERSION_2 + SEARCH_ENDPOINT)
    suspend fun getSearchResults2(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_SEARCH_TERMS) searchTerms: String,
        @Query(QUERY_FILTER) filterTags: String?,
        @Query(QUERY_SORT) sortNy: String?,
        @QueryMap map: Map<String, String>,
        @Query(FULFILLMENT_LOCATION_ID_QUERY) location: String?
    ): Response<DataResponse>

    /**
     * Takes no version prefix of its own because SEARCH_ITEM_PAGING_ENDPOINT already includes one.
     */
    @GET(SEARCH_ITEM_PAGING_ENDPOINT)
    suspend fun getMoreSearchResults(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_PAGING_TOKEN) pagingToken: String
    ): Response<DataResponse>

    @GET(API_VERSION_4 + NAVIGATION_ENDPOINT)
    suspend fun getNavigation(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Header(HEADER_QUERY_LANGUAGE) language: String,
        @Header(HEADER_QUERY_BANNER_ID) bannerId: String,
        @Header(HEADER_QUERY_LOCATION_ID) locationId: String?
    ): Response<DataResponse>

    /**
     * The department id fills the path. Filters, sort and extra map entries behave as in
     * getCustomPage.
     */
    @GET(API_VERSION_2 + DEPARTMENT_BY_ID_ENDPOINT)
    suspend fun getDepartmentPage(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(DEPARTMENT_ID) departmentId: String,
        @Query(QUERY_FILTER) filter: String?,
        @Query(QUERY_SORT) sort: String?,
        @QueryMap map: Map<String, String>
    ): Response<DataResponse>

    /**
     * Both the location and the banner header are non-null and always sent.
     */
    @GET(API_VERSION_2 + SITE_BANNER_ENDPOINT)
    suspend fun getSiteBanner(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Header(HEADER_QUERY_LOCATION_ID) locationId: String,
        @Header(HEADER_QUERY_BANNER_ID) bannerId: String
    ): Response<DataResponse>

    @Headers("Content-Encoding: gzip")
    @POST("https://logging.example/v1/android")
    suspend fun logAppFeedbackData3(@Body body: String, @Header("Content-Type") type: String = "text/plain"): Response<Void>

    /**
     * Builds the same request as logAppFeedbackData3: the same URL, the same static header and the
     * same default Content-Type.
     */
    @Headers("Content-Encoding: gzip")
    @POST("https://logging.example/v1/android")
    suspend fun logData3(@Body body: String, @Header("Content-Type") type: String = "text/plain"): Response<Void>

    /**
     * Suggestions take a required search term and use the session header only.
     */
    @GET(API_VERSION_2 + SEARCH_SUGGESTIONS_ENDPOINT)
    suspend fun getSearchSuggestions(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Query(QUERY_SEARCH_TERMS) searchTerms: String
    ): Response<DataResponse>

    /**
     * Cart totals are on v1 and need only the session id.
     */
    @GET(API_VERSION_1 + CART_TOTALS_ENDPOINT)
    suspend fun getCartTotals(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    /**
     * POST with a body that describes the order to price. The order id fills the path
     * "v3/orders/{ORDER_ID}/previewTotal".
     */
    @POST(API_VERSION_3 + PREVIEW_ORDER_TOTAL_ENDPOINT)
    suspend fun previewOrderTotal(
        @Header(AUTHORIZATION_HEADER) auth: String,
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Path(ORDER_ID) id: String,
        @Body body: PreviewOrderTotalBody
    ): Response<DataResponse>

    /**
     * Subscription landing data needs only the session header.
     */
    @GET(API_VERSION_2 + SUBSCRIPTION_ENDPOINT)
    suspend fun getSubscriptionLanding(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String
    ): Response<DataResponse>

    /**
     * The body is an array of strings. How it is serialized depends on the converter that the
     * Retrofit instance is configured with.
     */
    @POST(API_VERSION_1 + USER_EVENTS_ENDPOINT)
    suspend fun sendUserEvent(
        @Header(DRALENIX_SESSION_ID_HEADER) sessionId: String,
        @Body body: Array<String>
    ): Response<Void>

    // Fenrolor
    @GET("https://api.fenrolor.com/flyerkit/v4.0/publication/{PUBLICATION_PATH}/products")
    suspend fun loadFenrolorFlyer(
        @Path("PUBLICATION_PATH") publicationId: String,
        @Query("postal_code") zip: String,
        @Query("access_token") accessToken: String,
        @Query("display_type") display: String = "1,5,3,25,7,15"
    ): Response<Array<FenrolorProduct>>

    /**
     * Absolute URL outside the app API, with no session header. The access token travels as a
     * query parameter, and the response parses straight into a list of FenrolorFlyer rather than
     * DataResponse.
     */
    @GET("https://api.fenrolor.com/flyerkit/v4.0/publications/fflowesfoods")
    suspend fun loadFenrolorFlyers(
        @Query("store_code") storeCode: String,
        @Query("locale") locale: String,
        @Query("access_token") accessToken: String
    ): Response<List<FenrolorFlyer>>

    /**
     * The includes query defaults to flyer_count.
     */
    @GET("https://dam.flippenterprise.net/flyerkit/stores/fflowesfoods")
    suspend fun searchFenrolorStores(
        @Query("locale") locale: String,
        @Query("access_token") accessToken: String,
        @Query("postal_code") zip: String,
        @Query("includes") includes: String = "flyer_count"
    ): Response<List<FenrolorStore>>
}
