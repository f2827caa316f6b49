/*
 * Loads the upsell items shown before checkout and exposes them as Compose state, or signals
 * through a one-shot event that there is nothing to show. getEssentials turns loading on and calls
 * mCaller.getCheckoutPreReminder in viewModelScope, then handles the result on the main
 * dispatcher. With items, it logs the Upsell screen view, stores the list and clears loading. With
 * no items or a 404, it posts the missing-screen event. Any other error shows a message whose
 * retry calls getEssentials again. A forced refresh reloads and then resets scrolling.
 */
package com.dralenix.android.app.eretail.ui.cart.upsell

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpsellViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

	init {
		onForceRefresh = {
			getEssentials()
			requestScrollReset()
		}
	}

	/**
	 * Starts as Event(false) so observers see no missing screen until a load decides otherwise.
	 */
	internal val _missingScreenLiveData = MutableLiveData(Event(false))
	val missingScreenLiveData: LiveData<Event<Boolean>>
		get() = _missingScreenLiveData

	/**
	 * Backed by Compose state so writes to upsellItems recompose readers; null until a load
	 * succeeds.
	 */
	private val upsellItemsState = mutableStateOf<ItemListItems?>(null)
	var upsellItems: ItemListItems?
		get() = upsellItemsState.value
		internal set(value) {
			upsellItemsState.value = value
		}

	fun getEssentials() {
		setLoadingState(state, true)
		viewModelScope.launch {
			val response = mCaller.getCheckoutPreReminder()
			withContext(Dispatchers.Main) {
				if (response.isSuccessful) {
					val moduleResponse = response.body()
					// Only the first module is used; a null module list or an empty one leaves
					// items null.
					val moduleResponseModule = moduleResponse.itemListModules?.firstOrNull()
					val items = if (moduleResponse.itemListModules != null)
						moduleResponseModule?.items else null
					// Shows the upsell when either product items or coupon items are non-empty.
					// For example, zero products with one coupon still passes.
					if (
						!items?.productItems.isNullOrEmpty() || !items?.productCouponItems.isNullOrEmpty()
					) {
						mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.Upsell)
						upsellItems = getItemListItems(moduleResponse)
						setLoadingState(state, false)
					} else
						_missingScreenLiveData.postValue(Event(true))
				} else {
					val error = response.parsedError
					// A 404 counts as "nothing to upsell" rather than a failure.
					if (error?.errorCode == 404)
						_missingScreenLiveData.postValue(Event(true))
					else
						setLoadingMessageError(
							state,
							R.string.loading_get_products,
							error
						) { getEssentials() }
				}
			}
		}
	}

	fun hideUpsell() {
		mRepo.hideUpsell = true
	}

}
