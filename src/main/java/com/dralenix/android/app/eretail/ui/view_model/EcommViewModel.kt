/*
 * Base view model for the shopping screens. Nearly all state lives in the Repository taken from
 * ViewModelDependencies: session, fulfillment slot, cart products, coupons, recipes and cell
 * sizes. Every subclass that shares that repository sees the same caches. Requests for cart
 * quantities, session refreshes, list additions and clips go through the repository. The results
 * come back as Compose LoadingAndMessageState values, LiveData loading codes, toasts or dialogs.
 * Error screens are built in getLoadingMessageError, which may log the user out as a side effect.
 * The ItemListItems builders join the shared cart map with the current fulfillment and cell size,
 * so grids and carousels show live quantities.
 */
package com.dralenix.android.app.eretail.ui.view_model

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.ToastEventData
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.coupon.CouponDetails
import com.dralenix.android.app.eretail.model.response.coupon.CouponWithAnalytics
import com.dralenix.android.app.eretail.model.response.coupon.ProgramWithAnalytics
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlotsModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemModule
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.model.response.navigation.NavigationResponse
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.model.response.session.CreateSessionResponse
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.model.substitutions.SubstitutionPreference
import com.dralenix.android.app.eretail.network.ERetailCaller
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateCouponModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateRecipeModule
import com.dralenix.android.app.eretail.presentation.shared.search.ProductTreatment
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogButton
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView
import com.dralenix.android.app.eretail.ui.util.LogicHelper
import com.dralenix.android.app.eretail.utils.CustomErrorMessageDetails
import com.dralenix.android.app.eretail.utils.getCurrentFulfillment
import com.dralenix.android.app.eretail.utils.isAuthError
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Open so screen-specific view models can extend it and override hooks such as onProgramClipped.
 * Every repository-backed property below is a getter, so it reads the repository's value at the
 * time of access and caches nothing here.
 */
