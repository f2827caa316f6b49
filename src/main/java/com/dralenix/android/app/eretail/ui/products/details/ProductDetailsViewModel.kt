/*
 * Loads one product's details for a detail screen and exposes them as Compose state: images,
 * related-item and coupon carousels, favorite flag, configuration choices and an upcoming-order
 * quantity combo. fetchProductData is the central path: it fetches by productId, replaces product,
 * then derives every other piece of state from it. productId must be assigned before any fetch,
 * since both fetch methods read it. Configuration edits go through updateConfigs,
 * setSelectedConfiguration and resetConfigurations. The custom snapshot policy decides when a new
 * product value actually notifies readers.
 */
package com.dralenix.android.app.eretail.ui.products.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.coupon.CouponWithAnalytics
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.product.ProductDetailResponse
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.view_model.NotesDrawerViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductDetailsViewModel(viewModelDependencies: ViewModelDependencies) : NotesDrawerViewModel(viewModelDependencies) {

	lateinit var productId: String
	/**
	 * Guards sendViewedEvent so the product-viewed analytics event is sent at most once per
	 * ViewModel instance, even across refetches.
	 */
	private var sentViewedEvent = false

	var images: Array<ECommImage> by mutableStateOf(arrayOf())

	var zoomImageUrl: String? by mutableStateOf(null)

	/**
	 * Keyed by configuration name; a null value means the configuration has no selection yet.
	 * resetConfigurations nulls values but keeps the keys.
	 */
	var selectedConfigurations = mutableStateMapOf<String, ConfigurationChoice?>()

	/**
	 * Assignments that ProductModuleShapShotPolicy judges equivalent do not notify readers, so
	 * in-place mutations on an equal-looking product may not recompose.
	 */
	var product: ProductModule? by mutableStateOf(null, ProductModuleShapShotPolicy)

	var isFavoriteMutableState by mutableStateOf(false)

	var newOrderTotal: String? by mutableStateOf(null)

	private var productDetailsResponse: ProductDetailResponse? by mutableStateOf(null)

	var trackerResponse: ERetailResponse<Array<PromotionsTracker>>? by mutableStateOf(null)

	var couponItemListModule: ItemListItems by mutableStateOf(
        getCouponItemsCarousel(arrayOf<Coupon>())
    )

	/**
	 * productDetailsResponse is still null during construction, so this starts as an empty
	 * carousel with no page module until a fetch replaces it.
	 */
	val itemListModule: MutableState<ItemListItems> = mutableStateOf(getItemListItemsCarousel(productDetailsResponse?.relatedProducts ?: arrayOf(), productDetailsResponse?.pageDetailModule))

	/**
	 * Epoch millis of the last manual combo edit; shouldUpdateCombo compares against it.
	 */
	private var lastComboUpdate: Long? = null

	var comboLiveData: ProductDetailsFragment.RecentOrderProductCombo? by mutableStateOf(null)

	init {
		// Retry and force refresh both reset configurable selections and reload the promotions
		// tracker.
		onForceRefresh = {
			fetchProductData(true)
			fetchPromotionsTracker()
		}
	}

	fun fetchProductData(resetProduct: Boolean = false) {
		// Loading is cleared only on success; on failure the error state replaces it and offers a
		// retry through onForceRefresh.
		setLoading(true)
		viewModelScope.launch {
			mRepo.getProductMaster(productId).apply {
				if (isSuccessful()) {
					val detailResponse = body()
					productDetailsResponse = detailResponse
					val detailProduct = detailResponse.product

					// send event after get details
					if (trackerResponse == null) {
						// Skipped once the promotions tracker has loaded; sendViewedEvent also
						// blocks repeats.
						sendViewedEvent(detailProduct)
					}
					product = detailProduct

					getMutableProduct(detailProduct, true).apply {
						// Falls back to the wrapper's orderPrice when the fetched price is null or
						// 0.0.
						if ((this@ProductDetailsViewModel.product?.orderPrice ?: 0.0) == 0.0) {
							this@ProductDetailsViewModel.product?.orderPrice = this.baseProduct.orderPrice
						}
						this@ProductDetailsViewModel.product?.isFavorite = baseProduct.isFavorite == true

						isFavoriteMutableState = this@ProductDetailsViewModel.product?.isFavorite ?: false
					}

					if (resetProduct) {
						val product = this@ProductDetailsViewModel.product
						fetchPromotionsTracker()
						// Only configurable products are cleared: quantity 0, no note, no choices,
						// and every selection nulled. isEnabled then stays false until required
						// choices are picked again.
						if (product != null && product.isConfigurable) {
							product.configurable = true
							//reset configurable products
							product.setQuantity(0.0)
							product.setUserNote(null)
							product.configurationChoices = null
							resetConfigurations()
						}
					}

					// prefill the combo with the quantity already in the next upcoming order
					this@ProductDetailsViewModel.product?.nextUpcomingOrder?.let { nextUpcomingOrderModule ->
						if (this@ProductDetailsViewModel.product?.isConfigurable != true && this@ProductDetailsViewModel.product?.available != false
                            && shouldUpdateCombo()) {
							// A copy carries the existing order quantity, so the displayed
							// product's own quantity is left untouched.
							val tempProduct = ProductModule(this@ProductDetailsViewModel.product as ProductModule, null).apply {
								setQuantity(nextUpcomingOrderModule.existingQuantity)
							}

							comboLiveData = ProductDetailsFragment.RecentOrderProductCombo(tempProduct, nextUpcomingOrderModule.orderId)
						}
					}

					couponItemListModule = getCouponItemsCarousel(body().product.productCouponItems ?: arrayOf())

					// A missing page module is replaced with one built from blank strings, so the
					// carousel title can still be set.
					val pdm = productDetailsResponse?.pageDetailModule?: PageDetailModule("", "")
					pdm.savedItemListModuleTitle = product?.name

					var productImages = arrayOf<ECommImage>()
					// Uses the full image list when present; otherwise it falls back to the single
					// image, and only when that image has a non-blank URL. If neither applies,
					// images becomes empty.
					if (!product?.images.isNullOrEmpty()) {
						productImages += Array(product?.images?.size ?: 0) { product?.images?.get(it)!! }
					} else {
						product?.image?.apply {
							if (!url.isNullOrBlank()) {
								productImages += this
							}
						}
					}
					images = productImages

					itemListModule.value = getItemListItemsCarousel(productDetailsResponse?.relatedProducts ?: arrayOf(), pdm)
					state.setLoadingState(false)
				} else {
					state.setLoadingMessageError(R.string.loading_product_details_failed, parsedError) {
						onForceRefresh?.invoke()
					}
				}
			}
		}
	}

	fun sendViewedEvent(product: ProductModule) {
		if (sentViewedEvent) {
			return
		}

		ExtraAnalyticsEventData(null, null, null).apply {
			screenView = this@ProductDetailsViewModel.screenView
			setLocation(this@ProductDetailsViewModel)
			mAnalytics2.product_viewed(product, this)
		}
		sentViewedEvent = true
	}

	fun fetchPromotionsTracker() {
		viewModelScope.launch {
			// A blank id skips the request and leaves the previous trackerResponse in place.
			if (productId.isNotBlank()) {
				trackerResponse = getPromotionsTracker(productId)
			}
		}
	}

	object ProductModuleShapShotPolicy : SnapshotMutationPolicy<ProductModule?> {
		/**
		 * Returns false as soon as any compared field differs. The choice check fails only when b
		 * has a choice with the same name but a different value: a=[Size=L], b=[Size=M] gives
		 * false. Two lists of equal size with different names pass that check.
		 */
		override fun equivalent(a: ProductModule?, b: ProductModule?): Boolean {
			// products are equivalent when the fields compared below match,
			// instead of relying on referential equality
			if (a?.configurationChoices?.size != b?.configurationChoices?.size) {
				return false
			}
			if (a?.configurations?.size != b?.configurations?.size) {
				return false
			}
			(a?.configurationChoices ?: arrayOf()).forEach { configurationChoice ->
				if (b?.configurationChoices?.any { it.name == configurationChoice.name && it.value != configurationChoice.value } == true) {
					return false
				}
			}
			if (a?.inStoreLocation != b?.inStoreLocation) {
				return false
			}
			if (a?.images?.size != b?.images?.size) {
				return false
			}
			if (a?.isAvailableForLocation != b?.isAvailableForLocation) {
				return false
			}
			if (a?.description != b?.description) {
				return false
			}
			if (a?.isFavorite != b?.isFavorite) {
				return false
			}
			if (a?.nextUpcomingOrder?.existingQuantity != b?.nextUpcomingOrder?.existingQuantity) {
				return false
			}
			if (a?.convertToStringKey() != b?.convertToStringKey()) {
				return false
			}
			return a?.userNote() == b?.userNote()
		}
	}

	/**
	 * Recomputes whenever product or selectedConfigurations change. Example: a configurable
	 * product with required "Size" selected as "CHOOSE ONE" gives false. A configurable product
	 * whose configurations are null also gives false.
	 */
	var isEnabled: State<Boolean> = derivedStateOf {
		if (product?.available == false) {
			false
		} else if (product?.isConfigurable == true) {
			product?.configurations?.all {
				if (!it.required) true else {
					val selectedConfig = selectedConfigurations[it.name]
					selectedConfig?.let { config ->
						config.value != "CHOOSE ONE" && config.value.isNotBlank()
					} ?: false
				}
        	} ?: false
		} else {
			true
		}
	}

	fun updateConfigs(selectOneText: String) {
		val listUpdated: List<ConfigurationChoice?> = selectedConfigurations.values.toList()
		product?.let {  productModule ->
			if (selectedConfigurations.any { (name, it) -> (it == null || it.value == selectOneText) && productModule.configurations?.firstOrNull { c -> c.name == name }?.required == true }
				|| listUpdated.isEmpty()
			) {
				product?.setQuantity(0.0)
				product?.setUserNote(null)
			} else {
				val tempProduct = ProductModule(productModule, null)
				val newValues = SnapshotStateMap<String, ConfigurationChoice?>().apply {
					// Keeps only selections whose name matches one of the product's
					// configurations; these become the new selectedConfigurations map.
					putAll(listUpdated.mapNotNull { config ->
						val configName = productModule.configurations?.firstOrNull { it.name == config?.name }?.name
						configName?.let { name ->
							if (config != null && config.name == name) {
								name to config
							} else {
								null
							}
						}
					}.toMap())
				}
				tempProduct.configurationChoices = listUpdated.filterNotNull().toTypedArray()
				//check to see if cart has item in store
				val configurationCartData = mRepo.cartProducts[tempProduct.convertToStringKey()]

				// Cart quantity, note and cart id are carried over only for order-by-weight
				// products already in the cart under the same configuration key. Every other case
				// starts at zero.
				if (configurationCartData != null && productModule.orderByWeight) {
					tempProduct.cartItemId = configurationCartData.cartId
					tempProduct.setQuantity(configurationCartData.quantityValue)
					tempProduct.setUserNote(configurationCartData.noteValue)
				} else {
					tempProduct.cartItemId = null
					tempProduct.setQuantity(0.0)
					tempProduct.setUserNote(null)
				}
				product = tempProduct
				setSelectedConfiguration(newValues)
			}
		}
	}

	fun adjustFavorite(listId: String) {
		val add = product?.isFavorite != true
		// Optimistic update. Every failure branch below sets the flag back to its previous value.
		isFavoriteMutableState = add

		// add or remove the product from the list
		viewModelScope.launch {
			val res = if (add) {
				mRepo.addProductsToList(listId, AddToOrRemoveFromListsBody(arrayOf(productId)))
			} else {
				mRepo.removeProductsFromList(listId, AddToOrRemoveFromListsBody(arrayOf(productId)))
			}
			withContext(Dispatchers.Main) {
				if (res.isSuccessful()) {
					// Other screens are told to refresh; the set's values are passed as given.
					mRepo.refreshScreen(mutableSetOf(2, 4))
					// let's adjust the favorite in repo
					adjustRepoCartFavorite(add)
					isFavoriteMutableState = add
					product?.isFavorite = add
					toast(if (add) R.string.product_details_toast_favorited else R.string.product_details_toast_remove_favorite)
				} else {
					if (res.errorCode().isAuthError) {
                        // the user is logged out
						isFavoriteMutableState = !add
						adjustRepoCartFavorite(!add)
						onAuthError()
					} else {
						adjustRepoCartFavorite(!add)
						isFavoriteMutableState = !add
						//show any error message occurred
						val resId = when {
							// A 409 while adding gets the list-size message; other failures get a
							// generic add or remove message.
							res.errorCode() == 409 && add ->  R.string.account_pages_shopping_lists_add_items_max_error

							add -> R.string.product_details_toast_error_favorite
							else -> R.string.product_details_toast_error_removing_favorite
						}
						toast(resId)
					}
				}
            }
		}
	}

	private fun adjustRepoCartFavorite(add: Boolean) {
		// Only an existing cart entry under this product's configuration key is updated; no entry
		// is created.
		product?.convertToStringKey()?.also { key ->
			if (mRepo.cartProducts.containsKey(key)) {
				mRepo.cartProducts[key]?.setIsFavorite(add)
			}
		}
	}

	fun onCouponListClip(coupon: CouponWithAnalytics, callback: (error: Int) -> Unit) {
		if (!isAuth()) {
			// The coupon is kept so the clip can be retried after sign-in; the caller receives 401
			// without a network call.
			mUnAuthedCouponClip = coupon
			callback(401)
		} else {
			clipCouponMaster(coupon.coupon, coupon.extraAnalyticsEventData) { errorCode ->
				if (errorCode == 401) {
					mUnAuthedCouponClip = coupon
				}
				if (errorCode == 200) {
					// A successful clip (200) reloads the tracker so clipped state shows on the
					// page.
					fetchPromotionsTracker()
				}
				callback(errorCode)
			}
		}
	}

	fun removeProduct() {
		product?.also { prod ->
			val quantityBeforeCall: Double = prod.getQuantity()
			setLoading(true)
			viewModelScope.launch {
				updateQuantity(false, prod, quantityBeforeCall) { response ->
					if (response?.isSuccessful() == true) {
						toast(R.string.product_details_toast_removed_product)
						// Refetches without resetProduct, so configurable selections survive the
						// removal.
						fetchProductData()
					} else {
						setLoading(false)
						toast(R.string.conflicts_toast_error_removing_item)
					}
				}
			}

		} ?: toast(R.string.conflicts_toast_error_removing_item)
	}

	fun setExistingQuantity(newQty: Double?) {
		comboLiveData?.also { live ->
			newQty?.also { quantity ->
				if (product?.available == false) {
					// Returns from the whole function; no combo or quantity change occurs for an
					// unavailable product.
					return // bail
				}
				ProductDetailsFragment.RecentOrderProductCombo(live.product, live.orderId).apply {
					// Starts the 3-second window in which fetchProductData will not overwrite the
					// combo.
					lastComboUpdate = System.currentTimeMillis()
					product?.setQuantity(quantity)
					// set the products quantity because we are editing, not adding 1 more
					comboLiveData = this
				}
			}
		}
	}

	/**
	 * Example: an edit at time t followed by a fetch at t+2000 gives false, and at t+3500 gives
	 * true. With no edit yet, null counts as 0, so it is true.
	 */
	fun shouldUpdateCombo(): Boolean = System.currentTimeMillis() - (lastComboUpdate ?: 0) > 3000 //3 secs

	fun setSelectedConfiguration(choices: SnapshotStateMap<String, ConfigurationChoice?>) {
		// The whole map is replaced, not merged, so readers of isEnabled see the new selections.
		this.selectedConfigurations = choices
		product?.let { getMutableProduct(it, false) }?.also { result ->
			//set field to trigger recomposition
			product = result.baseProduct
		}
	}

	fun resetConfigurations(): MutableStateProductModule? {
		// Setting values of existing keys while iterating does not add keys to the map.
		selectedConfigurations.forEach {
			selectedConfigurations[it.key] = null
		}
		product?.apply {
			configurationChoices = arrayOf()
			setQuantity(0.0)
			getMutableProduct(this, false).also {
				product = it.baseProduct
				// Returns the mutable wrapper after product is reassigned; null is returned only
				// when there is no product.
				return it
			}
		}
		return null
	}

	fun getFormattedSalesEndText(): String? {
		product?.promotion?.saleEndDate?.also { dateString ->
			val split = dateString.split("-")
			try {
				var month = split[1]
				var day = split[2]
				val year = split[0]
				if (month[0] == '0') {
					month = month.substring(1)
				}
				if (day[0] == '0') {
					day = day.substring(1)
				}
				return "$month/$day/$year"
			} catch (e: Exception) {
				mLogger.addLog(LogData.t("Could not parse tpr date", LogData.createErrorData(e), Thread.currentThread()))
			}
		}
		return null
	}
}
