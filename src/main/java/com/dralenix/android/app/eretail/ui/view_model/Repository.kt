/*
 * Declares the shared state and backend operations that the app's screens work against, without
 * implementing any of them. It holds session and fulfillment settings as plain properties, cart,
 * coupon and recipe entries as Compose snapshot maps, and toast and session updates as LiveData.
 * Suspend functions such as getCoupons and getSlots hand back an ERetailResponse directly, while
 * cart, session and fulfillment updates report through callbacks instead. Screen refreshes are
 * tracked as Int codes, with the REFRESH_* constants at the end supplying those values.
 */
package com.dralenix.android.app.eretail.ui.view_model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.ToastEventData
import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.response.account.MinimumProfileObject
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
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateCouponModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateRecipeModule
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView
import com.dralenix.android.app.eretail.utils.PrefsUtils

@Suppress("UNUSED")
interface Repository {
    /**
     * Its fields are var, so an instance inside cartCount can be changed in place, but Compose
     * only sees a change to a MutableState when a new value is assigned to it, so editing the
     * fields alone does not notify readers.
     */
    class CartCountStatus(var count:Int, var hasConflict: Boolean, var usedSession:Boolean)

    val mCaller: ERetailCaller

    var mutableSession: SessionModule?

    var setScreenID: Event<Int?>

    var session: SessionModule?

    var screensToRefresh: MutableSet<Int>

    /**
     * Writable side of toastStrIDLiveData; both carry the same Event-wrapped ToastEventData type.
     */
    val _toastStrIDLiveData: MutableLiveData<Event<ToastEventData>>

    val toastStrIDLiveData: LiveData<Event<ToastEventData>>

    val createSessionLoadingLiveData: LiveData<LoadingAndMessageView.LoadingLiveDataModel>

    val sessionLiveData: LiveData<SessionModule?>

    /**
     * Snapshot maps keyed by String, so composables reading an entry are updated when that key is
     * added, replaced or removed.
     */
    val coupons: SnapshotStateMap<String, MutableStateCouponModule>

    val cartProducts: SnapshotStateMap<String, MutableStateProductModule>

    val recipes: SnapshotStateMap<String, MutableStateRecipeModule>

    var listSort: MutableState<Int>

    val cartCount: MutableState<CartCountStatus>

    val inStoreSortPreference: Int

    val refreshTime: Long

    val configs: ConfigValues

    val prefs: PrefsUtils

    var sessionIsPickup: Boolean

    var pickUpAddress: LocationItem?

    val substitutions: Array<SubstitutionPreference>

    fun setSubstitutions(subs: Array<SubstitutionPreference>)

    var mShouldRunActions: Boolean

    var sessionIsShipping: Boolean

    val supportsShipping: Boolean

    var hideUpsell: Boolean

    var sessionIsInStore: Boolean

    val supportsInStore: Boolean

    var sessionIsDelivery: Boolean

    var shouldPopBack: Boolean

    val shouldPopExplore: Boolean

    /**
     * Exposed as a val, with setUserPreference as its declared setter, which accepts null.
     */
    val userPreference: MinimumProfileObject?

    fun setUserPreference(profile: MinimumProfileObject?)

    var shouldRevisitTutorial: Boolean

    var deliveryAddress: LocationAddress?

    val fulfillmentSlotsLiveData: MutableState<FulfillmentSlotsModule?>

    var selectedSlot: FulfillmentSlot?

    val navigationModule: MutableState<NavigationResponse?>

    var dialog: MutableState<DialogConfiguration?>

    val shouldPromptUpdate:MutableState<Boolean>

    val appState: MutableState<LoadingAndMessageState>

    var areActionsRunning: Boolean

    var specialDeliveryLocationForFenrolor: LocationItem?

    val userSession: String?

    fun isAuth(): Boolean

    fun isSessionLinked(): Boolean

    fun setCartCount()

    suspend fun addNote(id: String?, note: String?): ERetailErrorResponseContainer?

    suspend fun getProductMaster(id: String): ERetailResponse<ProductDetailResponse>

