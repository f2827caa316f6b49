/*
 * Holds the app's shared session, cart, coupon and fulfillment state for Compose and LiveData
 * observers, and keeps it in step with a network caller and with persisted preferences. At
 * construction it restores the session id, pickup location, address holder, auth tokens,
 * substitutions and profile from preferences. As session, cart, coupon, list and slot responses
 * arrive, it updates those fields. Cart quantity changes are applied to the cached products at
 * once and queued as per-product CartAction deltas. After 500 ms with no further change, the
 * positive deltas go out in one add request and the negative ones in separate remove requests, and
 * the latest caller's callback gets the result. Session updates are serialized by chaining each
 * launched job onto the previous one, while logout and createSession clear cached identity, coupon
 * and recipe data before a new session begins.
 */
package com.dralenix.android.app.eretail.ui.view_model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.PrefsCart
import com.dralenix.android.app.eretail.model.ToastEventData
import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.request.cart.AddProductRequestBody
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.response.account.MinimumProfileObject
import com.dralenix.android.app.eretail.model.response.cart.AddProductObject
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlotsModule
import com.dralenix.android.app.eretail.model.response.navigation.NavigationResponse
import com.dralenix.android.app.eretail.model.response.product.ProductDetailResponse
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.session.CreateSessionResponse
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.model.substitutions.SubstitutionPreference
import com.dralenix.android.app.eretail.network.ERetailCaller
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateCouponModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateRecipeModule
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView.LoadingLiveDataModel
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.asDoubleDecimal
import com.dralenix.android.app.eretail.utils.getCurrentFulfillment
import com.dralenix.android.app.eretail.utils.isAuthError
import com.dralenix.android.app.eretail.utils.isListFavorite
import com.dralenix.android.app.eretail.utils.isNewerThusDifferent
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import java.util.Locale

/**
 * Work launched by this class runs on a MainScope that lives as long as the instance, so launched
 * code resumes on the main thread when it writes the Compose state and the fields.
 */
