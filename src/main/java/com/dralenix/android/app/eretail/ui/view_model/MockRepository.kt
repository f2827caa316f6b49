/*
 * Implements Repository with fixed answers and no network or storage behind it. Most actions and
 * setters do nothing, and most getters return constants or newly built empty state. The only input
 * is the isAuthenticated constructor flag. isAuth returns it, and it decides whether
 * userPreference and userSession are null. getProductMaster wraps the product from getProduct in a
 * successful Retrofit response, and the clip calls return 200 without any request. Getters rebuild
 * their state holders on every read, so no state carries over between calls and no call order is
 * required.
 */
package com.dralenix.android.app.eretail.ui.view_model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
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
import com.dralenix.android.app.eretail.presentation.shared.helper.getProduct
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateCouponModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateRecipeModule
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView
import com.dralenix.android.app.eretail.utils.PrefsUtils
import retrofit2.Response

/**
 * isAuthenticated defaults to false, so an instance built with no argument behaves as a signed-out
 * user.
 */
class MockRepository(private val isAuthenticated: Boolean = false) : Repository {
    /**
     * Each read returns a new holder containing null, so a value written into it is gone by the
     * next read.
     */
    override val navigationModule: MutableState<NavigationResponse?>
        get() = mutableStateOf(null)

    /**
     * Loads nothing, so navigationModule stays null.
     */
    override suspend fun getNavigation() { }

    override fun getCartItemId(product: ProductModule): String? {
        TODO("Not yet implemented")
    }

    /**
     * Ignores id and always answers with the same product. It builds ProductDetailResponse from
     * getProduct with null as its second argument, wraps it with Retrofit's Response.success (HTTP
     * 200), and passes null as the second argument of ERetailResponse.
     */
    override suspend fun getProductMaster(id: String): ERetailResponse<ProductDetailResponse> {
        val product = getProduct()
        val response = Response.success(ProductDetailResponse(product, null))

        return ERetailResponse(response, null)
    }

    /**
     * Returns 200 for any offerId without sending anything.
     */
    override suspend fun clipCouponMaster(offerId: String): Int {
        return 200
    }

    /**
     * Gives the same fixed 200 as clipCouponMaster, whatever programId is.
     */
    override suspend fun clipProgramMaster(programId: String): Int {
        return 200

    }

    override suspend fun addProductsToList(listId: String, body: AddToOrRemoveFromListsBody): ERetailResponse<String> {
        TODO("Not yet implemented")
    }

    override suspend fun removeProductsFromList(listId: String, body: AddToOrRemoveFromListsBody): ERetailResponse<String> {
        TODO("Not yet implemented")
    }

    override suspend fun getSlots(overrideLocation: String?): ERetailResponse<FulfillmentSlotsModule> {
        TODO("Not yet implemented")
    }

    override suspend fun getDigitalCircular(): ERetailResponse<DataResponse> {
        TODO("Not yet implemented")
    }

    override suspend fun getCoupons(): ERetailResponse<DataResponse> {
        TODO("Not yet implemented")
    }

    /**
     * Unlike most members here, this and shouldPopBack are plain stored fields, so values written
     * to them are kept.
     */
    override var mShouldRunActions: Boolean = false

    override var shouldPopBack: Boolean = false

    override val configs: ConfigValues
        get() = TODO("Not yet implemented")
    override val prefs: PrefsUtils
        get() = TODO("Not yet implemented")

    override val mCaller: ERetailCaller
        get() = TODO("Not yet implemented")

    /**
     * Reports the constructor flag, and userPreference and userSession both branch on it.
     */
    override fun isAuth(): Boolean {
        return isAuthenticated
    }

    /**
     * Always empty. setSubstitutions discards its input and addSubstitution returns a new empty
     * array whatever id and allow are, so the list never changes.
     */
    override val substitutions: Array<SubstitutionPreference>
        get() = arrayOf()

    override fun setSubstitutions(subs: Array<SubstitutionPreference>) {}

