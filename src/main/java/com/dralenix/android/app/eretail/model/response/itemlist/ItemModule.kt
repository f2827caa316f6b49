/*
 * Groups the typed arrays a list module can carry and moves them through an Android Parcel. These
 * are locations, recent orders, coupons, products, in-store orders, recipes, loyalty programs and
 * promotion trackers, and any of them may be null. writeToParcel writes the eight arrays in a
 * fixed order, and the Parcel constructor reads them back in that same order, each with its
 * element type's CREATOR. Swapping two lines in only one of these methods would hand one type's
 * bytes to another type's creator.
 */
package com.dralenix.android.app.eretail.model.response.itemlist

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.model.response.session.LocationItem

class ItemModule(val locationItems: Array<LocationItem>? = null, val orderItems: Array<RecentOrder>? = null,
                 var productCouponItems: Array<Coupon>? = null, var productItems: Array<ProductModule>? = null,
                 val inStoreOrderItems: Array<InStoreOrderItem>? = null, var recipeItems: Array<RecipeModule>? = null,
                 var programItems: Array<LoyaltyProgramListItem>? = null, var promoTrackerItems: Array<PromotionsTracker>? = null) : Parcelable {
    /**
     * createTypedArray returns null for an array that was written as null, so an absent list stays
     * null and does not turn into an empty array.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(LocationItem.CREATOR),
        parcel.createTypedArray(RecentOrder.CREATOR),
        parcel.createTypedArray(Coupon.CREATOR),
        parcel.createTypedArray(ProductModule.CREATOR),
        parcel.createTypedArray(InStoreOrderItem.CREATOR),
        parcel.createTypedArray(RecipeModule.CREATOR),
        parcel.createTypedArray(LoyaltyProgramListItem.CREATOR),
        parcel.createTypedArray(PromotionsTracker.CREATOR)) {
    }

    /**
     * flags are passed on to each element's own writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(locationItems, flags)
        parcel.writeTypedArray(orderItems, flags)
        parcel.writeTypedArray(productCouponItems, flags)
        parcel.writeTypedArray(productItems, flags)
        parcel.writeTypedArray(inStoreOrderItems, flags)
        parcel.writeTypedArray(recipeItems, flags)
        parcel.writeTypedArray(programItems, flags)
        parcel.writeTypedArray(promoTrackerItems, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * ItemListModule's readParcelable reaches this object through the class's static CREATOR
     * field.
     */
    companion object CREATOR : Parcelable.Creator<ItemModule> {
        override fun createFromParcel(parcel: Parcel): ItemModule {
            return ItemModule(parcel)
        }

        override fun newArray(size: Int): Array<ItemModule?> {
            return arrayOfNulls(size)
        }
    }
}
