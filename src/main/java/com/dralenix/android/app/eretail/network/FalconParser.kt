/*
 * Turns Retrofit responses from the e-retail backend into ERetailResponse results that the rest of
 * the app consumes. Most parsers first check isSuccessful, then walk body().data.item, usually
 * taking the first element of one module array, and hand the value to createResponse. A non-2xx
 * response goes to the two-argument createError, which keeps the server's status code, error body
 * and URL. A 2xx response whose expected payload is missing goes to the three-argument
 * createError, which builds a synthetic 418 error carrying a short text message. Both error paths
 * build their raw response through error(). Some parsers change the parsed model objects in place,
 * such as merging loyalty entries into discounts, before returning them.
 */
package com.dralenix.android.app.eretail.network

import android.util.Log

import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.response.account.AccountDetailsModule
import com.dralenix.android.app.eretail.model.response.auth.RefreshTokenResponse
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.cart.CartTotals
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlotsModule
import com.dralenix.android.app.eretail.model.response.home.HomePageObject
import com.dralenix.android.app.eretail.model.response.locations.LocationResponse
import com.dralenix.android.app.eretail.model.response.navigation.NavigationResponse
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderSummaryModule
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.model.response.product.ProductDetailResponse
import com.dralenix.android.app.eretail.model.response.recipes.RecipeDetailsResponse
import com.dralenix.android.app.eretail.model.response.search.SearchSuggestionsResponse
import com.dralenix.android.app.eretail.model.response.session.CreateSessionResponse
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorFlyer
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorStore
import com.dralenix.android.app.eretail.utils.getCorrelationId

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.Response

/**
 * Has no fields apart from the companion log tag, so calls share no state and can run in any
 * order; each parse method depends only on the response passed to it.
 */
class FalconParser {

    /**
     * Uses only the first account details module. On a 2xx response, an empty or absent module
     * list becomes a 418 "Null Account" error, not a success with no data.
     */
    fun parseAccountDetailsModule(response: Response<DataResponse>): ERetailResponse<AccountDetailsModule> =
        if (response.isSuccessful) {
            response.body()?.data?.item?.modules?.accountDetailsModules?.firstOrNull()?.let {
                createResponse(it, "parseGetAccount Success", response)
            } ?: createError(response, "Null Account", "parseAccountDetailsModule Success")
        } else createError(response, "parseAccountDetailsModule Failure")

    /**
     * Missing addresses on a 2xx response give a success with an empty array, so callers cannot
     * tell "no addresses" from "no module".
     */
    fun parseAccountAddressModules(response: Response<DataResponse>): ERetailResponse<Array<LocationAddress>> =
        if (response.isSuccessful) {
            val addresses = response.body()?.data?.item?.modules?.accountAddressesModules?.firstOrNull()?.addresses
            createResponse(addresses ?: arrayOf(), "parseAccountAddressModules Success", response)
        } else createError(response, "parseAccountAddressModules Failure")

    /**
     * The result type is nullable: a 2xx response without subscription modules succeeds with a
     * null body, whereas the account details parser turns the same absence into an error.
     */
    fun parseGetAccountMemberships(response: Response<DataResponse>) : ERetailResponse<SubscriptionModule?> =
        if (response.isSuccessful) {
            val membership = response.body()?.data?.item?.modules?.subscriptionModules?.firstOrNull()
            createResponse(membership, "parseGetAccountMemberships Success", response)
        } else createError(response, "parseGetAccountMemberships Failure")

    /**
     * Reads the payment methods of the first payment module only; if they are missing, the result
     * is a success with an empty array.
     */
    fun parseGetPaymentMethods(response: Response<DataResponse>): ERetailResponse<Array<PaymentInfo>> =
        if (response.isSuccessful) {
            val items = response.body()?.data?.item?.modules?.paymentMethodsModules?.firstOrNull()?.paymentMethods
            createResponse(items?: arrayOf(), "parseGetPaymentMethods Success", response)
        } else createError(response, "parseGetPaymentMethods Failure")