    override fun addSubstitution(id: String, allow: Boolean): Array<SubstitutionPreference> {
        return arrayOf()
    }

    override val _toastStrIDLiveData: MutableLiveData<Event<ToastEventData>>
        get() = TODO("Not yet implemented")
    override val toastStrIDLiveData: LiveData<Event<ToastEventData>>
        get() = TODO("Not yet implemented")
    override val createSessionLoadingLiveData: LiveData<LoadingAndMessageView.LoadingLiveDataModel>
        get() = TODO("Not yet implemented")
    override var dialog: MutableState<DialogConfiguration?>
        get() = TODO("Not yet implemented")
        set(value) {}

    /**
     * A null result means no error container, so NotesDrawerViewModel.addCartNote never sets an
     * error message when it runs on this class.
     */
    override suspend fun addNote(id: String?, note: String?): ERetailErrorResponseContainer? {
        return null
    }

    /**
     * Each read yields a new Event wrapping null, and assignments are dropped.
     */
    override var setScreenID: Event<Int?>
        get() = Event(null)
        set(value) {}

    override val shouldPopExplore: Boolean
        get() = false

    override var shouldRevisitTutorial: Boolean
        get() = false
        set(value) {}

    override fun breakSession() { }

    /**
     * Neither onError nor onSuccess is called, so a caller waiting on either never continues.
     */
    override fun clearCart(onError: (ERetailErrorResponseContainer?) -> Unit, onSuccess: () -> Unit) { }

    override fun createProductMutableStateObject(pList: Array<ProductModule>) { }

    /**
     * callback is never invoked, so callers never receive a session response.
     */
    override fun createSession(overrideLocation: Boolean, callback: (ERetailResponse<CreateSessionResponse>) -> Unit) { }

    /**
     * The address and location holders below always read null and ignore writes.
     */
    override var addressHolder: LocationItem?
        get() = null
        set(value) {}

    /**
     * Stored field, so writes persist.
     */
    override var areActionsRunning: Boolean = false

    override var deliveryAddress: LocationAddress?
        get() = null
        set(value) {}

    override var pickUpAddress: LocationItem?
        get() = null
        set(value) {}

    override var specialDeliveryLocationForFenrolor: LocationItem?
        get() = null
        set(value) {}

    override var selectedSlot: FulfillmentSlot?
        get() = null
        set(value) {}

    override var screensToRefresh: MutableSet<Int>
        get() = mutableSetOf()
        set(value) {}


    /**
     * A new state set to true on each read.
     */
    override val shouldPromptUpdate: MutableState<Boolean>
        get() = mutableStateOf(true)

    override fun refreshScreen(refresh: MutableSet<Int>) {}

    override fun refreshScreens() {}

    override var hideUpsell: Boolean = false

    override var session: SessionModule?
        get() = TODO("Not yet implemented")
        set(value) {}

    override var mutableSession: SessionModule?
        get() = null
        set(value) {}

    override val sessionLiveData: LiveData<SessionModule?>
        get() = TODO("Not yet implemented")

    /**
     * The session type flags are fixed with only sessionIsPickup true, so the session always reads
     * as pickup. The setters ignore their values.
     */
    override var sessionIsDelivery: Boolean
        get() = false
        set(value) {}

    override var sessionIsInStore: Boolean
        get() = false
        set(value) {}

    override var sessionIsPickup: Boolean
        get() = true
        set(value) {}

    override var sessionIsShipping: Boolean
        get() = false
        set(value) {}

    /**
     * Delivery, in-store and pickup are reported as supported and shipping is not. These are
     * read-only constants.
     */
    override val supportsDelivery: Boolean
        get() = true

    override val supportsInStore: Boolean
        get() = true

    override val supportsPickup: Boolean
        get() = true

    override val supportsShipping: Boolean
        get() = false

    /**
     * Cell size is fixed at 200 as an Int and 200 dp for the width, and writes are ignored.
     */
    override var cellHeight: Int
        get() = 200
        set(value) {}

