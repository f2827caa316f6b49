package com.dralenix.android.app.eretail.network

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dralenix.android.app.eretail.model.response.account.AccountDetailsModule
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import kotlinx.coroutines.sync.Mutex

/**
 * Base for the network callers. Tokens, session and location live in memory here, and only setters
 * given forPrefs = true also write to prefs.
 */
abstract class ERetailCallerMaster constructor(
    private val prefsUtils: PrefsUtils,
    protected val eretailRetrofit: ERetailPlatformRetrofit,
    private val analytics2: UpdatedAnalyticsHandler,
    private val logger: UserEventManager
) {
    /**
     * Assigning these fields directly bypasses isAuthenticated and prefs, so go through
     * setAuthTokens to keep all three in step.
     */
    protected var mAuthToken: String? = null
    protected var mRefreshToken: String? = null
    private var mUserLocation: LocationItem? = null
    private var mUserSession: String? = null
    var infoSession: SessionModule? = null

    protected val parser = FalconParser()

    /**
     * Compose state, so any composable reading this recomposes when setAuthTokens changes it.
     */
    var isAuthenticated by mutableStateOf(false)

    private val SessionMap = HashMap<String, SessionModule>()

    protected var mRefreshMutex: Mutex = Mutex()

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

        // Both tokens are stored before isAuthenticated flips, so an observer that reacts to the
        // flag already sees the new tokens.
        setAuthToken(token, forPrefs)
        setRefreshToken(reFreshToken, forPrefs)


        // True only when both tokens are non-null and non-empty. For example, token "abc" with
        // refresh "" gives false, as does a null refresh token.
        isAuthenticated = token.isNullOrEmpty().not() && reFreshToken.isNullOrEmpty().not()
    }

    // sets the local token, and also stores it in prefs when forPrefs is true
    fun setAuthToken(token: String?, forPrefs: Boolean = false) {

        mAuthToken = token
        // With the default false, the token lives only in memory and is gone when this instance
        // is.
        if (forPrefs) {
            prefsUtils.setAuthToken(token)
        }
    }

    fun setRefreshToken(token: String?, forPrefs: Boolean = false) {

        mRefreshToken = token
        if (forPrefs) {
            prefsUtils.setRefreshToken(token)
        }
    }

    fun getUserSession(): String? = mUserSession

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
        // The first argument is a path identifier from the companion object, not a full URL.
        return dothing(account_credit_pattern_id) { session, auth ->
            val response = eretailRetrofit.accountCredits(auth, session)
            // No parser step here. The raw Retrofit response is passed in both positions.
            ERetailResponse(response, response)
        }
    }


    suspend fun accountDetails(): ERetailResponse<AccountDetailsModule> {
        // Read, delete and update all pass the same identifier, so it names the path, not the HTTP
        // verb.
        return dothing(account_pattern_id) { session, auth ->
            parser.parseAccountDetailsModule(eretailRetrofit.detailsAccount(auth, session))
        }
    }


    /**
     * Void as the body type means callers should rely on the response status, not on a body.
     */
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
                        profile.postBody
                    )
                )

            // A failed update is returned as is, and analytics is not told about it.
            if (updateUserResponse.isSuccessful().not()) {
                updateUserResponse
            } else {

                // Runs only after a successful update, with the parsed account body. infoSession
                // may still be null here if no session was set.
                analytics2.identify(infoSession, updateUserResponse.body(), null)



                updateUserResponse
            }


        }
    }

}
