/*
 * Holds one coupon or promotion offer and lets it travel through an Android Parcel. writeToParcel
 * writes the fifteen fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Adding or moving a field therefore means changing both
 * together. The offerType string decides which of the offer-kind helpers answers true.
 */
package com.dralenix.android.app.eretail.model.response.coupon

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.response.ECommImage

class ProductCouponModule(
    val couponDetails: String,
    val couponExpiration: String?,
    val image: ECommImage?,
    var isClipped: Boolean,
    val isRedeemed: Boolean = false,
    val moduleId: String,
    val name: String,
    val offerId: String,
    val offerType: String,
    val redemptionsPerTransaction: Int?,
    val termsAndConditions: String,
    val qualifyingQuantity: Double?,
    val qualifyingSpendAmount: Int?,
    val rewardQuantity: Double?,
    val redemptionsPerShopper: Int?,
) : Parcelable {
    /**
     * Reads slots in exactly the order writeToParcel writes them. Each readString()!! throws if
     * that slot holds null, and readValue with an as? cast keeps the nullable numbers null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readParcelable(ECommImage::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()!!,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
    )

    /**
     * Exact, case-sensitive match on offerType; any other spelling counts as not complex.
     */
    fun isComplexPromotion(): Boolean = offerType == "complexPromotion"
    
    /**
     * Only null is checked, so a per-shopper limit of 0 still makes a complex promotion limited.
     */
    fun isComplexAndLimited(): Boolean = (isComplexPromotion() && redemptionsPerShopper != null)
    
    fun isCoupon(): Boolean = offerType == "coupon"
    
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couponDetails)
        parcel.writeString(couponExpiration)
        parcel.writeParcelable(image, flags)
        // Booleans travel as one byte, 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(if (isClipped) 1 else 0)
        parcel.writeByte(if (isRedeemed) 1 else 0)
        parcel.writeString(moduleId)
        parcel.writeString(name)
        parcel.writeString(offerId)
        parcel.writeString(offerType)
        // writeValue stores a type tag with the value, so a null limit or quantity survives the
        // round trip.
        parcel.writeValue(redemptionsPerTransaction)
        parcel.writeString(termsAndConditions)
        parcel.writeValue(qualifyingQuantity)
        parcel.writeValue(qualifyingSpendAmount)
        parcel.writeValue(rewardQuantity)
        parcel.writeValue(redemptionsPerShopper)
    }

    /**
     * Parcelable requires this object, named CREATOR, so the platform can rebuild instances and
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<ProductCouponModule> {
        override fun createFromParcel(parcel: Parcel): ProductCouponModule {
            return ProductCouponModule(parcel)
        }

        override fun newArray(size: Int): Array<ProductCouponModule?> {
            return arrayOfNulls(size)
        }
    }
}
