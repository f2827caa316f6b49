/*
 * Shared base for screens that search products, recipes or coupons. It holds the Compose state for
 * the search bar, suggestions, results, paging and filters, and subclasses perform the request
 * itself. Typing goes through onTextUpdate, which clears filters and fetches delayed suggestions
 * trimmed by searchType. Submitting resets the scroll position and sends the results through
 * updateSearchResults, which fills the result arrays, count, filter bundle and coupon quick sorts.
 * fetchMoreItems follows the paging token and appends the next page through onMoreLoaded. The
 * filter overloads and quick sorts change filterBundle and then resubmit with the current
 * inputText, so searchType should be set before any text or results arrive.
 */
package com.dralenix.android.app.eretail.presentation.shared

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.model.response.search.RecipeSuggestions
import com.dralenix.android.app.eretail.model.response.search.SearchRedirects
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.fulfillment.FilterSelectedOption
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.setNames
import java.io.Serializable
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Subclasses implement the two-argument onSubmitSearch. Everything else here reads and writes the
 * shared state fields, most of which are Compose state so the UI recomposes on change.
 */
abstract class GeneralSearchViewModel(viewModelDependencies: ViewModelDependencies) :
    EcommViewModel(viewModelDependencies) {

    //region - Companion -
    companion object {
        /**
         * Values for searchType. They decide which suggestion kinds onTextUpdate keeps, which list
         * count uses and which list onMoreLoaded appends. CUSTOM_PAGE_SEARCH and DEPARTMENT_SEARCH
         * have no branch of their own here, so they take the same paths as SEARCH.
         */
        const val SEARCH = 1
        const val LIST_ADD_SEARCH = 2

        const val COUPON_SEARCH = 3

        const val RECIPE_SEARCH = 4

        const val CUSTOM_PAGE_SEARCH = 5

        const val DEPARTMENT_SEARCH = 6

        const val ORDER_UPDATE_SEARCH = 7
    }

    //endregion - Companion -

    //region - Properties -
    var filterBundle: FilterBundleObject? by mutableStateOf(FilterBundleObject(100))

    /**
     * When set, setMaxWeightedProducts copies quantities from it onto appended weighted products;
     * while null, that step does nothing.
     */
    var mOrderSummary: OrderDetailsModule? = null

    /**
     * Optional mirror of the results; onMoreLoaded appends each new page to the items of its last
     * module, and leaves it alone when null.
     */
    var itemListItems: ItemListItems? = null

    /**
     * Set to true by typing or showSearch() and to false by clearSearch.
     */
    var showSearch by mutableStateOf(false)
        private set

    /**
     * True once updateSearchResults has applied a response; each keystroke sets it back to false.
     */
    var isSearchSubmitted by mutableStateOf(false)
        private set

    var inputText: String by mutableStateOf("")

    var searchSuggestions: Array<String> by mutableStateOf(emptyArray())

    var recipeSuggestions: Array<RecipeSuggestions> by mutableStateOf(emptyArray())

    var redirectSuggestions: Array<SearchRedirects> by mutableStateOf(emptyArray())

    var products: Array<ProductModule> by mutableStateOf(emptyArray())

    var recipes: Array<RecipeModule> by mutableStateOf(emptyArray())

    var coupons: Array<Coupon> by mutableStateOf(emptyArray())

    /**
     * This may be the number of results returned or paging details specified.
     */
    var count : Int?  by mutableStateOf(null)

    /**
     * Taken from the last item list module of each response; its pagingToken drives
     * fetchMoreItems, and a null value stops paging.
     */
    var pagingDetails: PagingDetails? by mutableStateOf(null)

    /**
     * One of the companion constants; it is read at callback time, so changing it mid-request
     * changes how the response is applied.
     */
    var searchType = SEARCH

    /**
     * Increments once per non-blank suggestion request and is handed back to the callback as
     * callNumber.
     */
    private var mTermsRequest = 0

    /**
     * A suggestion response is applied only if its callNumber is greater than this value, or is 0.
     */
    private var mLastReturnedTerms = 0

    /**
     * clearFilters and updateSearchResults rebuild this list, and each rebuild holds ALL whenever
     * neither the clipped nor the tag quick sort applies.
     */
    var couponQuickSorts: MutableList<CouponQuickSort> = mutableListOf(CouponQuickSort.ALL)

    /**
     * The pending delayed suggestion request. It is cancelled before a new one starts, so only a
     * 400 ms pause in typing lets a request reach the server.
     */
    private var mSuggestionJob: Job? = null
    //endregion - Properties

    //region - Public Functions -

    /**
     * Performs the search for [text] and hands the results to [onDone].
     */
    abstract fun onSubmitSearch(text: String, onDone: (Modules, PagingDetails?)->Unit)

    /**
     * Fetches suggestions for [text] after a short delay, cancelling any pending suggestion request.
     */
    private fun getSuggestions(
        text: String,
        onDone: (productArray: Array<String>, recipeArray: Array<RecipeSuggestions>, redirectArray: Array<SearchRedirects>, callNumber: Int) -> Unit
    ) {
        // Blank text answers at once with empty arrays and callNumber 0, which onTextUpdate always
        // applies, so emptying the field empties the suggestions.
        if (text.isBlank()) {
            onDone(emptyArray(), emptyArray(), emptyArray(), 0)
            return
        }

        // The number is taken before launching, so it follows the order of keystrokes rather than
        // the order of responses.
        val callNumber = ++mTermsRequest
        viewModelScope.launch {
            // The outer coroutine lets the previous job finish cancelling before the replacement
            // is stored and started.
            mSuggestionJob?.cancelAndJoin()
            mSuggestionJob = viewModelScope.launch {
                delay(400)
                val result = mCaller.getSearchSuggestions(text)
                // A failed response triggers no callback, so the previous suggestions stay on
                // screen.
                if (result.isSuccessful) {
                    result.body().let { body ->
                        onDone(body.suggestedSearchTerms, body.suggestedRecipes, body.suggestedRedirects, callNumber)
                    }
                }
            }
        }
    }

    private fun setToLoading() {
        // Called by the filter overloads before they resubmit, so the screen shows loading while
        // the new search runs.
        setLoadingState(state, true)
    }

    fun fetchMoreItems() {
        // Without a paging token there is no next page; it returns before isLoadingMore is
        // touched.
        val pagingToken = pagingDetails?.pagingToken ?: return
        viewModelScope.launch {
            isLoadingMore = true
            // One initial call plus up to three retries gives at most four calls. For example,
            // fail, fail, success stops after the third call with retry at 2.
            var retry = 0
            var result = mCaller.getMoreSearchResults(pagingToken)
            while (retry < 3) {
                // retry a failed request up to three times
                if (result.isSuccessful)
                    break

                result = mCaller.getMoreSearchResults(pagingToken)
                retry++
            }
            if (result.isSuccessful) {
                val moduleList = result.body().itemListModules
                // Only the last module of the response is appended. An empty module list appends
                // nothing.
                moduleList?.lastOrNull()?.let { onMoreLoaded(it) }
            }
            // Reset whether or not any attempt succeeded, and only after the page has been
            // appended.
            isLoadingMore = false
        }
    }

    /**
     * Callback for whenever the top search bar text is updated.
     */
    fun onTextUpdate(text: String) {
        showSearch = true
        isSearchSubmitted = false
        inputText = text

        // Every keystroke drops all applied filters and quick sorts, so a new query starts
        // unfiltered.
        clearFilters()
        // Coupon search updates only the text and fetches no suggestions.
        if (COUPON_SEARCH == searchType)
            return

        getSuggestions(text) { suggestions, recipes, redirects, callNumber ->
            var productSuggestions = suggestions
            var recipeSuggestions = recipes
            var redirect = redirects
            // In a general search with 8 term suggestions and 1 recipe, the terms are cut to the
            // first 5. With no recipes, all 8 are kept.
            when (searchType) {
                LIST_ADD_SEARCH, COUPON_SEARCH, ORDER_UPDATE_SEARCH -> {
                    recipeSuggestions = emptyArray()
                    redirect = emptyArray()
                }
                RECIPE_SEARCH -> {
                    productSuggestions = emptyArray()
                }
                else -> {
                    if (recipes.isNotEmpty()) {
                        productSuggestions = suggestions.slice(0 until min(suggestions.size, 5)).toTypedArray()
                    }
                }
            }

            // only apply results newer than the last returned request, or those of a blank query
            if (callNumber > mLastReturnedTerms || callNumber == 0) {
                searchSuggestions = productSuggestions
                this.recipeSuggestions = recipeSuggestions
                redirectSuggestions = redirect
            }
        }
    }

    /**
     * Use this as callback for when a dropdown option value is clicked
     */
    fun onOptionSelected(text: String) {
        // A dropdown choice is submitted at once as the new query.
        onSubmitSearch(search = text)
    }

    /**
     * Submits a search for [search], resetting the saved scroll position.
     */
    fun onSubmitSearch(search: String = inputText) {
        // The text is stored so that later resubmits from filters or quick sorts reuse it.
        inputText = search
        // The saved scroll position is zeroed so the new results start at the top.
        columnScrollSaver.firstVisibleItemIdx = 0
        columnScrollSaver.firstVisibleItemOffset = 0
        columnScrollSaver.scrollPosition = 0
        onSubmitSearch(search) { searchResults, pagingDetails ->
            updateSearchResults(searchResults, pagingDetails)
        }
    }

    fun updateSearchResults(searchResults: Modules, pagingDetails: PagingDetails?) {
        // Only the last item list module counts. Because this is a plain let, a response without
        // modules still runs the block, emptying all three lists and nulling pagingDetails.
        searchResults.itemListModules?.lastOrNull().let { module ->
            this.pagingDetails = module?.pagingDetails
            products = module?.items?.productItems ?: emptyArray()
            recipes = module?.items?.recipeItems ?: emptyArray()
            coupons = module?.items?.productCouponItems ?: emptyArray()

            // The pagingDetails argument wins over list size. For example, a recipe search
            // returning 12 recipes with a null argument gets count 12.
            this.count = if (pagingDetails != null) {
                pagingDetails.totalItems
            } else {
                when (searchType) {
                    RECIPE_SEARCH -> recipes.size
                    COUPON_SEARCH -> coupons.size
                    else -> products.size
                }
            }

            // Also a plain let, so a response without a filter module sets options to null and
            // still rebuilds the quick sorts.
            searchResults.filterAndSortModules?.firstOrNull().let { filterAndSortModule ->
                filterBundle?.options = filterAndSortModule
                (filterBundle)?.setNames()
                pimFilterDataForAnalytics = filterBundle

                // The clipped quick sort is shown only when the tenant's savings shortcuts include
                // CLIPPED; the same rule holds for the tag filters below.
                val doesContainClipped =
                    (filterBundle)?.appliedSingleSelects?.any {
                        it.id == "clipped" &&
                                CouponQuickSort.CLIPPED in TenantFeaturesImpl.SAVINGS_SEARCH_SHORTCUTS
                    } == true

                val doesContainWdd =
                    (filterBundle)?.appliedFilters?.any {
                        (it.filterTagConfigurationId == "WDD" || it.filterTagConfigurationId == "EXSAVE") &&
                                CouponQuickSort.WEEKLY_DIGITAL_DEALS in TenantFeaturesImpl.SAVINGS_SEARCH_SHORTCUTS
                    } == true

                // For example, a clipped single select plus a WDD tag gives [CLIPPED,
                // WEEKLY_DIGITAL_DEALS], and neither gives [ALL].
                couponQuickSorts.clear()
                if (doesContainClipped)
                    couponQuickSorts.add(CouponQuickSort.CLIPPED)
                if (doesContainWdd)
                    couponQuickSorts.add(CouponQuickSort.WEEKLY_DIGITAL_DEALS)
                if (!doesContainClipped && !doesContainWdd)
                    couponQuickSorts.add(CouponQuickSort.ALL)

                // replace names still set to the option id with the breadcrumb name from the response
                (filterBundle)?.appliedSingleSelects?.forEach { selectedOption ->
                    val isSelectedOptionNameSetToOptionId = selectedOption.id == selectedOption.name
                    // parseQueryParams creates options whose name equals their id, so this is
                    // where they get readable names from the response breadcrumbs.
                    if (isSelectedOptionNameSetToOptionId) {
                        filterAndSortModule?.filterOptions.orEmpty().forEach { filterOption ->
                            filterOption.singleSelectFilterConfiguration?.breadcrumbs
                                ?.firstOrNull { it.id == selectedOption.id }
                                ?.name
                                ?.let { selectedOption.name = it }
                        }
                    }
                }
                // Set last, so observers see submitted results only after the filters and quick
                // sorts are in place.
                this.isSearchSubmitted = true
            }
        }
    }

    /**
     * Lets callers force the submitted flag without going through a search.
     */
    fun overrideIsSearchSubmittedSet(set: Boolean) {
        this.isSearchSubmitted = set
    }

    /**
     * The next batch of products has been loaded,
     * we will attempt to append it to the current list of items.
     */
    private fun onMoreLoaded(newData: ItemListModule) {
        // Replaced before appending, so the next fetchMoreItems call uses the new token, and a
        // null token ends paging.
        pagingDetails = newData.pagingDetails
        when (searchType) {
            COUPON_SEARCH -> {
                val coupons = newData.items.productCouponItems ?: emptyArray()
                // The mirror is updated only when itemListItems has a last module with items; the
                // joined array replaces that module's array.
                itemListItems?.itemListModules?.lastOrNull()?.items?.let { items ->
                    items.productCouponItems =
                        itemListItems?.itemListModules?.lastOrNull()?.items?.productCouponItems?.plus(
                            coupons
                        )
                }
                // A new array is assigned rather than changing the old one, so the Compose state
                // registers the change.
                this.coupons = this.coupons.plus(coupons)
            }
            RECIPE_SEARCH -> {
                val recipes = newData.items.recipeItems ?: emptyArray()
                itemListItems?.itemListModules?.lastOrNull()?.items?.let { items ->
                    items.recipeItems =
                        itemListItems?.itemListModules?.lastOrNull()?.items?.recipeItems?.plus(
                            recipes
                        )
                }
                this@GeneralSearchViewModel.recipes = this.recipes.plus(recipes)
            }
            else -> {
                val products = newData.items.productItems ?: emptyArray()
                // New products get order quantities and max-weight flags before they are appended.
                products.setMaxWeightedProducts()
                itemListItems?.itemListModules?.lastOrNull()?.items?.let { items ->
                    items.productItems =
                        itemListItems?.itemListModules?.lastOrNull()?.items?.productItems?.plus(
                            products
                        )
                }
                this@GeneralSearchViewModel.products = this.products.plus(products)
            }
        }
    }

    /**
     * Closes search view and clears the submitted state, input text and suggestions
     */
    fun closeSearch() {
        // Recipe and redirect suggestions are not cleared here, only the term suggestions.
        clearSearch()
        isSearchSubmitted = false
        searchSuggestions = emptyArray()
    }

    /**
     * Removes all search specific UI and values,
     * however, does not revert to previous search results.
     */
    fun clearSearch() {
        // The result arrays are kept, so the previous results stay until the next search.
        inputText = ""
        showSearch = false
        clearFilters()
    }

    /**
     * Shows the search view.
     */
    fun showSearch() {
        showSearch = true
    }

    /**
     * A user has selected/deselected a filter on the filter view,
     * we will now choose with search to update with new results
     */
    fun filterBundle(filterSelectedOption: FilterSelectedOption?) {
        // A null option removes every applied filter of both kinds. Otherwise only single selects
        // with that id are removed and tag filters are kept. Either way the search is resubmitted
        // with inputText.
        setToLoading()
        if (filterSelectedOption == null) {
            filterBundle?.appliedSingleSelects = emptyArray()
            filterBundle?.appliedFilters = emptyArray()
        } else {
            filterBundle?.let { filters ->
                filters.appliedSingleSelects = filterBundle?.appliedSingleSelects?.let { options ->
                    options.filter { it.id != filterSelectedOption.id }.toTypedArray()
                }
            }
        }
        onSubmitSearch()
    }

    /**
     * A user has selected/deselected a filter on the filter view,
     * we will now choose with search to update with new results
     */
    fun filterBundle(filterSelectedOption: FilterTagConfiguration) {
        // Only tag filters with the same configuration id are removed; single selects are kept.
        setToLoading()
        filterBundle?.let { filters ->
            filters.appliedFilters = filterBundle?.appliedFilters?.let { options ->
                options.filter { it.filterTagConfigurationId != filterSelectedOption.filterTagConfigurationId }
                    .toTypedArray()
            }
        }
        onSubmitSearch()
    }

    /**
     * Copies the ordered and fulfilled quantities of the current order onto products sold by weight
     * and flags those that already reach their maximum weight.
     */
    fun Array<ProductModule>.setMaxWeightedProducts() {
        // Without an order summary the products are left unchanged.
        if (mOrderSummary == null) return
        // Order lines are keyed by convertToStringKey; if two lines share a key, the later one
        // wins.
        val orderDetailsList = mOrderSummary?.products?.associateBy {
            it.convertToStringKey()
        }
        this.forEach {
            if (it.orderByWeight && orderDetailsList != null && orderDetailsList.containsKey(it.convertToStringKey())) {
                val orderDetail = orderDetailsList[it.convertToStringKey()]
                if (orderDetail != null) {
                    it.orderedQuantity = orderDetail.orderedQuantity
                    orderDetail.fulfilledQuantity?.units?.let { units ->
                        it.fulfilledQuantity?.units = units
                    }

                    // For example, getQuantity 1.5 plus ordered units 0.5 gives 2.0, which equals
                    // a maximum of 2.0 and sets the flag. The comparison is exact, and the flag is
                    // only ever set to true here.
                    val maxApplied =
                        orderDetail.getQuantity() + (orderDetail.orderedQuantity?.units ?: 0.0)
                    val isMax = maxApplied == orderDetail.orderByWeightMaximum

                    if (isMax) {
                        it.isAtMaxWeightInCurrentOrder = true
                    }
                }
            }
        }
    }

    /**
     * Called when any of the coupon quick sort options are clicked
     */
    fun onQuickSortSelected(
        sort: CouponQuickSort,
        customTagId: String = "WDD",
        customTagName: String = "Weekly Digital Deals"
    ) {
        // An already active sort is ignored and triggers no search. Picking ALL runs clearFilters,
        // which resets the list to just [ALL].
        if (couponQuickSorts.contains(sort)) return
        couponQuickSorts.add(sort)
        when (sort) {
            CouponQuickSort.ALL -> clearFilters()
            CouponQuickSort.CLIPPED -> {

                // Clipped coupons need an authenticated user; without one the sort is still marked
                // active and the search still resubmits.
                if (isAuth()) {
                    selectClipped()
                }
            }
            CouponQuickSort.WEEKLY_DIGITAL_DEALS -> {
                selectWeeklyDigitalDeal(customTagId, customTagName)

            }
        }
        onSubmitSearch()
    }

    private fun clearFilters() {
        // Both kinds of applied filters become null on the same bundle object.
        filterBundle = filterBundle?.apply {
            appliedSingleSelects = null
            appliedFilters = null
        }
        couponQuickSorts.clear()
        couponQuickSorts.add(CouponQuickSort.ALL)
    }

    private fun selectClipped() {
        FilterSelectedOption(
            filterName = "filters:offerGroupId", id = "clipped",
            name = "Clipped"
        ).let { clipped ->
            filterBundle = filterBundle?.apply {
                // Any single select with the same filterName is replaced by the clipped option and
                // the others are kept; with none applied, the array holds only clipped.
                appliedSingleSelects?.filterNot {
                    it.filterName == clipped.filterName
                }?.toTypedArray().let {
                    appliedSingleSelects = (it?.plus(clipped)) ?: arrayOf(clipped)
                }
            }
        }
    }

    fun selectWeeklyDigitalDeal(
        customTagId: String,
        customTagName: String
    ) {
        // All tag filters are replaced by this single tag, and the quick sort is marked active if
        // it is not already.
        if (!couponQuickSorts.contains(CouponQuickSort.WEEKLY_DIGITAL_DEALS))
            couponQuickSorts.add(CouponQuickSort.WEEKLY_DIGITAL_DEALS)
        FilterTagConfiguration(customTagId, customTagName, null).let { clipped ->
            filterBundle = filterBundle?.apply {
                appliedFilters = arrayOf(clipped)
            }
        }
    }

    fun parseQueryParams(params: Serializable?, isDepartmentPage: Boolean = false): Boolean {
        // Absent params report that nothing was parsed.
        if (params == null) return false
        return try {
            // A value that is not a HashMap throws here, is caught below and yields false.
            val paramMap = params as HashMap<String, String>
            val filterList: ArrayList<FilterSelectedOption> = ArrayList()

            for (key in paramMap.keys) {
                // The search term sets both the bundle's applied term and the visible input text.
                if (key == "searchTerms") {
                    val term = paramMap[key]
                    if (term != null) {
                        filterBundle?.appliedTerm = term
                        inputText = term
                    }
                } else {
                    // Only the part after the last colon is compared, so "filters:tags[]" matches
                    // "tags[]".
                    val param = key.split(":").lastOrNull()
                    val value = paramMap[key]

                    if (param == "tags[]") {
                        if (!value.isNullOrBlank()) {
                            // For example, "WDD,EXSAVE" becomes two tag filters whose names equal
                            // their ids, replacing any applied tags.
                            val filters = value.split(",")
                            filterBundle?.appliedFilters = filters.map {
                                FilterTagConfiguration(it, it, null, true)
                            }.toTypedArray()
                        }
                    } else if (param == "sortBy" ||( isDepartmentPage && param == "departmentId")) {
                        // departmentId on a department page is consumed without effect; sortBy
                        // sets the applied sort.
                        if(param == "sortBy"){
                            filterBundle?.appliedSort = value
                        }
                    } else {
                        // Any other key becomes a single select whose filterName is "filters:"
                        // plus the full key, with name equal to id until updateSearchResults
                        // renames it.
                        value?.let {
                            filterList.add(
                                FilterSelectedOption(
                                    filterName = "filters:$key",
                                    id = it,
                                    name = it
                                )
                            )
                        }
                    }

                }
            }
            // Existing single selects are kept when no new ones were parsed.
            if (filterList.isNotEmpty()) {
                filterBundle?.appliedSingleSelects = filterList.toTypedArray()
            }
            // True for any non-empty map, even when no key was recognised.
            paramMap.isNotEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    //endregion - Public Functions -

    enum class CouponQuickSort {
        /**
         * ALL means no quick filter; CLIPPED and WEEKLY_DIGITAL_DEALS map to the clipped single
         * select and the tag filter.
         */
        ALL,
        CLIPPED,
        WEEKLY_DIGITAL_DEALS
    }
}
