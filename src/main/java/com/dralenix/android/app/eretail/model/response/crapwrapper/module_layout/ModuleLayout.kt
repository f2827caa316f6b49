/*
 * Carries an optional module order container through a Parcel; CREATOR rebuilds it through the
 * Parcel constructor, which reads what writeToParcel wrote.
 */
package com.dralenix.android.app.eretail.model.response.crapwrapper.module_layout

import android.os.Parcel
import android.os.Parcelable

class ModuleLayout(
    val orderedModuleLayoutConfiguration: ModuleOrderContainer?
) : Parcelable {
    /**
     * The class loader of ModuleOrderContainer lets readParcelable find that class; a null written
     * by writeParcelable reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ModuleOrderContainer::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(orderedModuleLayoutConfiguration, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ModuleLayout> {
        override fun createFromParcel(parcel: Parcel): ModuleLayout = ModuleLayout(parcel)

        override fun newArray(size: Int): Array<ModuleLayout?> = arrayOfNulls(size)
    }
}
