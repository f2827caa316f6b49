/*
 * Holds a product's department name and id, both optional, and carries them through a Parcel as
 * two strings; CREATOR calls the Parcel constructor to rebuild it.
 */
package com.dralenix.android.app.eretail.model.response.product

import android.os.Parcel
import android.os.Parcelable

class ProductDepartment(
    val name: String?,
    val departmentId: String?
) : Parcelable {
    /**
     * Reads name before departmentId, the order writeToParcel uses.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(departmentId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductDepartment> {
        override fun createFromParcel(parcel: Parcel): ProductDepartment = ProductDepartment(parcel)

        override fun newArray(size: Int): Array<ProductDepartment?> = arrayOfNulls(size)
    }
}
