/*
 * Holds a subscription module's active membership, feature and period arrays, module id and terms
 * link, and carries them across Android Parcels. writeToParcel and the Parcel constructor must
 * keep the same field order, because a Parcel is read back in sequence.
 */
package com.dralenix.android.app.eretail.model.response.subscriptions

import android.os.Parcel
import android.os.Parcelable

class SubscriptionModule(
    val activeMembership: Membership?,
    val features: Array<MembershipFeature>,
    val moduleId: String?,
    val periods: Array<MembershipPeriod>,
    val termsAndConditionsLink: String?,
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. The !! makes a null array
     * read back throw, rather than produce a module with null features or periods.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Membership::class.java.classLoader),
        parcel.createTypedArray(MembershipFeature.CREATOR)!!,
        parcel.readString(),
        parcel.createTypedArray(MembershipPeriod.CREATOR)!!,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(activeMembership, flags)
        parcel.writeTypedArray(features, flags)
        parcel.writeString(moduleId)
        parcel.writeTypedArray(periods, flags)
        parcel.writeString(termsAndConditionsLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionModule> {
        override fun createFromParcel(parcel: Parcel): SubscriptionModule {
            return SubscriptionModule(parcel)
        }

        override fun newArray(size: Int): Array<SubscriptionModule?> {
            return arrayOfNulls(size)
        }
    }
}
