/*
 * Describes how an order is fulfilled: a type string plus up to four config objects, parcelled in
 * declaration order with the type last. The locationId and location getters take the first config
 * that carries a value, so callers need not check the type first. isDelivery and isPickup compare
 * the type string exactly.
 */
package com.dralenix.android.app.eretail.model.request.order

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.LocationAddress

/**
 * fulfillmentType is "pickup", "delivery", "instore" or "shipping"; only the config of that type is set.
 */
class Fulfillment(
    val fulfillmentDeliveryConfig: FulfillmentDeliveryConfig?,
    val fulfillmentInPersonConfig: FulfillmentInPersonConfig?,
    val fulfillmentShipmentConfig: LocationAddress?,
    val fulfillmentInStoreConfig: FulfillmentInStoreConfig?,
    val fulfillmentType: String
) : Parcelable {
    /**
     * Each nullable config is read with its own class loader; only the type is asserted non-null,
     * so a parcel missing it throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(FulfillmentDeliveryConfig::class.java.classLoader),
        parcel.readParcelable(FulfillmentInPersonConfig::class.java.classLoader),
        parcel.readParcelable(LocationAddress::class.java.classLoader),
        parcel.readParcelable(FulfillmentInStoreConfig::class.java.classLoader),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(fulfillmentDeliveryConfig, flags)
        parcel.writeParcelable(fulfillmentInPersonConfig, flags)
        parcel.writeParcelable(fulfillmentShipmentConfig, flags)
        parcel.writeParcelable(fulfillmentInStoreConfig, flags)
        parcel.writeString(fulfillmentType)
    }

    override fun describeContents(): Int = 0

    /**
     * The lookup order is in-person, then delivery, then in-store. For example, with only an
     * in-store config set, its id is returned; with none set, the result is null.
     */
    val locationId: String?
        get() = fulfillmentInPersonConfig?.locationId ?: fulfillmentDeliveryConfig?.locationId ?: fulfillmentInStoreConfig?.locationId

    /**
     * Only the in-person and delivery configs are consulted, so shipment and in-store fulfillments
     * give null here.
     */
    val location: LocationAddress?
        get() = fulfillmentInPersonConfig?.locationAddress ?: fulfillmentDeliveryConfig?.locationAddress

    /**
     * The comparison is case-sensitive, so Delivery does not match.
     */
    fun isDelivery(): Boolean = fulfillmentType == "delivery"

    fun isPickup(): Boolean = fulfillmentType == "pickup"

    companion object CREATOR : Parcelable.Creator<Fulfillment> {
        override fun createFromParcel(parcel: Parcel): Fulfillment = Fulfillment(parcel)

        override fun newArray(size: Int): Array<Fulfillment?> = arrayOfNulls(size)
    }
}