    /**
     * The list id sits directly on item rather than inside modules; a null id on a 2xx response
     * becomes a 418 "Null Id" error.
     */
    fun parseCreateList(response: Response<DataResponse>): ERetailResponse<String> =
        if (response.isSuccessful) {
            response.body()?.data?.item?.listId?.let {
                createResponse(it, "parseCreateList Success", response)
            } ?: createError(response, "Null Id", "parseCreateListFailure")

        } else createError(response, "parseCreateList Failure")

    /**
     * Rebuilds a PaymentInfo from the first method of the first payment module. Card
     * configuration, id and type are all required, and primary defaults to false. For example, a
     * method with an id and a type but no cardConfiguration yields a 418 "Null parameters" error.
     */
    fun parseAddPaymentMethod(response: Response<DataResponse>): ERetailResponse<PaymentInfo> =
        if (response.isSuccessful) {
            val item = response.body()?.data?.item?.modules?.paymentMethodsModules?.firstOrNull()?.paymentMethods?.firstOrNull()
            val cardConfig = item?.cardConfiguration
            val paymentId = item?.id
            val paymentType = item?.type
            val isPrimary = item?.primary?: false
            if (cardConfig != null && paymentId != null && paymentType != null)
                createResponse(PaymentInfo(paymentType, paymentId, isPrimary, cardConfig), "parseAddPaymentMethod Success", response)
            else createError(response, "Null parameters", "parseAddPaymentMethod Success")
        } else createError(response, "parseAddPaymentMethod Failure")

    /**
     * Products default to an empty array when absent; updatedAt goes through !!, so this method
     * only returns with a non-null timestamp.
     */
    fun parseAddRemoveCartProductsAndNotes(response: Response<DataResponse>): ERetailResponse<AddProductResponse> =
        if (response.isSuccessful) {
            val products = response.body()?.data?.item?.products ?: arrayOf()
            val updatedAt = response.body()?.data?.item?.updatedAt!!
            createResponse(AddProductResponse(products, updatedAt), "parseAddRemoveCartProductsAndNotes Success", response)
        } else createError(response, "parseAddRemoveCartProductsAndNotes Failure")

    /**
     * Fields are read before the status check; Retrofit's body() is null for non-2xx responses, so
     * they are all null then, and the status decides which error is returned. A success needs both
     * estimatedTotal and savings, while tprSavings, offerSavings and the promotions tracker may be
     * null.
     */
    fun parseGetCartTotals(response: Response<DataResponse>): ERetailResponse<CartTotals> {
        val finalTotal = response.body()?.data?.item?.estimatedTotal
        val savings = response.body()?.data?.item?.savings
        val promoTracker = response.body()?.data?.item?.promotionsTracker
        val tprSavings = response.body()?.data?.item?.tprSavings
        val offerSavings = response.body()?.data?.item?.offerSavings
        return if (response.isSuccessful && finalTotal != null && savings != null) {
            createResponse(CartTotals(finalTotal, savings, tprSavings, offerSavings, promoTracker), "parseGetCartTotals Success", response)
        } else if (response.isSuccessful) createError(response, "Null parameters", "parseGetCartTotals Success")
        else createError(response, "parseGetCartTotals Failure")
    }

    /**
     * Charge details from the first checkout module are required; subscriptions and promo codes
     * are optional. Payments come from the first payment module, or an empty array if there is
     * none, and tipping support defaults to false.
     */
    fun parseCheckout(response: Response<DataResponse>): ERetailResponse<CheckoutResponse> =
        if (response.isSuccessful) {
            val items = response.body()?.data?.item?.modules
            val charges = items?.checkoutModules?.firstOrNull()?.chargeDetails
            val subscriptions = items?.subscriptionModules?.firstOrNull()
            val paymentModules = response.body()?.data?.item?.modules?.paymentMethodsModules
            val payments = if (paymentModules != null && paymentModules.isNotEmpty()) paymentModules[0].paymentMethods ?: arrayOf() else arrayOf<PaymentInfo>()
            val promos = items?.checkoutModules?.firstOrNull()?.promoCodes
            val isTippable = response.body()?.data?.item?.isTippingSupported ?: false
            val tipLimit = response.body()?.data?.item?.tipLimit
            if (charges != null) {
                // Loyalty discounts are flagged and appended to the regular discounts
                val loyaltyDetails = charges.loyaltyDetails ?: arrayOf()
                // The flag is set on the loyalty objects themselves, so the same instances appear
                // both in loyaltyDetails and in the merged discount list.
                loyaltyDetails.forEach { it.isLoyalty = true }
                // For example, discounts [A, B] with loyalty entries [L] become [A, B, L]. The
                // merged array is written back onto charges, which is the object passed into
                // CheckoutResponse.
                charges.discountsDetails = (charges.discountsDetails ?: arrayOf()) + loyaltyDetails
                createResponse(CheckoutResponse(charges, payments, subscriptions, promos, isTippable, tipLimit), "parseCheckout Success", response)
            } else createError(response, "Null parameters", "parseCheckout Success")
        } else createError(response, "parseCheckout Failure")

