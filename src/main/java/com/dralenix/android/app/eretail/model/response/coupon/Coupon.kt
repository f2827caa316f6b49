/*
 * Models a coupon shown to the shopper, including its clip and redemption state, and can be built
 * from a parcel, from CouponDetails or from a Reward. Nullable Boolean and Int fields go through
 * the parcel with writeValue and readValue, so null survives the round trip. Required strings are
 * asserted non-null when read. isClipped and isRedeemed are mutable, so updating them changes how
 * a stored instance compares under equals.
 */
package com.dralenix.android.app.eretail.model.response.coupon

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.model.response.programs.Reward

data class Coupon(
    val couponDetails: String,
    val couponExpiration: String?,
    val image: ECommImage?,
    var isClipped: Boolean,
    var isRedeemed: Boolean?,
    val itemId: String?,
    val name: String,
    val offerId: String,
    val type: String?,
    // Complex and Limited coupon
    val redemptionsPerTransaction: Int?,
    val offerType: String?,
    val redemptionsPerShopper: Int?
) : Parcelable
{
    // Reads fields in exactly the order writeToParcel writes them; a null couponDetails, name or
    // offerId in the parcel makes the non-null assertion throw.
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readParcelable(ECommImage::class.java.classLoader),
            parcel.readByte() != 0.toByte(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun describeContents(): Int = 0

    // isClipped goes out as a single byte, while isRedeemed and the two counts use writeValue,
    // which records a type tag so that null stays distinct from false or zero.
    override fun writeToParcel(inParcel: Parcel, flags: Int) {
        inParcel.writeString(couponDetails)
        inParcel.writeString(couponExpiration)
        inParcel.writeParcelable(image, flags)
        inParcel.writeByte(if (isClipped) 1.toByte() else 0.toByte())
        inParcel.writeValue(isRedeemed)
        inParcel.writeString(itemId)
        inParcel.writeString(name)
        inParcel.writeString(offerId)
        inParcel.writeString(type)
        inParcel.writeValue(redemptionsPerTransaction)
        inParcel.writeString(offerType)
        inParcel.writeValue(redemptionsPerShopper)
    }

    // Compares all twelve constructor fields one at a time and returns false at the first
    // mismatch; the javaClass check also rejects null.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Coupon

        if (couponDetails != other.couponDetails) return false
        if (couponExpiration != other.couponExpiration) return false
        if (image != other.image) return false
        if (isClipped != other.isClipped) return false
        if (isRedeemed != other.isRedeemed) return false
        if (itemId != other.itemId) return false
        if (name != other.name) return false
        if (offerId != other.offerId) return false
        if (type != other.type) return false
        if (redemptionsPerTransaction != other.redemptionsPerTransaction) return false
        if (offerType != other.offerType) return false
        if (redemptionsPerShopper != other.redemptionsPerShopper) return false

        return true
    }

    // Starts from couponDetails and folds in each later field as result = 31 * result + h, using 0
    // for null; a nullable Int adds its own value, so a redemptionsPerTransaction of 3 contributes
    // 3.
    override fun hashCode(): Int {
        var result = couponDetails.hashCode()
        result = 31 * result + (couponExpiration?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + isClipped.hashCode()
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + offerId.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (redemptionsPerTransaction ?: 0)
        result = 31 * result + offerId.hashCode()
        result = 31 * result + (redemptionsPerShopper ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<Coupon> {
        override fun createFromParcel(parcel: Parcel): Coupon {
            return Coupon(parcel)
        }

        override fun newArray(size: Int): Array<Coupon?> {
            return arrayOfNulls(size)
        }

        /**
         * Flattens coupon.productCouponModules into a Coupon, taking type from its offerType and
         * itemId from its offerId.
         */
        fun fromDetails(coupon: CouponDetails) : Coupon {
            val productCouponModules = coupon.productCouponModules
            return Coupon(
                couponDetails = productCouponModules.couponDetails,
                couponExpiration = productCouponModules.couponExpiration,
                image = productCouponModules.image,
                isClipped = productCouponModules.isClipped,
                isRedeemed = productCouponModules.isRedeemed,
                itemId = productCouponModules.offerId,
                name = productCouponModules.name,
                offerId = productCouponModules.offerId,
                type = productCouponModules.offerType,
                redemptionsPerTransaction = productCouponModules.redemptionsPerTransaction,
                offerType = productCouponModules.offerType,
                redemptionsPerShopper = productCouponModules.redemptionsPerShopper
            )
        }
    }

    // Reports a change when there is no previous coupon, the offer differs, or the clip state
    // differs. All other fields are ignored, so two coupons with the same offerId and isClipped
    // but different names count as unchanged.
    fun isDifferent(other: Coupon?): Boolean {
        if (other == null) {
            return true
        }
        if (offerId != other.offerId) {
            return true
        }
        return isClipped != other.isClipped
    }

    // True only when offerType is "complexPromotion" and a per-shopper limit is set; that type
    // with redemptionsPerShopper null gives false.
    fun isComplexAndLimited() : Boolean {
        return offerType == "complexPromotion" && redemptionsPerShopper != null
    }

    // Builds an unredeemed coupon from a Reward. A null shortDescription becomes an empty
    // couponDetails and name, the id becomes offerId through toString, and the image carries only
    // the reward's imageUrl.
    constructor(reward: Reward) : this(
            couponDetails = reward.shortDescription ?: "",
            couponExpiration = null,
            image = ECommImage(null, null, null, reward.imageUrl),
            isClipped = reward.isClipped,
            isRedeemed = false,
            itemId = null,
            name = reward.shortDescription ?: "",
            offerId = reward.id.toString(),
            type = null,
            redemptionsPerTransaction = null,
            offerType = null,
            redemptionsPerShopper = null)
}