    override var cellWidth: Dp
        get() = Dp(200F)
        set(value) {}

    /**
     * Returns true whether or not isAuthenticated is set.
     */
    override fun isSessionLinked(): Boolean {
        return true
    }

    override fun logout(sessionDead: Boolean) { }

    override val fulfillmentSlotsLiveData: MutableState<FulfillmentSlotsModule?>
        get() = TODO("Not yet implemented")


    /**
     * Builds a profile from fixed strings only when isAuth is true, and returns null otherwise.
     * Each read creates a new object.
     */
    override val userPreference: MinimumProfileObject?
        get() {
            if (isAuth()) {
                val min = MinimumProfileObject("firstName", "5550100123")
                return min
            }
            return null
        }

    override fun setUserPreference(profile: MinimumProfileObject?) {}

    /**
     * Non-null only when the instance was built as authenticated, and null otherwise.
     */
    override val userSession: String?
        get() {
            if (isAuth()) {
                return ""+""
            }
            return null
        }

    /**
     * A new empty map on every read, so anything put into it is lost. As a result,
     * NotesDrawerViewModel.addCartNote finds no cart products to update here.
     */
    override val cartProducts: SnapshotStateMap<String, MutableStateProductModule>
        get() = mutableStateMapOf()

    /**
     * Reports that no cart actions are ever pending.
     */
    override fun hasCartActions(): Boolean {
        return false
    }


    override fun setCart(addProductResponse: AddProductResponse?) { }

    override fun setCartCount() { }


    /**
     * A fresh count of 0 with both flags false on each read; setCartCount does not change it.
     */
    override val cartCount: MutableState<Repository.CartCountStatus>
        get() = mutableStateOf(Repository.CartCountStatus(0, false, false))

    /**
     * Long.MIN_VALUE is the smallest Long, so any comparison with a real timestamp treats this one
     * as earlier.
     */
    override val refreshTime: Long
        get() = Long.MIN_VALUE

    override val coupons: SnapshotStateMap<String, MutableStateCouponModule>
        get() = mutableStateMapOf()

    /**
     * Each read starts a new state at ERetailState.LOADED.
     */
    override val appState: MutableState<LoadingAndMessageState>
        get() = mutableStateOf(LoadingAndMessageState(ERetailState.LOADED))

    override val recipes: SnapshotStateMap<String, MutableStateRecipeModule>
        get() = mutableStateMapOf()

    /**
     * A new state holding 20 on every read, and the setter ignores its value.
     */
    override var listSort: MutableState<Int>
        get()= mutableStateOf(20)
        set(value) {}

    override fun saveInStoreCheckedProducts(removeAll: Boolean) { }

    override val inStoreSortPreference: Int
        get() = TODO("Not yet implemented")

    override fun saveInStoreSortPreference(strId: Int) { }

    override fun storeSharedPreferencesData() { }

    override fun updateAddressHolder(item: LocationItem?, doPrefs: Boolean) { }

    /**
     * callback is nullable but is never invoked, even when supplied.
     */
    override fun updateFulfillmentInfoMaster(type: String, address: LocationAddress?, fulfillmentSlot: FulfillmentSlot?, id: String, name: String, context: Int, callback: ((ERetailResponse<SessionModule>) -> Unit)?) { }

    /**
     * The quantity change is dropped and callback is not called.
     */
    override fun updateItemQuantity(
        product: ProductModule,
        isAdd: Boolean,
        value: Double?,
        configParams: Array<ConfigurationChoice>?,
        callback: ((ERetailResponse<AddProductResponse>?) -> Unit)?
    ) { }

    /**
     * callback is never invoked, so callers never receive a session or a null.
     */
    override fun updateSession(forceFetch: Boolean, fromLogin: Boolean, createSessionForcedId: String?, callback: (ERetailResponse<SessionModule>?) -> Unit) {}

    override fun setUserLinkedSession(email: String?) { }

}