    /**
     * Unlike most parsers here, it reads the items array directly under data rather than a field
     * of data.item.
     */
    fun parsePromotionsTracker(response: Response<DataResponse>): ERetailResponse<Array<PromotionsTracker>> =
        if (response.isSuccessful) {
            response.body()?.data?.items?.let {
                createResponse(it, "parsePromotionsTracker Success", response)
            } ?: createError(response, "Null parameters", "parsePromotionsTracker Success")
        } else createError(response, "parsePromotionsTracker Failure")

    /**
     * A 2xx response without configuration key-values succeeds with an empty array.
     */
    fun parseConfiguration(response: Response<DataResponse>): ERetailResponse<Array<KeyValue>> =
        if (response.isSuccessful) {
            val configurations = response.body()?.data?.item?.configurationKeyValues ?: arrayOf()
            createResponse(configurations, "parseGetCouponDetail Success", response)
        } else createError(response, "parseGetConfiguration Failure")

    /**
     * Takes the first fulfillment slots module; if it is absent, a 418 "Null Slots" error is
     * returned.
     */
    fun parseGetFulfillmentSlots(response: Response<DataResponse>): ERetailResponse<FulfillmentSlotsModule> =
        if (response.isSuccessful) {
            response.body()?.data?.item?.modules?.fulfillmentSlotsModules?.firstOrNull()?.let {
                createResponse(it, "parseGetFulfillmentSlots Success", response)
            } ?: createError(response, "Null Slots", "parseGetFulfillmentSlots Success")
        } else createError(response, "parseGetFulfillmentSlots Failure")

    /**
     * Only homeResponse decides success or failure. The banner response is passed into
     * HomePageObject as the raw Response without any status check, and the navigation result may
     * be null or an error response carried inside the object.
     */
    fun parseHomePage(homeResponse: Response<DataResponse>, bannerResponse: Response<DataResponse>, navResponse: Response<DataResponse>?): ERetailResponse<HomePageObject> {
        return if (homeResponse.isSuccessful) {
            val navigation = parseNavigation(navResponse)
            val bannerImages = bannerResponse
            val currentModule = homeResponse
            val homePageObject = HomePageObject(currentModule, bannerImages, navigation)
            createResponse(homePageObject, "parseHomePage Success", homeResponse)
        } else createError(homeResponse, "parseHomePage Failure")
    }

    /**
     * Locations come from the first item list module; if any link in the chain is missing, the
     * result is a success with an empty LocationResponse.
     */
    fun parseGetLocations(response: Response<DataResponse>): ERetailResponse<LocationResponse> =
        if (response.isSuccessful) {
            val locations = response.body()?.data?.item?.modules?.itemListModules?.firstOrNull()?.items?.locationItems?: arrayOf()
            createResponse(LocationResponse(locations), "parseGetLocations Success", response)
        } else createError(response, "parseGetLocations Failure")

    /**
     * A null response returns null rather than an error, which lets parseHomePage proceed without
     * navigation data. A failed response still returns an error result.
     */
    fun parseNavigation(response: Response<DataResponse>?): ERetailResponse<NavigationResponse>? =
        if (response == null) null else
            if (response.isSuccessful) {
                val item = response.body()?.data?.item
                // The !! on departmentMenu throws when the menu is absent, and the catch turns
                // that into a 418 "Null Department Menu" error. Header and footer items default to
                // empty arrays, while social media and app download items may stay null.
                try {
                    val departmentItems = item?.departmentMenu!!
                    val headerItems = item.configurableHeaderItems ?: arrayOf()
                    val footerItems = item.footerTableItems ?: arrayOf()
                    val socialMediaItems = item.socialMedia
                    val appDownloadItems = item.appDownloads
                    createResponse(NavigationResponse(departmentItems, headerItems, footerItems, socialMediaItems, appDownloadItems), "parseNavigation Success", response)
                } catch (e: Exception) {
                    createError(response, "Null Department Menu", "parseNavigation Success")
                }
            } else createError(response, "parseNavigation Failure")