class RepositoryImpl(
    val caller: ERetailCaller,
    internal val mAnalytics2: UpdatedAnalyticsHandler,
    private val mLogger: UserEventManager,
    val configValues: ConfigValues
) : Repository {
    // ERetailCaller
    override val mCaller: ERetailCaller = caller

    // Features
    override val supportsPickup = configValues.supportsPickup
    /**
     * The four support flags are copied from configValues once. Their order of precedence matters
     * in onSessionUpdated and createSession.
     */
    override val supportsDelivery = configValues.supportsDelivery
    override val supportsInStore = configValues.supportsInStore
    override val supportsShipping = configValues.supportsShipping

    // Config Values
    override val configs = configValues

    /**
     * Within this class it is assigned only by setSessionSetPrefsCart. setCartCount, addNote,
     * setCart and sessionHasNothingNew all read it, so it must be set before they can use session
     * data.
     */
    override var session: SessionModule? = null

    // State (Compose) details regarding the sessionModule
    private val mutableSessionState = mutableStateOf<SessionModule?>(null)
    /**
     * Reads and writes go through mutableSessionState, so composables that read this property
     * recompose when it is assigned.
     */
    override var mutableSession
        get() = mutableSessionState.value
        set(value) {
            mutableSessionState.value = value
        }

    // LiveData for the sessionModule
    private val _sessionLiveData = MutableLiveData<SessionModule?>()
    /**
     * Values are delivered with postValue, so observers see them later on the main thread, not
     * during the call that set them.
     */
    override val sessionLiveData: LiveData<SessionModule?>
        get() = _sessionLiveData

    // Mutable State for Coupon Data
    override var coupons: SnapshotStateMap<String, MutableStateCouponModule> = mutableStateMapOf()

    // Mutable State for Recipe Data
    override var recipes: SnapshotStateMap<String, MutableStateRecipeModule> = mutableStateMapOf()

    // Mutable State for Cart Products
    override var cartProducts: SnapshotStateMap<String, MutableStateProductModule> = mutableStateMapOf()

    // Cart Count for Screens that does not need to access the cartProducts Data
    private val _cartCount = mutableStateOf(Repository.CartCountStatus(0, false, false))
    /**
     * Holds the item count, whether any positive-quantity product conflicts with the current slot,
     * and whether a slot exists. Only setCartCount recomputes it.
     */
    override val cartCount = _cartCount

    // Fulfillment Slots
    override var fulfillmentSlotsLiveData = mutableStateOf<FulfillmentSlotsModule?>(null)

    // Loading state of the session creation
    private val _createSessionLoadingLiveData = MutableLiveData(LoadingLiveDataModel(101))
    /**
     * Starts at state 101. createSession posts 100 while its request is in flight, then 101 on
     * success, or 412 or 418 on failure.
     */
    override val createSessionLoadingLiveData: LiveData<LoadingLiveDataModel>
        get() = _createSessionLoadingLiveData

    // SharedPrefs
    private val mPrefUtils: PrefsUtils = caller.getPreferences()
    /**
     * Preferences object obtained once from the caller. Init, location, session, address-holder
     * and logout writes go through it.
     */
    override val prefs = mPrefUtils

    // Navigation data
    override val navigationModule = mutableStateOf<NavigationResponse?>(null)

    // Variables for Substitution Data
    internal var mUserPreference: MinimumProfileObject? = null
    /**
     * Replaced wholesale by setSubstitutions and updateSubstitutions, or changed in place by
     * addSubstitution. It is written to preferences only in storeSharedPreferencesData.
     */
    private var mSubstitutions = arrayOf<SubstitutionPreference>()

    // Toasts
    override val _toastStrIDLiveData = MutableLiveData<Event<ToastEventData>>()
    /**
     * Posted when the server rejects an added product; each toast carries a string resource id and
     * the product name as its argument.
     */
    override val toastStrIDLiveData: LiveData<Event<ToastEventData>>
        get() = _toastStrIDLiveData

    // Mutable State for dialogs
    override var dialog = mutableStateOf<DialogConfiguration?>(null)

    // List of addresses
    override var addressHolder by mutableStateOf<LocationItem?>(null)

    // Delivery Address
    override var deliveryAddress by mutableStateOf<LocationAddress?>(null)

    // Pickup Address
    override var pickUpAddress by mutableStateOf<LocationItem?>(null)

    // Selected Fulfillment Slot
    override var selectedSlot by mutableStateOf<FulfillmentSlot?>(null)

    // Delivery location kept for Fenrolor
    override var specialDeliveryLocationForFenrolor: LocationItem? = null

    // Fulfillment Types according to session
    override var sessionIsPickup by mutableStateOf(false)
    /**
     * onSessionUpdated sets these from the session and guarantees that at least one of the four is
     * true afterwards.
     */
    override var sessionIsDelivery by mutableStateOf(false)
    override var sessionIsInStore by mutableStateOf(false)
    override var sessionIsShipping by mutableStateOf(false)

    // Force App Update Dialog
    override val shouldPromptUpdate = mutableStateOf(false)

    // Navigation Variables
    override var refreshTime = System.currentTimeMillis()
    /**
     * Replaced by refreshScreen, which merges the previously pending ids into the set it is given.
     */
    override var screensToRefresh: MutableSet<Int> = mutableSetOf()
    private var mShouldPopExplore = false

    // Returns true only once after the screens were refreshed
    override val shouldPopExplore: Boolean
        get() {
            // Reading the property consumes the flag, so only the first read after refreshScreens
            // returns true. A second observer or a repeated read gets false.
            if (mShouldPopExplore) {
                mShouldPopExplore = false
                return true
            }
            return false
        }
    /**
     * Debounce flag: cleared at the start of each queued change and set only when a 500 ms timer
     * finishes uncancelled.
     */
    override var mShouldRunActions = false
    override var shouldRevisitTutorial = false
    override var setScreenID: Event<Int?> = Event(null)
    /**
     * True while sendCartChanges is sending a batch. It is reset both on the normal end and on the
     * early return for a missing cart item id.
     */
    override var areActionsRunning: Boolean = false
    override var cellHeight = 200
    override var cellWidth: Dp = 200.dp
    override var shouldPopBack = false

    // Filter
    override var listSort = mutableStateOf(20)
    override var hideUpsell: Boolean = false

    /**
     * Main scope for making requests
     */
    private val mScope: CoroutineScope = MainScope()

    /**
     * Starts in the LOADED state.
     */
    override val appState = mutableStateOf(LoadingAndMessageState(ERetailState.LOADED))

    /**
     * Current session id. It always changes together with the caller's copy through
     * setUserSession.
     */
    private var mUserSession: String? = null
    override val userSession: String? get() = mUserSession
    override fun breakSession() {
        // Appends a fixed suffix to the current id (a missing id becomes just the suffix) and
        // persists it, so both the caller and preferences hold an id that differs from the last
        // one set.
        setUserSession((mUserSession ?: "") + "asdf", true)
    }

    /**
     * Updates the caller, the Compose pickup address and, when doPrefs is true, preferences, in
     * that order. Init passes false so that a value just read from preferences is not written
     * back.
     */
    private fun setPickupLocation(item: LocationItem?, doPrefs: Boolean = true) {
        caller.setUserLocation(item)
        pickUpAddress = item
        if (doPrefs) mPrefUtils.setUserLocation(item)
    }

    /**
     * Same three-way update as setPickupLocation, for the session id. A null id is passed through
     * to the caller and to preferences.
     */
    private fun setUserSession(session: String?, doPrefs: Boolean = true) {
        caller.setUserSession(session)
        mUserSession = session
        if (doPrefs) mPrefUtils.setUserSession(session)
    }

    /**
     * Linked identifier. isSessionLinked treats null and empty the same. Init fills it with the
     * stored auth token, and onSessionUpdated may replace it with the session email.
     */
    private var mLinkedSession: String? = null

    /**
     * Restores the persisted state into memory and into the caller, using doPrefs false so nothing
     * is written back. The substitutions and profile are loaded last, and only into memory.
     */
    init {
        setUserSession(mPrefUtils.getSession(), false)
        if (mPrefUtils.hasLocation()) {
            setPickupLocation(mPrefUtils.getLocation(), false)
        }
        updateAddressHolder(mPrefUtils.addressHolder, false)
        val auth = mPrefUtils.authToken
        // The stored auth token is used as the linked value, so after a restart isSessionLinked
        // reports whether a non-empty token was saved.
        setUserLinkedSession(auth)
        caller.setAuthTokens(auth, mPrefUtils.refreshToken, false)
        mSubstitutions = mPrefUtils.getSubstitutionsComplete()
        mUserPreference = mPrefUtils.userProfile
    }

    /**
     * Example: null gives false, "" gives false, and any non-empty string gives true.
     */
    override fun isSessionLinked(): Boolean {
        val link = mLinkedSession
        return !(link == null || link.isEmpty())
    }

    override fun setUserLinkedSession(email: String?) {
        mLinkedSession = email
    }

    // Tracks ongoing operations that update the mutable session data
    private var mSessionJob: Job? = null

    override fun updateSession(
        forceFetch: Boolean,
        fromLogin: Boolean,
        createSessionForcedId: String?,
        callback: (ERetailResponse<SessionModule>?) -> Unit
    ) {
        // Wait for a running session update before starting the next one
        val previousJob = mSessionJob
        // Each call keeps the previous job and joins it inside the new launch, so overlapping
        // calls run their updates strictly in call order. Joining does not cancel the earlier
        // update; a later call simply waits for it.
        mSessionJob = mScope.launch {
            previousJob?.join()
            // The fuller update of UpdateSession.kt: the compose session state, the update prompt, the account
            updateSession(createSessionForcedId, callback, forceFetch, fromLogin)
        }
    }

    /**
     * Makes sure every cart item has a substitution preference, then rebuilds cartProducts from
     * the session cart. It reuses existing MutableStateProductModule instances by key, so Compose
     * holders keep their identity, and overwrites their substitution, checked, quantity, cart id,
     * note and base product.
     */
    internal fun onSessionSuccessUpdateCartProducts(session: SessionModule) {
        // Add substitution preferences for cart items that have none
        val substitutions = this.substitutions
        session.cart.products.forEach { product ->
            val preference = substitutions.find { it.cartItemId == product.cartItemId }
            // A new preference defaults to true when IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE is
            // set. Otherwise it uses the profile's allowSubstitutionsByDefault, and false when
            // there is no profile.
            if (preference == null)
                addSubstitution(
                    product.cartItemId!!,
                    TenantFeaturesImpl.IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE || (mUserPreference?.allowSubstitutionsByDefault == true)
                )
        }

        // Read again because addSubstitution may have replaced the array read above.
        val substitutionList = this.substitutions

        // If two preferences share a cart item id, associateBy keeps the last one.
        val substitutionHashMap = substitutionList.associateBy { it.cartItemId }
        val checkedProducts = caller.getPreferences().getInStoreCheckedProducts()

        // Compile and assign the products
        val mutableStateProductMap = mutableStateMapOf<String, MutableStateProductModule>()
        session.cart.products.forEach {
            // Looks the product up by its string key so that quantity, checked and substitution
            // state already shown in the UI move to the rebuilt map.
            val mutableProduct = cartProducts[it.convertToStringKey()]
                ?: MutableStateProductModule(it)

            // A cart item without a matching preference is treated as not substitutable.
            val canSubstitute = substitutionHashMap[it.cartItemId]?.allowSubstitution ?: false

            mutableProduct.setSubstitution(canSubstitute)
            mutableProduct.setIsChecked(checkedProducts.contains(it.convertToStringKey()))
            mutableProduct.setQuantity(it.getQuantity())
            mutableProduct.updateCartId(it.cartItemId)
            mutableProduct.setNote(it.note)

            // Also update the base product
            mutableProduct.baseProduct = it

            mutableStateProductMap[mutableProduct.key] = mutableProduct
        }
        // Replaces the map instance. Code that kept a reference to the old SnapshotStateMap keeps
        // seeing the old contents; reads through cartProducts see only the products of this
        // session cart.
        cartProducts = mutableStateProductMap

        // Remove cart products whose cart item is no longer in the session cart
        val cartItemProductIds = session.cart.products.associateBy { it.cartItemId }
        cartProducts.values.forEach {
            if (!cartItemProductIds.containsKey(it.cartId)) {
                cartProducts.remove(it.key)
            }
        }

        // Recomputed after the map swap so that the count reflects the session cart.
        setCartCount()
    }

    /**
     * Returns true when the server answers 412 (and the update prompt is raised) or when the local
     * session's updatedAt equals the server's value. Returns null for 400, 403 or 555, and false
     * for any other failure or a differing time.
     */
    internal suspend fun sessionHasNothingNew(sessionId: String? = null): Boolean? {
        var failure: Boolean? = false
        // Server
        val response = caller.getSessionUpdated(sessionId)
        val error = response.getParsedError()
        // Example: a parsed error with errorCode 412 sets shouldPromptUpdate and returns true
        // before any time comparison.
        if (error != null && error.errorCode == 412) {
            failure = true
            shouldPromptUpdate.value = true
        } else if (response.isSuccessful) {
            // Local
            val serverSessionHasUpdatedTime = response.body()
            val appSession = session
            val appSessionUpdatedAt = appSession?.updatedAt

            // With no local session the left side is null, so the result is true only if the
            // server body is also null.
            failure = appSessionUpdatedAt == serverSessionHasUpdatedTime
        } else {
            // Only these three failure codes give null; any other failure leaves the initial
            // false.
            if (response.errorCode() == 400 || response.errorCode() == 403 || response.errorCode() == 555) {
                failure = null
            }
        }
        return failure
    }

    /**
     * Copies a fresh SessionModule into the session id, slot, cart count, addresses, linked
     * identity, the session field, and the four fulfillment flags.
     */
    internal fun onSessionUpdated(session: SessionModule) {
        // Sync crucial app information
        setUserSession(session.sessionId)

        val email = session.email
        val currentFulfillmentType = session.selectedOrderFulfillmentType
        val sessionSlot = session.selectedOrderFulfillmentSlot
        // Do not destroy the selected slot's availability event
        val isSessionAvailable =
            if (sessionSlot?.fulfillmentSlotId == selectedSlot?.fulfillmentSlotId) selectedSlot?.isAvailable else null

        // The availability must be captured before this assignment. Example: the old selected slot
        // S has isAvailable false and the new session slot is also S, so it stays false; a
        // different slot id gets null.
        selectedSlot = sessionSlot
        selectedSlot?.fulfillmentSlotType = currentFulfillmentType

        // Persist the selected slot's availability
        selectedSlot?.isAvailable = isSessionAvailable

        setCartCount()

        deliveryAddress = session.currentDeliveryAddress
        setPickupLocation(session.currentLocation, true)

        // When the user is authenticated and the tenant has HAS_EMAIL, the session email becomes
        // the linked value; otherwise the current linked value is kept.
        val sessionLinkValue =
            if (isAuth() && TenantFeaturesImpl.HAS_EMAIL) email else mLinkedSession
        setUserLinkedSession(sessionLinkValue)

        setSessionSetPrefsCart(session)

        // Cache the sessionModule fulfillment flags in memory
        sessionIsPickup = session.isPickup()
        sessionIsDelivery = session.isDelivery()
        sessionIsInStore = session.isInStore()
        sessionIsShipping = session.isShipping()

        // Handle the edge case that no flags are set.
        if (sessionIsPickup || sessionIsDelivery || sessionIsInStore || sessionIsShipping) return

        // Example: none of the session flags is set and both delivery and pickup are supported, so
        // only sessionIsDelivery becomes true. Without any support flag, in-store is chosen.
        when {
            supportsInStore -> sessionIsInStore = true
            supportsDelivery -> sessionIsDelivery = true
            supportsPickup -> sessionIsPickup = true
            supportsShipping -> sessionIsShipping = true
            else -> sessionIsInStore = true
        }
    }

    /**
     * The session field is assigned synchronously; LiveData observers receive the same object
     * later through postValue.
     */
    private fun setSessionSetPrefsCart(body: SessionModule) {
        session = body
        _sessionLiveData.postValue(body)
    }

    override fun updateFulfillmentInfoMaster(
        type: String,
        address: LocationAddress?,
        fulfillmentSlot: FulfillmentSlot?,
        id: String,
        name: String,
        context: Int,
        callback: ((ERetailResponse<SessionModule>) -> Unit)?
    ) {
        // Clears the special location before the launch, so it is already null when this method
        // returns, even though the update itself runs later with the arguments reordered.
        specialDeliveryLocationForFenrolor = null
        mScope.launch {
            updateFulfillmentInfoMaster(type, id, fulfillmentSlot, address, context, name, callback)
        }
    }

    /**
     * Product details always use the configured default location id, not the user's pickup
     * location.
     */
    override suspend fun getProductMaster(id: String): ERetailResponse<ProductDetailResponse> =
        mCaller.getProductDetails(id, configs.defaultLocationId)

    override suspend fun addProductsToList(
        listId: String,
        body: AddToOrRemoveFromListsBody
    ): ERetailResponse<String> {
        val productAdded = mCaller.addToList(listId, body)
        return adjustFavorites(productAdded, listId, body, true)
    }

    override suspend fun removeProductsFromList(
        listId: String,
        body: AddToOrRemoveFromListsBody
    ): ERetailResponse<String> {
        val productsRemoved = mCaller.deleteListItems(listId, body)
        return adjustFavorites(productsRemoved, listId, body, false)
    }

    /**
     * Only on success and for the list that isListFavorite recognizes, it sets or clears the
     * favorite flag on cached cart products whose productId is in listItemIds. Products that are
     * not in the cart are not touched. The response is returned unchanged.
     */
    private fun adjustFavorites(
        response: ERetailResponse<String>,
        listId: String,
        body: AddToOrRemoveFromListsBody,
        isFavorite: Boolean
    ): ERetailResponse<String> {
        if (response.isSuccessful && listId.isListFavorite()) {
            cartProducts.forEach {
                // Matching is by productId against the request body's item ids, so every cart
                // variant of one product is updated.
                if (body.listItemIds.contains(it.value.baseProduct.productId)) {
                    it.value.setIsFavorite(isFavorite)
                }
            }
        }
        return response
    }


    /**
     * Maps the clip result to a status: success gives 200 and marks the coupon clipped; an auth
     * error logs out and gives 401. For a 400, a session-not-found error ends the session (403),
     * reason 1023 gives 410, reason 1024 marks the coupon clipped and gives 409, and other reasons
     * give 404. Any other error gives 404.
     */
    override suspend fun clipCouponMaster(offerId: String): Int {
        var code = 200
        val clipCoupon = mCaller.clipCoupon(offerId)
        if (clipCoupon.isSuccessful) {
            setMutableCouponClipped(offerId)
        } else if (clipCoupon.errorCode().isAuthError) {
            logout()
            code = 401
        } else if (clipCoupon.errorCode() == 400) {
            val reason =
                clipCoupon.getParsedError()?.errorResponse?.error?.reason_2

            code = if (clipCoupon.getParsedError()?.isSessionNotFound() == true) {
                logout(true)
                403
            } else if (reason != null && reason == 1023) {
                410
            } else if (reason != null && reason == 1024) {
                setMutableCouponClipped(offerId)
                409
            } else {
                404
            }
        } else if (clipCoupon.errorCode() == 409) {
            // A 409 marks the coupon clipped locally and still returns 200.
            setMutableCouponClipped(offerId)
        } else {
            code = 404
        }
        return code
    }

    /**
     * Same status mapping as clipCouponMaster for programs, except that no local coupon state
     * changes. A 409 failure also returns 200.
     */
    override suspend fun clipProgramMaster(programId: String): Int {
        var code = 200
        val clipProgram = mCaller.clipProgram(programId)
        if (!clipProgram.isSuccessful) {
            if (clipProgram.errorCode().isAuthError) {
                logout()
                code = 401
            } else if (clipProgram.errorCode() == 400) {
                val reason =
                    clipProgram.getParsedError()?.errorResponse?.error?.reason_2

                code = if (clipProgram.getParsedError()?.isSessionNotFound() == true) {
                    logout(true)
                    403
                } else if (reason != null && reason == 1023) {
                    410
                } else if (reason != null && reason == 1024) {
                    409
                } else {
                    404
                }
            } else if (clipProgram.errorCode() != 409) {
                code = 404
            }
        }
        return code
    }

    /**
     * Only coupons already cached by offerId get their clip and redeem flags synced. Offers
     * missing from the cache are not added, and only the first item list module is read.
     */
    override suspend fun getCoupons(): ERetailResponse<DataResponse> {
        val call = (mCaller as ERetailCallerMaster).getCoupons()
        // Sync the clip and redeem state of the cached coupons
        call.response.body()?.let { m ->
            val couponItems =
                m.data?.item?.modules?.itemListModules?.firstOrNull()?.items?.productCouponItems
            // When the body has no coupon items the cache is left unchanged.
            couponItems?.forEach {
                coupons[it.offerId]?.let { couponEntry ->
                    couponEntry.isClipped = it.isClipped
                    couponEntry.isRedeemed = it.isRedeemed
                }
            }
        }
        return call
    }

    /**
     * Updates both the nested coupon model and the holder's observable flags. It also clears any
     * cart product's clip-coupon overlay for this offer, even when the coupon itself is not
     * cached.
     */
    fun setMutableCouponClipped(
        offerId: String,
        isClipped: Boolean = true,
        isRedeemed: Boolean = false
    ) {
        coupons[offerId]?.let { couponEntry ->
            couponEntry.coupon.isClipped = isClipped
            couponEntry.isClipped = isClipped
            couponEntry.coupon.isRedeemed = isRedeemed
            couponEntry.isRedeemed = isRedeemed
        }

        // Runs even when offerId is not in coupons, so overlays on cart products are removed
        // regardless.
        cartProducts.values.forEach { cartProduct ->
            if (cartProduct.clipCouponOverlay.value?.offerId == offerId) {
                cartProduct.clipCouponOverlay.value = null
            }
        }
    }

    /**
     * Resets the cached coupon and recipe flags, picks a default location, ends the current
     * session, then creates a new one on mScope. On success it stores the id, slot and pickup
     * location, queues a forced session update, refreshes screens and calls back. On failure it
     * posts 412 or 418 and calls back.
     */
    override fun createSession(
        overrideLocation: Boolean,
        callback: (ERetailResponse<CreateSessionResponse>) -> Unit
    ) {
        for (coupon in coupons) {
            coupon.value.coupon.isClipped = false
            coupon.value.coupon.isRedeemed = false
        }

        for (recipe in recipes) {
            recipe.value.recipe.isFavorite = false
        }

        // Determine if the session needs a default location id
        val defaultLocationId = when {
            // A default location id is sent only when pickup, delivery and shipping are all
            // unsupported and in-store is supported; every other combination sends null.
            supportsPickup -> null
            supportsDelivery -> null
            supportsShipping -> null
            supportsInStore -> configValues.defaultLocationId
            else -> null
        }

        // The logout and the flag resets run before the in-progress check, so a repeated call
        // still clears them even when it then returns early.
        logout(true)
        // Ensure tokens are cleared
        caller.logoutCaller()
        // A call made while creation is in progress (state 100) returns without a callback.
        if (_createSessionLoadingLiveData.value?.state == 100) return

        _createSessionLoadingLiveData.postValue(LoadingLiveDataModel(100))

        mScope.launch {
            val create = mCaller.createSession(defaultLocationId, overrideLocation)
            // Only a 412 raises the update prompt; every other failure is reported as state 418
            // with the parsed error.
            if (!create.isSuccessful) {
                if (create.errorCode() == 412) {
                    shouldPromptUpdate.value = true
                }
                _createSessionLoadingLiveData.postValue(
                    LoadingLiveDataModel(
                        if (create.errorCode() == 412) {
                            412
                        } else {
                            418
                        }, create.getParsedError()
                    )
                )
                callback.invoke(create)
            } else {
                // Both location-change preference flags are reset for the new session.
                mPrefUtils.userHasChangedLocation = false
                mPrefUtils.userSeenPickupChangeDisclaimer = false
                create.body()?.let { body ->
                    mAnalytics2.anon()
                    setUserSession(body.sessionId)

                    // Prepare the selected fulfillment slot
                    selectedSlot = body.sessionTags.selectedOrderFulfillmentSlot
                    selectedSlot?.fulfillmentSlotType = body.sessionTags.selectedOrderFulfillmentType
                    setPickupLocation(body.sessionTags.locationAddress)

                    val lang = Locale.getDefault().language
                    // The preferred language is updated only when the tenant supports Spanish and
                    // the device's default language is "es".
                    if (TenantFeaturesImpl.SUPPORTED_FEATURE_SPANISH && lang == "es") {
                        mCaller.updatePreferredLanguage(lang)
                    }

                    // Queued behind any running session update and not awaited, so refreshScreens
                    // and the callback run before the new session has been fetched.
                    updateSession(forceFetch = true, createSessionForcedId = body.sessionId) {}

                    refreshScreens()
                    _createSessionLoadingLiveData.postValue(LoadingLiveDataModel(101))
                    callback(create)
                }
            }
        }
    }

    /**
     * A null id returns null without any request, and a null note removes the note. On success it
     * applies the returned cart, updates the session product matched by cartItemId or orderItemId,
     * posts the session and updates the cached product's note. It returns the parsed error on
     * failure and null on success.
     */
    override suspend fun addNote(id: String?, note: String?): ERetailErrorResponseContainer? {
        if (null == id) return null

        val call = if (null == note) {
            mCaller.removeProductNoteFromCart(id)
        } else {
            mCaller.addProductNoteToCart(id, note)
        }

        if (call.isSuccessful) {
            setCart(call.body())
            // Matches on either id because the id passed in may be a cart item id or an order item
            // id.
            val product = session?.cart?.products?.find {
                it.cartItemId == id || it.orderItemId == id
            }
            product?.let {
                product.setUserNote(note)
                _sessionLiveData.postValue(session)
            }
            cartProducts.values.find { it.cartId == id }?.let {
                it.setNote(note)
            }

        } else return call.getParsedError()
        return null
    }

    /**
     * A null response sets every session product's quantity to zero, empties cartProducts and
     * posts the session.
     */
    override fun setCart(addProductResponse: AddProductResponse?) {
        if (addProductResponse == null) {
            // A null cart resets the session quantities and clears the cached products
            session?.cart?.products?.forEach {
                it.setQuantity(0.0)
            }
            cartProducts.values.clear()
            cartProducts.clear()
            _sessionLiveData.postValue(session)
            return
        }
        // The block runs unless isNewerThusDifferent returns false, so a null result also counts
        // as newer.
        if (addProductResponse.updatedAt.isNewerThusDifferent(session?.updatedAt) != false) {
            val cart = PrefsCart(addProductResponse.products, addProductResponse.updatedAt)
            // Carry the configuration choices and notes of configured products over
            session?.cart?.products?.forEach { product ->
                if (product.configurationChoices != null) {
                    cart.products.find {
                        it.convertToStringKey() == product.convertToStringKey() &&
                            it.configurationChoices == null &&
                            (it.cartItemId == product.cartItemId || product.cartItemId == null)
                    }?.let {
                        it.configurationChoices = product.configurationChoices
                        it.note = product.userNote()
                    }
                }
            }
        }
    }

    /**
     * The location id comes from overrideLocation, or else from the pickup address. Only calls
     * without an override touch the selected slot and fulfillmentSlotsLiveData, so a lookup for
     * another location leaves the shared state alone.
     */
    override suspend fun getSlots(overrideLocation: String?): ERetailResponse<FulfillmentSlotsModule> {
        val selectedSlotsLocId = overrideLocation ?: pickUpAddress?.locationId
        val response = caller.getFulfillmentSlots(selectedSlotsLocId)

        // Keep the availability of the selected slot up to date.
        if (overrideLocation == null) {
            if (response.isSuccessful) {
                val slot = selectedSlot
                if (slot != null) {
                    val serverCopy =
                        response.body().fulfillmentSlots.firstOrNull { it.fulfillmentSlotId == slot.fulfillmentSlotId }
                    // Example: when the selected slot is missing from the server list, or the
                    // server says false, it becomes false; otherwise it takes the server's value,
                    // which may be null.
                    slot.isAvailable = (
                        if (serverCopy != null && serverCopy.isAvailable != false) serverCopy.isAvailable else false
                    )
                }
                // A failed request sets the slot state to null rather than keeping stale slots.
                fulfillmentSlotsLiveData.value = response.body()
            } else fulfillmentSlotsLiveData.value = null
        }

        return response
    }

    override suspend fun getDigitalCircular(): ERetailResponse<DataResponse> {
        val call = caller.getDigitalCircular()
        return call
    }

    override suspend fun getNavigation() {
        val navResponse = caller.getNavigation(
            configs.defaultLocationId
        )

        // On failure the previous navigation value is kept.
        if (navResponse.isSuccessful) {
            navigationModule.value = navResponse.body()
        }
    }

    override fun isAuth(): Boolean {
        return caller.isAuthenticated
    }

    /**
     * Clears the distance fields on the object passed in, so the caller's item is changed too. It
     * then stores it in Compose state and, when doPrefs is true, in preferences.
     */
    override fun updateAddressHolder(item: LocationItem?, doPrefs: Boolean) {
        item?.distanceFromSearchCoordinates = null
        item?.distanceUnits = null
        addressHolder = item
        if (doPrefs) {
            mPrefUtils.addressHolder = item
        }
    }

    /**
     * Clear the cached data
     */
    override fun logout(sessionDead: Boolean) {
        // Every logout clears the caller's credentials and refreshes the screens. Only sessionDead
        // also drops the session id, substitutions, linked identity, profile, coupons, delivery
        // address, session email and stored notes, then recounts the cart.
        caller.logoutCaller()
        refreshScreens()

        // Substitutions and profile are cleared only in memory here; the values stored in
        // preferences stay until storeSharedPreferencesData runs.
        if (sessionDead) {
            setUserSession(null)
            setSubstitutions(arrayOf())
            setUserLinkedSession(null)
            setUserPreference(null)
            coupons.clear()
            deliveryAddress = null
            session?.email = null
            mPrefUtils.userDeliveryNotes = null
            mPrefUtils.userOrderNotes = null
            setCartCount()
        }
    }

    override fun setSubstitutions(subs: Array<SubstitutionPreference>) {
        mSubstitutions = subs
    }

    /**
     * An id that already exists has its flag updated in place. A new non-empty id gets a new array
     * with the preference appended. An empty id with no match leaves the array as it is. The
     * current array is returned.
     */
    override fun addSubstitution(
        id: String,
        allow: Boolean
    ): Array<SubstitutionPreference> {
        val productCopy = mSubstitutions
        val index = productCopy.indexOfFirst { id == it.cartItemId }
        if (index > -1) {
            // Example: with preferences [c1:true], calling with c1 and false changes that element
            // in place, so anyone holding the earlier array sees false too.
            mSubstitutions[index].allowSubstitution = allow
        } else if (id.isNotEmpty()) {
            val newArray = if (productCopy.isEmpty()) arrayOf(
                SubstitutionPreference(
                    id,
                    allow
                )
            ) else arrayOf(
                *productCopy,
                SubstitutionPreference(id, allow)
            )

            mSubstitutions = newArray
        }
        return mSubstitutions
    }

    /**
     * Returns the live array, not a copy.
     */
    override val substitutions get() = mSubstitutions

    override val userPreference get() = mUserPreference

    override fun setUserPreference(profile: MinimumProfileObject?) {
        mUserPreference = profile
    }

    override fun storeSharedPreferencesData() {
        // The profile is written only when present, so a null profile leaves the stored one;
        // substitutions are always written.
        mUserPreference?.let {
            mPrefUtils.userProfile = it
        }
        mPrefUtils.setSubstitutionsComplete(substitutions.toList())
    }

    /**
     * Records the refresh time, drops cached coupons and recipes, and arms shouldPopExplore for a
     * single read.
     */
    override fun refreshScreens() {
        refreshTime = System.currentTimeMillis()
        coupons.clear()
        recipes.clear()
        mShouldPopExplore = true
    }

    /**
     * Screen id 1 triggers a full refresh and empties the pending set. Otherwise the already
     * pending ids are merged into the given set, which is mutated and becomes the new pending set.
     * Example: pending {3} and refresh {2} gives {2, 3}.
     */
    override fun refreshScreen(refresh: MutableSet<Int>) {
        // Special screen, pops explore to top of nav and purges all data
        var screens = refresh
        if (screens.contains(1)) {
            refreshScreens()
            screens = mutableSetOf()
        } else if (screensToRefresh.isNotEmpty()) {
            screensToRefresh.forEach {
                if (!screens.contains(it)) {
                    screens.add(it)
                }
            }
        }
        screensToRefresh = screens
    }

    /**
     * On a successful empty-cart request, clears substitutions, saves an empty checked list,
     * clears the cart, recounts and calls onSuccess. On failure, onError gets the parsed error.
     * Both callbacks run on mScope.
     */
    override fun clearCart(onError: (ERetailErrorResponseContainer?) -> Unit, onSuccess: () -> Unit) {
        mScope.launch {
            val clearCart = caller.emptyCart()
            if (clearCart.isSuccessful) {
                setSubstitutions(arrayOf())
                saveInStoreCheckedProducts(true)
                setCart(null) // A null cart clears the product list
                // Reset the quantities of the remaining products
                cartProducts.values.forEach {
                    it.setQuantity(0.0)
                }
                setCartCount()
                onSuccess()
            } else onError(clearCart.getParsedError())
        }
    }

    /**
     * Copies each holder's quantity into its base product, then keeps only products with a
     * positive quantity.
     */
    override fun setCartCount() {
        val cartProducts = cartProducts.values.mapNotNull {
            it.baseProduct.setQuantity(it.quantity.value)
            if (it.quantity.value > 0 || (it.baseProduct.getQuantity()
                    ?: 0.0) > 0
            ) {
                it
            } else null
        }

        // Weighed products count as one item each, while others add their quantity; the total is
        // truncated by toInt. Example: 2 units of one product plus 1.5 lb of a weighed product
        // gives 3.0, which becomes 3.
        var count = 0.0
        cartProducts.forEach {
            count += if (it.baseProduct.orderByWeight)
                1.0
            else
                it.quantity.value
        }

        // The session's slot takes precedence over the locally selected slot.
        val newSlot: FulfillmentSlot? = session?.selectedOrderFulfillmentSlot ?: selectedSlot
        // A conflict counts only for products with a positive quantity whose isConflicted result
        // is non-zero for the slot and its current fulfillment.
        val cartState = this.cartProducts.values.any {
            it.baseProduct.isConflicted(
                newSlot,
                newSlot.getCurrentFulfillment(this)
            ) != 0 && it.quantity.value > 0.0
        }
        _cartCount.value = Repository.CartCountStatus(count.toInt(), cartState, newSlot != null)
    }

    /**
     * removeAll saves an empty list; otherwise it saves the keys of checked products, replacing
     * the stored list.
     */
    override fun saveInStoreCheckedProducts(removeAll: Boolean) {
        val checked = mutableListOf<String>()
        cartProducts.values.forEach {
            if (it.isChecked.value) checked.add(it.key)
        }
        caller.getPreferences().setInStoreCheckedProducts(if (removeAll) listOf() else checked)
    }

    override fun saveInStoreSortPreference(strId: Int) {
        caller.getPreferences().inStoreSortPreference = strId
    }

    override val inStoreSortPreference: Int get() {
        return caller.getPreferences().inStoreSortPreference
    }

    /**
     * Adds holders only for keys not already cached, so existing quantity and state are not reset.
     */
    override fun createProductMutableStateObject(pList: Array<ProductModule>) {
        pList.forEach {
            if (!cartProducts.containsKey(it.convertToStringKey())) {
                cartProducts[it.convertToStringKey()] = MutableStateProductModule(it)
            }
        }
    }

    /**
     * Net pending quantity change for one product key. A positive net is sent as an add, a
     * negative net as a remove, and zero is not sent.
     */
    inner class CartAction(
        val product: ProductModule,
        var quantity: Double
    ) {
        val productIdKey: String
            get() = product.convertToStringKey()

        fun addQuantity(value: Double) {
            quantity += value
        }

        fun subtractQuantity(value: Double) {
            quantity -= value
        }
    }

    /**
     * Overwritten on every updateItemQuantity call, so a batch reports only to the callback of the
     * last change made before it was sent.
     */
    private var latestCallback: ((ERetailResponse<AddProductResponse>?) -> Unit)? = null
    private var mCartActions = mutableListOf<CartAction>()
    /**
     * Timer job for the 500 ms debounce; each new change cancels and replaces it.
     */
    internal var quantityJob: Job? = null
    /**
     * Sets the configuration choices on the product, queues the change, applies it to the cached
     * state and recounts the cart at once. The server request follows only after the debounce.
     */
    override fun updateItemQuantity(
        product: ProductModule,
        isAdd: Boolean,
        value: Double?,
        configParams: Array<ConfigurationChoice>?,
        callback: ((ERetailResponse<AddProductResponse>?) -> Unit)?
    ) {
        product.configurationChoices = configParams
        latestCallback = callback
        // For configurable products the passed product's quantity is first synced from the cached
        // holder, so updateCachedData builds on the quantity already shown.
        if (product.isConfigurable()) {
            cartProducts[product.convertToStringKey()]
                ?.let { product.setQuantity(it.quantity.value) }
        }
        if (isAdd) incrementCartProduct(product, value) else decrementCartProduct(product, value)
        setCartCount()
    }

    /**
     * Tries, in order, the cached holder's cart id, the product's own id, the session cart product
     * with the same key, and the cached base product's id; null if none has one.
     */
    override fun getCartItemId(product: ProductModule): String? {
        return cartProducts[product.convertToStringKey()]?.cartId ?: product.cartItemId
        ?: session?.cart?.products?.find { it.convertToStringKey() == product.convertToStringKey() }?.cartItemId
        ?: cartProducts[product.convertToStringKey()]?.baseProduct?.cartItemId
    }

    override fun hasCartActions(): Boolean {
        return mCartActions.isNotEmpty()
    }

    /**
     * Uses the given value, or else the product's own step. Example: two +1 taps within 500 ms
     * leave one action with quantity 2.
     */
    private fun incrementCartProduct(product: ProductModule, v: Double? = null) {
        val adjustment = v ?: product.getQuantityChange(true)

        val action = mCartActions.find { it.productIdKey == product.convertToStringKey() }
        if (action != null) {
            action.addQuantity(adjustment)
        } else {
            mCartActions.add(CartAction(product, adjustment))
        }
        updateCachedData(product, true, adjustment)
        sendCartChangesIfNoUpdatesAfter500MS()
    }

    /**
     * A new action starts at the negated adjustment. An existing one is reduced, so +1 then -1
     * nets to 0 and nothing is sent.
     */
    private fun decrementCartProduct(product: ProductModule, v: Double? = null) {
        val adjustment = v ?: product.getQuantityChange(false)

        val action = mCartActions.find { it.productIdKey == product.convertToStringKey() }
        if (action != null) {
            action.subtractQuantity(adjustment)
        } else {
            mCartActions.add(CartAction(product, (-1.0) * adjustment))
        }
        updateCachedData(product, false, adjustment)
        sendCartChangesIfNoUpdatesAfter500MS()
    }

    /**
     * Computes the new quantity from the product's current quantity, writes it to both the product
     * and the cached holder, and inserts the holder into the map if it was missing.
     */
    private fun updateCachedData(product: ProductModule, isAdd: Boolean, value: Double) {
        // Update the quantity on the client side only
        val previousValue = product.getQuantity()
        val newQuantity = if (isAdd)
            previousValue + value
        else
            previousValue - value
        // Round the quantity to two decimals
        val safeQuantity = String.format("%.2f", newQuantity)
        // Example: 0.1 plus 0.2 gives 0.30000000000000004, which is formatted as "0.30" and stored
        // as 0.3.
        val newSafeQuantity = safeQuantity.asDoubleDecimal()

        product.setQuantity(newSafeQuantity)
        val cachedProduct = cartProducts[product.convertToStringKey()]
            ?: MutableStateProductModule(
                product
            )

        cachedProduct.setQuantity(newSafeQuantity)
        // Substitution is switched on only when the product starts from zero and either the
        // profile default (or the config default when there is no profile) or the tenant override
        // allows it.
        if (previousValue == 0.0 && ((mUserPreference?.allowSubstitutionsByDefault
                ?: configValues.allowSubstitutionByDefault) || TenantFeaturesImpl.IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE)
        ) {
            cachedProduct.setSubstitution(true)
        }
        cartProducts[product.convertToStringKey()] = cachedProduct
    }

    /**
     * Every change launches a coroutine that cancels the previous timer and starts a new one. Only
     * the coroutine whose timer finishes sees the flag set, so rapid changes produce one send.
     * Example: changes at 0 ms and 200 ms cause one send at about 700 ms.
     */
    private fun sendCartChangesIfNoUpdatesAfter500MS() {
        mScope.launch {
            // Clearing the flag before cancelling makes the coroutine waiting on the cancelled
            // timer find false and skip sending.
            mShouldRunActions = false
            quantityJob?.cancelAndJoin()
            // The actions run only if no other change arrives within 500 ms
            quantityJob = launch {
                delay(500)
                mShouldRunActions = true
            }
            quantityJob?.join()

            // A coroutine whose timer was cancelled gets here with the flag false and ends without
            // sending.
            if (mShouldRunActions) {
                sendCartChanges()
            }
        }
    }

    /**
     * Sends one batch. Increments go first in a single request, and decrements follow one request
     * each, stopping at the first failure. On success the cart ids and substitutions are synced,
     * and the last response is handed to latestCallback.
     */
    private suspend fun sendCartChanges() {
        areActionsRunning = true
        var createCartResponse: ERetailResponse<AddProductResponse>? = null
        // The queue is copied and replaced before any network call, so changes made during sending
        // go into the next batch.
        val actionsCopy = mCartActions.toList()
        mCartActions = mutableListOf()
        sendIncrements(actionsCopy) {
            createCartResponse = it
        }

        // Decrement actions take cart item ids from the add response for non-configured products
        // with the same productId, so an item added in this same batch can be removed.
        val decrementActions = actionsCopy.filter { it.quantity < 0.0 }

        decrementActions.forEach { action ->
            if (createCartResponse != null) {
                createCartResponse?.let { it ->
                    it.body()?.products?.find { it.productId == action.product.productId && it.configurationChoices == null }
                        ?.let {
                            it.cartItemId?.let { cartItemId ->
                                action.product.cartItemId = cartItemId
                            }
                        }
                }
            }
        }

        var shouldHaltExecution = false
        for (action in decrementActions) {
            val id = getCartItemId(action.product) ?: ""
            // Without a cart item id the batch is cut short: a log entry is recorded, the callback
            // gets a synthetic 404 response, and the remaining decrements are not sent.
            if (id.isBlank()) {
                mLogger.addLog(
                    LogData.i("No cartitemid found for decrement action. ProductId=${action.product.productId}")
                        .addSimpleCart(session?.cart?.products?.toList() ?: listOf())
                )
                latestCallback?.let {
                    val response: Response<AddProductResponse> =
                        Response.error<AddProductResponse>(
                            404,
                            "No cartItemId found for decrement action. ProductId=${action.product.productId}"
                                .toResponseBody("text/plain".toMediaTypeOrNull())
                        )
                    it(ERetailResponse(response, null))
                }
                areActionsRunning = false
                return
            }

            // Sent as a positive amount rounded to three decimals. Example: -1.23456 becomes
            // 1.235.
            val convertedQuantity =
                abs(action.quantity * 1000).roundToInt() / 1000.0
            createCartResponse = caller.removeProductFromCart(
                id,
                convertedQuantity
            )

            // The response is kept in createCartResponse, so the callback receives the failed
            // response.
            if (createCartResponse?.isSuccessful == false) {
                shouldHaltExecution = true
                break
            }
        }

        // Runs only when the last response succeeded: cart ids are copied to holders with a
        // matching key, and substitutions are rebuilt from the response's products.
        if (!shouldHaltExecution && createCartResponse?.isSuccessful == true) {
            cartProducts.values.forEach {
                createCartResponse?.body()?.products?.find { pb ->
                    pb.convertToStringKey() == it.baseProduct.convertToStringKey()
                }?.let { pb ->
                    it.updateCartId(pb.cartItemId)
                }
            }

            createCartResponse?.body()?.products?.let {
                updateSubstitutions(it)
            }
        }

        // The value is null when the batch had no increments to send and no decrements.
        latestCallback?.invoke(createCartResponse)
        areActionsRunning = false
    }

    /**
     * Builds a new preference list with exactly one entry per returned product. Existing
     * preferences are kept by cart item id; missing ones default as in
     * onSessionSuccessUpdateCartProducts. Entries for products that are no longer in the response
     * are dropped.
     */
    private fun updateSubstitutions(products: Array<AddProductObject>) {
        val newSubs = mutableListOf<SubstitutionPreference>()
        products.forEach {
            // A product without a cart item id is stored under "".
            val substitutionAllowed =
                mSubstitutions.find { sub -> sub.cartItemId == it.cartItemId }?.allowSubstitution
                    ?: if (!TenantFeaturesImpl.IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE) (mUserPreference?.allowSubstitutionsByDefault == true) else true
            newSubs.add(
                SubstitutionPreference(
                    it.cartItemId ?: "",
                    substitutionAllowed
                )
            )
        }
        setSubstitutions(newSubs.toTypedArray())
    }

    /**
     * Returns the request bodies of all cart actions with a quantity greater than zero
     */
    private fun getIncrementCartActionsRequestBody(cartCopy: List<CartAction>): Array<AddProductRequestBody> {
        // Only actions with a positive net quantity are included, so actions that net to zero or
        // below are not sent as adds.
        return cartCopy.filter { it.quantity > 0.0 }.map { action ->
            val productId = action.product.productId
            // Rounded to three decimals, so 2.0004 becomes 2.0. An empty configuration list is
            // sent as null.
            val fixedQuantity = (action.quantity * 1000).roundToInt() / 1000.0
            val cc = action.product.configurationChoices
            val confChoices = if (cc.isNullOrEmpty()) null else cc

            AddProductRequestBody(
                productId, fixedQuantity, confChoices
            )
        }.toTypedArray()
    }

    /**
     * With nothing to add it returns without calling setResponse, which leaves the caller's
     * response null. A success or an unrecoverable failure is passed to setResponse.
     */
    private suspend fun sendIncrements(
        cartCopy: List<CartAction>,
        setResponse: (createCartResponse: ERetailResponse<AddProductResponse>) -> Unit
    ) {
        val response = mutableListOf<MutableStateProductModule>()
        val incrementBody = getIncrementCartActionsRequestBody(cartCopy)
        // An early return here means decrement actions are still sent by sendCartChanges.
        if (incrementBody.isEmpty()) return

        val addResponse = (mCaller as ERetailCallerMaster).addProductsToCart(incrementBody)
        if (!addResponse.isSuccessful) {
            // Roll back the quantities of the rejected products and notify the user
            if (addResponse.getParsedError()?.errorResponse?.error?.errors?.isNotEmpty() == true) {
                // Each rejected product's cached quantity is rolled back by its action amount and
                // a toast is posted. Example: a holder showing 3 after an action of +2 was
                // rejected goes back to 1.
                addResponse.getParsedError()?.errorResponse?.error?.errors?.forEach { error ->
                    val found = cartCopy.find { it.product.productId == error.referentId }
                    found?.let { action ->
                        cartProducts[action.productIdKey]?.let { stateProduct ->
                            stateProduct.setQuantity((stateProduct.quantity.value - action.quantity))
                            _toastStrIDLiveData.postValue(
                                Event(
                                    ToastEventData(
                                        R.string.toast_error_add_item,
                                        arrayOf(action.product.name)
                                    )
                                )
                            )
                            response.add(stateProduct)
                        }
                    }
                }

                // If no error matched a queued product, the failed response falls through to
                // setResponse.
                if (response.isNotEmpty()) {
                    setCartCount()
                    val filteredCartActions =
                        cartCopy.filter { action -> response.none { action.product.productId == it.baseProduct.productId } }
                    // Retries with the rejected products removed; each retry drops at least one
                    // action, so the recursion ends. The retry's own response is what reaches
                    // setResponse.
                    sendIncrements(filteredCartActions, setResponse)
                    return
                }
            } else {
                // Refresh the session
                updateSession(true) {}
            }
        }
        // Also reached after a failure without per-item errors, which first queues a forced
        // session update.
        setResponse(addResponse)
    }

}
