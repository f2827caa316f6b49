/*
 * Builds a fulfillment update request from the chosen type, location, slot and address, sends it,
 * and on success refreshes the session, cart, slots and screens. Only the config matching type is
 * built and the others stay null, so an unrecognized type sends a Fulfillment with no config. When
 * context is positive, analytics events compare the new values against the session's current
 * location and type, so they must run before the call replaces the session. The callback gets the
 * response whether or not it succeeded.
 */
package com.dralenix.android.app.eretail.ui.view_model

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.ToastEventData
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.request.order.FulfillmentDeliveryConfig
import com.dralenix.android.app.eretail.model.request.order.FulfillmentInPersonConfig
import com.dralenix.android.app.eretail.model.request.order.FulfillmentInStoreConfig
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.network.ERetailResponse

suspend fun RepositoryImpl.updateFulfillmentInfoMaster(
    type:String,
    id: String,
    fulfillmentSlot: FulfillmentSlot?,
    address: LocationAddress?,
    context:Int,
    name:String,
    callback: ((ERetailResponse<SessionModule>)->Unit)?
) {
    val inPersonConfig = if (type == "pickup") {
        FulfillmentInPersonConfig(
            id,
            null,
            if (fulfillmentSlot?.isPickup() == true) fulfillmentSlot.fulfillmentSlotId else null,
            null,
            null,
            null,
            null,
            null,
            null
        )
    } else {
        null
    }
    val deliveryConfig = if (type == "delivery") {
        FulfillmentDeliveryConfig(
            null,
            address,
            id,
            null,
            if (fulfillmentSlot?.isPickup() == true) null else fulfillmentSlot?.fulfillmentSlotId,
            null,
            null,
            null,
            null
        )
    } else {
        null
    }

    val inStoreConfig = if (type == "instore") {
        FulfillmentInStoreConfig(id)
    } else {
        null
    }

    if (deliveryConfig != null) {
        // Blank names are filled in place, the first name from the user preference and the last
        // name from the session, and either may still stay null.
        if (deliveryConfig.deliveryAddress?.firstName.isNullOrBlank()) deliveryConfig.deliveryAddress?.firstName = mUserPreference?.firstName
        if (deliveryConfig.deliveryAddress?.lastName.isNullOrBlank()) deliveryConfig.deliveryAddress?.lastName = session?.lastName
    }

    val fulfillmentInfo = Fulfillment(
        deliveryConfig,
        inPersonConfig,
        null,
        inStoreConfig,
        type
    )
    // Both fields are cleared on the request's address before it is sent.
    fulfillmentInfo.fulfillmentDeliveryConfig?.deliveryAddress?.alreadySaved = null
    fulfillmentInfo.fulfillmentDeliveryConfig?.deliveryAddress?.id = null

    // A context of zero or less skips all analytics.
    if (context > 0) {
        val prevLocationId = session?.currentLocation?.locationId
        val prevLocationName = session?.currentLocation?.locationName
        val prevFulfillmentType = session?.selectedOrderFulfillmentType

        var for_story = "Fulfillment"

        // Context only picks the story label, so 54 gives "Checkout" and any unlisted positive
        // value keeps "Fulfillment".
        if (context == 54 || context == 521) {
            for_story = "Checkout"
        }
        else if (context == 113) {
            for_story = "Ghost Store"
        }

        // No method event is logged when there is no previous type or the type is unchanged.
        if (prevFulfillmentType != null && type != prevFulfillmentType) {
            mAnalytics2.fulfillment_method_updated(
                type,
                for_story,
                prevFulfillmentType
            )
        }

        // A null previous location id still differs from id, so a first store selection is logged
        // too.
        if (id != prevLocationId) {
            mAnalytics2.store_selection_change(
                id,
                name,
                for_story,
                prevLocationId,
                prevLocationName,
                type
            )
        }
    }

    val resp = mCaller.updateFulfillmentInfo(fulfillmentInfo)
    if (resp.isSuccessful) {
        onSessionUpdated(resp.body())
        onSessionSuccessUpdateCartProducts(resp.body())
        getSlots()
        refreshScreens()

        // The ghost toast is posted only after a successful update.
        if (context == 113) {
            _toastStrIDLiveData.postValue(Event(ToastEventData(R.string.toast_ghost_updated, null)))
        }
    }
    callback?.invoke(resp)
}