    /**
     * In-store orders come from the first item list module, defaulting to an empty array.
     */
    fun parseInStoreOrderHistory(response: Response<DataResponse>): ERetailResponse<Array<InStoreOrderItem>> =
        if (response.isSuccessful) {
            val orders = response.body()?.data?.item?.modules?.itemListModules?.firstOrNull()?.items?.inStoreOrderItems ?: arrayOf()
            createResponse(orders, "parseInStoreOrderHistory Success", response)
        } else createError(response, "parseInStoreOrderHistory Failure")

    /**
     * Takes the first in-store order details module; if it is absent on a 2xx response, a 418
     * "Null Order Details" error is returned.
     */
    fun parseInStoreOrderDetails(response: Response<DataResponse>): ERetailResponse<InStoreOrderDetailsModule> =
        if (response.isSuccessful) {
            response.body()?.data?.item?.modules?.inStoreOrderDetailsModules?.firstOrNull()?.let {
                createResponse(it, "parseOrderDetails Success", response)
            }?: createError(response, "Null Order Details", "parseOrderDetails Success")
        } else createError(response, "parseOrderDetails Failure")

    /**
     * Recent orders come from the first item list module, defaulting to an empty array.
     */
    fun parseOrderHistory(response: Response<DataResponse>): ERetailResponse<Array<RecentOrder>> =
        if (response.isSuccessful) {
            val orders = response.body()?.data?.item?.modules?.itemListModules?.firstOrNull()?.items?.orderItems ?: arrayOf()
            createResponse(orders, "parseOrderHistory Success", response)
        } else createError(response, "parseOrderHistory Failure")

    /**
     * Takes the first order summary module; if it is absent, a 418 "Null Summary" error is
     * returned.
     */
    fun parseOrderConfirmation(response: Response<DataResponse>) : ERetailResponse<OrderSummaryModule> =
        if (response.isSuccessful) {
            response.body()?.data?.item?.modules?.orderSummaryModules?.firstOrNull()?.let {
                createResponse(it, "parseOrderConfirmation Success", response)
            }?: createError(response, "Null Summary", "parseOrderConfirmation Success")
        } else createError(response, "parseOrderConfirmation Failure")

    /**
     * The result is only finalTotal from the first checkout module's charge details. A missing
     * link anywhere in that chain gives a 418 "Null Charges" error.
     */
    fun parsePreviewOrderTotal(response: Response<DataResponse>) : ERetailResponse<Int> =
        if (response.isSuccessful) {
            response.body()?.data?.item?.modules?.checkoutModules?.firstOrNull()?.chargeDetails?.finalTotal?.let {
                createResponse(it, "parsePreviewOrderTotal Success", response)
            }?: createError(response, "Null Charges", "parsePreviewOrderTotal Success")
        } else createError(response, "parsePreviewOrderTotal Failure")

    fun parseProductDetails(response: Response<DataResponse>): ERetailResponse<ProductDetailResponse> =
        if (response.isSuccessful) {
            // apply fills productCouponItems on the first product module from the first item list
            // module whose coupon items are non-null. If no list has coupons, the field is set to
            // null.
            val product = response.body()?.data?.item?.modules?.productModules?.firstOrNull()?.apply {
                val couponItems = response.body()?.data?.item?.modules?.itemListModules?.firstOrNull { it.items?.productCouponItems != null }?.items?.productCouponItems
                this.productCouponItems = couponItems
            }
            // Related products come from the first list that holds products but no coupons
            val relatedProducts = response.body()?.data?.item?.modules?.itemListModules?.firstOrNull { it.items?.productCouponItems == null && (it.items?.productItems?.isNotEmpty() == true) }?.items?.productItems
            // Page details are optional; only the product decides between success and a 418 "Null
            // parameters" error.
            val pageDetails = response.body()?.data?.item?.modules?.pageDetailModules?.firstOrNull()
            if (product != null)
                createResponse(ProductDetailResponse(product, relatedProducts, pageDetails), "parseProductDetails Success", response)
            else createError(response, "Null parameters", "parseProductDetails Success")
        } else createError(response, "parseProductDetails Failure")

