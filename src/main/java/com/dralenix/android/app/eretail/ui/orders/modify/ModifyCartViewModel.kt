/*
 * Backs a screen for modifying a placed order's items. getProducts loads the order details, and
 * copySummary keeps a snapshot of the first load as the baseline. parseComplete then builds the
 * list of rows, and each row is wrapped once in a MutableStateProductModule kept in tempMutable.
 * Each row action, note save or substitution toggle goes through updateList, which compares the
 * row with the baseline, stores only real differences in mUpdateList, recomputes the action button
 * and asks the server for a new preview total. updateListCall, cancelOrder and addAllItems send
 * their requests from viewModelScope. They report back through loading state, LiveData events,
 * toasts or a dialog.
 */
package com.dralenix.android.app.eretail.ui.orders.modify

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.cart.AddProductRequestBody
import com.dralenix.android.app.eretail.model.request.order.UpdateOrderItemObject
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.InStoreProductModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction.*
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogButton
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper.Companion.PICKING_COMPLETE
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.NotesDrawerViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import com.dralenix.android.app.eretail.utils.parseCustomError
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModifyCartViewModel(viewModelDependencies: ViewModelDependencies) : NotesDrawerViewModel(viewModelDependencies) {
    //region Data Members

    var mOrderSummary: OrderDetailsModule? = null
    /**
     * Baseline copy of the order taken on the first load only; updateList compares every edit
     * against it, and updateListCall uses its products to build the error details.
     */
    var mOriginalSummary: OrderDetailsModule? = null
    /**
     * Status code from OrderStateHelper, compared against PICKING_COMPLETE and fixed thresholds to
     * decide which button shows, whether edits change the button and how the total is obtained.
     */
    var mState = 9

    var mInStoreDetails: InStoreOrderDetailsModule? = null

    /**
     * Pending edits keyed by orderItemId, at most one entry per item; holds only fields that
     * differ from mOriginalSummary, with unchanged quantity or substitution set to null.
     */
    private var mUpdateList = arrayListOf<UpdateOrderItemObject>()

    //endregion

    //region Observables

    private val _buttonState: MutableState<ModifyButtonStates> =
        mutableStateOf(ModifyButtonStates.ADD_TO_ORDER)
    /**
     * Compose-backed value; only this class can change it, from copySummary, updateList and
     * displayInStoreProducts.
     */
    var buttonState: ModifyButtonStates
        get() = _buttonState.value
        private set(value) {
            _buttonState.value = value
        }

    val dialog: MutableState<DialogConfiguration?> = mutableStateOf(null)

    private val _undoEvent: MutableState<Event<ProductModule>?> = mutableStateOf(null)
    /**
     * Holds the product removed last, whose quantity is set back to its value before removal;
     * addUndoBack reads it to restore the row.
     */
    var undoEvent: Event<ProductModule>?
        get() = _undoEvent.value
        set(value) {
            _undoEvent.value = value
        }

    /**
     * Posted from a coroutine with postValue after updateListCall, for both success and non-auth
     * failure.
     */
    private val _updateListResponseLiveData = MutableLiveData<Event<ERetailResponse<String>>>()
    val updateListResponseLiveData: LiveData<Event<ERetailResponse<String>>> =
        _updateListResponseLiveData

    private val _cancelOrderResponseLiveData = MutableLiveData<Event<ERetailResponse<String>>>()
    val cancelOrderResponseLiveData: LiveData<Event<ERetailResponse<String>>> =
        _cancelOrderResponseLiveData

    val totalUpdateLoadingValue = "Loading"
    /**
     * Holds a formatted USD total, the loading text while a preview request runs, or an empty
     * string once the preview gives up.
     */
    val totalUpdate: MutableState<String> = mutableStateOf(totalUpdateLoadingValue)

    //endregion

    //region Observables State View

    val orderDetails: MutableState<OrderDetailsModule?> = mutableStateOf(null)
    /**
     * Rows in display order as built by parseComplete: each main product is followed by its
     * substitution rows.
     */
    val orderedProducts: MutableState<List<MutableStateProductModule>> = mutableStateOf(
        emptyList()
    )
    /**
     * Non-null only after displayInStoreProducts, which is what isInStore tests.
     */
    val inStoreProducts: MutableState<Array<InStoreProductModule>?> = mutableStateOf(null)
    /**
     * Filled only when the user confirms the dialog shown by addAllItems.
     */
    val unavailableProducts = mutableStateOf(emptyList<MutableStateProductModule>())

    //endregion

    //region Functions State View

    val onProductAction: (String, ProductAction) -> Unit = { id: String, action: ProductAction ->
        getTempMutableById(id)?.apply {
            // Every branch that does not return through return@apply falls through to updateList
            // below, so the edited row is compared with the baseline and the preview total is
            // refreshed.
            when (action) {
                INCREMENT -> {
                    // Configurable products are not incremented, but the row still goes through
                    // updateList.
                    if (!baseProduct.isConfigurable()) {
                        val increaseQuantity = baseProduct.getQuantityChange(true)
                        // Only an explicit false blocks the increment; a null availability is
                        // allowed.
                        if (baseProduct.isAvailableForLocation == false) {
                            toast(R.string.product_details_product_unavailable_at_store)
                            return@apply
                        } else if (baseProduct.orderByWeight && increaseQuantity == 0.0) {
                            toast(R.string.toast_product_reached_max_permitted_value)
                            return@apply
                        } else {
                            setQuantity(this.quantityValue + increaseQuantity, true)

                        }
                    }
                }
                DECREMENT -> {
                    // decreaseQuantity holds the new quantity after one step down, not the step
                    // itself.
                    val initialQuantity = this.quantityValue
                    val decreaseQuantity =
                        initialQuantity - baseProduct.getQuantityChange(false)
                    // Configurable products can only be removed completely
                    if (!baseProduct.isConfigurable() || decreaseQuantity == 0.0) {
                        // Example: quantity 1 with step 1 gives 0.0, so the row is cleared and an
                        // undo event is raised; a configurable row at quantity 2 would give 1.0
                        // and is left unchanged.
                        this.setQuantity(decreaseQuantity, true)
                        if (decreaseQuantity == 0.0) {
                            // The base product keeps the old quantity, so the undo event carries
                            // the value to restore.
                            baseProduct.setQuantity(initialQuantity, true)
                            undoEvent = Event(baseProduct)
                        }
                    }
                }
                REMOVE_ALL -> {
                    val initialQuantity = this.quantityValue
                    // The row goes to zero, while the base product keeps the old quantity for
                    // undo.
                    setQuantity(0.0)
                    baseProduct.setQuantity(initialQuantity, true)
                    undoEvent = Event(baseProduct)
                }

                OPEN_NOTES -> {
                    // Notes can be edited only while the status is below PICKING_COMPLETE; the
                    // note is saved later through saveNotes.
                    openNotes(this, mState < PICKING_COMPLETE)
                    return@apply
                }

                TOGGLE_SUBSTITUTION -> {
                    if (baseProduct.isConfigurable()) return@apply
                    setSubstitution(!isSubstitutionAllowed.value)
                }

                OPEN_QUANTITY_SELECTOR -> {
                    toggleQuantityBox()
                    return@apply
                }

                // Restores the quantity, then falls through so the restored row is compared again.
                UNDO -> addUndoBack()

                else -> return@apply
            }

            updateList(
                UpdateOrderItemObject(
                    noteValue,
                    baseProduct.productId,
                    quantityValue,
                    isSubstitutionAllowed.value,
                    baseProduct.configurationChoices,
                    baseProduct.orderItemId
                )
            )
        }
    }
    var tempMutable: MutableList<MutableStateProductModule> = mutableListOf()

    //endregion

    enum class ModifyButtonStates {
        ADD_TO_ORDER, // No products where added to UpdateList
        UPDATE_ORDER, // Products were added to list && Not all products are set to 0
        CANCEL_ORDER, // Products were added to list && All products are set to 0
        ADD_ALL_ORDER_ITEMS,
        BUTTON_HIDDEN // Hide button for specific cases such as in-store orders
    }

    //region Logic

    val isInStore get() = inStoreProducts.value != null

    fun getProducts() {
        // Loading is shown before the request starts and cleared only on success; an auth error
        // hands off to onAuthError.
        setLoadingState(state, true)

        viewModelScope.launch {
            // With no summary an empty order id is sent.
            mCaller.getOrderDetails(mOrderSummary?.orderId ?: "")
                .apply {
                    if (this.isSuccessful) {
                        mOrderSummary = this.body()
                        // Must run before parseComplete, because it removes membership products
                        // and presets the temporary quantities.
                        copySummary()
                        // getTempMutable reuses existing wrappers, so a reload keeps the row state
                        // the user already changed.
                        orderedProducts.value = parseComplete().map { getTempMutable(it) }

                        orderDetails.value = mOrderSummary

                        setLoadingState(state, false)
                    } else if (errorCode().isAuthError)
                        onAuthError()
                    else {
                        setLoadingMessageError(
                            state,
                            defaultErrorStrId = R.string.loading_get_products,
                            parsedError
                        ) {
                            // The retry action of the error message simply runs the whole load
                            // again.
                            getProducts()
                        }
                    }
                }
        }
    }

    /**
     * Requires a loaded summary with a non-null status and fulfillment type, because the !!
     * operators throw otherwise.
     */
    fun copySummary() {
        val helper = OrderStateHelper()

        mState = helper.getAppropriateStatus(mOrderSummary?.status!!,
            mOrderSummary?.fulfillments?.fulfillmentType!!,
            mOrderSummary?.cancellationRequest)

        // Checked from the top down, so any status above 6 selects ADD_ALL_ORDER_ITEMS before the
        // PICKING_COMPLETE check is reached.
        buttonState = when {
            mState > 6 -> {
                ModifyButtonStates.ADD_ALL_ORDER_ITEMS
            }
            mState >= PICKING_COMPLETE -> {
                ModifyButtonStates.BUTTON_HIDDEN
            }
            else -> {
                ModifyButtonStates.ADD_TO_ORDER
            }
        }

        // Remove membership products.
        mOrderSummary?.products =
            mOrderSummary?.products?.filter { !it.isMembership() }?.toTypedArray() ?: emptyArray()

        // The Gson round trip builds new objects, so later edits to mOrderSummary do not change
        // this baseline; later reloads do not replace it.
        if (mOriginalSummary == null) {
            // Create copy of summary object as the base.
            mOriginalSummary =
                Gson().fromJson(
                    Gson().toJson(mOrderSummary, OrderDetailsModule::class.java),
                    OrderDetailsModule::class.java
                )
            mOriginalSummary?.products =
                mOrderSummary?.products?.filter { !it.isMembership() }?.toTypedArray()
                    ?: emptyArray()
        }

        //Preset with original values.
        mOrderSummary?.products?.forEach {
            // Starts each row at its ordered units, or at getQuantity when the ordered quantity is
            // missing.
            it.tempQuantity = it.orderedQuantity?.units ?: it.getQuantity()
            it.isModifyCartInProgress = true
        }

        //only if order is in progress
        if (mState < PICKING_COMPLETE) {
            // While the order is still editable the server computes the total from pending edits.
            getOrderPreviewTotal()
        } else if (mState < 7) {
            // Otherwise the stored final total is shown; it is divided by 100, so 1234 is
            // formatted as $12.34.
            val finalTotal = mOrderSummary?.chargeDetails?.finalTotal

            finalTotal?.let {
                totalUpdate.value =
                    NumberFormat.getCurrencyInstance(Locale.US).format(it / 100.0)
            }
        }
    }

    /**
     * attempt counts calls, so a failed request is retried once and then the total is cleared.
     */
    private fun getOrderPreviewTotal(attempt: Int = 1) {
        totalUpdate.value = totalUpdateLoadingValue

        // Builds fresh objects from the pending edits and drops entries whose quantity is null,
        // meaning unchanged, so only quantity changes are priced.
        val updateList = mUpdateList.map {
            UpdateOrderItemObject(
                it.customerNote,
                it.productId,
                it.quantity,
                it.isSubstitutionAllowed,
                it.configurationChoices,
                it.orderItemId
            )
        }.filter { it.quantity != null }.toTypedArray()

        viewModelScope.launch {
            // Throws if no order is loaded.
            mCaller.previewOrderTotal(mOrderSummary?.orderId!!, updateList)
                .apply {
                    if (this.isSuccessful) {
                        totalUpdate.value =
                            NumberFormat.getCurrencyInstance(Locale.US)
                                .format((body() as Number).toDouble() / 100.0)
                    } else {
                        // A 400 response is not retried; any other failure is retried once.
                        if (attempt == 2 || errorCode() == HttpURLConnection.HTTP_BAD_REQUEST)
                            totalUpdate.value = ""
                        else
                            getOrderPreviewTotal(attempt + 1)
                    }
                }
        }
    }

    /**
     * Sends every pending edit in one request; loading state stays on after success, and the
     * LiveData event is left to the observer.
     */
    fun updateListCall() {
        setLoadingState(state, true)

        val updateList = mUpdateList.map {
            // apply returns the same object, so null notes are replaced with an empty string in
            // mUpdateList itself.
            it.apply {
                if (it.customerNote == null) it.customerNote = ""
            }
        }.toTypedArray()

        viewModelScope.launch {
            val response =
                (mCaller as ERetailCallerMaster).updateOrderFulfillment(
                    mOrderSummary?.orderId!!,
                    null,
                    emptyArray(),
                    updateList
                )

            if (response.isSuccessful) {
                // On success the repository is told to refresh; the set passed is used as given.
                mRepo.refreshScreen(mutableSetOf(5))
                _updateListResponseLiveData.postValue(Event(response))
            } else if (response.errorCode().isAuthError) {
                onAuthError()
            } else {
                _updateListResponseLiveData.postValue(Event(response))

                // Builds the error details from the parsed error together with the baseline
                // products.
                val errorMessage =
                    parseCustomError(
                        response.parsedError,
                        mOriginalSummary?.products ?: emptyArray(),
                        3
                    )
                setLoadingMessageError(
                    state,
                    R.string.loading_order_update_products_failed,
                    response.parsedError,
                    defaultBtnId = R.string.Close,
                    details = errorMessage) {
                    // Closing the error only clears the loading state; mUpdateList keeps the edits
                    // for another attempt.
                    setLoadingState(state, false)
                }
            }
        }
    }

    /**
     * Adds the order's products back to the cart: items already at their weight limit are skipped,
     * weight quantities are capped, products rejected by the server are dropped, and a
     * confirmation dialog shows at the end.
     */
    fun addAllItems() {
        setLoadingState(state, true)

        viewModelScope.launch {
            // Products come from the current summary, which has no membership items after
            // copySummary.
            val allProducts = mOrderSummary?.products ?: emptyArray()

            val unavailable = arrayListOf<MutableStateProductModule>()
            val products = arrayListOf<AddProductRequestBody>()

            // map is used only for its side effects; return@map skips one product.
            allProducts.map { product ->
                val tempMutable = mRepo.cartProducts[product.convertToStringKey()]

                // A weight-ordered product already in the cart with a zero increase step cannot
                // grow, so it is listed as unavailable.
                if (product.orderByWeight && tempMutable != null && tempMutable.baseProduct.getQuantityChange(true) == 0.0) {
                    unavailable.add(tempMutable)
                    return@map
                }

                // Only weight-ordered products already in the cart are capped; all others use
                // getQuantity.
                var quantity = if (tempMutable != null && product.orderByWeight) {
                    val quantityToAdd =
                        (product.fulfilledQuantity?.units ?: 0.0) + tempMutable.quantityValue
                    val max = product.orderByWeightMaximum
                    // Example: fulfilled 4.0, cart 1.2, maximum 5.0 and increment 0.5 give 5.2,
                    // which is over the limit; base is 3.8, 3.8/0.5 truncates to 7, so 3.5 is
                    // added.
                    if (max != null && max < quantityToAdd)
                        product.orderByWeightIncrement.let { increment ->
                            val base = max - tempMutable.quantityValue
                            // Without an increment the remaining room is used as is, rounded to
                            // two decimals.
                            if (increment == null) BigDecimal(base.toString())
                                .setScale(2, RoundingMode.HALF_DOWN).toDouble()
                            else BigDecimal(
                                ((base / increment).toInt() * increment).toString()
                            ).setScale(2, RoundingMode.HALF_DOWN).toDouble()
                        }
                    else product.getQuantity()
                } else product.getQuantity()

                // Products with a zero or negative quantity are not sent.
                if (quantity > 0) {
                    products.add(
                        AddProductRequestBody(
                            product.productId,
                            quantity,
                            product.configurationChoices?.takeIf { it.isNotEmpty() }
                        )
                    )
                }
            }

            var response = (mCaller as ERetailCallerMaster).addProductsToCart(
                products.toTypedArray()
            )

            // A 409 response is not retried; any other failure drops every product named in the
            // error list, records it as unavailable and sends the rest once more.
            if (!response.isSuccessful && response.errorCode() != 409) {
                // Parse error and try again.
                response.parsedError?.errorResponse?.error?.errors?.forEach { ne ->
                    allProducts.firstOrNull { it.productId == ne.referentId }
                        ?.let { unavailable.add(MutableStateProductModule(it)) }
                    products.removeAll { it.productId == ne.referentId }
                }

                response = (mCaller as ERetailCallerMaster).addProductsToCart(
                    products.toTypedArray()
                )
            }

            // If the retry removed every product, an unsuccessful response still reaches the
            // success dialog below.
            if (!response.isSuccessful && products.isNotEmpty()) {
                // A 409 response also shows the toast about the maximum allowed items.
                if (response.errorCode() == 409) toast(R.string.toast_error_add_items_max)
                setLoadingMessageError(
                    state = state,
                    defaultErrorStrId = R.string.toast_error_add_items,
                    errorResponseContainer = response.parsedError
                )
                return@launch
            }

            setLoadingState(state, false)
            // The session is updated before the dialog appears.
            mRepo.updateSession(true) { }

            dialog.value = DialogConfiguration(
                headerId = R.string.checkout_item_modify_add_items_to_cart_message,
                icon = R.drawable.ic_check_order_progress_vd,
                primaryButton = DialogButton(R.string.OK) {
                    // The unavailable items are published only when the user confirms, after the
                    // dialog is dismissed.
                    unavailableProducts.value = unavailable
                    dialog.value = null
                }
            )
        }
    }

    //endregion

    //region Cart Functions

    private fun updateList(obj: UpdateOrderItemObject) {
        // The baseline is matched by orderItemId; when no match is found the quantity check fails,
        // so the edit is kept.
        val originalProduct =
            mOriginalSummary?.products?.firstOrNull { it.orderItemId == obj.orderItemId }
        val listIdx = mUpdateList.indexOfFirst { it.orderItemId == obj.orderItemId }
        // Example: baseline quantity 2 and a new quantity of 2 set the quantity to null, which
        // getOrderPreviewTotal later filters out.
        val originalProductHasSameQuantity = originalProduct?.getQuantity() == obj.quantity

        // obj is changed in place, so the caller's object loses its unchanged quantity.
        if (originalProductHasSameQuantity) obj.quantity = null

        if (obj.isSubstitutionAllowed == originalProduct?.isSubstitutionAllowed)
            obj.isSubstitutionAllowed = null

        // The entry is kept if the quantity changed, the note differs (null counts as empty), or
        // the substitution flag differs; the null set just above means that last check only holds
        // for a real change.
        if (!originalProductHasSameQuantity || ((originalProduct?.userNote() ?: "") != (obj.customerNote ?: ""))
            || (originalProduct?.isSubstitutionAllowed != obj.isSubstitutionAllowed && obj.isSubstitutionAllowed != null)
        ) {
            if (listIdx == -1) {
                mUpdateList.add(obj)
                // Configuration choices are never sent with an edit.
                mUpdateList.lastOrNull()?.configurationChoices = null
            } else {
                mUpdateList[listIdx].customerNote = obj.customerNote ?: ""
                mUpdateList[listIdx].quantity = obj.quantity
                mUpdateList[listIdx].isSubstitutionAllowed = obj.isSubstitutionAllowed
                mUpdateList[listIdx].configurationChoices = null
            }
        } else if (listIdx > -1 && listIdx < mUpdateList.size) {
            mUpdateList.removeAt(listIdx)
        }

        if (mState < PICKING_COMPLETE) {
            // The button tracks edits only before PICKING_COMPLETE; CANCEL_ORDER is chosen when
            // edits exist and every tracked row is at zero.
            buttonState = when {
                mUpdateList.isEmpty() -> ModifyButtonStates.ADD_TO_ORDER
                tempMutable.any { it.quantityValue != 0.0 } -> ModifyButtonStates.UPDATE_ORDER
                else -> ModifyButtonStates.CANCEL_ORDER
            }
        }

        // Each call starts a new preview request.
        getOrderPreviewTotal()
    }

    //endregion

    //region Helper Functions

    private fun parseComplete(): ArrayList<ProductModule> {
        // Works on the current summary, which needs copySummary to have run first.
        val allProducts = mOrderSummary?.products ?: emptyArray()

        val mainProducts = arrayListOf<ProductModule>()
        val substitutions = arrayListOf<ProductModule>()

        allProducts.forEach {
            // Lines that replace another order item always go to the substitution list, flagged as
            // not proper.
            if (it.substitutedOrderItemId != null) {
                val tempCopy = ProductModule(it, null)
                tempCopy.properProduct = false
                substitutions.add(tempCopy)
            } else {
                // Lines ordered at zero units stay main rows with no split.
                if (it.orderedQuantity?.units == 0.0) {
                    mainProducts.add(ProductModule(it, null))
                } else if (it.fulfilledQuantity?.units ?: 0.0 > 0) {
                    // A partly fulfilled line is shown twice: once as a proper main row and once
                    // as an improper row with the same orderItemId; for example, 3 ordered and 2
                    // fulfilled gives two rows.
                    if (it.fulfilledQuantity?.units ?: 0.0 != it.orderedQuantity?.units ?: 0.0) {
                        val copy = ProductModule(it, null)
                        copy.properProduct = false
                        substitutions.add(copy)

                        val tempCopy = ProductModule(it, null)
                        tempCopy.properProduct = true
                        mainProducts.add(tempCopy)
                    } else mainProducts.add(ProductModule(it, null))
                } else mainProducts.add(ProductModule(it, null))
            }
        }

        val organizedList = arrayListOf<ProductModule>()
        // Each main row is followed by its matches: substitutes pointing at it, or its own split
        // copy. Substitution rows that match no main row are left out of the result.
        mainProducts.forEach { currentProduct ->
            val subs = substitutions.filter {
                currentProduct.orderItemId == it.substitutedOrderItemId ||
                        currentProduct.orderItemId == it.orderItemId
            }
            currentProduct.productSubstitutions = subs.toTypedArray()
            organizedList.add(currentProduct)
            if (subs.isNotEmpty()) organizedList.addAll(subs)
        }

        return organizedList
    }

    //endregion

    fun cancelOrder() {
        // The response is handled on the main dispatcher; on an auth error the error message is
        // set before onAuthError runs.
        setLoadingState(state, true)

        viewModelScope.launch {
            mCaller.cancelOrder(mOrderSummary?.orderId!!)
                .apply {
                    withContext(Dispatchers.Main) {
                        if (this@apply.isSuccessful) {
                            toast(R.string.toast_order_cancelled)
                            // Only the success path refreshes the repository, using the same set
                            // as updateListCall.
                            mRepo.refreshScreen(mutableSetOf(5))
                            _cancelOrderResponseLiveData.postValue(Event(this@apply))
                        } else {
                            if (errorCode()
                                    .isAuthError
                            ) {
                                setLoadingMessageError(
                                    state,
                                    R.string.loading_order_cancel_failed,
                                    this@apply.parsedError
                                )
                                onAuthError()
                            } else setLoadingMessageError(
                                state,
                                R.string.loading_order_cancel_failed,
                                this@apply.parsedError
                            )
                        }
                    }
                }
        }
    }

    /**
     * Saves the note on the row opened by openNotes; with no such row, empty ids, zero quantity
     * and false are used, and updateList then compares that against the baseline.
     */
    override fun saveNotes(note: String?) {
        notesProduct?.setNote(note)
        updateList(
            UpdateOrderItemObject(
                note,
                notesProduct?.baseProduct?.productId ?: "",
                notesProduct?.quantityValue ?: 0.0,
                notesProduct?.isSubstitutionAllowed?.value ?: false,
                notesProduct?.baseProduct?.configurationChoices,
                notesProduct?.baseProduct?.orderItemId ?: ""
            )
        )
    }

    /**
     * Rows are matched by string key plus identical substitution content, so a reload keeps each
     * wrapper's user state; a product with no match gets a new wrapper that is registered for
     * later lookups.
     */
    private fun getTempMutable(product: ProductModule): MutableStateProductModule {
        return tempMutable.firstOrNull {
            it.baseProduct.convertToStringKey() == product.convertToStringKey() && it.baseProduct.productSubstitutions.contentEquals(
                product.productSubstitutions
            )
        }
            ?: MutableStateProductModule(product).also {
                tempMutable.add(it)
            }
    }

    /**
     * Returns the first wrapper with the key; when split rows share a key, the earlier one is
     * returned.
     */
    private fun getTempMutableById(id: String): MutableStateProductModule? {
        return tempMutable.firstOrNull {
            it.baseProduct.convertToStringKey() == id
        }
    }

    fun toggleSubstitution() {
        // If every row allows substitution, all are turned off; otherwise all are turned on.
        val checkOld = tempMutable.all { it.isSubstitutionAllowed.value }
        tempMutable.forEach {
            it.isSubstitutionAllowed.value = !checkOld
            // Each row is compared separately, so one preview request is started per row.
            updateList(
                UpdateOrderItemObject(
                    it.noteValue,
                    it.baseProduct.productId,
                    it.quantityValue,
                    it.isSubstitutionAllowed.value,
                    it.baseProduct.configurationChoices,
                    it.baseProduct.orderItemId
                )
            )
        }
    }

    private fun addUndoBack() {
        // Uses the latest undo event even if it was already handled, restoring the quantity the
        // base product kept before removal.
        undoEvent?.content?.let { undo ->
            getTempMutableById(undo.convertToStringKey())?.apply {
                setQuantity(undo.getQuantity())
            }
        }
    }

    /**
     * True when the row at idx and the next row belong together: they share an orderItemId or a
     * non-null substitutedOrderItemId, or the next row substitutes this one; an out-of-range index
     * gives false.
     */
    fun isNextProductSame(idx: Int): Boolean {
        val currentOrderedProducts = orderedProducts.value
        val lastBaseProduct = currentOrderedProducts.getOrNull(idx)?.baseProduct ?: return false
        val nextBaseProduct = currentOrderedProducts.getOrNull(idx + 1)?.baseProduct ?: return false

        return lastBaseProduct.orderItemId == nextBaseProduct.orderItemId
                || (lastBaseProduct.substitutedOrderItemId != null &&
                lastBaseProduct.substitutedOrderItemId == nextBaseProduct.substitutedOrderItemId)
                || lastBaseProduct.orderItemId == nextBaseProduct.substitutedOrderItemId
    }

    fun displayInStoreProducts() {
        // Shows the in-store products without a server call, and hides the action button because
        // in-store orders are not edited here.
        setLoadingState(state, false)
        inStoreProducts.value = mInStoreDetails?.products
        buttonState = ModifyButtonStates.BUTTON_HIDDEN
    }

    //endregion
}
