/*
 * Holds the optional text of a promotion label and carries it through a Parcel as a single string;
 * CREATOR rebuilds it by calling the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.product.promotion

import android.os.Parcel
import android.os.Parcelable

class PromotionLabel(
    val text: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PromotionLabel> {
        override fun createFromParcel(parcel: Parcel): PromotionLabel = PromotionLabel(parcel)

        override fun newArray(size: Int): Array<PromotionLabel?> = arrayOfNulls(size)
    }
}
