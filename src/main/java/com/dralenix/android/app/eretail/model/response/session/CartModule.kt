/*
 * The cart's products, optional promo codes and total quantity, parcelled with typed arrays. The
 * element creators for those arrays are the ProductModule and PromoCodeObject companions.
 */
package com.dralenix.android.app.eretail.model.response.session

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.request.cart.PromoCodeObject
import com.dralenix.android.app.eretail.model.response.product.ProductModule

class CartModule(
    val products: Array<ProductModule>,
    val promoCodes: Array<PromoCodeObject>?,
    val totalProductQuantity: Int?
) : Parcelable {
    /**
     * Products must be present, because a null array reads back null and fails at !!; a null
     * promo-code array just stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(ProductModule)!!,
        parcel.createTypedArray(PromoCodeObject),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(products, flags)
        parcel.writeTypedArray(promoCodes, flags)
        parcel.writeValue(totalProductQuantity)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CartModule> {
        override fun createFromParcel(parcel: Parcel): CartModule = CartModule(parcel)

        override fun newArray(size: Int): Array<CartModule?> = arrayOfNulls(size)
    }
}
