/*
 * Holds the chosen slot and delivery address as Compose state copied from the repository. Slots
 * are fetched on creation and on force refresh, and each successful fetch copies the repository's
 * selection into that state. Loading and error display go through the inherited `state` helpers.
 * The fragment calls `checkIfShouldLoadSlots` and then `syncSlotsWithRepo` on every resume.
 */
package com.dralenix.android.app.eretail.ui.fulfillment

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate
import kotlinx.coroutines.launch

class FulfillmentFragmentViewModel(
    viewModelDependencies: ViewModelDependencies
) : EcommViewModel(viewModelDependencies) {

    /**
     * Backed by `mutableStateOf`, so composables reading it recompose when `syncSlotsWithRepo`
     * changes it. The setter is private.
     */
    private val selectedDeliveryAddressState = mutableStateOf<LocationAddress?>(null)
    var selectedDeliveryAddress: LocationAddress?
        get() = selectedDeliveryAddressState.value
        private set(value) {
            selectedDeliveryAddressState.value = value
        }

    private val selectedSlotState = mutableStateOf<FulfillmentSlot?>(null)
    var selectedSlot: FulfillmentSlot?
        get() = selectedSlotState.value
        private set(value) {
            selectedSlotState.value = value
        }

    init {
        // On force refresh, the repository values are synced immediately and then synced again
        // once the fetch succeeds.
        onForceRefresh = {
            getSlots()
            syncSlotsWithRepo()
        }
        // The first fetch starts as soon as the view model is created, with the loading indicator
        // shown.
        getSlots(true)
    }

    fun getSlots(showLoading: Boolean = true) {
        // Passing `showLoading` lets a background refetch run without the loading indicator.
        setLoadingState(state, showLoading)
        viewModelScope.launch {
            getSlots { result ->
                if (result.isSuccessful) {
                    syncSlotsWithRepo()
                    setLoadingState(state, false)
                } else {
                    // On failure, shows the error message with a retry action that calls
                    // `getSlots()` with loading shown.
                    setLoadingMessageError(
                            state, R.string.loading_get_slots_failed,
                            result.parsedError
                    ) { getSlots() }
                }
                // This check runs for every result, successful or not. An error code of 412 sets
                // the repository flag that asks for an update prompt.
                if (result.parsedError?.errorCode == 412) {
                    mRepo.shouldPromptUpdate.value = true
                }
            }
        }
    }

    fun syncSlotsWithRepo() {
        selectedSlot = mRepo.selectedSlot
        selectedDeliveryAddress = mRepo.deliveryAddress
    }

    fun getCombinedAddress(): LocationItem? {
        // Returns null when `pickUpAddress` is null.
        return pickUpAddress?.combine(mRepo.addressHolder)
    }

    private fun needsSlotData() : Boolean {
        // True when either the slot or the delivery address is missing from the repository.
        return mRepo.selectedSlot == null || mRepo.deliveryAddress == null
    }

    fun checkIfShouldLoadSlots() {
        // When `checkIfForceRefresh()` returns true, neither check below runs.
        if (checkIfForceRefresh()) return
        // A missing or unparseable slot time becomes 0L, which is always before now, so it
        // triggers a quiet refetch. For example, a slot time one hour ago parses to a value below
        // `currentTimeMillis`, so `getSlots(false)` runs.
        if ((mSelectedSlot?.fulfillmentSlotTime.parseDateStringAsDate()?.time
                ?: 0L) < System.currentTimeMillis()) {
            // if the selected slot has gone past
            getSlots(false)
        }
        // This check is independent of the time check above, so one call can start both fetches.
        // This one shows the loading indicator.
        if(needsSlotData()) {
            getSlots()
        }
    }

}
