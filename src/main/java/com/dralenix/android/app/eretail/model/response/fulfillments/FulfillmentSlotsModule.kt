package com.dralenix.android.app.eretail.model.response.fulfillments

import android.os.Parcel
import android.os.Parcelable

class FulfillmentSlotsModule : Parcelable {

    var fulfillmentSlots: Array<FulfillmentSlot>
    val fulfillmentFee: Double
    val moduleId: String

    constructor(
        fulfillmentSlots: Array<FulfillmentSlot>,
        fulfillmentFee: Double,
        moduleId: String
    ) {
        this.fulfillmentSlots = fulfillmentSlots
        this.fulfillmentFee = fulfillmentFee
        this.moduleId = moduleId
    }

    /**
     * Must read in the same order writeToParcel writes: slots, then fee, then moduleId.
     */
    constructor(parcel: Parcel) {
        this.fulfillmentSlots = parcel.createTypedArray(FulfillmentSlot.CREATOR)!!
        this.fulfillmentFee = parcel.readDouble()
        this.moduleId = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(fulfillmentSlots, flags)
        parcel.writeDouble(fulfillmentFee)
        parcel.writeString(moduleId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Checks if the passed in FulfillmentSlotsModule is different from this object.  If
     * the fulfillment fees are different OR the size of the lists are different OR the first
     * slot id is different then the objects are considered different
     *
     * @param other
     * @return true if the fulfillment fee or size of the list are different or the first slot id
     * of the list is different
     */
    fun different(other: FulfillmentSlotsModule?): Boolean {
        // Fees are compared by exact Double equality, so any difference at all counts.
        if (other == null || fulfillmentFee != other.fulfillmentFee) {
            return true;
        }

        val fulfillmentSlots = this.fulfillmentSlots;
        val otherFulfillmentSlots = other.fulfillmentSlots

        if (fulfillmentSlots.size != otherFulfillmentSlots.size) {
            return true;
        }

        // Only the first slot ID is compared; two empty arrays give null == null, so they are not
        // different. Changes to later slots, or to availability of the first, go unnoticed.
        return fulfillmentSlots.firstOrNull()?.fulfillmentSlotId != otherFulfillmentSlots.firstOrNull()?.fulfillmentSlotId
    }

    companion object CREATOR : Parcelable.Creator<FulfillmentSlotsModule> {
        override fun createFromParcel(parcel: Parcel): FulfillmentSlotsModule {
            return FulfillmentSlotsModule(parcel)
        }

        override fun newArray(size: Int): Array<FulfillmentSlotsModule?> {
            return arrayOfNulls(size)
        }
    }
}
