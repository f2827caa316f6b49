/*
 * Holds one list module from a response and packs it into an Android Parcel. Its content is an
 * ItemModule of typed arrays, plus a layout string, a module id, optional double- and single-tile
 * promo units, paging details, a title, an account list id and a showTitle flag. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so a new field must go
 * at the same position in both. isGrid and isCarousel compare layout with the companion constants,
 * and hasAnything tells whether the module has content to show.
 */
package com.dralenix.android.app.eretail.model.response.itemlist

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.response.promo.V3PromoUnits

class ItemListModule(val items: ItemModule, var layout: String, var moduleId: String,
                     val doubleTilePromoUnit: V3PromoUnits? = null, val singleTilePromoUnit: V3PromoUnits? = null,
                     val pagingDetails: PagingDetails? = null, var title: String? = null, var accountListId: String? = null,
                     var showTitle: Boolean? = true) : Parcelable {

    /**
     * items, layout and moduleId must have been written non-null, or these casts throw while
     * reading; a showTitle written as null comes back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<ItemModule>(ItemModule::class.java!!.getClassLoader()) as ItemModule,
        parcel.readString() as String,
        parcel.readString() as String,
        parcel.readParcelable<V3PromoUnits>(V3PromoUnits::class.java!!.getClassLoader()),
        parcel.readParcelable<V3PromoUnits>(V3PromoUnits::class.java!!.getClassLoader()),
        parcel.readParcelable<PagingDetails>(PagingDetails::class.java!!.getClassLoader()),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(items, flags)
        parcel.writeString(layout)
        parcel.writeString(moduleId)
        parcel.writeParcelable(doubleTilePromoUnit, flags)
        parcel.writeParcelable(singleTilePromoUnit, flags)
        parcel.writeParcelable(pagingDetails, flags)
        parcel.writeString(title)
        parcel.writeString(accountListId)
        // A null showTitle is written as true, matching the default
        parcel.writeByte(if (showTitle != false) 1 else 0)
    }

    /**
     * Exact, case-sensitive comparison, so a layout of "grid" is neither grid nor carousel.
     */
    fun isGrid(): Boolean {
        return layout == GRID;
    }

    fun isCarousel(): Boolean {
        return layout == CAROUSEL;
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Counts only products, coupons, recipes and programs plus the two promo images; locations,
     * orders, in-store orders and promo trackers never make this true. Example: productItems
     * empty, recipeItems null, and singleTilePromoUnit with a mobile image url gives true.
     */
    fun hasAnything(): Boolean {
        if ((items.productItems?.size ?: 0) > 0) return true
        if ((items.productCouponItems?.size ?: 0) > 0) return true
        if ((items.recipeItems?.size ?: 0) > 0) return true
        if ((items.programItems?.size ?: 0) > 0) return true
        if (doubleTilePromoUnit?.displayFormats?.mobile?.image?.url != null) return true
        if (singleTilePromoUnit?.displayFormats?.mobile?.image?.url != null) return true
        return false
    }


    /**
     * Named CREATOR so Android finds it as the class's static CREATOR when readParcelable rebuilds
     * an ItemListModule.
     */
    companion object CREATOR : Parcelable.Creator<ItemListModule> {
        const val GRID = "Grid"
        const val CAROUSEL = "Carousel"

        override fun createFromParcel(parcel: Parcel): ItemListModule {
            return ItemListModule(parcel)
        }

        override fun newArray(size: Int): Array<ItemListModule?> {
            return arrayOfNulls(size)
        }
    }
}