    /**
     * Only the recipe module is required. All item list modules are passed through (an empty array
     * if there are none), and page details may be null.
     */
    fun parseRecipeDetailsResponse(response: Response<DataResponse>): ERetailResponse<RecipeDetailsResponse> =
        if (response.isSuccessful) {
            val recipeDetailsModule = response.body()?.data?.item?.modules?.recipeModules?.firstOrNull()
            val itemsList = response.body()?.data?.item?.modules?.itemListModules ?: arrayOf()
            val result = if (recipeDetailsModule != null) {
                val pageDetails = response.body()?.data?.item?.modules?.pageDetailModules?.firstOrNull()
                RecipeDetailsResponse(recipeDetailsModule, itemsList, pageDetails)
            }
            else null
            result?.let{
                createResponse(it, "parseRecipeDetails Success", response)
            }?: createError(response, "Null recipe", "parseRecipeDetails Success")
        } else createError(response, "parseRecipeDetails Failure")

    /**
     * Each suggestion kind defaults to an empty array, so every 2xx response succeeds, even when
     * it carries no suggestions.
     */
    fun parseSearchSuggestions(response: Response<DataResponse>) : ERetailResponse<SearchSuggestionsResponse> =
        if (response.isSuccessful) {
            val suggestedTerms = response.body()?.data?.item?.suggestedSearchTerms ?: arrayOf()
            val suggestedRecipes = response.body()?.data?.item?.suggestedRecipes ?: arrayOf()
            val suggestedRedirects = response.body()?.data?.item?.suggestedRedirects ?: arrayOf()
            val result = SearchSuggestionsResponse(suggestedTerms, suggestedRecipes, suggestedRedirects)
            createResponse(result, "parseSearchSuggestions Success", response)
        } else createError(response, "parseSearchSuggestions Failure")

    /**
     * Session id, updatedAt and session tags are all required for success; the cart may be null.
     */
    fun parseCreateSession(response: Response<DataResponse>) : ERetailResponse<CreateSessionResponse> =
        if (response.isSuccessful) {
            val item = response.body()?.data?.item
            val cart = item?.cart
            val sessionId = item?.sessionId
            val updatedAt = item?.updatedAt
            val sessionTags = item?.sessionTags
            if (sessionId != null && updatedAt != null && sessionTags != null) {
                createResponse(CreateSessionResponse(sessionId, cart, updatedAt, sessionTags), "parseCreateSession Success", response)
            } else createError(response, "Null Items", "parseCreateSession Success")
        } else createError(response, "parseCreateSession Failure")

    /**
     * The body is Void, so any 2xx status alone yields true.
     */
    fun parseDismissNotificationsResponse(response: Response<Void>): ERetailResponse<Boolean> =
        if (response.isSuccessful) {
            createResponse(true, "parseDismissNotifcations Success", response)
        } else createError(response, "parseDismissNotifcations Failure")

    fun parseRefreshToken(response: Response<DataResponse>): ERetailResponse<RefreshTokenResponse> =
        if (response.isSuccessful) {
            val item = response.body()?.data?.item
            // idToken is preferred and accessToken is the fallback. For example, if idToken is
            // null and accessToken is present, the access token is used. If both are missing or
            // the chosen value is blank, the method returns an error, and refreshToken must also
            // be present.
            val idToken = item?.idToken ?: item?.accessToken ?: ""
            val refreshToken = item?.refreshToken
            if (idToken.isNotBlank() && refreshToken != null) {
                createResponse(RefreshTokenResponse(idToken, refreshToken), "parseRefreshToken Success", response)
            } else createError(response, "Null id or refresh", "parseRefreshToken Success")
        } else createError(response, "parseRefreshToken Failure")

