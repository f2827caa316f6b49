/*
 * Drives a list-details screen: it loads one list by mListId, keeps its rows in mutableProducts,
 * and runs single and bulk actions on the checked rows (send to cart, replace cart, remove, copy
 * to another or a new list) plus share, rename and delete. mutableProducts mixes header rows,
 * which have a headerTitle, with product rows, and every selection helper filters the headers out.
 * Most actions are two-step: a method puts a DialogConfiguration or TextFieldScreenConfig into
 * Compose state, and the button or submit callback starts the request in viewModelScope. Results
 * go to state objects, toasts or one-shot Event LiveData, and successful list changes pass screen
 * code 2 to mRepo.refreshScreen.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import android.util.Patterns

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.search.ProductTreatment
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogButton
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogReplaceWarning
import com.dralenix.android.app.eretail.presentation.shared.ui.TextFieldScreenConfig
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel.ERetailStringResource
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isListFavorite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewListViewModel(
    val viewModelDependencies: ViewModelDependencies,
) : GeneralSearchViewModel(viewModelDependencies) {

    /**
     * Receives Event(0) after a confirmed delete succeeds; the payload is only a signal.
     */
    internal val _deleteListEventLiveData = MutableLiveData<Event<Int>>()
    val deleteListEventLiveData: LiveData<Event<Int>>
        get() = _deleteListEventLiveData

    /**
     * Receives the list id, or an empty string when mListId is null, after a bulk removal
     * succeeds.
     */
    private val _removeItemEventLiveData = MutableLiveData<Event<String>>()
    val removeItemEventLiveData: LiveData<Event<String>>
        get() = _removeItemEventLiveData

    /**
     * Receives the target list's name after products are copied to a list through addToList with
     * isNew false.
     */
    private val _addItemEventLiveData = MutableLiveData<Event<String>>()
    val addItemEventLiveData: LiveData<Event<String>>
        get() = _addItemEventLiveData

    /**
     * Holds the body of the last successful getList; bulkAddCheckedProducts reads its first page
     * detail module for analytics.
     */
    private val _listModuleLiveData = MutableLiveData<Modules>()
    val listModuleLiveData: LiveData<Modules>
        get() = _listModuleLiveData

    // 4 is the screen code of the list details screen
    fun checkScreenRefresh(): Boolean {
        // Only tests for the code; this method does not remove 4 from screensToRefresh. When 4 is
        // present it runs onForceRefresh, which init sets to reload the list and reset scrolling.
        return if (mRepo.screensToRefresh.contains(4)) {
            onForceRefresh?.invoke()
            true
        } else {
            false
        }
    }

    /**
     * Stays null until the caller sets it. getList and most requests send an empty string for
     * null, but onDeleteListConfirmed casts it with as String, so it must be set before a delete
     * is confirmed.
     */
    var mListId: String? = null
    val showMenuOptions = mutableStateOf(false)

    /**
     * True while any product row is unchecked. toggleSelectAll writes this value to every row:
     * with 3 rows and 1 unchecked it is true, so all become checked, it turns false, and the next
     * tap unchecks all.
     */
    val showSelectAll: State<Boolean> =
        derivedStateOf { mutableProducts.value.any { !it.isChecked.value && it.headerTitle == null } }

    /**
     * Recomputes whenever the checked states or mutableProducts change, because selectedProducts
     * reads both; checked rows whose isAvailableForLocation is not true do not count.
     */
    val isAtLeastOneProductSelected by derivedStateOf { selectedProducts.isNotEmpty() }
    val isFavorites by derivedStateOf { isListFavorite(mTitle) }
    val textFieldConfig = mutableStateOf(TextFieldScreenConfig())
    /**
     * Drives the add-to-another-list popup apart from the main state, starting in LOADING until
     * the lists arrive.
     */
    val popupState = mutableStateOf(LoadingAndMessageState(loadingState = ERetailState.LOADING))
    val showAddItemsToList = mutableStateOf(false)
    val lists = mutableStateOf<Array<ItemListModule>?>(null)
    /**
     * Null means no dialog is shown; each assignment replaces the current dialog.
     */
    val dialog = mutableStateOf<DialogConfiguration?>(null)
    var mTitle by mutableStateOf("")
    /**
     * Set by showToast and cleared 5 seconds later.
     */
    val strToastId = mutableStateOf<ERetailStringResource?>(null)

    init {
        // Reloads the list and requests a scroll reset whenever a forced refresh runs.
        onForceRefresh = {
            getList()
            requestScrollReset()
        }
        searchType = 2
        if (filterBundle == null) {
            filterBundle = FilterBundleObject(100)
        }
        // The source is written even when a filter bundle already existed.
        filterBundle?.source = 100

        // Loading is shown from construction until getList reports a result.
        state.setLoadingState(true)
        specialTreatment = ProductTreatment.VIEW_LIST
    }


    /**
     * Flat display list: header rows carry only a headerTitle, product rows carry a baseProduct,
     * and their order is the on-screen order.
     */
    val mutableProducts = mutableStateOf<List<MutableStateProductModule>>(listOf())

    /**
     * Reads and writes go through mRepo.listSort, so the choice is kept in the repository, not in
     * this view model.
     */
    var selectedFilter: Int by mRepo.listSort

    /**
     * First item list module of the last loaded list; isRecipesList reads its recipe items.
     */
    var itemModules by mutableStateOf<ItemListModule?>(null)

    // 21 groups the products by in-store location, 22 by department, anything else keeps them ungrouped
    fun selectedFilter(filter: Int) {
        // The choice is stored before grouping, so removeAllSelectedProducts can re-apply it
        // later.
        selectedFilter = filter

        val products = buildList {
            // Headers are dropped and rebuilt on each call, so regrouping never duplicates them
            // and empty groups vanish.
            val productItems = mutableProducts.value.filter { it.headerTitle == null }
            when (filter) {
                22 -> {
                    // Groups by the first department's name; products without one share the
                    // literal group "null". Sorting is case-sensitive: departments Dairy, Bakery
                    // and none give headers Bakery, Dairy, null.
                    val departments = productItems.map { it.baseProduct.department?.firstOrNull()?.name ?: "null" }.toSet().sorted()
                    departments.forEach { department ->
                        add(MutableStateProductModule(headerTitle = department))
                        // Products keep their original relative order inside each group; each
                        // group pass scans all products.
                        productItems.forEach { mProduct ->
                            if ((mProduct.baseProduct.department?.firstOrNull()?.name ?: "null") == department) add(mProduct)
                        }
                    }
                }
                21 -> {
                    // Same scheme by in-store location, with missing locations grouped under
                    // "null".
                    val locations = productItems.map { it.baseProduct.inStoreLocation ?: "null" }.toSet().sorted()
                    locations.forEach { location ->
                        add(MutableStateProductModule(headerTitle = location))
                        productItems.forEach { mProduct ->
                            if ((mProduct.baseProduct.inStoreLocation ?: "null") == location) add(mProduct)
                        }
                    }
                }
                else -> addAll(productItems)
            }
        }

        mutableProducts.value = products
    }

    override fun onSubmitSearch(text: String, onDone: (Modules, PagingDetails?) -> Unit) {
        // Wraps the suspending inherited search handler in viewModelScope.
        viewModelScope.launch { handleSubmitSearch(text, onDone) }
    }

    fun getList() {
        state.setLoadingState(true)
        viewModelScope.launch {
            // A null list id is sent as an empty string.
            val response = mCaller.getList(mListId.orEmpty())
            // Results are applied on the main thread, where LiveData.value may be set.
            withContext(Dispatchers.Main) {
                if (response.isSuccessful()) {
                    val modules = response.body()
                    _listModuleLiveData.value = modules
                    itemModules = modules?.itemListModules?.firstOrNull()
                    // The inherited handleGetList receives the whole response once the LiveData
                    // and itemModules are updated.
                    handleGetList(response)
                } else {
                    // The error's retry action calls getList again.
                    state.setLoadingMessageError(
                        defaultErrorStrId = R.string.loading_lists_failed_get,
                        errorResponseContainer = response.parsedError
                    ) { getList() }
                }
            }
        }
    }


    fun updateQuantityInList() {
        // Syncs each row's shown quantity with the cart.
        mutableProducts.value.forEach { mutableProduct ->
            var quantity = 0.0
            when {
                // A product that is not configurable takes the quantity of the first cart entry
                // with the same product id, or 0.
                !mutableProduct.baseProduct.isConfigurable -> {
                    val existingProduct = mRepo.cartProducts.values.find { it.baseProduct.productId == mutableProduct.baseProduct.productId }
                    quantity = existingProduct?.quantityValue ?: 0.0
                }
                // A configurable weighed product sums the quantities of all its cart entries with
                // a positive quantity.
                mutableProduct.baseProduct.orderByWeight -> quantity = mRepo.cartProducts.values
                    .filter { it.baseProduct.productId == mutableProduct.baseProduct.productId && it.quantity.value.toDouble() > 0.0 }
                    .sumOf { cartProduct -> cartProduct.quantityValue }
                else -> quantity = mRepo.cartProducts.values
                    .count { it.baseProduct.productId == mutableProduct.baseProduct.productId && it.quantity.value.toDouble() > 0.0 }
                    .toDouble()
            }
            mutableProduct.setQuantity(quantity)
        }
    }

    /**
     * Only checked product rows whose isAvailableForLocation is exactly true; null counts as
     * unavailable.
     */
    val selectedProducts: List<ProductModule>
        get() = mutableProducts.value.filter { it.isChecked.value && it.headerTitle == null && it.baseProduct.isAvailableForLocation == true }.map { it.baseProduct }

    /**
     * Ids in the same order as selectedProducts.
     */
    private val selectedProductsId: Array<String>
        get() = selectedProducts.map { it.productId }.toTypedArray()

    // configurable products without chosen configurations are left out
    private val productsToAddToCart: List<ProductModule>
        get() = selectedProducts.filter { !it.isConfigurable || it.configurationChoices != null }

    /**
     * Only asks for confirmation; the YES button runs onDeleteListConfirmed.
     */
    fun deleteList() {
        dialog.value = DialogConfiguration(
            headerId = R.string.removal_confirmation_cart_item_confirmation_message_text,
            primaryButton = DialogButton(R.string.YES) { onDeleteListConfirmed() },
            isInStore = isInStoreMode
        )
    }

    internal fun onDeleteListConfirmed() {
        state.setLoadingState(true)
        viewModelScope.launch {
            val response = mCaller.deleteList(mListId as String)
            withContext(Dispatchers.Main) {
                if (response.isSuccessful()) {
                    // On success the list screen code 2 is refreshed and the delete event fires.
                    mRepo.refreshScreen(mutableSetOf(2))
                    _deleteListEventLiveData.postValue(Event(0))
                    state.setLoadingState(false)
                } else {
                    // The error button only clears loading; there is no retry.
                    state.setLoadingMessageError(
                        defaultErrorStrId = R.string.toast_generic_error,
                        errorResponseContainer = response.parsedError,
                        defaultBtnId = R.string.OK,
                    ) { state.setLoadingState(false) }
                }
            }
        }
    }

    /**
     * Receives openAddToCartDialog as the callback it may run later.
     */
    val addConfigurableProductsHandler = AddConfigurableProductsHandler(viewModelScope, mCaller) { openAddToCartDialog() }

    /**
     * Also true when the list id contains "Recipe", matched case-sensitively, even before a list
     * has loaded.
     */
    val isRecipesList by derivedStateOf { itemModules?.items?.recipeItems != null || mListId?.contains("Recipe") == true }

    fun onSendItemsToCartClick() {
        // When the handler returns true, this method opens nothing; the dialog is left to the
        // callback given at construction.
        if (!addConfigurableProductsHandler.promptForConfigurationsIfHasConfigurables(
                selectedProducts,
                mRepo.configs.defaultLocationId
            )
        ) {
            openAddToCartDialog()
        }
    }

    /**
     * The primary button adds the checked products to the cart.
     */
    private fun openAddToCartDialog() {
        dialog.value = DialogConfiguration(
            headerId = R.string.view_list_send_to_cart,
            subHeaderId = R.string.list_dialog_selected_items_will_be_added,
            primaryButton = DialogButton(R.string.view_list_send_to_cart) {
                bulkAddCheckedProducts()
            },
            // replacing the cart is only offered while the cart holds items
            secondaryButtonId = DialogButton(
                R.string.list_dialog_replace_cart,
                if (mRepo.cartProducts.values.count { it.quantityValue > 0.0 } != 0 && mRepo.cartCount.value.count != 0) {
                    { viewModelScope.launch { onReplaceCartClicked() } }
                } else null
            ),
            isInStore = isInStoreMode,
            warningMessage = { if (mRepo.cartCount.value.count > 0) DialogReplaceWarning(mRepo.cartCount.value.count, isInStoreMode) },
        )
    }

    /**
     * Rows skipped by the last bulk add for being at maximum weight; each bulk add replaces it.
     */
    val unavailableProducts = mutableStateOf<List<MutableStateProductModule>>(emptyList())

    private fun bulkAddCheckedProducts() {
        // Configurable products without chosen configurations are filtered out here, so they count
        // neither as added nor as skipped.
        val products = productsToAddToCart
        val notAddedToCart = mutableListOf<MutableStateProductModule>()
        // The analytics index is the position in productsToAddToCart, skipped products included.
        products.forEachIndexed { index, product ->

            val mutableProduct = getMutableProduct(product)
            if (mutableProduct.atMaxWeight()) {
                notAddedToCart.add(mutableProduct)
            } else {
                val eventData = ExtraAnalyticsEventData(
                    index = index,
                    listId = mListId,
                    listName = mTitle
                )
                eventData.details = listModuleLiveData.value?.pageDetailModules?.firstOrNull()
                product_added_to_cart_event(product, eventData)

                // Each product not at maximum weight is increased through the inherited
                // updateQuantity.
                updateQuantity(true, product)

            }
        }
        // Unchecks every row, headers included, after the adds start.
        mutableProducts.value.forEach { it.isChecked.value = false }
        unavailableProducts.value = notAddedToCart
        // With 5 checked, 1 unconfigured configurable and 1 at maximum weight: products has 4, 1
        // is skipped, and the toast reports 3.
        val totalAddedToCart = products.size - notAddedToCart.size
        if (totalAddedToCart > 0) showToast(ERetailStringResource.TotalItemsAdded(totalAddedToCart, isInStoreMode))
        // Re-reads cart quantities into the rows.
        updateQuantityInList()
    }


    /**
     * Second confirmation before clearing the cart; NO just closes the dialog.
     */
    private fun onReplaceCartClicked() {
        dialog.value = DialogConfiguration(
            headerId = R.string.list_dialog_replace_cart,
            subHeaderId = R.string.list_dialog_replace_cart_confirm,
            subHeaderWarningMessage = { DialogReplaceWarning(mRepo.cartCount.value.count, isInStoreMode) },
            primaryButton = DialogButton(R.string.YES) { replaceCartCheckedProducts() },
            secondaryButtonId = DialogButton(R.string.NO) { dialog.value = null },
            isInStore = isInStoreMode
        )
    }

    private fun replaceCartCheckedProducts() {
        state.value = LoadingAndMessageState(loadingState = ERetailState.LOADING)
        // A failed clear shows an error whose retry runs the whole replace again.
        mRepo.clearCart(onError = {
            state.value = getLoadingMessageError(
                defaultErrorStrId = R.string.error_emptying_cart,
                errorResponseContainer = it
            ) { replaceCartCheckedProducts() }

        }) {
            // Each row's shown quantity is zeroed to match the emptied cart before the checked
            // products are added.
            mutableProducts.value.forEach { mProduct -> mProduct.setQuantity(0.0) }
            bulkAddCheckedProducts()
            state.value = LoadingAndMessageState(loadingState = ERetailState.LOADED)
        }
    }

    private fun showToast(id: ERetailStringResource) {
        // Each call starts its own 5-second timer that ends by setting the toast to null.
        viewModelScope.launch {
            strToastId.value = id
            delay(5000L)
            strToastId.value = null
        }
    }

    fun toggleOptionsMenu() {
        showMenuOptions.value = !showMenuOptions.value
    }

    fun toggleSelectAll() {
        val selectAll = showSelectAll.value
        // Header rows are written too; selectedProducts ignores them.
        mutableProducts.value.forEach { it.isChecked.value = selectAll }
    }

    fun onBulkRemoveClick() {
        // Only asks for confirmation; YES runs removeAllSelectedProducts.
        dialog.value = DialogConfiguration(
            headerId = R.string.removal_confirmation_cart_item_confirmation_message_text,
            primaryButton = DialogButton(R.string.YES) { removeAllSelectedProducts() },
            isInStore = isInStoreMode
        )
    }

    private fun removeAllSelectedProducts() {
        // The ids are captured before the request, so checks changed meanwhile don't alter what is
        // removed.
        val toBeRemoved = selectedProductsId

        state.setLoadingState(true)

        viewModelScope.launch {
            val response = mRepo.removeProductsFromList(
                listId = mListId ?: "",
                body = AddToOrRemoveFromListsBody(toBeRemoved)
            )
            if (response.isSuccessful()) {
                mRepo.refreshScreen(mutableSetOf(2))
                // A map keyed by id gives the lookup used to drop removed rows locally without
                // reloading.
                val toBeRemovedMap = toBeRemoved.associateWith { it }
                mutableProducts.value =
                    mutableProducts.value.filter { toBeRemovedMap[it.baseProduct.productId] == null }
                // Re-applies the current grouping so headers match the remaining rows.
                selectedFilter(selectedFilter)
                _removeItemEventLiveData.postValue(Event(mListId ?: ""))
                state.setLoadingState(false)
                showMenuOptions.value = false

            } else {
                // The error button only clears loading.
                state.setLoadingMessageError(
                    defaultErrorStrId = R.string.account_pages_shopping_lists_add_new_list_error_message_text,
                    errorResponseContainer = response.parsedError,
                    defaultBtnId = R.string.OK,
                ) { state.setLoadingState(false) }
            }
        }
    }

    fun onAddSelectedItemsToAnotherListClick() {
        // Opens the popup and closes the menu before the lists load.
        showAddItemsToList.value = true
        showMenuOptions.value = false
        popupState.setLoadingState(true)

        viewModelScope.launch {
            val response = mCaller.getLists(null, "product")
            if (response.isSuccessful()) {
                // A missing itemListModules array becomes empty.
                val itemListModules: Array<ItemListModule> = (response.body() as Modules).itemListModules ?: arrayOf()
                itemListModules.forEach {
                    // The title is replaced in place on the returned objects for display.
                    if (it.title == "Favorite Products") it.title = "Favorites"
                }
                lists.value = itemListModules
                popupState.setLoadingState(false)

            } else {
                // The retry runs this whole method again.
                popupState.setLoadingMessageError(
                    defaultErrorStrId = R.string.loading_lists_failed_get,
                    errorResponseContainer = response.parsedError
                ) { onAddSelectedItemsToAnotherListClick() }
            }
        }
    }

    fun addProductToList(product: ProductModule) {
        // isNew makes addToList append a row locally instead of firing the add event, and no
        // loading indicator is shown.
        addToList(
            listId = mListId ?: "",
            products = listOf(product),
            isNew = true,
            showLoading = false
        )

    }

    fun addToList(
        listId: String,
        name: String = mTitle,
        products: List<ProductModule> = selectedProducts,
        isNew: Boolean = false,
        showLoading: Boolean = true,
    ) {
        // Hides the other-list popup before the request starts.
        showAddItemsToList.value = false

        addProductsToList(id = listId, products = products.map { it.productId }.toTypedArray(), showLoading = showLoading) {
            // On success with isNew, one row built from the first product is appended at the end,
            // outside any header group until selectedFilter runs again.
            if (isNew) this@ViewListViewModel.mutableProducts.value += MutableStateProductModule(baseProduct = products.first())
            else _addItemEventLiveData.postValue(Event(name))
        }
    }

    //Share list
    fun shareList() {
        // Submission is allowed only for input matching Patterns.EMAIL_ADDRESS, up to 64
        // characters.
        textFieldConfig.value = TextFieldScreenConfig(
            toolbarStrId = ERetailStringResource.ShareXList(listName = mTitle),
            editTextTitle = ERetailStringResource.StringID(R.string.hint_email),
            btnSubmitStr = ERetailStringResource.StringID(R.string.cart_transfer_confirmation_submit_button_text),
            onSubmit = { email -> shareList(email) },
            maxCharacters = 64,
            show = mutableStateOf(true),
            validation = { Patterns.EMAIL_ADDRESS.matcher(it).matches() }
        )
    }

    private fun shareList(email: String) {
        viewModelScope.launch {
            state.setLoadingState(true)

            // A null list id is sent as an empty string.
            val response = mCaller.shareList(
                listId = mListId ?: "",
                email = email
            )

            if (response.isSuccessful()) {
                // Success shows a toast, closes any dialog, leaves the text field screen and
                // closes the menu.
                toast(R.string.list_share_success)
                dialog.value?.close()
                textFieldConfig.value.goBack()
                state.setLoadingState(false)
                showMenuOptions.value = false

            } else {
                // The error button only clears loading.
                state.setLoadingMessageError(
                    errorResponseContainer = response.parsedError,
                    defaultErrorStrId = R.string.toast_generic_error,
                    defaultBtnId = R.string.OK,
                ) { state.setLoadingState(false) }
            }
        }
    }

    //Create list
    fun createList() {
        textFieldConfig.value = TextFieldScreenConfig(
            toolbarStrId = ERetailStringResource.StringID(R.string.create_list_toolbar_title),
            editTextTitle = ERetailStringResource.StringID(R.string.hint_list_name),
            btnSubmitStr = ERetailStringResource.StringID(R.string.create_list_btn),
            onSubmit = { listTitle -> addList(listTitle) },
            maxCharacters = 64,
            show = mutableStateOf(true),
            validation = { input -> input.isNotBlank() }
        )
    }

    private fun addList(listTitle: String) {

        // Close additional popups if opened
        showMenuOptions.value = false
        showAddItemsToList.value = false


        state.setLoadingState(true)
        // The text field screen is left before the request, so the loading state shows over the
        // list.
        textFieldConfig.value.goBack()
        viewModelScope.launch {

            // The new list is created with the first checked product id, or null when none is
            // checked.
            val defaultItemId = this@ViewListViewModel.selectedProductsId.firstOrNull()

            val response = mCaller.createList(
                defaultItemId = defaultItemId,
                listTitle = listTitle
            )

            if (response.isSuccessful()) {
                mRepo.refreshScreen(mutableSetOf(2))
                // The body is taken as the new list's id; the checked products are then added with
                // isNew false, so the add event carries listTitle.
                addToList(
                    listId = response.body() as String,
                    name = listTitle,
                )
            } else {
                // The retry calls addList again with the same title.
                state.setLoadingMessageError(
                    defaultErrorStrId = R.string.loading_lists_failed_create,
                    errorResponseContainer = response.parsedError,
                ) { addList(listTitle) }
            }
        }
    }

    //Rename list
    fun renameList() {
        textFieldConfig.value = TextFieldScreenConfig(
            toolbarStrId = ERetailStringResource.StringID(R.string.list_option_rename_old),
            editTextTitle = ERetailStringResource.StringID(R.string.hint_new_list_name),
            btnSubmitStr = ERetailStringResource.StringID(R.string.list_option_rename),
            onSubmit = { listTitle -> renameList(listTitle) },
            maxCharacters = 64,
            show = mutableStateOf(true),
            validation = { input -> input.isNotBlank() },
            startingText = mTitle
        )
    }

    private fun renameList(name: String) {
        val localMListId = mListId

        // Without a list id or with a blank name, an error is shown and no request is made.
        if (localMListId.isNullOrEmpty() || name.isBlank()) {
            state.setLoadingMessageError(
                defaultErrorStrId = R.string.toast_generic_error,
                errorResponseContainer = null,
                defaultBtnId = R.string.OK,
            ) { state.setLoadingState(false) }
            return
        }

        viewModelScope.launch {
            state.setLoadingState(true)

            // Surrounding spaces are dropped: "  Weekly  " is sent and shown as "Weekly".
            val trimmedName = name.trim()

            val response = mCaller.renameList(
                listName = trimmedName,
                listId = localMListId
            )

            if (response.isSuccessful()) {
                toast(R.string.list_rename_success, arrayOf(trimmedName))
                // mTitle is state-backed, so isFavorites recomputes from the new title.
                mTitle = trimmedName
                dialog.value?.close()
                textFieldConfig.value.goBack()
                mRepo.refreshScreen(mutableSetOf(2))
                state.setLoadingState(false)
                showMenuOptions.value = false

            } else {
                // The error button only clears loading; the title is unchanged.
                state.setLoadingMessageError(
                    errorResponseContainer = response.parsedError,
                    defaultErrorStrId = R.string.toast_generic_error,
                    defaultBtnId = R.string.OK,
                ) { state.setLoadingState(false) }
            }
        }
    }
}
