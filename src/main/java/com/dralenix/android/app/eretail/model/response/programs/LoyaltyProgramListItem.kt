/*
 * A loyalty program entry as it appears in a list, carried between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Reward-group thresholds travel as a nested typed array rebuilt through
 * ProgramListRewardGroupThreshold's CREATOR, and the CREATOR companion rebuilds whole items
 * through that constructor.
 */
package com.dralenix.android.app.eretail.model.response.programs

import android.os.Parcel
import android.os.Parcelable

class LoyaltyProgramListItem(
    val itemId: String?,
    val description: String,
    val endDate: String?,
    val id: String,
    val imageUrl: String?,
    val lifetimePoints: Int?,
    val maxLifetimePoints: Int?,
    val rewardGroups: Array<ProgramListRewardGroupThreshold>,
    var status: String?,
    val targetBalance: Int?,
    val title: String
) : Parcelable {
    /**
     * Description, id, the reward-group array and title are required, so a parcel holding null for
     * any of them throws at the !! rather than building a partial item.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArray(ProgramListRewardGroupThreshold)!!,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(description)
        parcel.writeString(endDate)
        parcel.writeString(id)
        parcel.writeString(imageUrl)
        parcel.writeValue(lifetimePoints)
        parcel.writeValue(maxLifetimePoints)
        parcel.writeTypedArray(rewardGroups, flags)
        parcel.writeString(status)
        parcel.writeValue(targetBalance)
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    /**
     * True only for the exact lowercase status "clipped"; a null status counts as not clipped.
     */
    val isClipped: Boolean
        get() = status == "clipped"

    companion object CREATOR : Parcelable.Creator<LoyaltyProgramListItem> {
        override fun createFromParcel(parcel: Parcel): LoyaltyProgramListItem = LoyaltyProgramListItem(parcel)

        override fun newArray(size: Int): Array<LoyaltyProgramListItem?> = arrayOfNulls(size)
    }
}