    fun parseAsOrderDetailsModule(response: Response<DataResponse>) : ERetailResponse<OrderDetailsModule> =
        if (response.isSuccessful) {
            response.body()?.data?.item?.modules?.orderDetailsModules?.firstOrNull()?.let {
                // Each charge block gets its own loyalty entries appended. Either block with no
                // loyalty entries keeps its discounts unchanged.
                val chargeDetailsLoyalties = it.chargeDetails.loyaltyDetails?: arrayOf()
                // finalChargeDetails may be null. In that case its loyalty list is empty and the
                // write-back to its discounts is skipped through the safe call.
                val finalChargeLoyalties = it.finalChargeDetails?.loyaltyDetails?: arrayOf()
                chargeDetailsLoyalties.forEach { discount -> discount.isLoyalty = true }
                finalChargeLoyalties.forEach { discount -> discount.isLoyalty = true }
                val chargeDetailsDiscounts = it.chargeDetails.discountsDetails
                it.chargeDetails.discountsDetails = (chargeDetailsDiscounts?: arrayOf()) + chargeDetailsLoyalties
                val finalChargeDetailsDiscounts = it.finalChargeDetails?.discountsDetails
                it.finalChargeDetails?.discountsDetails = (finalChargeDetailsDiscounts?: arrayOf()) + finalChargeLoyalties
                // The tip limit and the tipping flag live on item, not on the module, so they are
                // copied onto the module; tipping defaults to false.
                it.tipLimit = response.body()?.data?.item?.tipLimit
                it.isTippingSupported = response.body()?.data?.item?.isTippingSupported?: false
                createResponse(it, "response Success", response)
            }?: createError(response, "Null Order Details", "response Success")
        } else createError(response, "response Failure")

    fun parseAsSessionModule(response: Response<DataResponse>) : ERetailResponse<SessionModule> {
        return if (response.isSuccessful) {
            // Takes the first session module; if it is absent on a 2xx response, a 418 error is
            // returned.
            response.body()?.data?.item?.modules?.sessionModules?.firstOrNull()?.let {
                createResponse(it, "response Success", response)
            }?: createError(response, "Null Slots", "response Success")
        } else createError(response, "response Failure")
    }

    /**
     * Only the session updated-at header is read; if that header is absent, the call still
     * succeeds, with a null body. The success is built directly rather than through
     * createResponse, so nothing is logged.
     */
    fun parseSessionUpdated(response: Response<Void>): ERetailResponse<String> = if (response.isSuccessful) {
        val lastUpdated = response.headers().get("Dralenix-Session-Updated-At")
        ERetailResponse(Response.success(lastUpdated), response)
    } else { createError(response, "response Failure") }

    fun parseLoadFenrolorFlyersResponse(response: Response<List<FenrolorFlyer>>): ERetailResponse<List<FenrolorFlyer>> =
        if (response.isSuccessful)
            /**
             * A null body gives a success with an empty list.
             */
            createResponse(response.body()?: emptyList(), "parseLoadFenrolorFlyers Success", response)
        else createError(response, "parseLoadFenrolorFlyers Failure")

    fun parseSearchFenrolorStoresResponse(response: Response<List<FenrolorStore>>): ERetailResponse<Array<LocationItem>> =
        if (response.isSuccessful) {
            var items = emptyList<LocationItem>()
            response.body()?.let { fenrolorStores ->
                for (fenrolorStore in fenrolorStores) {
                    // A null flyerCount counts as zero, so only stores with at least one flyer are
                    // kept. For example, counts [3, 0, null] give one location.
                    if ((fenrolorStore.flyerCount ?: 0) > 0)
                    // Each += builds a new list from the read-only List, keeping input order;
                    // setDistance is applied using the same store before the item is added.
                    items +=  LocationItem(fenrolorStore).setDistance(fenrolorStore)
                }
            }
            createResponse(items.toTypedArray(), "parseSearchFenrolorStores Success", response)
        } else createError(response, "parseSearchFenrolorStores Failure")

    /**
     * Any 2xx Void response gives the fixed text "Success!" as the body.
     */
    fun parseAsString2(response: Response<Void>): ERetailResponse<String> = if (response.isSuccessful) {
        createResponse("Success!", "response Success", response)
    } else createError(response, "response Failure")

    /**
     * The DataResponse body is ignored; any 2xx status gives the fixed text "Success!".
     */
    fun parseAsString(response: Response<DataResponse>): ERetailResponse<String> = if (response.isSuccessful) {
        createResponse("Success!", "response Success", response)
    } else createError(response, "response Failure")

