/*
 * Holds one banner module from a response and carries it between Android components as a
 * Parcelable. Its layout is derived from the bannerType string: getBannerType_2 turns that string
 * into one of four integer codes, and isThin, bannerTypeEnum and useMulti all build on that code.
 * The parcel constructor reads the fields in exactly the order writeToParcel writes them, so the
 * two must change together.
 */
package com.dralenix.android.app.eretail.model.response.banner

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.promo.V3PromoUnits

class BannerModule(
    val moduleId: String,
    val name: String?,
    val bannerType: String,
    val promoUnits: Array<V3PromoUnits>?,
    val autoplay: Boolean? = null
) : Parcelable {
    /**
     * Reads moduleId and bannerType with !!, so a parcel holding null in either position throws;
     * autoplay is read as a boxed value, so a null autoplay survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.createTypedArray(V3PromoUnits.CREATOR),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean?
    )

    // Maps the banner type string to one of the BANNER_* codes
    fun getBannerType_2(): Int {
        // Matching is by substring and is case-sensitive. For example, "MULTI_THIN" contains both
        // words and yields 11, "THIN" alone yields 9, and a string with neither word, including an
        // empty one, falls through to 8.
        return if (bannerType.contains("THIN")) {
            if (bannerType.contains("MULTI")) BANNER_MULTI_THIN else BANNER_FULL_THIN
        } else {
            if (bannerType.contains("MULTI")) BANNER_MULTI_REGULAR else BANNER_FULL_REGULAR
        }
    }

    fun isThin(): Boolean {
        val code = getBannerType_2()
        return code == BANNER_FULL_THIN || code == BANNER_MULTI_THIN
    }

    /**
     * Only the four banner values can come from this getter, because getBannerType_2 returns only
     * codes 8 to 11; SingleTile, DoubleTile and SiteBanner are never produced here.
     */
    val bannerTypeEnum: BannerType
        get() {
            return when (getBannerType_2()) {
                BANNER_FULL_REGULAR -> BannerType.FullBannerRegular
                BANNER_FULL_THIN -> BannerType.FullBannerThin
                BANNER_MULTI_REGULAR -> BannerType.MultiBannerRegular
                BANNER_MULTI_THIN -> BannerType.MultiBannerThin
                else -> BannerType.FullBannerRegular
            }
        }

    /**
     * True when there is exactly one promo unit, whatever the type, or when the type code is one
     * of the two MULTI codes; with a null or empty promoUnits the result depends on the type
     * alone.
     */
    fun useMulti(): Boolean {
        return ((promoUnits != null && promoUnits.size == 1) ||
                (getBannerType_2() == BANNER_MULTI_REGULAR || getBannerType_2() == BANNER_MULTI_THIN))
    }

    /**
     * The nested let calls only sequence the writes, and their order must match the parcel
     * constructor: moduleId, name, bannerType, promoUnits, autoplay.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(moduleId).let {
        parcel.writeString(name).let {
            parcel.writeString(bannerType).let {
                parcel.writeTypedArray(promoUnits, flags).let {
                    parcel.writeValue(autoplay)
                }
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Compares the ids, the names, the types and the promo units element by element; autoplay is
     * not compared, and a null promoUnits counts as size 0, the same as an empty array.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BannerModule

        if (moduleId != other.moduleId) return false
        if (name != other.name) return false
        if (bannerType != other.bannerType) return false
        if ((this.promoUnits?.size ?: 0) != (other.promoUnits?.size ?: 0)) return false
        else {
            for (i in this.promoUnits?.indices ?: IntRange(0, -1)) {
                if (this.promoUnits?.get(i) != other.promoUnits?.get(i)) return false
            }
        }
        return true
    }

    override fun hashCode(): Int {
        var result = moduleId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + bannerType.hashCode()
        result = 31 * result + (promoUnits?.contentHashCode() ?: 0)
        return result
    }

    enum class BannerType(val value: String) {
        SingleTile("SingleTile"),
        DoubleTile("DoubleTile"),
        FullBannerRegular("FullBannerRegular"),
        FullBannerThin("FullBannerThin"),
        MultiBannerRegular("MultiBannerRegular"),
        MultiBannerThin("MultiBannerThin"),
        SiteBanner("SiteBanner")
    }

    /**
     * Codes 8 to 11 are the values getBannerType_2 returns and the values isThin and
     * bannerTypeEnum switch on.
     */
    companion object CREATOR : Parcelable.Creator<BannerModule> {
        const val BANNER_FULL_REGULAR = 8
        const val BANNER_FULL_THIN = 9
        const val BANNER_MULTI_REGULAR = 10
        const val BANNER_MULTI_THIN = 11

        override fun createFromParcel(parcel: Parcel): BannerModule {
            return BannerModule(parcel)
        }

        override fun newArray(size: Int): Array<BannerModule?> {
            return arrayOfNulls(size)
        }
    }
}
