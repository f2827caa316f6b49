/*
 * Backs the delivery-address screen with Compose state: saved addresses load at construction, then
 * the user picks or enters an address, a delivery store is looked up for it, and the address is
 * submitted. Loading comes from a fake-mode empty list, the network for signed-in users, or the
 * current delivery address for guests. `getStoresForNewAddress` fills `deliveryStoreData` and
 * `attemptSetContactInfo` fills `contactInfo`; both must succeed before `canUseAddress` turns
 * true. `useAddress` then either saves the address to the account list or sends it as fulfillment
 * info, depending on `mSource`, and raises `finishActivityEvent` once the location is applied.
 */
package com.dralenix.android.app.eretail.ui.fulfillment.delivery

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogButton
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import com.dralenix.android.app.eretail.utils.isSourceFromAccount
import kotlinx.coroutines.launch

class DeliveryLocationViewModel(viewModelDependencies: ViewModelDependencies) :
    EcommViewModel(viewModelDependencies) {

    /**
     * Read by `useAddress` to choose between saving to the account list and updating fulfillment;
     * `isSaveAddressFlow` is true only while it still holds this default.
     */
    var mSource: Int = 55 // saved address flow is the default

    /**
     * Both getters return null until a store lookup has stored a `SetupForStoreSelection`, and
     * after `clearAddresses`.
     */
    private fun getMLocationForDelivery(): LocationItem? {
        return deliveryStoreData?.address
    }
    private fun getMDeliveryStoresResponse(): Array<LocationItem>? {
        return deliveryStoreData?.response
    }

    var getNewAddress: Boolean by mutableStateOf(false)
    var savedAddresses: Array<LocationAddress> by mutableStateOf(arrayOf<LocationAddress>())
        private set
    var newAddress: LocationAddress? by mutableStateOf(null)
    var unitApt: String by mutableStateOf("")
    var confirmAddressNumber: String by mutableStateOf("")
    var contactInfo: ERetailContactInfo? by mutableStateOf(null)
    var deliveryStoreData: SetupForStoreSelection? by mutableStateOf(null)
        private set
    /**
     * Pairs the exact address object with its `address1` from before any street number was
     * prefixed, so a retried submit rebuilds the line from the unprefixed text.
     */
    private var unprefixedAddress1: Pair<LocationAddress, String?>? = null
    var isChangeStoreView: Boolean by mutableStateOf(false)

    class SetupForStoreSelection(
        val address: LocationItem?,
        val response: Array<LocationItem>?
    )

    var finishActivityEvent: Event<Boolean> by mutableStateOf(Event(false))

    var dialog: DialogConfiguration? by mutableStateOf(null)

    /**
     * `&&` binds tighter than `||`, so the last clause is "address starts with a number, or the
     * confirmed number is all digits and not blank". For example, a pretty value of "Main St" with
     * `confirmAddressNumber` " 12 " trims to "12" and passes. An empty string also passes the
     * digit check, which is why `isNotBlank` is needed.
     */
    val canUseAddress: State<Boolean> =
        derivedStateOf { newAddress != null
                && (TenantFeaturesImpl.FAKE_DELIVERY_MODE || contactInfo != null)
                && getMLocationForDelivery() != null
                && (getMainAddressHasStreetNumber() || confirmAddressNumber.trim().all { it.isDigit() } && confirmAddressNumber.isNotBlank()) }

    val isSaveAddressFlow: Boolean get() {
        return mSource == 55
    }

    /**
     * Only the first space-separated word of `pretty` is checked: "123 Main St" gives "123", which
     * is all digits, so the result is true. "Apt 4 Main" gives false.
     */
    fun getMainAddressHasStreetNumber(): Boolean {
        val address: LocationAddress = newAddress ?: return false

        val addressSplit = address.pretty?.split(" ") ?: return false
        val addressFirstWord = addressSplit.firstOrNull() ?: return false
        return addressFirstWord.all { it.isDigit() }
    }

    val showAnimation = Event(true)

    val currentSwipeIndex: MutableState<Int> = mutableStateOf(-1)

    init {
        getSavedAddressesDelivery()
    }

    /**
     * Every path assigns `savedAddresses`, except the auth-error branch, which leaves the list and
     * the loading state to `onAuthError`.
     */
    private fun getSavedAddressesDelivery() {
        if (TenantFeaturesImpl.FAKE_DELIVERY_MODE) {
            savedAddresses = arrayOf()
            return
        }
        if (mRepo.isAuth()) {
            setLoadingState(state, true)
            viewModelScope.launch {
                val response = mCaller.getDeliveryAddresses()

                // On success the loading state is cleared only after the list is assigned, so the
                // UI never shows an empty list without a spinner.
                if (response.isSuccessful) {
                    savedAddresses = response.body()
                    setLoadingState(state, false)
                    refreshScreens()
                } else {
                    if (response.errorCode().isAuthError) onAuthError()
                    else {
                        savedAddresses = arrayOf()
                        toast(R.string.location_picker_toast_get_saved_addresses_error)
                        setLoadingState(state, false)
                    }
                }
            }
            return
        }
        // guests only have the current delivery address, if any
        val emptyAddresses = arrayOf<LocationAddress>()
        // A guest gets a one-element array when `deliveryAddress` is set, otherwise an empty one.
        savedAddresses = deliveryAddress?.let { emptyAddresses + it } ?: emptyAddresses
    }

    /**
     * Requires `item.id` to be a `String`, since the cast throws otherwise. On success the reload
     * clears the loading state, so it is not cleared here.
     */
    private fun performDeleteDelivery(item: LocationAddress) {
        setLoadingState(state, true)
        viewModelScope.launch {
            val response = mCaller.deleteDeliveryAddress(item.id as String)
            if (response.isSuccessful) getSavedAddressesDelivery() else {
                if (response.errorCode().isAuthError) onAuthError()
                else {
                    setLoadingState(state, false); toast(R.string.toast_addresses_removal_fail)
                }
            }
        }
    }

    fun openDeleteDeliveryDialog(item: LocationAddress) {
        // Each button clears `dialog` before acting, so the dialog closes whatever the delete
        // does.
        val yesButton = DialogButton(R.string.YES) {
            dialog = null
            performDeleteDelivery(item)
        }

        val noButton = DialogButton(R.string.NO) {
            dialog = null
        }

        val dialogConfig = DialogConfiguration(
            R.string.delivery_address_dialog_delete_address_title,
            null,
            R.string.delivery_address_dialog_delete_address_message,
            null,
            {},
            null,
            yesButton,
            noButton,
            isDismissible = true
        )

        dialog = dialogConfig
    }

    /**
     * Mutates and returns the same `newAddress` object, so the caller's later edits to `address1`
     * change `newAddress` too. It throws if `newAddress` is null. A 10-character phone such as
     * "5551234567" becomes "15551234567"; any other length is copied unchanged.
     */
    private fun getAddressForUse(add2: String) = (newAddress as LocationAddress).apply {
        address2 = add2
        firstName = contactInfo?.firstName
        lastName = contactInfo?.lastName
        phoneNumber =
            if (contactInfo?.phoneNumber?.length == 10) {
                '1'.toString() + contactInfo?.phoneNumber
            } else {
                contactInfo?.phoneNumber
            }
    }

    /**
     * Does not set the loading state itself; `useAddress` has already turned it on.
     */
    private fun addDeliveryAddress(locationAddress: LocationAddress) {
        viewModelScope.launch {
            val response = mCaller.addDeliveryAddress(locationAddress)
            if (response.isSuccessful) {
                newAddress = null
                getSavedAddressesDelivery()
            } else {
                if (response.errorCode().isAuthError) setLoadingMessageError(
                    state,
                    R.string.loading_default_error_message,
                    response.parsedError,
                    0,
                    null
                )
                else {
                    toast(
                        if (response.errorCode() == 409 && savedAddresses.size == 10) {
                            R.string.toast_max_saved_addresses // only 10 addresses allowed
                        } else {
                            R.string.location_picker_toast_save_address_error
                        }
                    )
                    setLoadingState(state, false)
                }
            }
        }
    }

    /**
     * Sources are tried in order until one supplies a name and phone. With `useNewAddress`, the
     * new address's fields only need to be non-null. Otherwise an existing `contactInfo` is kept,
     * then the session, the pickup address, and the first saved address are tried, each needing
     * all three fields non-blank. If none qualifies, `contactInfo` stays as it was.
     */
    fun attemptSetContactInfo(useNewAddress: Boolean = false) {
        val newAddressFirstName = newAddress?.firstName
        val newAddressLastName = newAddress?.lastName
        val newAddressPhoneNumber = newAddress?.phoneNumber

        if (useNewAddress && newAddressFirstName != null && newAddressLastName != null && newAddressPhoneNumber != null) {
            contactInfo = ERetailContactInfo(newAddressFirstName, newAddressLastName, newAddressPhoneNumber)
            return
        }
        if (contactInfo != null) return

        if (!session?.firstName.isNullOrBlank() && !session?.lastName.isNullOrBlank() && !session?.primaryPhoneNumber.isNullOrBlank()) {
            contactInfo = ERetailContactInfo(session?.firstName ?: "", session?.lastName ?: "", session?.primaryPhoneNumber ?: "")
            return
        }

        val pickUpLocation: LocationItem? = mRepo.pickUpAddress
        val pickUpAddress: LocationAddress? = pickUpLocation?.locationAddress
        if (!pickUpAddress?.firstName.isNullOrBlank() && !pickUpAddress?.lastName.isNullOrBlank() && !pickUpAddress?.phoneNumber.isNullOrBlank()) {
            contactInfo = ERetailContactInfo(pickUpAddress?.firstName ?: "", pickUpAddress?.lastName ?: "", pickUpAddress?.phoneNumber ?: "")
            return
        }

        val firstSavedAddressWithContact: LocationAddress? = savedAddresses.firstOrNull {
            !it.firstName.isNullOrBlank() && !it.lastName.isNullOrBlank() && !it.phoneNumber.isNullOrBlank()
        }
        if (firstSavedAddressWithContact != null) {
            contactInfo = ERetailContactInfo(
                firstSavedAddressWithContact.firstName ?: "",
                firstSavedAddressWithContact.lastName ?: "",
                firstSavedAddressWithContact.phoneNumber ?: ""
            )
            return
        }
    }

    inner class CitySubstituteValue(val priority: Int, val value: String)

    companion object {
        private val TAG = "deliveryLocationViewModel"
    }

    /**
     * Missing coordinates or a blank zip store an empty setup instead of leaving old data. That
     * keeps `canUseAddress` false.
     */
    fun getStoresForNewAddress(zip: String, lat: Double?, lng: Double?) {

        if (lat == null || lng == null || zip.isBlank()) {
            deliveryStoreData = SetupForStoreSelection(null, null)
            return
        }

        setLoadingState(state, true)

        viewModelScope.launch {
            // Casts `mCaller` to `ERetailCallerMaster`, so this call needs that implementation.
            val response = (mCaller as ERetailCallerMaster).getLocations(
                "delivery",
                latitude = lat,
                longitude = lng,
                zipCode = zip
            )

            val result =
                if (response.isSuccessful) {
                    // prefer the store already used for pickup, otherwise the first one returned
                    val currentLocation: LocationItem? = response.body().locationItems.find { it.locationId == pickUpAddress?.locationId }
                    SetupForStoreSelection(currentLocation ?: response.body().locationItems.firstOrNull(), response.body().locationItems,)
                } else {
                    // A failed lookup stores an empty setup rather than keeping the previous
                    // store.
                    SetupForStoreSelection(null, null)
                }
            deliveryStoreData = result
            setLoadingState(state, false)
        }
    }

    fun useAddress() {
        setLoadingState(state, true)

        // if unitApt is blank, use the entered address's address2 as the value.
        val unitAptValue = unitApt.ifBlank { newAddress?.address2 ?: "" }
        val confirmAddressNumberValue = confirmAddressNumber
        // `unitApt` wins when filled in; otherwise the address keeps its own `address2`, or "" if
        // that is null.
        val address = getAddressForUse(unitAptValue)
        // A retry on the same object starts again from its street line before any number was added.
        val originalAddress1 = unprefixedAddress1?.takeIf { it.first === address }?.second ?: address.address1
        unprefixedAddress1 = address to originalAddress1
        if (confirmAddressNumberValue.isNotBlank()) address.address1 = "$confirmAddressNumberValue $originalAddress1"

        if (mSource.isSourceFromAccount) {
            // The account list is checked locally first: with 10 or more saved, nothing is sent.
            if (savedAddresses.size > 9) {
                toast(R.string.toast_max_saved_addresses)
                setLoadingState(state, false)
            } else addDeliveryAddress(address)
        } else {
            // source 59 is the shipping flow
            val p = if (mSource == 59) "shipping" else "delivery"

            // The chosen store's id and name go with the address; they are null if no store was
            // set.
            updateFulfillmentInfoMaster(p, address, null, null, getMLocationForDelivery()?.locationId, getMLocationForDelivery()?.locationName, mSource) { response ->
                if (response.isSuccessful) {
                    onLocationUpdated(response.body(), address)
                } else {
                    // Restores the unprefixed line so the address object matches what the user
                    // entered before the number was added.
                    address.address1 = originalAddress1
                    setLoadingMessageError(
                        state,
                        R.string.loading_update_fulfillment_location_failed,
                        response.parsedError,
                        0,
                        null
                    )
                }
            }
        }
    }

    /**
     * When the address is worth saving for a signed-in user, it is saved and then this method runs
     * again with no address. That second pass updates the address holder once more and then raises
     * the finish event. The save result is not checked.
     */
    private fun onLocationUpdated(module: SessionModule?, newAddress: LocationAddress? = null) {
        mRepo.updateAddressHolder(getMLocationForDelivery())

        if (!TenantFeaturesImpl.FAKE_DELIVERY_MODE && newAddress != null && mRepo.isAuth() && newAddress.worthSaving(
                contactInfo,
                getMLocationForDelivery()
            )
        ) {
            viewModelScope.launch {
                mCaller.addDeliveryAddress(newAddress)
                onLocationUpdated(null)
            }
        } else {
            finishActivityEvent = Event(true)
        }
    }

    // 88: saved addresses, 89: new address entry, 90: store picker
    fun setScreenView(screen: Int) {
        // Other values are ignored. Switching between 88 and 89 does not reset
        // `isChangeStoreView`; only `setDeliveryStore` clears it.
        when (screen) {
            88 -> getNewAddress = false
            89 -> getNewAddress = true
            90 -> isChangeStoreView = true
        }
    }

    fun setDeliveryStore(location: LocationItem) {
        // Keeps the full store list from the last lookup so the picker can reopen with the same
        // choices.
        deliveryStoreData = SetupForStoreSelection(location, getMDeliveryStoresResponse())
        isChangeStoreView = false
    }

    /**
     * Returns to address entry and drops the store data, so `canUseAddress` stays false until a
     * new store lookup succeeds.
     */
    fun clearAddresses() {
        newAddress = null
        getNewAddress = true
        deliveryStoreData = null
    }
}