    /**
     * Returns the whole modules object rather than one module, for callers that pick their own
     * modules.
     */
    fun parseAsModules(response: Response<DataResponse>): ERetailResponse<Modules> =
        if (response.isSuccessful) {
            response.body()?.data?.item?.modules?.let {
                val eRetailResponse = createResponse(it, "response Success", response)
                // The correlation id is attached only on this success path, and only when the
                // response carries one.
                response.getCorrelationId()?.let { cid -> eRetailResponse.correlationId = cid }
                eRetailResponse
            }?: createError(response, "Null Modules", "response Success")
        } else createError(response, "response Failure")

    // Builds a synthetic 418 error response carrying the given message as plain text
    private fun <T, R> createError(response: Response<R>?, message: String, loggingMessage: String): ERetailResponse<T> {
        Log.d(TAG, "$loggingMessage: 418 - $message")
        // The URL is passed as null, so error() falls back to its placeholder URL. The method,
        // request body, correlation header and response headers are still copied from the original
        // response when one is given.
        return ERetailResponse(
            error(
                418,
                message.toResponseBody("text/plain".toMediaTypeOrNull()),
                null,
                response
            ), response
        )
    }

    /**
     * Used when the server itself returned a non-2xx status; the rebuilt error keeps that status
     * code and the request URL.
     */
    private fun <T, R> createError(response: Response<R>, loggingMessage: String): ERetailResponse<T> {
        // The original response is wrapped first so that ERetailResponse's error extraction
        // supplies the error body text, the code and the parsed error.
        val failedResponse = ERetailResponse<R>(response, response)
        // When no error body text can be read, a fixed JSON-like string is sent as the body
        // instead.
        val failedBody = failedResponse.stringErrorBody?: "{\"error\": \"message\":\"error with parsing error\"}"
        val body: ResponseBody = failedBody.toResponseBody("application/json".toMediaTypeOrNull())
        val errorCode = failedResponse.errorCode()
        val url = failedResponse.original.raw().request.url.toUrl().toString()
        val typedResponse = error<T, R>(errorCode, body, url, response)
        // The typed response is rebuilt from raw parts, so setError copies the parsed error from
        // the first wrapper onto the result.
        return ERetailResponse(typedResponse, response).setError(failedResponse.parsedError)
    }

    /**
     * Logs the message, then wraps the body as a Retrofit success, keeping the original response
     * for its metadata.
     */
    private fun <T> createResponse(body: T, loggingMessage: String, original: Response<*>): ERetailResponse<T> {
        Log.d(TAG, loggingMessage)
        return ERetailResponse(Response.success(body), original)
    }

    /**
     * Builds a raw OkHttp response with the given code and body, copying the request details from
     * the failed call when available, and wraps it with Retrofit's Response.error.
     */
    fun <T,R> error(code: Int, body: ResponseBody, url: String?, response: Response<R>?): Response<T> {
        val requestBuilder: Request.Builder = Request.Builder()
            .url(url ?: "http://localhost/")

        // The method defaults to GET when there is no original response; the original request body
        // is reused with the original method.
        val method = response?.raw()?.request?.method?: "GET"
        requestBuilder.method(method, response?.raw()?.request?.body)
        // The correlation id header is copied, so the synthetic request keeps the same id as the
        // failed call.
        response?.raw()?.request?.headers?.get("x-correlation-id")?.let {
            requestBuilder.header("x-correlation-id", it)
        }
        val responseBuilder = okhttp3.Response.Builder()
            .code(code)
            .message("Response.error()")
            .protocol(Protocol.HTTP_2)
            .request(requestBuilder.build())
        // Copying the original response headers lets header lookups on the error response behave
        // as they would on the real one.
        response?.raw()?.headers?.let {
            responseBuilder.headers(it)
        }
        // Retrofit's Response.error rejects raw responses with a 2xx code, so callers must pass a
        // code outside 200–299; 418 satisfies this.
        return Response.error(body, responseBuilder.build())
    }

    companion object {
        /**
         * The log tag used by the Log.d calls in both createError and createResponse.
         */
        private const val TAG = "FalconParser"
    }
}