open class EcommViewModel(
   val dependencies: ViewModelDependencies
): ViewModel() {
   companion object {
      private const val TAG = "EcommViewModel"
      const val COUPON_CALLBACK_SUCCESS = 200
      const val COUPON_CALLBACK_UNAUTH = 401
      const val COUPON_CALLBACK_BAD_SESSION = 403
      const val COUPON_CALLBACK_ERROR = 404
      const val COUPON_CALLBACK_ALREADY_CLIPPED = 409
      const val COUPON_CALLBACK_CLIP_LIMIT = 410

   }

   /**
    * The caller, analytics handler and logger are all reached through dependencies on each access.
    */
   val mRepo: Repository get() = dependencies.repository
   val mCaller: ERetailCaller get() = mRepo.mCaller

   val mAnalytics2: UpdatedAnalyticsHandler get() = dependencies.analytics2

   protected val mLogger: UserEventManager get() = dependencies.logger

   /**
    * Toasts are posted to a LiveData owned by the repository, so a toast raised here can be
    * observed by any holder of that repository.
    */
   val toastStrIDLiveData: LiveData<Event<ToastEventData>> get() = mRepo._toastStrIDLiveData
   val accountErrorLiveData: LiveData<Event<Int>> get() = _accountErrorLiveData

   /**
    * Carries integer loading/error codes plus an optional parsed error. The postLoadingState
    * overloads write it, and updateQuantity reads it back to decide whether to post.
    */
   private val _loadingStateLiveData = MutableLiveData<LoadingAndMessageView.LoadingLiveDataModel>()
   val loadingStateLiveData: LiveData<LoadingAndMessageView.LoadingLiveDataModel> get() = _loadingStateLiveData

   private fun getCurrentFulfillment(): String = mSelectedSlot.getCurrentFulfillment(mRepo)

   var screenView: UpdatedAnalyticsProtocol.Companion.ScreenView? = null

   /**
    * Compose state for this screen's loading/error overlay. It starts LOADED, so nothing is shown
    * until a request sets LOADING.
    */
   val state = mutableStateOf(LoadingAndMessageState(ERetailState.LOADED))
   var specialTreatment: ProductTreatment = ProductTreatment.DEFAULT
   /**
    * Compose-observed flags; assigning them triggers recomposition of readers.
    */
   var needsSession by mutableStateOf(true)
   var specialCouponRedeemedFlag by mutableStateOf(false)

   /**
    * The non-null assertion throws if the repository's shouldPromptUpdate LiveData has no value
    * yet.
    */
   val shouldPromptUpdate: Boolean get() = mRepo.shouldPromptUpdate.value!!
   val navigationModule get() = mRepo.navigationModule
   val session get() = mRepo.session
   val sessionLiveData get() = mRepo.sessionLiveData
   val mSelectedSlot get() = mRepo.selectedSlot
   /**
    * Prefers an explicitly chosen pickup address and falls back to the session's current location.
    * It is null only when both are missing.
    */
   val pickUpAddress get() =  mRepo.pickUpAddress ?: mRepo.session?.currentLocation
   val deliveryAddress get() = mRepo.deliveryAddress

   val supportsPickup: Boolean get() = mRepo.supportsPickup
   val supportsDelivery: Boolean get() = mRepo.supportsDelivery
   val supportsInStore: Boolean get() = mRepo.supportsInStore
   val supportsShipping: Boolean get() = mRepo.supportsShipping

   val sessionIsPickup get() = mRepo.sessionIsPickup
   val sessionIsDelivery get() = mRepo.sessionIsDelivery
   val sessionIsInStore get() = mRepo.sessionIsInStore
   val sessionIsShipping get() = mRepo.sessionIsShipping
   val isInStoreMode get() = mRepo.sessionIsInStore
   val isPickupMode get() = mRepo.sessionIsPickup
   val isDeliveryMode get() = mRepo.sessionIsDelivery
   val isShippingMode get() = mRepo.sessionIsShipping
   /**
    * Kotlin would give both the isAuth property getter and the isAuth() function the same JVM
    * name. Renaming the getter lets both be declared.
    */
   @get:JvmName("isAuthProperty") val isAuth get() = mRepo.isAuth()
   fun isAuth(): Boolean = mRepo.isAuth()

   val isSessionLinked get() = mRepo.isSessionLinked()

   val createSessionLiveData get() = mRepo.createSessionLoadingLiveData
   val isUpdatingQty get() = mRepo.areActionsRunning
   val deliveryLocation get() = mRepo.deliveryAddress

   val userProfile get() = mRepo.userPreference

   /**
    * Plain fields, not Compose state, so changing them does not recompose anything.
    */
   var scrollPosition: Int = 0
   var firstVisibleItemIdx: Int = 0
   var firstVisibleItemOffset: Int = 0

   /**
    * Mutable holder for a list's scroll position. Callers keep the same instance across
    * recompositions so the values survive between visits.
    */
   class ScrollSaver(
      var scrollPosition: Int = 0,
      var firstVisibleItemIdx: Int = 0,
      var firstVisibleItemOffset: Int = 0,
      var needsResetScroll: Boolean = false
   ) {
      /**
       * Only raises the flag. The actual scroll and the clearing of needsResetScroll are left to
       * whoever reads this saver.
       */
      fun setTop() {
         needsResetScroll = true
      }
   }

   /**
    * Resolved on each read from the selected slot, so it follows slot changes without being reset.
    */
   val fulfillmentOverrideMethod: String  get() = mSelectedSlot.getCurrentFulfillment(mRepo)


   fun setNavigationModule(navigationModule: NavigationResponse?) {
      mRepo.navigationModule.value = navigationModule
   }

   /**
    * One saver for the vertical list. Horizontal rows get per-key savers from getRowScrollSave.
    */
   val columnScrollSaver = ScrollSaver()

   /**
    * Keyed row savers, created lazily by getRowScrollSave and kept for the view model's lifetime.
    */
   private val rowsScrollSaver = mutableMapOf<String, ScrollSaver>()

   /**
    * The launch and cancel happen inside viewModelScope, so repeated calls are serialized within
    * the coroutine machinery.
    */
   fun requestScrollReset() {
      viewModelScope.launch {
         // Waits for any earlier reset to finish cancelling before a new one starts, so two resets
         // never run at the same time.
         pendingScrollResetJob?.cancelAndJoin()

         pendingScrollResetJob = launch {
            requestScrollReset(this@EcommViewModel)
         }
      }
   }

   val fulfillmentSlots get() = mRepo.fulfillmentSlotsLiveData

   /**
    * Backed by the repository, so a value set from one screen is visible to every view model using
    * it.
    */
   var specialDeliveryLocationForFenrolor
      get() = mRepo.specialDeliveryLocationForFenrolor
      set(value) {
         mRepo.specialDeliveryLocationForFenrolor = value
      }

  /**
   * Cell height and width are stored on the repository so all grids share one measured size. The
   * ItemListItems builders read both.
   */
  var cellHeight: Int get() = mRepo.cellHeight
      set(value) {
         mRepo.cellHeight = value
      }
   var cellWidth: Dp get() = mRepo.cellWidth
      set(value) {
         mRepo.cellWidth = value
      }
   /**
    * Shorthand for toggling this view model's own state between LOADING and LOADED.
    */
   fun setLoading(value: Boolean) {
      state.setLoadingState(value)
   }

   fun breakSession() {
      mRepo.breakSession()
   }

   /**
    * Re-entry guard for getSessionDetails. It is set before the repository call and cleared in its
    * callback, so calls made in between return immediately.
    */
   var isSessionLoading = false

   /**
    * Any overlay state can be switched with this; it replaces the whole value, which drops any
    * error message it held.
    */
   fun MutableState<LoadingAndMessageState>.setLoadingState(isLoading: Boolean) {
      value = LoadingAndMessageState(if (isLoading) ERetailState.LOADING else ERetailState.LOADED)
   }

   /**
    * The non-extension form would compile to the same JVM signature as the extension above. The
    * JvmName keeps the two distinct.
    */
   @JvmName("setLoadingStateOf")
   fun setLoadingState(state: MutableState<LoadingAndMessageState>, isLoading: Boolean) = state.setLoadingState(isLoading)

   /**
    * postValue lets this be called from a background thread. The extras array is carried along
    * with the string id.
    */
   fun toast(id: Int, extras: Array<String> = emptyArray()) {
      mRepo._toastStrIDLiveData.postValue(Event(ToastEventData(id, extras)))
   }

   /**
    * The OK button's action clears the repository's dialog, which dismisses it.
    */
   internal fun dialog(id: Int) {
      mRepo.dialog.value = DialogConfiguration(
         headerId = R.string.whoops,
         subHeaderId = id,
         primaryButton = DialogButton(R.string.OK) { mRepo.dialog.value = null }
      )
   }

   protected fun postLoadingState(error: LoadingAndMessageView.LoadingLiveDataModel) {
      _loadingStateLiveData.postValue(error)
   }

   internal fun accountErrorToast() {
      toast(R.string.account_error)
   }

   /**
    * Example: if the current value is 217 and 101 arrives, nothing is posted. Any other code, or
    * 101 while something other than 217 is showing, replaces the current value.
    */
   fun postLoadingState(state: Int) {
      // keep a max-quantity error visible instead of replacing it with the loaded state
      if (state != 101 || _loadingStateLiveData.value?.state != 217) {
         _loadingStateLiveData.postValue(LoadingAndMessageView.LoadingLiveDataModel(state, null))
      }
   }

   /**
    * Unlike the single-argument form, this posts unconditionally.
    */
   fun postLoadingState(state: Int, error: ERetailErrorResponseContainer?) {
      _loadingStateLiveData.postValue(LoadingAndMessageView.LoadingLiveDataModel(state, error))
   }

   /**
    * Each auth failure posts Event(1) here via onAuthError. Event wrapping lets an observer act on
    * it once.
    */
   val _accountErrorLiveData = MutableLiveData<Event<Int>>()

   /**
    * Passes the response straight to the callback without toasts, loading codes or error screens.
    * This holds even when the request fails.
    */
   fun updateQuantityNoLoading(isAdd: Boolean, item: ProductModule, value: Double, configParams: Array<ConfigurationChoice>? =  item.configurationChoices, useLoadingState: Boolean = false, callback: ((ERetailResponse<AddProductResponse>?) -> Unit)? = null) {
      mRepo.updateItemQuantity(item, isAdd, value, configParams) {
         callback?.invoke(it)
      }
   }

   /**
    * The default change comes from item.getQuantityChange(isAdd). Failures take one of two paths.
    * Without useLoadingState, a non-409 failure only toasts. With useLoadingState, or on any 409,
    * the failure posts a loading code and sets an error screen on the repository's appState. A
    * null response counts as success. The callback always runs last, whatever the outcome.
    */
   fun updateQuantity(isAdd: Boolean, item: ProductModule, value: Double = item.getQuantityChange(isAdd), configParams: Array<ConfigurationChoice>? =  item.configurationChoices, useLoadingState: Boolean = false, callback: ((ERetailResponse<AddProductResponse>?) -> Unit)? = null) {
      mRepo.updateItemQuantity(item, isAdd, value, configParams) {
         if (it != null && !it.isSuccessful()) {
            // Example: useLoadingState false and error 409 skips the toast and takes the else
            // branch, so the max-quantity screen appears even for callers that did not ask for
            // loading states.
            if (!useLoadingState && it?.errorCode() != 409) {
               toast(if (isAdd) R.string.toast_error_add_items else R.string.toast_error_remove_items)
            } else {
               // If an add/remove loading state or 100 is already showing, no new error code or
               // error screen is posted for this failure.
               val loadingState = _loadingStateLiveData.value?.state
               val isLoading = LogicHelper().isLoadingAddRemoveState(loadingState)

               // 409 maps to 217, other add failures to 215 and other remove failures to 216. The
               // parsed error rides along for the observer.
               if (!isLoading && loadingState != 100) {
                  postLoadingState(
                     LoadingAndMessageView.LoadingLiveDataModel(
                        if (it?.errorCode() == 409) {
                           217
                        } else if (isAdd) {
                           215
                        } else {
                           216
                        },
                        it?.parsedError
                     )
                  )

                  val isMaxProductLimit = it?.errorCode() == 409

                  // The repository's appState receives the error, not this view model's state, so
                  // it can be seen beyond this screen.
                  mRepo.appState.value = getLoadingMessageError(
                     if (isMaxProductLimit)
                        R.string.toast_error_add_items_max
                     else if (isAdd)
                        R.string.toast_error_add_items
                     else
                        R.string.toast_error_remove_items,
                     it?.parsedError,
                     R.string.OK
                  ) {
                     // The button force-refetches the session before clearing the appState error,
                     // to pull the server's current cart state.
                     getSessionDetails(forceFetch = true)
                     mRepo.appState.setLoadingState(false)
                  }

                  // Clears this screen's own overlay so only the repository-level error remains.
                  state.setLoadingState(false)
               }
            }
         } else {
            if (useLoadingState) {
               postLoadingState(101)
            }
         }
         // Also reached when the response is null.
         callback?.invoke(it)
      }
   }

   /**
    * Refreshes the session through the repository. With showLoading false, neither loading codes
    * nor Compose state change, and isSuccess is never called.
    */
   fun getSessionDetails(
      showLoading: Boolean = true,
      forceFetch: Boolean = false,
      fromLogin: Boolean = false,
      isSuccess: ((Boolean) -> Unit)? = null
   ) {
      // A call made while another is in flight is dropped. Its isSuccess callback is not invoked.
      if (isSessionLoading) return

      if (showLoading) {
         postLoadingState(100)
         state.value = LoadingAndMessageState(ERetailState.LOADING)
      }
      isSessionLoading = true

      // The guard flag is cleared first, so the retry button below can start a new request.
      mRepo.updateSession(forceFetch, fromLogin) {
         isSessionLoading = false
         if (showLoading) {
            // A null response counts as success here and ends in LOADED with code 101.
            val error = it != null && !it.isSuccessful()
            if (error) {
               postLoadingState(
                  418,
                  it?.parsedError
               )
            } else {
               postLoadingState(101)
            }
            if (error) {
               state.value = getLoadingMessageError(
                  R.string.toast_generic_error, it?.parsedError
               ) { getSessionDetails(showLoading, forceFetch, fromLogin, isSuccess) }
            } else {
               state.value = LoadingAndMessageState(ERetailState.LOADED)
            }
            // Only reached when showLoading is true, matching the no-callback rule above.
            isSuccess?.invoke(!error)
         }
      }
   }

  /**
   * A non-null result from the repository's addNote is treated as failure. It reports false and
   * toasts; null reports true.
   */
  fun addNote(id: String, note: String?, listener: (success: Boolean) -> Unit) {
      viewModelScope.launch {
         mRepo.addNote(id, note)?.also {
            listener(false)
            toast(R.string.product_details_toast_note_error)
         } ?: kotlin.run {
            listener(true)
         }
      }
   }

   // region master clip method calls
   fun clipCouponMaster(coupon: Coupon, data: ExtraAnalyticsEventData, callback: (Int) -> Unit) {
      // The screen view is copied into the analytics data before the event is sent. The clip event
      // is recorded before the request, whatever its outcome.
      data.apply {
         screenView = this@EcommViewModel.screenView
      }
      mAnalytics2.offer_clipped(coupon, data)
      // The repository call runs in viewModelScope. Its result is handled on the main thread by
      // ClipCouponMasterCallback, which is given this view model.
      viewModelScope.launch {
         mRepo.clipCouponMaster(coupon.offerId).also {
            withContext(Dispatchers.Main) {
               ClipCouponMasterCallback(it, this@EcommViewModel, callback).handle()
            }
         }
      }
   }

   /**
    * No-op hook that subclasses may override.
    */
   open fun onProgramClipped() {}

   /**
    * Holders for a coupon or program clip the user attempted; they stay until something reassigns
    * them.
    */
   var mUnAuthedCouponClip: CouponWithAnalytics? = null

   var mUnAuthedProgramClip: ProgramWithAnalytics? = null

   fun clipProgramMaster(
      program: LoyaltyProgramListItem,
      data: ExtraAnalyticsEventData,
      callback: (Int) -> Unit
   ) {
      data.apply {
         screenView = this@EcommViewModel.screenView
      }
      // The program id is sent as a string. Unlike coupon clipping, no analytics event is sent
      // here.
      program.id.toString().also { program_id ->
         viewModelScope.launch {
            mRepo.clipProgramMaster(program_id).also {
               withContext(Dispatchers.Main) {
                  ClipProgramMasterCallback(it, this@EcommViewModel, callback).handle()
               }
            }
         }
      }
   }
   // endregion

   suspend fun getPromotionsTracker(id: String): ERetailResponse<Array<PromotionsTracker>> =
      mCaller.getPromotionsTracker(id)

   val substitutions get() = mRepo.substitutions

   fun setSubstitutions(subs: Array<SubstitutionPreference>) {
      mRepo.setSubstitutions(subs)
   }

   /**
    * Logs out first, then optionally toasts, then always posts the account error event.
    * getLoadingMessageError calls this with the defaults.
    */
   fun onAuthError(sessionDead: Boolean = false, showToast: Boolean = true) {
      mRepo.logout(sessionDead)
      if (showToast)
         accountErrorToast()
      _accountErrorLiveData.postValue(Event(1))
   }

   /**
    * Collapses a pickup location and separate id/name into the flat form the repository takes.
    */
   fun updateFulfillmentInfoMaster(
      type: String,
      deliveryAddress: LocationAddress? = null,
      pickupLocation: LocationItem?,
      fulfillmentSlot: FulfillmentSlot?,
      id: String? = null,
      name: String?,
      context: Int,
      callback: (ERetailResponse<SessionModule>) -> Unit
   ) {
      // Only "pickup" and "instore" take the address from the pickup location. Any other type,
      // including an unknown one, uses deliveryAddress.
      val addressFromPickupLocation = if (type=="pickup" || type == "instore") pickupLocation?.locationAddress else deliveryAddress
      // The location's id wins. Without it, id must be non-null, because the cast throws on null.
      val finalID = pickupLocation?.locationId ?: id as String
      // Falls back from location name to name to an empty string, so the name is never null.
      val finalName = pickupLocation?.locationName ?: name ?: ""

      updateFulfillmentInfoMaster(type, addressFromPickupLocation, fulfillmentSlot, finalID, finalName, context, callback)
   }

   fun updateFulfillmentInfoMaster(
      type: String,
      address: LocationAddress? = null,
      fulfillmentSlot: FulfillmentSlot?,
      id: String,
      name: String,
      context: Int,
      callback: (ERetailResponse<SessionModule>) -> Unit
   ) {
      mRepo.updateFulfillmentInfoMaster(
         type,
         address,
         fulfillmentSlot,
         id,
         name,
         context,
         callback
      )
   }

   /**
    * The callback runs on the main thread, so it may touch UI state directly.
    */
   fun getSlots(
      overrideLocation: String? = null,
      callback: (ERetailResponse<FulfillmentSlotsModule>) -> Unit
   ) {
      viewModelScope.launch {
         mRepo.getSlots(overrideLocation).also {
            withContext(Dispatchers.Main) {
               callback(it)
            }
         }
      }
   }

   fun refreshScreens() {
      mRepo.refreshScreens()
   }

   /**
    * The repository handles threading; the callback is passed through unchanged.
    */
   fun createSession(
      overrideLocation: Boolean,
      callback: (ERetailResponse<CreateSessionResponse>) -> Unit
   ) {
      mRepo.createSession(overrideLocation, callback)
   }

   /**
    * Invoked by checkIfForceRefresh when the repository's refresh time differs from the last one
    * seen here.
    */
   var onForceRefresh: (() -> Unit)? = null

   /**
    * The most recent scroll-reset job, tracked so requestScrollReset can cancel it.
    */
   private var pendingScrollResetJob: Job? = null

   /**
    * Launched in viewModelScope so the suspend scroll outlives the calling frame but not the view
    * model.
    */
   fun scrollTopCallback(gridState: LazyGridState) {
      viewModelScope.launch {
         scrollToTop(gridState)
      }
   }

   /**
    * Analytics context: added to product-added events when pimSearch is true. The correlation id
    * is copied into those events every time.
    */
   var pimFilterDataForAnalytics: FilterBundleObject? = null
   var pimSearch = false

   var pimCorrelationId: String? = null

   fun checkIfForceRefresh(): Boolean {
      // screens older than 30 minutes are refreshed
      if (mRepo.refreshTime + 1800000 < System.currentTimeMillis()) {
         // Example: refreshTime 0 and now 2,000,000 gives 0 + 1,800,000 < 2,000,000, so screens
         // refresh.
         mRepo.refreshScreens()
      }

      // lastTimeRefresh is captured at construction. The first call after any refresh, whether
      // triggered here or elsewhere, returns true once.
      if (mRepo.refreshTime != lastTimeRefresh) {
         lastTimeRefresh = mRepo.refreshTime
         // The shared coupon cache is cleared so getMutableCoupon rebuilds coupons from fresh
         // data.
         mRepo.coupons.clear()
         onForceRefresh?.invoke()
         return true
      }

      return false
   }


   /**
    * Turns an error response into an error overlay state. Priority order: auth errors first, then
    * custom details, then the message/button mapping. The auth branch also logs the user out
    * through onAuthError.
    */
   fun getLoadingMessageError(
      defaultErrorStrId: Int,
      errorResponseContainer: ERetailErrorResponseContainer?,
      defaultBtnId: Int = R.string.loading_btn_try_again,
      details : CustomErrorMessageDetails? = null,
      onClick: () -> Unit
   ): LoadingAndMessageState {
      // In the auth branch the header is the account-error string and the caller's default message
      // is ignored.
      return if (errorResponseContainer != null && errorResponseContainer.errorCode.isAuthError) {
         onAuthError()
         LoadingAndMessageState(
            ERetailState.ERROR_MESSAGE,
            R.string.account_error,
            strIdButton = defaultBtnId,
            onClick = onClick
         )
      } else if (details != null) {
         // With custom details the button is always Close, and the message comes from the details
         // rather than from any id.
         LoadingAndMessageState(
            ERetailState.ERROR_MESSAGE,
            strIdButton = R.string.Close,
            customError = details,
            onClick = onClick
         )
      } else {
         // The reason code selects a more specific message for order-update failures. For checkout
         // it only changes the button.
         val reason = errorResponseContainer?.errorResponse?.error?.reason_2
         var msgId: Int = defaultErrorStrId
         var btnId: Int = defaultBtnId
         var newOnClick = onClick

         // Only two default messages are remapped by reason. Any other default keeps its message
         // and button here.
         when(defaultErrorStrId) {
            R.string.loading_order_update_products_failed -> {
               btnId = R.string.Close
               msgId = when(reason) {
                  1006 -> R.string.loading_order_update_lead_time_failed
                  1009, 1011 -> R.string.loading_order_update_blackout_failed
                  1014 -> R.string.loading_order_update_alcohol_failed
                  1019 -> R.string.loading_order_update_configurable_failed
                  10013 -> R.string.loading_order_update_age_restricted_failed
                  else -> {
                     // Unknown reasons restore the caller's button, since Close was set above.
                     btnId = defaultBtnId
                     msgId
                  }
               }
            } R.string.loading_checkout_place_order_failed -> {
               if (reason == 1022) {
                  btnId = R.string.Close
               }
            }
         }

         // This runs after the reason mapping and overrides it. Example: an order-update failure
         // with reason 1014 and errorCode 404 ends with the 404 message and the go-back button.
         when (errorResponseContainer?.errorCode) {
            505 -> msgId = R.string.loading_505_default
            404 -> {
               msgId = R.string.loading_404_error
               btnId = R.string.navigation_go_back_button_text
            }
            409 -> {
               // A 409 is remapped only for these two defaults. In both, the caller's onClick is
               // replaced by one that clears this view model's state.
               if (defaultErrorStrId == R.string.loading_lists_failed_create) {
                  msgId = R.string.loading_lists_failed_create_too_many
                  btnId = R.string.navigation_go_back_button_text
                  newOnClick = { state.setLoadingState(false) }
               } else if (defaultErrorStrId == R.string.loading_add_payment_method_failed) {
                  msgId = R.string.loading_409_add_payment_method_failed
                  btnId = R.string.navigation_go_back_button_text
                  newOnClick = { state.setLoadingState(false) }
               }
            }
         }

         LoadingAndMessageState(
            ERetailState.ERROR_MESSAGE,
            strIdHeader = msgId,
            strIdButton = btnId,
            onClick = newOnClick
         )
      }
   }

   /**
    * The default onClick clears this view model's own state, not the receiver. When the receiver
    * is another state, a custom onClick is needed to dismiss that one.
    */
   fun MutableState<LoadingAndMessageState>.setLoadingMessageError(
      defaultErrorStrId: Int,
      errorResponseContainer: ERetailErrorResponseContainer?,
      defaultBtnId: Int = R.string.loading_btn_try_again,
      details : CustomErrorMessageDetails? = null,
      onClick: () -> Unit = { state.setLoadingState(false) }
   ) {
      value = getLoadingMessageError(defaultErrorStrId, errorResponseContainer, defaultBtnId, details, onClick)
   }

   /**
    * The JvmName separates this wrapper from the extension, which has the same JVM signature. Its
    * default onClick also clears this.state.
    */
   @JvmName("setLoadingMessageErrorOf")
   fun setLoadingMessageError(
      state: MutableState<LoadingAndMessageState>,
      defaultErrorStrId: Int,
      errorResponseContainer: ERetailErrorResponseContainer?,
      defaultBtnId: Int = R.string.loading_btn_try_again,
      details : CustomErrorMessageDetails? = null,
      onClick: () -> Unit = { this.state.setLoadingState(false) }
   ) = state.setLoadingMessageError(defaultErrorStrId, errorResponseContainer, defaultBtnId, details, onClick)

   /**
    * Declared after the members that read it. It is still initialized when the view model is
    * constructed, from the repository time at that moment.
    */
   private var lastTimeRefresh = mRepo.refreshTime

   /**
    * Order of steps: analytics event, optional coupon overlay fetch, quantity request, then a sync
    * of the mutable quantity from the cart cache.
    */
   fun updateMutableQuantity(
      add: Boolean,
      product: MutableStateProductModule,
      eventData: ExtraAnalyticsEventData,
      callback: ((ERetailResponse<AddProductResponse>) -> Unit)?
   ) {
      val delta = product.baseProduct.getQuantityChange(add)
      // A zero step on add only toasts. The analytics event and the update request below still
      // run.
      if (delta == 0.0 && add)
         toast(R.string.toast_product_reached_max_permitted_value)


      if (add){
         product_added_to_cart_event(product.baseProduct,eventData)
      }else{
         product_removed_from_cart_event(product.baseProduct,eventData)
      }

      // Checks the quantity before the update, so the coupon prompt is considered only when the
      // product is first added or removed from zero. It also needs a digital coupon and no overlay
      // already showing.
      if (product.quantityValue == 0.0 && product.baseProduct.hasDigitalCoupon == true && product.clipCouponOverlay.value == null) {
         viewModelScope.launch {
            val details = mCaller.getProductDetails(
               product.baseProduct.productId,
               mRepo.configs.defaultLocationId
            )
            if (details.isSuccessful()) {
               // Registers the product's first coupon in the shared cache, but keeps the raw
               // Coupon for the clipped check and the overlay.
               val coupon = details.body()!!.product.productCouponItems?.firstOrNull()?.also {
                  getMutableCoupon(it)
               }
               // Already-clipped coupons are not offered again.
               if (coupon != null && !coupon.isClipped) {
                  product.clipCouponOverlay.value = coupon
               }
            }
         }
      }

      // The callback is forwarded only for a non-null response. The statement after this line
      // copies whatever quantity the shared cart entry holds at that moment into the mutable
      // product.
      updateQuantity(isAdd = add, item =  product.baseProduct, value = delta) { it?.let { r -> callback?.invoke(r) } }

      (mRepo.cartProducts[product.key])?.also { updatedProduct ->
         product.setQuantity(updatedProduct.quantityValue)
      }
   }


   /**
    * The first request for a key creates and stores a saver. Later requests return that same
    * instance, so row scroll state persists.
    */
   fun getRowScrollSave(key: String): ScrollSaver {
      val item = rowsScrollSaver[key] ?: ScrollSaver()
      if (!rowsScrollSaver.containsKey(key)) {
         rowsScrollSaver[key] = item
      }
      return item
   }

  /**
   * Returns the shared cart entry for the product's key, creating it when absent. Repeated lookups
   * for one product therefore yield the same mutable object.
   */
  fun getMutableProduct(product: ProductModule, overrideCart: Boolean = false): MutableStateProductModule {
      val key = product.convertToStringKey()
      val currentCartItem = mRepo.cartProducts[key]

      // Merging happens only when the cached module is a different object from the one passed in.
      if (currentCartItem != null && currentCartItem.baseProduct != product) {
         // overrideCart builds the merged module with the new product first, then restores the
         // cached quantity and order price. Without it, the cached module comes first.
         if (overrideCart) {
            val price = currentCartItem.baseProduct.orderPrice
            val quantity = currentCartItem.baseProduct.getQuantity()
            (mRepo.cartProducts[key])?.also {
               it.baseProduct = ProductModule(product, currentCartItem.baseProduct)
            }
            (mRepo.cartProducts[key])?.baseProduct?.also {
               it.setQuantity(quantity)
            }
            (mRepo.cartProducts[key])?.baseProduct?.also {
               it.orderPrice = price
            }

         } else {
            (mRepo.cartProducts[key])?.also {
               it.baseProduct = ProductModule(currentCartItem.baseProduct, product)
            }
         }
      }

      // A new entry starts at quantity 0. The passed product itself is mutated before it is
      // wrapped and stored.
      return currentCartItem ?: run {
         product.setQuantity(0.0)
         MutableStateProductModule(product).also { mutableProduct ->
            mRepo.cartProducts[key] = mutableProduct
         }
      }
   }

   /**
    * Cached by offerId. An existing entry is returned unchanged, so new coupon data for a known
    * offer is ignored until the cache is cleared.
    */
   fun getMutableCoupon(coupon: Coupon): MutableStateCouponModule {
      val key = coupon.offerId
      val currentCart = mRepo.coupons[key] ?: MutableStateCouponModule(coupon).also { mutableModule ->
         mRepo.coupons[key] = mutableModule
      }
      return currentCart
   }

   /**
    * Uses the same coupon cache keyed by offer id, converting details to a Coupon only when no
    * entry exists.
    */
   fun getMutableCoupon(coupon: CouponDetails): MutableStateCouponModule {
      val key = coupon.productCouponModules.offerId
      val currentCart = mRepo.coupons[key] ?: MutableStateCouponModule(Coupon.fromDetails(coupon)).also { moduleItem ->
         mRepo.coupons[key] = moduleItem
      }
      return currentCart
   }

   /**
    * Unlike coupons, an existing recipe entry is refreshed: the new basic configuration is merged
    * into the cached recipe.
    */
   fun getMutableRecipe(recipe: RecipeModule): MutableStateRecipeModule {
      val id = recipe.id
      val currentRecipe = mRepo.recipes[id]
      return if (currentRecipe != null) {
         currentRecipe.also {
            currentRecipe.recipe.combineDetails(recipe.basicRecipeConfiguration)
         }
      } else MutableStateRecipeModule(recipe).also { moduleItem ->
         mRepo.recipes[id] = moduleItem
      }
   }

   /**
    * Compose states for paging. The second is a delegated property, the first a raw state object.
    */
   val isInfiniteScrollerLoading = androidx.compose.runtime.mutableStateOf(false)
   var isLoadingMore by androidx.compose.runtime.mutableStateOf(false)

   /**
    * Every list builder passes the shared cart map, so items render with live cart quantities.
    * Each sets cellWidth after construction, since it is not a constructor argument.
    */
   fun getItemListItems(module: Modules?) = ItemListItems(
      getCurrentFulfillment(),
      mRepo.cartProducts,
      module?.itemListModules ?: emptyArray(),
      module?.bannerModules ?: emptyArray(),
      height = cellHeight,
      pageDetails = module?.pageDetailModules?.firstOrNull(),
      moduleOrderIds = module?.moduleLayout?.orderedModuleLayoutConfiguration?.order,
      fulfillmentSlot = mSelectedSlot,
      textModules = module?.textModules,
    ).also {
    it.cellWidth = mRepo.cellWidth
  }

  /**
   * Same as above, but the caller supplies modules directly. Text modules are not passed.
   */
  fun getItemListItems(
    items: Array<ItemListModule>,
    banners: Array<BannerModule>? = null,
    orderIds: Array<String>? = null,
    pageDetails: PageDetailModule? = null
  ) = ItemListItems(
    getCurrentFulfillment(),
    mRepo.cartProducts,
    items,
    banners,
    height = cellHeight,
    moduleOrderIds = orderIds,
    fulfillmentSlot = mSelectedSlot,
    pageDetails = pageDetails
  ).also {
    it.cellWidth = mRepo.cellWidth
  }

  /**
   * A given slot overrides both the fulfillment type and the slot, which allows showing items for
   * another fulfillment.
   */
  fun getItemListItemsGrid(
    items: Array<ProductModule>?,
    pageDetails: PageDetailModule?,
    slot: FulfillmentSlot? = null
  ) = ItemListItems(
    slot?.fulfillmentSlotType ?: getCurrentFulfillment(),
    mRepo.cartProducts,
    arrayOf(ItemListModule(ItemModule(productItems = items), "Grid", "")),
    null,
    height = cellHeight,
    moduleOrderIds = null,
    pageDetails = pageDetails,
    fulfillmentSlot = slot ?: mSelectedSlot,
  ).also {
    it.cellWidth = mRepo.cellWidth
  }

  /**
   * A passed module is mutated in place: its layout becomes "Grid" and its id is cleared, which
   * the caller will also see. A null module becomes an empty grid.
   */
  fun getItemListItemsGrid(
    itemModule: ItemListModule? = null,
    banners: Array<BannerModule>? = null,
    pageDetails: PageDetailModule?
  ) = ItemListItems(
    getCurrentFulfillment(),
    mRepo.cartProducts,
    arrayOf(itemModule?.apply {
      layout = "Grid"
      moduleId = ""
    } ?: ItemListModule(ItemModule(), "Grid", "")),
    banners,
    height = cellHeight,
    moduleOrderIds = null,
    fulfillmentSlot = mSelectedSlot,
    pageDetails = pageDetails
  ).also {
    it.cellWidth = mRepo.cellWidth
  }

  /**
   * Same in-place mutation as the grid form, with layout "Carousel". No banners are passed.
   */
  protected fun getItemListItemsCarousel(
    itemModule: ItemListModule? = null,
    pageDetails: PageDetailModule?
  ) = ItemListItems(
    getCurrentFulfillment(),
    mRepo.cartProducts,
    arrayOf(itemModule?.apply {
      layout = "Carousel"
      moduleId = ""
    } ?: ItemListModule(ItemModule(), "Carousel", "")),
    null,
    height = cellHeight,
    moduleOrderIds = null,
    fulfillmentSlot = mSelectedSlot,
    pageDetails = pageDetails
  ).also {
    it.cellWidth = mRepo.cellWidth
  }

  /**
   * Wraps the products in a new carousel module, so nothing the caller owns is mutated.
   */
  protected fun getItemListItemsCarousel(
    items: Array<ProductModule>,
    pageDetails: PageDetailModule?
  ) = getItemListItemsCarousel(
    ItemListModule(ItemModule(productItems = items), "Carousel", ""),
    pageDetails = pageDetails
  ).also {
    it.cellWidth = mRepo.cellWidth
  }

  /**
   * The token goes into PagingDetails, so the list can request further coupon pages. A null token
   * is passed as is.
   */
  protected fun getCouponItemsCarousel(
    coupons: Array<Coupon>,
    token: String? = null
  ) = ItemListItems(
    getCurrentFulfillment(),
    mRepo.cartProducts,
    arrayOf(
      ItemListModule(
        ItemModule(
          productCouponItems = coupons
        ),
        "Carousel",
        "",
        pagingDetails = PagingDetails(token)
      )
    ),
    null,
    height = cellHeight,
    moduleOrderIds = null,
    fulfillmentSlot = mSelectedSlot
  ).also {
    it.cellWidth = mRepo.cellWidth
  }

  /**
   * The same single-carousel layout, built from programs instead of coupons.
   */
  protected fun getProgramItemsCarousel(
    programs: Array<LoyaltyProgramListItem>,
    token: String? = null
  ) = ItemListItems(
    getCurrentFulfillment(),
    mRepo.cartProducts,
    arrayOf(
      ItemListModule(
        ItemModule(
          programItems = programs
        ),
        "Carousel",
        "",
        pagingDetails = PagingDetails(token)
      )
    ),
    null,
    height = cellHeight,
    moduleOrderIds = null,
    fulfillmentSlot = mSelectedSlot
  ).also {
    it.cellWidth = mRepo.cellWidth
  }

  /**
   * Grid forms of the coupon and program lists. They add banners and page details to the paging
   * token.
   */
  protected fun getCouponItemsGrid(
    coupons: Array<Coupon>?,
    token: String? = null,
    pageDetails: PageDetailModule?,
    banners: Array<BannerModule>
  ) = ItemListItems(
    getCurrentFulfillment(),
    mRepo.cartProducts,
    arrayOf(
      ItemListModule(
        ItemModule(
          productCouponItems = coupons
        ),
        "Grid",
        "",
        pagingDetails = PagingDetails(token)
      )
    ),
    banners,
    height = cellHeight,
    moduleOrderIds = null,
    fulfillmentSlot = mSelectedSlot,
    pageDetails = pageDetails
  ).also {
    it.cellWidth = mRepo.cellWidth
  }

  protected fun getProgramItemsGrid(
    programs: Array<LoyaltyProgramListItem>,
    token: String? = null,
    pageDetails: PageDetailModule?,
    banners: Array<BannerModule>
  ) = ItemListItems(
    getCurrentFulfillment(),
    mRepo.cartProducts,
    arrayOf(
      ItemListModule(
        ItemModule(
          programItems = programs
        ),
        "Grid",
        "",
        pagingDetails = PagingDetails(token)
      )
    ),
    banners,
    height = cellHeight,
    moduleOrderIds = null,
    fulfillmentSlot = mSelectedSlot,
    pageDetails = pageDetails
  ).also {
    it.cellWidth = mRepo.cellWidth
  }

  /**
   * Adds product ids to a list and reports the outcome through this view model's state. On
   * failure, the overlay either retries (auth) or dismisses.
   */
  protected fun addProductsToList(id: String, products: Array<String>, showLoading: Boolean = true, onDone: () -> Unit = {}) {
    // An empty request only toasts: the list message in in-store mode, otherwise the cart message.
    if (products.size == 0) {
      toast(if (isInStoreMode) R.string.cart_empty_list_title else R.string.cart_empty_cart_title)
      return
    }

    // With showLoading false, the state is still replaced by the outcome when the request
    // finishes.
    if (showLoading)
      state.value = LoadingAndMessageState(ERetailState.LOADING)

    viewModelScope.launch {

      val response = mRepo.addProductsToList(id, AddToOrRemoveFromListsBody(products))
      // onDone runs only on success, before the favorite flags are set.
      state.value = if (response.isSuccessful()) {
        mRepo.refreshScreen(mutableSetOf(2))
        onDone()

        // Only the list id "Favorite Products" marks cached cart entries as favorites, both on the
        // entry and on its base product. Ids not in the cart cache are skipped.
        if (id == "Favorite Products") products.forEach {
          (mRepo.cartProducts[it])?.let { i ->
            i.apply {
              baseProduct?.isFavorite = true
            }
          }
          (mRepo.cartProducts[it])?.let { i ->
            i.apply {
              isFavorite = true
            }
          }
        }

        LoadingAndMessageState(ERetailState.LOADED)
      } else if (response.errorCode().isAuthError) {
        // The user is logged out before the retry overlay is built. getLoadingMessageError sees
        // the same auth code and calls onAuthError again.
        onAuthError()
        getLoadingMessageError(
          R.string.account_error,
          response.parsedError
        ) { addProductsToList(id, products) }
      } else {
        // A 409 selects the too-many-items message. Both messages get an OK button that just
        // clears the overlay.
        getLoadingMessageError(
          if (response.errorCode() == 409)
            R.string.account_pages_shopping_lists_add_items_max_error
          else
            R.string.account_pages_shopping_lists_add_new_list_error_message_text,
          response.parsedError,
          R.string.OK
        ) { state.setLoadingState(false) }
      }

      // The repository is asked to refresh screens a second time, with set {2, 4} after the
      // earlier {2}.
      if (response.isSuccessful()) {
        mRepo.refreshScreen(mutableSetOf(2, 4))
      }
    }
  }

  /**
   * Wrapped in Event so the navigation observer handles it once.
   */
  fun goToCart() {
    mRepo.setScreenID = Event(R.id.navigation_cart)
  }


   /**
    * Fills location, screen view and correlation id into the caller's data object, which is
    * mutated. The event uses the quantity one add step would apply.
    */
   fun product_added_to_cart_event(product: ProductModule, data: ExtraAnalyticsEventData) {
      data.setLocation(this)
      data.screenView = screenView
      data.correlationId = pimCorrelationId

      val filterData = pimFilterDataForAnalytics

      // Filter data is attached only when both are set, so leftover filter data without pimSearch
      // is not reported.
      if (filterData != null && pimSearch) {
         data.pimSearchData = filterData
      }


      mAnalytics2.product_added(product, product.getQuantityChange(true), data)
   }



   /**
    * Looks only at the shared cart cache. A product never wrapped by getMutableProduct reports
    * false.
    */
   fun isProductFavorited(prod : ProductModule): Boolean{
     return mRepo.cartProducts[prod.convertToStringKey()]?.isFavorite ?: false

   }

   /**
    * overrideQuantity replaces the one-step removal amount. It is not used by
    * updateMutableQuantity. No correlation id is added here.
    */
   fun product_removed_from_cart_event(product: ProductModule, data: ExtraAnalyticsEventData, overrideQuantity: Double? = null) {
      data.setLocation(this)
      data.screenView = screenView


      mAnalytics2.product_removed(product, overrideQuantity ?: product.getQuantityChange(false), data)
   }

   /**
    * Forms of a UI string: a plain resource id, or a case whose text is built from the given
    * count, mode or list name.
    */
   sealed class ERetailStringResource {
      data class StringID(val id: Int): ERetailStringResource()
      data class TotalItemsAdded(val total: Int, val isInStoreMode: Boolean): ERetailStringResource()
      data class RenameListX(val listName: String) : ERetailStringResource()
      data class ShareXList(val listName: String) : ERetailStringResource()



}
}
