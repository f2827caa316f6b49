/*
 * Lets the user add products to an existing order, either by searching or by loading one chosen
 * product, and then submit the changes. Search results and the single product land in products,
 * itemListItems and count. Quantity changes go through onProductAdd into addItemToList, which
 * keeps mNewProducts as the working list and asks the server for a preview total in newTotal.
 * addItems sends that list to the server, split by getArrays into brand-new items and changes to
 * existing lines. mOrderSummary must be loaded first, because the preview and submit calls
 * force-unwrap its orderId.
 */
package com.dralenix.android.app.eretail.ui.orders.modify

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.request.order.UpdateOrderItemObject
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.fulfillment.FilterSelectedOption
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import com.dralenix.android.app.eretail.utils.parseCustomError
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModifySearchViewModel(
	viewModelDependencies: ViewModelDependencies
) : GeneralSearchViewModel(viewModelDependencies) {

	// Initialization
	init {
		searchType = 7
		// A forced refresh throws away the unsubmitted working list and its preview total.
		onForceRefresh = {
			mNewProducts.clear()
			newTotal = null
		}
	}

	// Properties
	var mFromDetails = false
	var mOrderId: String? = null
	var mSingleAddProduct: ProductModule? = null
	/**
	 * Shown in newTotal while a preview request runs; getOrderPreviewTotal later replaces it with
	 * a formatted amount or a blank string.
	 */
	val newTotalLoadingValue = "Loading"
	/**
	 * Null means there are no pending changes; it is Compose state, so assigning it redraws the
	 * total.
	 */
	var newTotal: String? by mutableStateOf(null)
	/**
	 * Products added or changed this session, with at most one entry per productId as kept by
	 * addItemToList.
	 */
	var mNewProducts: ArrayList<ProductModule> by mutableStateOf(ArrayList())
	var orderDetails: OrderDetailsModule? by mutableStateOf(null)

	/**
	 * Joins the order's product ids and the working list's ids; the set drops duplicates, so
	 * onProductAdd can enforce its 200-unique-product limit.
	 */
	private fun getUniqueProductIds(): MutableSet<String> {

		val productIds = mutableSetOf<String>()

		mOrderSummary?.products?.forEach {
			productIds.add(it.productId)
		}

		mNewProducts.forEach {
			productIds.add(it.productId)
		}

		return productIds
	}

	override fun onSubmitSearch(text: String, onDone: (Modules, PagingDetails?) -> Unit) {
		state.setLoadingState(isLoading = true)
		mAnalytics2.products_searched(text, "add to order")
		viewModelScope.launch {
			inputText = text

			val selectedFilters = HashMap<String, String>()
			filterBundle?.appliedTerm = text
			pimFilterDataForAnalytics = filterBundle

			// Only single selects with an id are sent as filters
			for (option in filterBundle?.appliedSingleSelects ?: arrayOf<FilterSelectedOption>()) {
				if (!option.id.isBlank()) {
					selectedFilters[option.filterName] = option.id
				}
			}

			// The search is scoped to the order's fulfillment location id, along with the applied
			// filters and sort.
			val searchRequest = mCaller.getSearchResults(
				text,
				filterBundle?.appliedFilters,
				filterBundle?.appliedSort,
				selectedFilters,
				mOrderSummary?.fulfillments?.locationId
			)

			withContext(Dispatchers.Main) {
				if (searchRequest.isSuccessful) {
					val itemListModule = searchRequest.body()!!.itemListModules?.firstOrNull()
					pimCorrelationId = searchRequest.correlationId

					// Configurable products are filtered out of the results before anything else
					// uses them.
					products = itemListModule?.items?.productItems?.filter { !it.isConfigurable() }?.toTypedArray() ?: arrayOf()
					products.setMaxWeightedProducts()
					// Copies pending quantities from the working list onto the fresh result
					// objects, so items already chosen keep their counts.
					grabNewList(products)

					itemListItems =
						getItemListItemsGrid(
							products,
							searchRequest.body()!!.pageDetailModules?.firstOrNull(),
							mOrderSummary?.orderFulfillment
						)

					count = itemListModule?.pagingDetails?.totalItems
					// Small or unknown totals are replaced by the filtered size; for example,
					// server 40 with 3 configurable dropped gives 37, while a server total of 250
					// is kept.
					if ((count ?: 0) <= 100) {
						count = products.size
					}

					overrideIsSearchSubmittedSet(true)
					state.setLoadingState(isLoading = false)
				} else {
					state.setLoadingMessageError(
						defaultErrorStrId = R.string.loading_search_failed,
						errorResponseContainer = searchRequest.parsedError
					)
				}
			}
		}
	}

	/**
	 * Needs mOrderId and mSingleAddProduct to be set, since both are force-unwrapped.
	 */
	fun getOrderSummary() {
		state.setLoadingState(isLoading = true)
		viewModelScope.launch {

			val orderDetailsRequest = mCaller.getOrderDetails(mOrderId!!)

			withContext(Dispatchers.Main) {
				if (orderDetailsRequest.isSuccessful) {
					setOrderSummary(orderDetailsRequest.body())



					val isConfigurableProduct = mSingleAddProduct?.isConfigurable() == true
					val bumpingQuantity =
						mSingleAddProduct?.getQuantityChange(
							true,
							mSingleAddProduct?.nextUpcomingOrder?.existingQuantity
						)

					// An auto-add needs a non-configurable product with no conflict (isConflicted
					// returns 0) against the order's fulfillment, whose slot type defaults to
					// "pickup", and a nonzero quantity step.
					val isFreshPick = !isConfigurableProduct && mSingleAddProduct?.isConflicted(
						mOrderSummary?.orderFulfillment,
						mOrderSummary?.orderFulfillment?.fulfillmentSlotType ?: "pickup"
					) == 0
					// Clears any leftover quantity before the optional auto-add sets a new one.
					mSingleAddProduct?.tempQuantity = 0.0
					val shouldAutoAddProduct =
						isFreshPick && bumpingQuantity != 0.0

					if (shouldAutoAddProduct) {
						mSingleAddProduct?.setQuantity(bumpingQuantity ?: 1.0, true)
					}


					// Copies the ordered quantity from the order line with the same string key; it
					// becomes null when the product is not in the order.
					mSingleAddProduct?.let { product ->
						product.orderedQuantity =
							mOrderSummary?.products?.firstOrNull { it.convertToStringKey() ==  product.convertToStringKey() }?.orderedQuantity
					}

					val modules: Array<ProductModule> = arrayOf(mSingleAddProduct!!)

					products = modules
					itemListItems = getItemListItemsGrid(products, null, mOrderSummary?.orderFulfillment)
					count = 1
					overrideIsSearchSubmittedSet(true)

					// Runs after the grid is built; adding the product also starts a preview-total
					// request.
					if (shouldAutoAddProduct) {
						addItemToList(mSingleAddProduct!!)
					}


					state.setLoadingState(isLoading = false)
				} else {
					if (orderDetailsRequest.errorCode().isAuthError) {
						onAuthError(sessionDead = false)
					} else {
						state.setLoadingMessageError(
							defaultErrorStrId = R.string.loading_order_get_modify_search_failed,
							errorResponseContainer = orderDetailsRequest.parsedError
						)
					}
				}
			}

		}
	}

	fun setOrderSummary(orderSummaryObject: OrderDetailsModule?) {
		mOrderSummary = orderSummaryObject
		orderDetails = orderSummaryObject
		// Membership products are removed from the order's products, and a null list becomes
		// empty.
		mOrderSummary?.products = mOrderSummary?.products?.filter { !it.isMembership() }?.toTypedArray() ?: arrayOf()
	}

	/**
	 * Matches products by convertToStringKey; a product with tempQuantity 2 in the working list
	 * gives its new search instance 2, and every other product gets 0.
	 */
	internal fun grabNewList(modules: Array<ProductModule>) {
		if (mNewProducts.isEmpty()) {
			for (module in modules) {
				module.tempQuantity = 0.0
			}
		} else {
			// Combine Lists
			val sourceList = mNewProducts
			val sourceMap = HashMap<String, ProductModule>()
			for (sourceProduct in sourceList) {
				sourceMap[sourceProduct.convertToStringKey()] = sourceProduct
			}

			for (module in modules) {

				val previousProduct = sourceMap[module.convertToStringKey()]

				if (previousProduct != null) {

					module.tempQuantity = previousProduct.tempQuantity
				} else {
					module.tempQuantity = 0.0
				}
			}
		}
	}

	internal fun addItemToList(module: ProductModule) {
		// Substitution is always allowed when the tenant ignores account preference; otherwise it
		// follows the profile and is false if the profile is missing.
		module.isSubstitutionAllowed =
			if(TenantFeaturesImpl.IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE)
				true
			else userProfile?.allowSubstitutionsByDefault == true

		// A product not yet in the list is appended whatever its quantity; an existing entry is
		// updated when the quantity is above 0 and removed when it is 0 or less.
		if (mNewProducts.isNotEmpty()) { // If there is something in the list:

			// Check if this Item is already there:
			val listSearchItem = mNewProducts.firstOrNull { it.productId == module.productId }

			if (listSearchItem != null) { // If the item IS there, update it:

				// If the quantity > 0, just update the original item:
				if (module.getQuantity() > 0) {
					listSearchItem.setQuantity(module.getQuantity(), true)
				}

				// If quantity <= 0, remove the original item:
				else {
					mNewProducts.remove(listSearchItem)
				}
			} else {
				// If the item is NOT there, add it:
				mNewProducts.add(module)
			}
		} else {
			// If there is nothing in the list, add it:
			mNewProducts.add(module)
		}

		// As long as the list has something, get the new Total
		if (mNewProducts.size > 0) {
			// Shows the loading marker, then replaces it asynchronously with the server's preview.
			newTotal = newTotalLoadingValue
			getOrderPreviewTotal()
		} else {
			newTotal = null
		}
	}

	/**
	 * Products already in the order become updates carrying the summed quantity plus the order
	 * line's note, substitution flag, choices and item id; for example, 2 ordered and 3 new send
	 * 5. All others become additions with their own values.
	 */
	private fun getArrays(): AdditionAndUpdateListContainer {

		val additions: ArrayList<UpdateOrderItemObject> = ArrayList()
		val updates: ArrayList<UpdateOrderItemObject> = ArrayList()

		for (product in mNewProducts) {

			val indexOrder = mOrderSummary?.products?.indexOfFirst { it.productId == product.productId } ?: -1

			if (indexOrder > -1) { //It is being updated
				val orderItem = mOrderSummary!!.products!![indexOrder]

				// Assumes every matched order line has a non-null orderedQuantity.
				val updatedQuantity = orderItem.orderedQuantity!!.units + product.getQuantity()

				updates.add(UpdateOrderItemObject(
					orderItem.userNote(),
					product.productId,
					updatedQuantity,
					orderItem.isSubstitutionAllowed,
					orderItem.configurationChoices,
					orderItem.orderItemId))

			} else { //It is being added from scratch
				additions.add(UpdateOrderItemObject(
					product.userNote(),
					product.productId,
					product.getQuantity(),
					product.isSubstitutionAllowed,
					product.configurationChoices,
					product.orderItemId))
			}
		}

		return AdditionAndUpdateListContainer(additions.toTypedArray(), updates.toTypedArray())
	}

	internal fun getOrderPreviewTotal(attempt: Int = 1) {
		viewModelScope.launch {
			val arrays = getArrays()

			val combinedSet: ArrayList<UpdateOrderItemObject> = ArrayList()

			combinedSet.addAll(arrays.additions)
			combinedSet.addAll(arrays.updates)

			val caller = mCaller

			val response = caller.previewOrderTotal(mOrderSummary?.orderId!!, combinedSet.toTypedArray())

			withContext(Dispatchers.Main) {

				if (response.isSuccessful) {
					val formatter = NumberFormat.getCurrencyInstance(Locale.US)
					// Divides the response body by 100 and formats it as US currency, so 1999
					// shows as $19.99.
					val new = formatter.format(response.body()!!.toDouble() / 100)
					if(new != newTotal) newTotal = new
				} else {
					// A failed first attempt retries once, unless the status was 400; a 400 or a
					// second failure leaves the total blank.
					if(attempt == 2 || response.errorCode() == 400){
						newTotal = ""
						return@withContext
					}
					getOrderPreviewTotal(attempt + 1)
				}
			}
		}
	}


	fun addItems() {
		state.setLoadingState(isLoading = true)

		viewModelScope.launch {
			// Make calls
			val arrays = getArrays()
			// Throws ClassCastException if mCaller is not an ERetailCallerMaster.
			val masterCaller = mCaller as ERetailCallerMaster
			val updateOrderRequest = masterCaller.updateOrderFulfillment(
				mOrderSummary?.orderId!!,
				null,
				arrays.additions,
				arrays.updates)


			withContext(Dispatchers.Main) {
				if (updateOrderRequest.isSuccessful) {
					// On success the screen is refreshed and a one-shot added event is posted for
					// the UI.
					mRepo.refreshScreen(mutableSetOf(5))
					_addedEventLiveData.postValue(Event(true))

				} else {
					if (updateOrderRequest.errorCode().isAuthError) {
						onAuthError()
					} else {

						val parsedCustomError = updateOrderRequest.getStringErrorBody()

						// The raw error body is checked for this marker before the generic
						// handling; when it is found, the item-limit message is shown instead.
						if(parsedCustomError?.contains("ORDER_ITEM_COUNT") == true){
							state.setLoadingMessageError(
								defaultErrorStrId = R.string.toast_error_add_items_max,
								errorResponseContainer = updateOrderRequest.parsedError,
								defaultBtnId = R.string.Close
							)
							return@withContext
						}

						val lookupProductsNonNull = mOrderSummary?.products ?: emptyArray()

						// parseCustomError gets the order's products plus the single product, if
						// any, so it can resolve the products the error names.
						var listOfProducts: Array<ProductModule> = lookupProductsNonNull

						mSingleAddProduct?.let { productModule ->
							listOfProducts = listOfProducts + productModule
						}

						val customPopup =
							parseCustomError(
								updateOrderRequest.parsedError,
								listOfProducts,
								3
							)

						state.setLoadingMessageError(
							defaultErrorStrId = R.string.loading_order_update_products_failed,
							errorResponseContainer = updateOrderRequest.parsedError,
							defaultBtnId = R.string.Close,
							details = customPopup) {

							// When the error dialog is dismissed, a lead-time failure closes the
							// screen. Otherwise search mode reruns the last search, and single-add
							// mode just clears the loading state.
							if ((state.value as LoadingAndMessageState).strIdHeader == R.string.loading_order_update_lead_time_failed) {
								//Backup Close Behavior
								_hardClose.postValue(Event(true))
							} else {
								if (mSingleAddProduct == null) {
									onSubmitSearch(inputText)
								} else {
									state.setLoadingState(isLoading = false)
								}
							}
						}
					}
				}
			}
		}
	}

	// List Manipulation
	fun onProductAdd(product: MutableStateProductModule, isAdd: Boolean) {
		// A by-weight add is blocked when ordered plus pending plus the step goes past the maximum
		// (default 100). It is also blocked when the total equals the maximum and the step is 0;
		// for example, max 10, 4 ordered and 6 pending is blocked.
		val baseProduct = product.baseProduct

		val productInOrder = mOrderSummary?.products?.firstOrNull { it.productId == baseProduct.productId }

		val totalUnits = productInOrder?.orderedQuantity

		val weightChange = productInOrder?.getQuantityChange(true, totalUnits?.units) ?: 0.0

		val orderQuantity = productInOrder?.orderedQuantity?.units ?: 0.0

		val max = baseProduct.orderByWeightMaximum ?: 100.0

		val currentQuantity = orderQuantity + baseProduct.getQuantity() + weightChange

		if (isAdd && baseProduct.orderByWeight == true && (currentQuantity > max || (currentQuantity == max && weightChange == 0.0))) {
			toast(R.string.toast_product_reached_max_permitted_value)
			return
		}
		else if (isAdd && getUniqueProductIds().size >= 200 && !getUniqueProductIds().contains(baseProduct.productId)) {
			if (mSingleAddProduct == null) onForceRefresh?.invoke()
			toast(R.string.toast_product_reached_max_unique_items)
			return
		}

		val orderedQuantity = productInOrder?.orderedQuantity?.units?: 0.0

		val correctMultiplier = if(isAdd) 1 else -1



		// Takes the product's quantity step for the current ordered amount, negates it for a
		// removal, and adds it to the displayed quantity.
		val unitValue = baseProduct.getQuantityChange(isAdd, orderedQuantity) * correctMultiplier

		product.setQuantity(unitValue + product.quantityValue, true)

		addItemToList(baseProduct)
	}

	// Misc Classes
	class AdditionAndUpdateListContainer(
		var additions: Array<UpdateOrderItemObject>,
		var updates: Array<UpdateOrderItemObject>)

	/**
	 * Events are wrapped in Event for one-time delivery; the added event fires after a successful
	 * submit, and hardClose fires after a lead-time error is dismissed.
	 */
	private val _addedEventLiveData = MutableLiveData<Event<Boolean>>()
	val addedEventLiveData: LiveData<Event<Boolean>> = _addedEventLiveData

	private val _hardClose = MutableLiveData<Event<Boolean>>()
	val hardClose: LiveData<Event<Boolean>> = _hardClose

	/**
	 * Returns the first working product's pending quantity plus its order-line quantity (for
	 * example, 2 ordered and 1 pending give 3), or null when the list is empty.
	 */
	fun getNewSingleAddQuantity(): Double? {
		val firstProduct = mNewProducts.firstOrNull() ?: return null

		val productInOrder = mOrderSummary?.products?.firstOrNull { it.productId == firstProduct.productId }

		if(productInOrder != null){
			return productInOrder.getQuantity() + firstProduct.getQuantity()
		}

		return firstProduct.getQuantity()
	}
}
