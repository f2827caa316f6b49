/*
 * Carries just a reward group's optional target threshold across a Parcel, as the element type of
 * LoyaltyProgramListItem's reward-group array.
 */
package com.dralenix.android.app.eretail.model.response.programs

import android.os.Parcel
import android.os.Parcelable

class ProgramListRewardGroupThreshold(
    val targetThreshold: Int?
) : Parcelable {
    /**
     * readValue pairs with writeValue, which keeps null distinct from zero, so a missing threshold
     * survives the round trip as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(targetThreshold)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProgramListRewardGroupThreshold> {
        override fun createFromParcel(parcel: Parcel): ProgramListRewardGroupThreshold = ProgramListRewardGroupThreshold(parcel)

        override fun newArray(size: Int): Array<ProgramListRewardGroupThreshold?> = arrayOfNulls(size)
    }
}