    fun addSubstitution(id: String, allow:Boolean): Array<SubstitutionPreference>

    fun saveInStoreCheckedProducts(removeAll: Boolean = false)

    fun saveInStoreSortPreference(strId: Int)

    /**
     * The default empty set is built anew on each call, because Kotlin evaluates default arguments
     * per call, so calls never share it.
     */
    fun refreshScreen(refresh: MutableSet<Int> = mutableSetOf())

    fun refreshScreens()

    fun breakSession()

    fun logout(sessionDead:Boolean = false)

    /**
     * Reports its outcome through two callbacks rather than a return value; the container given to
     * onError may be null.
     */
    fun clearCart(onError: (container: ERetailErrorResponseContainer?) -> Unit, onSuccess: (() -> Unit))

    suspend fun getCoupons(): ERetailResponse<DataResponse>

    suspend fun clipProgramMaster(programId: String): Int

    suspend fun clipCouponMaster(offerId: String): Int

    suspend fun getDigitalCircular(): ERetailResponse<DataResponse>

    /**
     * The configParams default may refer to product because it is declared earlier in the list, so
     * callers who omit it send the product's own configurationChoices. The callback is optional
     * and may receive a null response.
     */
    fun updateItemQuantity(
        product: ProductModule,
        isAdd: Boolean,
        value: Double?,
        configParams:Array<ConfigurationChoice>?  = product.configurationChoices,
        callback: ((ERetailResponse<AddProductResponse>?) -> Unit)? = null,
    )

    suspend fun addProductsToList(
        listId: String,
        body: AddToOrRemoveFromListsBody,
    ): ERetailResponse<String>

    suspend fun removeProductsFromList(
        listId: String,
        body: AddToOrRemoveFromListsBody,
    ): ERetailResponse<String>

    suspend fun getNavigation()

    fun  getCartItemId(product: ProductModule): String?

    fun updateFulfillmentInfoMaster(
        type: String,
        address: LocationAddress? = null,
        fulfillmentSlot: FulfillmentSlot?,
        id: String,
        name: String,
        context: Int,
        callback: ((ERetailResponse<SessionModule>) -> Unit)?,
    )

    /**
     * The callback is the last parameter, so callers can pass it as a trailing lambda and still
     * rely on the overrideLocation default.
     */
    fun createSession(
        overrideLocation: Boolean = false,
        callback: (ERetailResponse<CreateSessionResponse>) -> Unit,
    )

    suspend fun getSlots(overrideLocation: String? = null): ERetailResponse<FulfillmentSlotsModule>

    fun storeSharedPreferencesData()

    /**
     * The two cell sizes use different units: cellWidth is a Dp, while cellHeight is a plain Int.
     */
    var cellWidth: Dp

    var cellHeight: Int

    fun createProductMutableStateObject(pList: Array<ProductModule>)

    fun setCart(addProductResponse: AddProductResponse?)

    fun setUserLinkedSession(email:String?)

    val supportsDelivery: Boolean

    val supportsPickup:Boolean
    /**
     * Can be assigned directly or through updateAddressHolder, whose doPrefs flag defaults to true
     * when it is left out.
     */
    var addressHolder: LocationItem?

    fun updateAddressHolder(item:LocationItem?,doPrefs:Boolean = true)

    fun hasCartActions():Boolean
    /**
     * Every parameter except the callback has a default, so a bare trailing lambda is a valid
     * call; the response passed to it may be null.
     */
    fun updateSession(
        forceFetch: Boolean = false,
        fromLogin: Boolean = false,
        createSessionForcedId: String? = null,
        callback: (ERetailResponse<SessionModule>?) -> Unit,
    )
    /**
     * Distinct Int codes from 1 to 7, the same type held in screensToRefresh and accepted by
     * refreshScreen.
     */
    companion object{
        const val REFRESH_ALL = 1
        const val REFRESH_LISTS = 2
        const val REFRESH_FENROLOR = 3
        const val REFRESH_LIST = 4
        const val REFRESH_ORDER_HISTORY = 5
        const val REFRESH_ACCOUNT = 6
        const val REFRESH_PROGRAMS = 7
    }
}
