/*
 * Backs the cart screen with Compose state built from the repository's shared cart map, session
 * and substitution data, republished as products, conflicted, notifications and totalValue.
 * onComposed starts the cycle: it recomputes local totals and conflicts, then fetchProducts waits
 * for running repository actions, refreshes the session, and either shows a product-data error or
 * rebuilds the list and asks the server for totals. Row actions arrive through onProductAction,
 * which sends quantity changes to the repository, records undo data and re-sorts rows in in-store
 * mode. List import and export, checkout routing and dialogs are exposed as dialog and
 * navigationEvent state that the screen observes.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.cart.CartTotals
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.session.SessionNotification
import com.dralenix.android.app.eretail.model.substitutions.SubstitutionPreference
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.list.view.AddConfigurableProductsHandler
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogButton
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogReplaceWarning
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.NotesDrawerViewModel
import com.dralenix.android.app.eretail.ui.view_model.Repository
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.getCurrentFulfillment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CartViewModel(viewModelDependencies: ViewModelDependencies) :
  NotesDrawerViewModel(viewModelDependencies) {
  /**
   * Note of the last removed product; UNDO restores it on the re-added cart item and then resets
   * it to null.
   */
  private var mLatestUndoNote: String? = null
  /**
   * Key of the product whose quantity box was opened through OPEN_QUANTITY_SELECTOR, so opening
   * another box closes this one first; null when none is open.
   */
  private var openQuantityProductKey: String? = null
  /**
   * Handle of the latest server totals request launched by getTotals; setTotalValue cancels it so
   * its result does not replace the totals built locally.
   */
  internal var totalsJob: Job? = null
  /**
   * Quantity UNDO adds back, copied from undoQuantity when onProductRemoved records a removal;
   * UNDO uses 1.0 when it is null.
   */
  private var mLastRemovedProductContainerQuantity: Double? = null
  /**
   * Loading state of the list-picker popup; displayAllLists sets it to LOADING while lists are
   * fetched and back to LOADED afterwards.
   */
  val popupState: MutableState<LoadingAndMessageState> =
    mutableStateOf(LoadingAndMessageState(ERetailState.LOADED))
  val showAllListPopup: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Set to true when the popup picks a list to import into the cart and to false when it picks a
     * list to receive the cart.
     */
    var hideCreateListOption = true
  /**
   * Lists shown in the popup; null until the first successful fetch, and a failed fetch keeps the
   * previous value.
   */
  val lists: MutableState<Array<ItemListModule>?> = mutableStateOf(null)
  /**
   * Rows the screen renders: in in-store mode they come from orderArrayProducts and include header
   * rows; otherwise they are a flat copy of productStateMap.
   */
  val products: MutableState<List<MutableStateProductModule>> = mutableStateOf(listOf())
  /**
   * Holds SUBSTITUTIONS_NONE, SUBSTITUTIONS_SOME or SUBSTITUTIONS_ALL; it starts at
   * SUBSTITUTIONS_SOME until getSubstitutionsFromRepo or setAllSubstitutions sets it.
   */
  val isSubstitutionsEnabledForAll: MutableState<Int> = mutableStateOf(1)
  /**
   * Totals shown in the cart: setTotalValue fills it from local product data, and getTotals then
   * hands the server result to applyTotals.
   */
  val totalValue: MutableState<CartTotals?> = mutableStateOf(null)
  val isOptionsMenuOpen = mutableStateOf(false)

  var isExpandedSavings: Boolean
      by mutableStateOf(false)

  var isSavingsExpandable: Boolean
      by mutableStateOf(false)
  private var lastUndoProductName: String = ""
  /**
   * Quantity removed by the last DECREMENT or REMOVE_ALL; onProductRemoved copies it into
   * mLastRemovedProductContainerQuantity for UNDO.
   */
  private var undoQuantity: Double = 1.0
  /**
   * Cart products with positive quantity for which isConflicted returns nonzero; checkout
   * continues only while this array is empty.
   */
  val conflicted: MutableState<Array<ProductModule>> = mutableStateOf(arrayOf())
  val notifications: MutableState<Array<SessionNotification>> = mutableStateOf(arrayOf())
  /**
   * Set by onProductRemoved so the screen can offer undo; it is reset to null before each new
   * Event is assigned.
   */
  val undoEvent: MutableState<Event<ProductModule>?> = mutableStateOf(null)
  /**
   * Current in-store sort code; onFilterSelected stores DEFAULT_SORT for any value other than the
   * three sort constants.
   */
  val selectFilterType: MutableState<Int> = mutableStateOf(DEFAULT_SORT)
  /**
   * Products left out of the last list import or export because they were unavailable at the
   * location or, on import, at max weight.
   */
  val unavailableProducts: MutableState<List<MutableStateProductModule>> = mutableStateOf(listOf())
  /**
   * Prompts for the choices of configurable products before a list import; addListToCart sets
   * onSelectionsDone to continue once the choices are made.
   */
  val addConfigurableProductsHandler = AddConfigurableProductsHandler(viewModelScope, mCaller) {
  }
  /**
   * Dialog the screen shows; null hides it, and the dialog buttons either clear it or replace it.
   */
  val dialog: MutableState<DialogConfiguration?> = mutableStateOf(null)
  var isInStoreCompleteDialogOpen = false

  var isAddingCartToList: Boolean = false
  /**
   * Raised when every in-store item is checked; hideListComplete clears it.
   */
  var showListCompleteDialog: Boolean
    by mutableStateOf(false)
  /**
   * One-shot navigation request; the Event wrapper lets the screen handle each destination once.
   */
  var navigationEvent: Event<NavigationEvent>? by mutableStateOf(null)

  /**
   * Destinations the screen navigates to when navigationEvent changes.
   */
  enum class NavigationEvent {
    NAVIGATE_TO_FULFILLMENT,

    NAVIGATE_TO_LAST_MINUTE,

    NAVIGATE_TO_CHECKOUT,

    NAVIGATE_TO_CONFLICTS,

    NAVIGATE_TO_PRICE_UPDATES
  }

  /**
   * Read from the repository on every access, so a change there takes effect at the next checkout
   * without a refresh.
   */
  private val hideUpsell: Boolean get() = mRepo.hideUpsell
  val cartCount: State<Repository.CartCountStatus> get() = mRepo.cartCount
  /**
   * Shared snapshot map of cart products keyed by product key; every list, total and conflict in
   * this class is built from it.
   */
  val productStateMap: SnapshotStateMap<String, MutableStateProductModule> get() = mRepo.cartProducts

  init {
    // A forced refresh reruns the whole onComposed sequence: totals, conflicts, then the product
    // fetch.
    onForceRefresh = {
      onComposed()
    }
  }

  fun getAddress(): LocationAddress? {
    // The pickup location's address takes precedence over the delivery address; the result is null
    // when neither is set.
    return mRepo.pickUpAddress?.locationAddress ?: mRepo.deliveryAddress
  }

  fun getTitle(): String {
    // Empty string when there is neither a pickup location name nor a delivery address.
    return mRepo.pickUpAddress?.locationName ?: mRepo.deliveryAddress?.name ?: ""
  }

  fun onComposed() {
    // Totals and conflicts are computed from the current map first, so the screen has values
    // before the asynchronous fetch finishes.
    setTotalValue()
    setConflicts()
    fetchProducts()
  }

  private fun fetchProducts(initialLoadingState: ERetailState = ERetailState.LOADING) {
    this.state.value =
      LoadingAndMessageState(initialLoadingState)

    // While repository actions are still running, checkActions polls until they finish, so the
    // session refresh comes after pending quantity updates.
    if (mRepo.areActionsRunning) {
      checkActions()
    } else {
      actuallyFetch(null)
    }
  }

  internal fun actuallyFetch(initialLoadingState: ERetailState? = ERetailState.LOADING) {
    // Passing null keeps whatever state the caller already set; checkActions calls it this way
    // after fetchProducts has shown loading.
    if (initialLoadingState != null) {
      this.state.value =
        LoadingAndMessageState(initialLoadingState)
    }

    // A parsed error goes to onGetProductFailure; a null response or one without a parsed error
    // continues with useFetchedData.
    mRepo.updateSession { response ->
      response?.parsedError?.let { error ->
        onGetProductFailure(error)
      } ?: useFetchedData()
    }
  }

  internal fun useFetchedData() {
    // A conflict with this reason blocks the list, and the screen instead offers a retry or
    // emptying the cart.
    val conflict =
      session?.conflicts?.find { it.reason == "NO_PRODUCT_DATA_RETRIEVED" }
    conflict?.let {
      this.state.value =
        LoadingAndMessageState(
          ERetailState.ERROR_MESSAGE,
          R.string.product_not_found_error,
          strIdButton = R.string.dialog_something_wrong_pos_button,
          onClick = { fetchProducts() },
          strIdButton2 = R.string.side_cart_empty_cart_button_text,
          onClick2 = { removeAllItems() },
        )
      return
    }

    // In-store mode rebuilds the sorted list with header rows; otherwise products becomes a flat
    // copy of the map.
    if (this.isInStoreMode) {
      onFilterSelected(selectFilterType.value, true)
    } else {
        products.value = productStateMap.values.toList()
    }
    // Conflicts and local totals are refreshed at once, and getTotals then requests the server
    // figures.
    setConflicts()
    setTotalValue()
    getTotals()

    this.state.value =
      LoadingAndMessageState(ERetailState.LOADED)
  }

  // Waits for pending cart actions to finish before fetching the cart.
  internal fun checkActions(count: Int = 0) {
    // Each round launches a new coroutine on viewModelScope and waits 200 ms before checking
    // again; once no actions are running it fetches without changing the loading state.
    viewModelScope.launch {
        if (mRepo.areActionsRunning) {
            delay(200)
            checkActions(count + 1)
        } else {
            actuallyFetch(null)
        }
    }
  }

  private fun setConflicts() {
    mRepo.session.let { session ->
      val products = mRepo.cartProducts
        .values
        .map { it.baseProduct }
        .filter {
          // The slot and its current fulfillment are read for each product, and only items with
          // quantity above zero are tested.
          val slot = session?.selectedOrderFulfillmentSlot
          it.getQuantity() > 0 && it.isConflicted(slot, getCurrentFulfillment(slot, mRepo)) != 0
        }.toTypedArray()
      conflicted.value = products
      // Session notifications are refreshed in the same step; they become an empty array when
      // there is no session.
      notifications.value = session?.notifications ?: emptyArray()
    }
  }

  //Recomputes the local CartTotals object from the products in the cart.
  private fun setTotalValue() {
    // Cancels any pending server totals request so its result cannot overwrite the totals built
    // here.
    totalsJob?.cancel()
    // Starts from zero values and an empty array; only savings and estimatedTotal are filled in
    // below.
    val cartTotals = CartTotals(
      0,
      0,
      0,
      0,
      emptyArray()
    )

    // Sums getActualTotal over items with positive quantity and truncates the Double to Int; e.g.
    // 1250.6 + 399.5 = 1650.1 becomes 1650.
    val estimatedTotal: Int = productStateMap
      .values
      .sumOf {
        if (it.quantity.value > 0) it.baseProduct
          .getActualTotal() else 0.0
      }
      .toInt()

    // When a totals object already exists its savings are carried over; the product totalSavings
    // values are summed and truncated only when totalValue is still null.
    val savings = if (totalValue.value != null)
        totalValue.value!!.savings
    else
      productStateMap
        .values
        .sumOf { mutableStateProduct: MutableStateProductModule -> mutableStateProduct.totalSavings }
        .toInt()

    cartTotals.savings = savings
    cartTotals.estimatedTotal = estimatedTotal
    totalValue.value = cartTotals
  }

  private fun onGetProductFailure(
    error: ERetailErrorResponseContainer
  ) {
    // An expired session triggers a toast and a new session, and the error state still offers a
    // retry that refetches the cart.
    if (error.isSessionNotFound()) {
      toast(R.string.toast_session_expired)
      createSession(false) {}
    }
    this.state.value =
      getLoadingMessageError(
        R.string.loading_get_cart_failed,
        errorResponseContainer = error,
        onClick = {
          fetchProducts()
        }
      )
  }

  fun removeAllItems() {
    // Empties the cart through the repository; the first callback handles failure with a retryable
    // error and the second handles success.
    setLoadingState(this.state, true)

    this.mRepo.clearCart(
      {
        this.state.value = getLoadingMessageError(
          R.string.error_emptying_cart,
          errorResponseContainer = it,
          onClick = {
            fetchProducts()
          }
        )
      },
      {
        // On success every row's quantity is zeroed locally, so the totals drop immediately,
        // before the refetch rebuilds the list.
        products.value.forEach {
          it.setQuantity(0.0)
        }
        setTotalValue()
        getTotals()
        fetchProducts()
      }
    )
  }

  private fun getTotals() {
      // getCartTotals runs on viewModelScope and its result is applied on the Main dispatcher; the
      // job is kept so setTotalValue can cancel it.
      totalsJob = viewModelScope.launch {
          val cartTotal = mCaller.getCartTotals()
          withContext(Dispatchers.Main) {
              applyTotals(cartTotal)
          }
      }
  }

  fun setAllSubstitutions(checked: Boolean) {
    // Builds one preference per row in products, all carrying the same choice.
    val substitutions: Array<SubstitutionPreference> =
        products.value.map {
            SubstitutionPreference(
                allowSubstitution = checked,
                cartItemId = it.cartId ?: ""
            )
        }
            .toTypedArray()

    // Keyed by cartItemId for lookup; when ids are duplicated, associateBy keeps the last entry.
    val mapSubstitutions = substitutions.associateBy { it.cartItemId }

    setSubstitutions(substitutions)
    // Every product in the map is updated; a product whose cartId has no preference, such as one
    // missing from products, gets false.
    productStateMap.values.forEach {
      val value = productStateMap[it.key]
      if (value != null) {
        val cartItemId = it.cartId
        value.setSubstitution(mapSubstitutions[cartItemId]?.allowSubstitution ?: false)
      }
    }
    isSubstitutionsEnabledForAll.value = if (checked) SUBSTITUTIONS_ALL else SUBSTITUTIONS_NONE
    // Persists the updated substitution data to shared preferences.
    mRepo.storeSharedPreferencesData()
  }

  private fun toggleSubstitution(productKey: String) {
    // Records toggleSubstitution's result under the item's cart item id and persists it, then
    // recomputes the none/some/all summary from the repository.
    productStateMap[productKey]?.apply {
      mRepo.addSubstitution(
        baseProduct.cartItemId ?: "",
        this.toggleSubstitution()
      )
      mRepo.storeSharedPreferencesData()
    }
    isSubstitutionsEnabledForAll.value = getSubstitutionsFromRepo()
  }

  fun saveInStorePreferenceData() {
    // Saves the checked in-store items and the current sort code through the repository.
    mRepo.saveInStoreCheckedProducts()
    mRepo.saveInStoreSortPreference(selectFilterType.value)
  }

  /**
   * Analytics context naming the cart as the page; the add and remove events here use it, while
   * list imports build their own context carrying the list id and name.
   */
  private fun getAddedProductEvent(): ExtraAnalyticsEventData {
    return ExtraAnalyticsEventData(null, null, "Cart")
      .also {
          it.details =
              PageDetailModule(
                  title = "",
                  titleAnalytics = "Cart"
              )
      }
  }

  fun onProductAction(productKey: String, action: ProductAction) {
    // Every action closes the options menu first. The quantity actions send the change to the
    // repository, whose callback runs onResponse, and recompute local totals right away without
    // waiting.
    if (isOptionsMenuOpen.value) isOptionsMenuOpen.value = false
    when (action) {
        // These actions need no work in this view model.
        ProductAction.HANDLE_CONFLICT -> {}
        ProductAction.OPEN_PRODUCT_DETAILS -> {}
      ProductAction.OPEN_NOTES -> {}
      ProductAction.INCREMENT -> {
        productStateMap[productKey]?.let {
          // A change of 0.0 for an item ordered by weight means it cannot grow further, so a toast
          // is shown instead of a request.
          val itemQuantityChange = it.baseProduct.getQuantityChange(true)

          if (it.baseProduct.isAvailableForLocation == false) {
            toast(R.string.product_details_product_unavailable_at_store)
            return@let
          } else if (it.baseProduct.orderByWeight && itemQuantityChange == 0.0) {
            toast(R.string.toast_product_reached_max_permitted_value)
            return@let
          }

          product_added_to_cart_event(it.baseProduct, getAddedProductEvent())
          mRepo.updateItemQuantity(
            it.baseProduct,
            true,
            null,
            it.baseProduct.configurationChoices
          ) { response ->
            onResponse(response, R.string.toast_error_add_items)
          }

          setTotalValue()
        }
      }

      ProductAction.DECREMENT -> {
        productStateMap[productKey]?.let {
          // Remembers the size of the step, so UNDO can restore it if this decrement removes the
          // item.
          undoQuantity = it.baseProduct.getQuantityChange(false)
          product_removed_from_cart_event(it.baseProduct, getAddedProductEvent())
          mRepo.updateItemQuantity(
            it.baseProduct,
            false,
            null,
            it.baseProduct.configurationChoices
          ) { response ->
            onResponse(response, R.string.toast_error_remove_items)
          }
          // When the quantity read here is zero or below, the item counts as removed: undo is
          // recorded and its entry leaves the conflict list.
          if (it.quantity.value <= 0.0) {
            onProductRemoved(it.baseProduct)
            if (conflicted.value.any { p -> it.baseProduct.cartItemId == p.cartItemId }) {
              conflicted.value = conflicted.value.filter { p ->
                it.baseProduct.cartItemId != p.cartItemId
              }.toTypedArray()
            }
          }

          setTotalValue()
        }
      }

      ProductAction.REMOVE_ALL -> {
        productStateMap[productKey]?.let {
          // Saves the full quantity and the note for UNDO before the removal is sent.
          undoQuantity = it.quantity.value
          mLatestUndoNote = it.noteValue

          if (conflicted.value.any { p -> it.baseProduct.cartItemId == p.cartItemId }) {
            conflicted.value = conflicted.value.filter { p ->
              it.baseProduct.cartItemId != p.cartItemId
            }.toTypedArray()
          }

          product_removed_from_cart_event(it.baseProduct, getAddedProductEvent(), it.quantity.value)
          // Passes the current quantity as the amount, so the whole line is removed in one
          // request.
          mRepo.updateItemQuantity(
            it.baseProduct,
            false,
            it.quantity.value,
            it.baseProduct.configurationChoices
          ) { response ->
            onResponse(response, R.string.toast_error_remove_items)
          }

          onProductRemoved(it.baseProduct)

          setTotalValue()
        }
      }

      ProductAction.TOGGLE_SUBSTITUTION -> {
        toggleSubstitution(productKey)
      }

      ProductAction.TOGGLE_IN_STORE_CHECKBOX -> {
        // Toggles the check, then shows the completion dialog when no real item (positive
        // quantity, not a header row) is left unchecked; an empty map also counts as complete.
        productStateMap[productKey]?.toggleIsChecked()
        if (productStateMap.values.isEmpty() || productStateMap.values.none { p ->
            p.quantity.value > 0.0 && !p.isChecked.value && p.headerTitle == null
          }) {
          showListCompleteDialog = true
        }
        // A forced re-sort moves the item between the open and completed sections.
        onFilterSelected(selectFilterType.value, true)
      }

      ProductAction.OPEN_QUANTITY_SELECTOR -> {
        // A different product's open box is closed before this one is toggled, so only one box
        // opened through this action stays open.
        if (openQuantityProductKey != productKey && openQuantityProductKey != null) {
          productStateMap[openQuantityProductKey!!]?.toggleQuantityBox(false)
        }
        productStateMap[productKey]?.apply {
          this.toggleQuantityBox()
          // The key is kept only while the box is open, and is null once it closes.
          openQuantityProductKey = if (this.isQuantityBoxOpen.value) this.key else null
        }
      }

      ProductAction.UNDO -> {
        productStateMap[productKey]?.let {
          product_added_to_cart_event(it.baseProduct, getAddedProductEvent())
          // Adds back the recorded quantity, or 1.0 when none was recorded.
          mRepo.updateItemQuantity(
            it.baseProduct,
            true,
            mLastRemovedProductContainerQuantity ?: 1.0,
            it.baseProduct.configurationChoices
          ) { response ->
              if (response?.isSuccessful == false) {
                // A failed re-add is shown as an app-level error whose retry refetches the cart
                // and clears that state.
                this.mRepo.appState.value = getLoadingMessageError(
                  R.string.toast_error_add_items,
                  errorResponseContainer = response.parsedError,
                  onClick = {
                    fetchProducts()
                    setLoadingState(mRepo.appState, false)
                  }
                )
              } else {
                // The saved note is written to the cart item id the repository now reports for
                // this product, if it has one.
                mLatestUndoNote?.let { note ->
                  val cartItemId = mRepo.getCartItemId(it.baseProduct)
                  if (cartItemId != null) {
                    addCartNote(cartItemId, note)
                  }
                }

                mLatestUndoNote = null
                mLastRemovedProductContainerQuantity = null
                if (this.isInStoreMode) {
                  onFilterSelected(selectFilterType.value, true)
                } else {
                    // Outside in-store mode the rows are rebuilt only when their count differs
                    // from the map's.
                    if (products.value.size != productStateMap.values.size) {
                        products.value = productStateMap.values.toList()
                    }
                }
                // The product is added back to conflicted when it conflicts and no entry has its
                // cart item id; a non-configurable product is also skipped when an entry shares
                // its productId.
                if (it.baseProduct.isConflicted(
                    session?.selectedOrderFulfillmentSlot,
                    getCurrentFulfillment(session?.selectedOrderFulfillmentSlot, mRepo)
                  ) != 0 &&
                  (conflicted.value.none { p -> it.baseProduct.cartItemId != null && p.cartItemId == it.baseProduct.cartItemId })
                ) {
                  if (!(it.baseProduct.configurable != true &&
                        conflicted.value.any { p -> it.baseProduct.productId == p.productId })
                  ) {
                    conflicted.value += it.baseProduct
                  }
                }
              }

              getTotals()
          }
          // Puts the saved note on the row immediately, alongside the request, and recomputes
          // local totals.
          it.setNote(mLatestUndoNote)
          setTotalValue()
        }
      }
    }
  }

  //This is for handling any errors, and fetching the cart total
  //response to update CartTotals object.
  private fun onResponse(
    response: ERetailResponse<AddProductResponse>?,
    errorStringID: Int
  ) {
    // Only an explicit failure shows the error; a null response is handled like success, and
    // server totals are requested in every case.
    if (response?.isSuccessful == false) {
      this.mRepo.appState.value = getLoadingMessageError(
        errorStringID,
        errorResponseContainer = response.parsedError,
        onClick = {
          fetchProducts()
          setLoadingState(mRepo.appState, false)
        }
      )
    }
    getTotals()
  }

  private fun onProductRemoved(product: ProductModule) {
      // Runs after a 200 ms delay: it clears the previous undo event, drops the price-change
      // notifications for this cart item and sets the row's quantity to zero.
      viewModelScope.launch {
          undoEvent.value = null
          delay(200)
          notifications.value = notifications.value.filter {
              val p = it.cartItemChangedPriceConfig
              p?.cartItemId != product.cartItemId
          }.toTypedArray()
          val convertedProduct = productStateMap[product.convertToStringKey()]
          convertedProduct?.setQuantity(0.0)
          // Items unavailable at the location get no undo offer.
          if (product.isAvailableForLocation != false) {
              mLatestUndoNote = product.userNote()
              mLastRemovedProductContainerQuantity = undoQuantity
              lastUndoProductName = product.name
              undoEvent.value = Event(product)
          }
          if (this@CartViewModel.isInStoreMode) {
              onFilterSelected(selectFilterType.value, true)
          }
      }
  }

  fun onFilterSelected(type: Int, forceRefresh: Boolean = false) {
    // Unknown codes fall back to DEFAULT_SORT; e.g. 99 becomes 20.
    val typeNotNull = if (type == DEFAULT_SORT || type == DEPARTMENT_SORT || type == AISLE_SORT) {
      type
    } else DEFAULT_SORT
    // Selecting the current sort again is ignored unless forceRefresh is true, which callers pass
    // after check or quantity changes.
    if (selectFilterType.value == typeNotNull && !forceRefresh) return
    selectFilterType.value = typeNotNull
    orderArrayProducts(typeNotNull)
  }

  private fun orderArrayProducts(type: Int) {
    when (type) {
      DEFAULT_SORT -> {
        // Unchecked items come first, then a COMPLETED_ITEMS header and the checked items; rows
        // with zero quantity are filtered out at the end.
        val (completedItems, uncompletedItems) = productStateMap.values
          .partition { p -> p.isChecked.value }
        val products = ArrayList<MutableStateProductModule>()
        products.addAll(uncompletedItems)
        if (completedItems.isNotEmpty())
          products.add(
            MutableStateProductModule(
              headerTitle = COMPLETED_ITEMS
            )
          )

        products.addAll(completedItems)

          this.products.value = products.filter { p -> p.quantity.value > 0.0 }
      }

      DEPARTMENT_SORT -> sortByDepartment()
      AISLE_SORT -> sortByAisle()
    }
  }

  private fun sortByAisle() {
    val allProducts = productStateMap.values.toMutableList()
      .filter { p -> p.quantity.value > 0 }
    // Insertion-ordered set of aisle names; products with a null or empty aisle share the
    // NULL_DEPARTMENT_OR_AISLE bucket.
    val productAisleArray = LinkedHashSet<String>()
    allProducts.forEach { p ->
      val aisle = p.baseProduct.inStoreLocation
      if (aisle == null) {
        productAisleArray.add(NULL_DEPARTMENT_OR_AISLE)
      } else if (!productAisleArray.contains(aisle)) {
        if (aisle.isNotEmpty()) {
          productAisleArray.add(aisle)
        } else {
          productAisleArray.add(NULL_DEPARTMENT_OR_AISLE)
        }
      }
    }
    // Aisles that parse as numbers sort by value first, then the others by string; e.g. {"12",
    // "3", "B", "null"} orders as 3, 12, B, null.
    val orderedProductAisleArray = productAisleArray.sortedWith(compareBy({ it.toIntOrNull() ?: Int.MAX_VALUE }, { it }))
    val orderedProducts = ArrayList<MutableStateProductModule>()
    orderedProductAisleArray.forEach { aisle ->
      val finalAisleName = if (aisle != NULL_DEPARTMENT_OR_AISLE) aisle else null
      // Each bucket gets its unchecked items, and the null bucket takes those whose aisle is null
      // or empty; the outer condition keeps checked items out of every bucket.
      val productList = allProducts.filter { p ->
        (if (aisle == NULL_DEPARTMENT_OR_AISLE) {
          p.baseProduct.inStoreLocation
            .isNullOrEmpty() || p.isChecked.value
        } else {
          p.baseProduct.inStoreLocation == finalAisleName
        }) && !p.isChecked.value
      }
      // A header row titled with the bucket key is added only when the bucket has items.
      if (productList.isNotEmpty()) orderedProducts.add(
        MutableStateProductModule(
          headerTitle = aisle
        )
      )
      orderedProducts.addAll(productList)
    }

    // Checked items go last, under a single COMPLETED_ITEMS header that is added only when at
    // least one item is checked.
    allProducts
      .filter { p -> p.isChecked.value }
      .also { list ->
        if (list.isNotEmpty()) {
          orderedProducts.add(MutableStateProductModule(headerTitle = COMPLETED_ITEMS))
        }
      }
      .let {
        orderedProducts.addAll(it)
      }
      this.products.value = orderedProducts
  }

  private fun sortByDepartment() {
    val allProducts = productStateMap.values.toMutableList()
      .filter { p -> p.quantity.value > 0 }
    val productDepartmentArray = LinkedHashSet<String>()
    // Groups by each product's first department name, the same way as sortByAisle, but the groups
    // keep first-seen order and are not sorted.
    allProducts.forEach { p ->
      val departmentName = p.baseProduct.department
        ?.getOrNull(0)?.name

      if (departmentName == null) {
        productDepartmentArray.add(NULL_DEPARTMENT_OR_AISLE)
      } else if (!productDepartmentArray.contains(departmentName)) {
        if (departmentName.isNotEmpty()) {
          productDepartmentArray.add(departmentName)
        } else {
          productDepartmentArray.add(NULL_DEPARTMENT_OR_AISLE)
        }
      }
    }
    val orderedProducts = ArrayList<MutableStateProductModule>()
    productDepartmentArray.forEach {departmentName ->
      val departmentNameFinal = if (departmentName != NULL_DEPARTMENT_OR_AISLE) departmentName else null
      val productList = allProducts.filter {
        (if (departmentName == "null") {
          it.baseProduct.department?.getOrNull(0)?.name
            .isNullOrEmpty() || it.isChecked.value
        } else {
          it.baseProduct.department?.getOrNull(0)?.name == departmentNameFinal
        }) && !it.isChecked.value
      }
      if (productList.isNotEmpty()) orderedProducts.add(MutableStateProductModule(headerTitle = departmentName))
      orderedProducts.addAll(productList)
    }

    val checkedItems = allProducts.filter { p -> p.isChecked.value }
    if (checkedItems.isNotEmpty()) {
      orderedProducts.add(MutableStateProductModule(headerTitle = COMPLETED_ITEMS))
    }
    orderedProducts.addAll(checkedItems)
      this.products.value = orderedProducts
  }

  fun checkAllItems() {
    // Every row in products is marked checked, header rows included, before the completion dialog
    // is raised and the list is re-sorted.
    this.products.value.forEach {
      it.setIsChecked(true)
    }
    showListCompleteDialog = true
    onFilterSelected(type = selectFilterType.value, forceRefresh = true)
  }

  fun uncheckAllItems() {
    this.products.value.forEach {
      it.setIsChecked(false)
    }
    onFilterSelected(type = selectFilterType.value, forceRefresh = true)
  }

  fun toggleIsMenuOpen() {
    // The substitution summary is refreshed only when the menu opens; the savings detail collapses
    // on every toggle.
    if (!isOptionsMenuOpen.value) isSubstitutionsEnabledForAll.value = getSubstitutionsFromRepo()
    isOptionsMenuOpen.value = !isOptionsMenuOpen.value
    isExpandedSavings = false
  }

  internal fun displayAllLists() {
    // Closes the menu and opens the popup in loading state; a failed fetch keeps the previous
    // lists but still ends loading.
    isOptionsMenuOpen.value = false
    showAllListPopup.value = true
    popupState.value = LoadingAndMessageState(ERetailState.LOADING)
    viewModelScope.launch {
        val allLists = mCaller.getLists(null, "product")
        withContext(Dispatchers.Main) {
            if (allLists.isSuccessful) {
                lists.value = allLists.body().itemListModules
            }
            popupState.value = LoadingAndMessageState(ERetailState.LOADED)
        }
    }
  }

  fun selectListAddToCart() {
      hideCreateListOption = true
    displayAllLists()
  }

  private fun openAddToCartDialog(addList: Event<() -> Unit>) {
    // Both buttons run the same import through addList; replace is enabled only when the cart has
    // items, and it first confirms and clears the cart.
    val close = DialogButton(
      textResourceId = R.string.view_list_send_to_cart,
      onClick = { addList.contentIfNotHandled?.invoke() }
    )

      val replace = DialogButton(
          textResourceId = R.string.list_dialog_replace_cart,
          onClick = if (cartCount.value.count > 0) {{
              viewModelScope.launch {
                  onReplaceCartClicked {
                      addList.contentIfNotHandled?.invoke()
                  }
              }
          }} else null
      )

    dialog.value = DialogConfiguration(
      headerId = R.string.view_list_send_to_cart,
      subHeaderId = R.string.list_dialog_selected_items_will_be_added,
      primaryButton = close,
      secondaryButtonId = replace,
      isInStore = this.isInStoreMode,
      warningMessage = {
        if (cartCount.value.count > 0) {
          DialogReplaceWarning(
            count = cartCount.value.count,
            isInStore = this.isInStoreMode,
          )
        }
      }
    )
  }

    internal fun onReplaceCartClicked(addList: () -> Unit) {
        // Confirmation step: Yes clears the cart and then runs addList, while a failure shows an
        // error whose retry reopens this dialog.
        dialog.value = DialogConfiguration(
            headerId = R.string.list_dialog_replace_cart,
            subHeaderId = R.string.list_dialog_replace_cart_confirm,
            isInStore = this.isInStoreMode,
            subHeaderWarningMessage = {
                DialogReplaceWarning(
                    count = mRepo.cartCount.value.count,
                    isInStore = this.isInStoreMode,
                )
            },
            secondaryButtonId = DialogButton(R.string.NO) {
                dialog.value = null
            },
            primaryButton = DialogButton(R.string.YES) {
                this.mRepo.clearCart(
                    {
                        this.state.value = getLoadingMessageError(
                            R.string.error_emptying_cart,
                            errorResponseContainer = it,
                            onClick = {
                                onReplaceCartClicked(addList)
                            }
                        )
                    },
                    {
                        addList()
                    }
                )
            }
        )
    }

  fun addListToCart(id: String, name: String) {
      // Loads the last itemListModules entry of the list and converts its items to cart products,
      // then either prompts for configurable choices or goes straight to the add-to-cart dialog
      // through onSelectionsDone.
      this.state.value = LoadingAndMessageState(ERetailState.LOADING)
      showAllListPopup.value = false
      viewModelScope.launch {
          val itemListModule = mCaller.getList(id)
              .body()
              .itemListModules?.lastOrNull()

          val productModules = itemListModule?.items?.productItems
              ?: emptyArray()

          val products = productModules.map {
              getMutableProduct(it).baseProduct
          }

        // An empty or missing list ends with a toast and no dialog.
        if (products.isEmpty()) {
          toast(R.string.cart_empty_list_title)
          setLoadingState(this@CartViewModel.state, false)
          return@launch
        }
        addConfigurableProductsHandler.onSelectionsDone = {
          openAddToCartDialog(
            addList = Event(
              {
                setLoadingState(this@CartViewModel.state, true)
                // The split is made when the import is confirmed: unavailable or max-weight items
                // are reported, and only available items with their choices selected and room left
                // are added.
                val listUnavailableProducts = products.filter {
                  it.isAvailableForLocation == false ||
                          getMutableProduct(it).atMaxWeight()
                }
                val productsToAdd = products.filter {
                  it.isAvailableForLocation == true
                          && it.choicesSelected()
                          && !getMutableProduct(it).atMaxWeight()
                }

                if (productsToAdd.isNotEmpty()) { // For Analytics
                  val detailData = ExtraAnalyticsEventData(null, id, name)
                  detailData.details = PageDetailModule(
                    title = "",
                    titleAnalytics = "Cart"
                  )
                  // counter counts completed updateQuantity callbacks, and actuallyFetch is called
                  // from the callbacks once it reaches productsToAdd.size - 1.
                  var counter = 0
                  productsToAdd.forEach {
                    product_added_to_cart_event(it, detailData)
                    this@CartViewModel.updateQuantity(true, it) {
                      counter++
                      if (counter >= productsToAdd.size - 1) {
                        actuallyFetch()
                      }
                    }
                  }
                } else {
                  actuallyFetch()
                }

                isAddingCartToList = false
                unavailableProducts.value = listUnavailableProducts
                  .map { getMutableProduct(it) }
                // The toast reports the number added, the list size and the list name, e.g. 4 of
                // 6.
                toast(
                  R.string.toast_added_from_list,
                  arrayOf(productsToAdd.size.toString(), products.size.toString(), name)
                )
              }
            ),
          )
        }

        // Loading ends before the configuration prompt or the dialog appears, so the user can
        // interact with it.
        this@CartViewModel.state.value = LoadingAndMessageState(
          ERetailState.LOADED
        )

        // When configurables need choices, the handler takes over and later calls
        // onSelectionsDone; otherwise it is called directly below.
        if (addConfigurableProductsHandler.promptForConfigurationsIfHasConfigurables(
            products.toList(),
            mRepo.configs.defaultLocationId
          )
        ) {
          return@launch
        }

        addConfigurableProductsHandler.onSelectionsDone()
      }
  }

    fun selectListToAddCart() {
      hideCreateListOption = false
      displayAllLists()
  }

  fun addCartToList(id: String, name: String) {
    // Products are de-duplicated by productId, and only the first row of each id is considered in
    // either filter.
    val noDuplicateProducts: LinkedHashSet<String> = linkedSetOf()
    val unavailableProducts = products.value.filter {
      if (noDuplicateProducts.contains(it.baseProduct.productId)) return@filter false
      noDuplicateProducts.add(it.baseProduct.productId)
      it.baseProduct.isAvailableForLocation == false && it.quantity.value > 0.toDouble()
    }
    noDuplicateProducts.clear()
    val availableProducts = products.value.filter {
      if (noDuplicateProducts.contains(it.baseProduct.productId)) return@filter false
      noDuplicateProducts.add(it.baseProduct.productId)
      it.quantity.value > 0.0 && it.baseProduct.isAvailableForLocation == true
    }
    showAllListPopup.value = false
    // The callback sets isAddingCartToList, stores the unavailable rows and reports the added
    // count against the total in a toast.
    addProductsToList(
      id,
      availableProducts.map { it.baseProduct.productId }.toTypedArray()
    ) {
      isAddingCartToList = true
      this.unavailableProducts.value = unavailableProducts
      toast(
        R.string.toast_added_to_list,
        arrayOf(
          availableProducts.size.toString(),
          (availableProducts.size + unavailableProducts.size).toString(), name
        )
      )
    }
  }

  fun getCartProductIdsArray(): Array<String> {
    // Ids of available rows with quantity above zero, in display order.
    return products.value
      .filter { it.baseProduct.isAvailableForLocation == true && it.quantity.value > 0 }
      .map { it.baseProduct.productId }
      .toTypedArray()
  }

  fun getSubstitutionsFromRepo(): Int {
    // ALL when every stored preference allows substitution, SOME when allowed and other
    // preferences are mixed, NONE when the data is empty or none allow; null counts as not
    // allowed.
    return with(mRepo.substitutions) {
      when {
        this.isNotEmpty() && this.any { it.allowSubstitution == true } -> {
          if (this.any { it.allowSubstitution != true }) {
            SUBSTITUTIONS_SOME
          } else SUBSTITUTIONS_ALL
        }
        else -> SUBSTITUTIONS_NONE
      }
    }
  }

  fun hideListComplete() {
    showListCompleteDialog = false
    isOptionsMenuOpen.value = false
  }

  fun onCheckoutButtonClick() {
    // True when nothing is conflicted; any conflict sends the user to the conflicts screen
    // instead.
    val isConflicts = conflicted.value.isEmpty()
    // In-store sessions with no conflicts get a warning toast and do not start checkout.
    if (this.sessionIsInStore && isConflicts) {
      toast(R.string.toast_checkout_instore_warning)
      return
    }
    if (isConflicts) {
      this.mAnalytics2
        .checkout_started(
          products.value.map { it.baseProduct }.toTypedArray(),
          totalValue.value,
          this.session?.currentLocation
        )
      if (!TenantFeaturesImpl.FAKE_DELIVERY_MODE) {
        // Pickup users who have neither seen the disclaimer nor changed location see the address
        // dialog once; others go to last-minute, or straight to checkoutDialog when upsell is
        // hidden.
        if (this.mRepo.sessionIsPickup &&
          !mRepo.prefs.userSeenPickupChangeDisclaimer && !mRepo.prefs.userHasChangedLocation) {
          mRepo.pickUpAddress?.let {
            // Builds up to three address lines; the city line is added only when city, state and
            // postal code are all present.
            val addresses = StringBuilder()
            if (it.locationName.isNotEmpty()) {
              addresses.append(it.locationName + "\n")
            }
            if (!it.locationAddress.address1.isNullOrEmpty()) {
              addresses.append(it.locationAddress.address1 + "\n")
            }
            val city = it.locationAddress.city.orEmpty()
            val state = it.locationAddress.state.orEmpty()
            val zipCode = it.locationAddress.postalCode.orEmpty()
            if (city.isNotEmpty() && state.isNotEmpty() && zipCode.isNotEmpty()) {
              addresses.append("$city, $state $zipCode")
            }

            // Both buttons record that the disclaimer was seen; when no address text was built,
            // the flow continues to last-minute.
            if (addresses.isNotEmpty()) {
              dialog.value = DialogConfiguration(
                headerId = R.string.cart_dialog_pickup_location_change_title,
                subHeaderText = addresses.toString(),
                isDismissible = false,
                primaryButton = DialogButton(
                  textResourceId = R.string.cart_dialog_pickup_location_change_disclaimer_pos_button,
                  onClick = {
                    mRepo.prefs.userSeenPickupChangeDisclaimer = true
                    dialog.value = null
                    navigationEvent = Event(NavigationEvent.NAVIGATE_TO_LAST_MINUTE)
                  },
                ),
                secondaryButtonId = DialogButton(
                  textResourceId = R.string.cart_dialog_pickup_location_change_disclaimer_neg_button,
                  onClick = {
                    mRepo.prefs.userSeenPickupChangeDisclaimer = true
                    dialog.value = null
                    navigationEvent = Event(NavigationEvent.NAVIGATE_TO_FULFILLMENT)
                  }
                )
              )
              return
            }
          }

          navigationEvent = Event(NavigationEvent.NAVIGATE_TO_LAST_MINUTE)
        } else {
          if (hideUpsell) {
            checkoutDialog()
          } else navigationEvent = Event(NavigationEvent.NAVIGATE_TO_LAST_MINUTE)
        }
      } else checkoutDialog()
    } else {
      navigationEvent = Event(NavigationEvent.NAVIGATE_TO_CONFLICTS)
    }
  }

  private fun checkoutDialog() {
    // In this mode checkout needs confirmation in a dialog that cannot be dismissed; otherwise it
    // navigates directly.
    if (TenantFeaturesImpl.FAKE_DELIVERY_MODE) {
      dialog.value = DialogConfiguration(
        headerId = R.string.dialog_place_delivery_order,
        subHeaderId = R.string.dialog_check_out_message,
        isDismissible = false,
        secondaryButtonId = DialogButton(
          textResourceId = R.string.CANCEL,
          onClick = { dialog.value = null }
        ),
        primaryButton = DialogButton(
          textResourceId = R.string.dialog_proceed,
          onClick = {
            dialog.value = null
            navigationEvent = Event(NavigationEvent.NAVIGATE_TO_CHECKOUT)
          }
        )
      )
      return
    }

    navigationEvent = Event(NavigationEvent.NAVIGATE_TO_CHECKOUT)
  }

  fun onPriceUpdatesClicked() {
    navigationEvent = Event(NavigationEvent.NAVIGATE_TO_PRICE_UPDATES)
  }

  fun toggleExpandedSavings() {
    isExpandedSavings = !isExpandedSavings
  }

  companion object {
    /**
     * Sort codes stored through saveInStoreSortPreference and accepted by onFilterSelected.
     */
    const val DEFAULT_SORT = 20
    const val DEPARTMENT_SORT = 22
    const val AISLE_SORT = 21
    /**
     * Values held by isSubstitutionsEnabledForAll.
     */
    const val SUBSTITUTIONS_NONE = 0
    const val SUBSTITUTIONS_SOME = 1
    const val SUBSTITUTIONS_ALL = 2
    /**
     * Header title of the checked-items section.
     */
    const val COMPLETED_ITEMS = "completed"
    /**
     * Bucket key for products without an aisle or department, also used as that section's header
     * title.
     */
    const val NULL_DEPARTMENT_OR_AISLE = "null"
  }
}
