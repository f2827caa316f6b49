/*
 * Measures a shopper's progress toward a promotion, turns it into a percentage and a disclaimer
 * message, and lets the tracker pass through an Android Parcel. progress checks spend first, then
 * qualifying quantity, and gives 100 only when neither is lacking. isSatisfied and
 * getDisclaimerText build on progress plus a separate check of the buy quantity. The three
 * NotNullAndLacking helpers treat a missing met value as zero and a missing required value as
 * nothing to meet.
 */
package com.dralenix.android.app.eretail.model.response.coupon

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.ECommImage

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class PromotionsTracker(
    val image: ECommImage?,
    val name: String?,
    val offerId: String?,
    val totalBuyQuantityMet: Double?,
    val totalBuyQuantityRequired: Double?,
    val totalSpendAmountMet: Int?,
    val totalSpendAmountRequired: Int?,
    val expirationDate: String?,
    val qualifyingQuantity: Double?,
    val qualifyingQuantityMet: Double?,
    val qualifyingQuantityRequired: Double?,
    val redemptionsPerShopper: Int?,
    val offerType: String,
    val orderByUOM: String?,
) : Parcelable {
    /**
     * Reads slots in the order writeToParcel writes them; an as? cast yields null if the stored
     * value is not of the expected type, and offerType throws if null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ECommImage::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()!!,
        parcel.readString()
    )

    override fun describeContents(): Int = 0

    /**
     * progress ignores the buy quantity, so a tracker can reach 100 yet stay unsatisfied while
     * reward items are missing.
     */
    fun isSatisfied() = progress == 100 && !buyQuantityNotNullAndLacking()

    fun getDisclaimerText(res: Resources): String {
        // At 100, the only open question is the buy quantity, which picks between the
        // missing-items and satisfied messages.
        if (progress == 100) {
            return if (buyQuantityNotNullAndLacking())
                res.getString(R.string.promotions_tracker_missing_reward_items)
            else
                res.getString(R.string.promotions_tracker_satisfied)
        }

        if (spendAmountNotNullAndLacking()) {
            // The amount is divided by 100 and shown as US currency: required 2500 with 1000 met
            // gives 1500, shown as $15.00.
            val difference = totalSpendAmountRequired!! - (totalSpendAmountMet ?: 0)
            if (difference > 0)
                return String.format(
                    res.getString(R.string.promotions_tracker_spend),
                    NumberFormat.getCurrencyInstance(Locale.US).format(difference.toDouble() / 100)
                )
        }

        if (qualifyingQuantityNotNullAndLacking()) {
            // Example: required 3.0 with 1.5 met gives 1.5. floor 1 differs from ceil 2, so the
            // text is "1.5" with the plural form. A gap of 2.0 gives "2" and matcher 2.
            val difference = qualifyingQuantityRequired!! - (qualifyingQuantityMet ?: 0.0)
            if (difference > 0.0) {

                // roundToInt keeps whole gaps free of a trailing ".0".
                var quantityText = difference.roundToInt().toString()
                var pluralNumberMatcher = difference.roundToInt()
                if (floor(difference) != ceil(difference)) {
                    // non-whole quantity: show up to two decimals and use the plural form
                    quantityText = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(difference)
                    pluralNumberMatcher = 2
                }

                // Blank units and the codes "ea" and "ct" (case-sensitive) fall back to the plural
                // item message instead of naming a unit.
                val hasUom = orderByUOM != null &&
                        orderByUOM.isNotBlank() &&
                        orderByUOM != "ea" &&
                        orderByUOM != "ct"

                val text =
                    if (hasUom)
                        // The unit message takes the quantity text and the orderByUOM string as
                        // its two format arguments.
                        String.format(
                            res.getString(R.string.promotions_tracker_buy_uom),
                            quantityText,
                            orderByUOM,
                        )
                    else
                        res.getQuantityString(R.plurals.promotions_tracker_buy_plural, pluralNumberMatcher)
                            .format(quantityText)

                return text
            }
        }

        return res.getString(R.string.promotions_tracker_almost)
    }

    /**
     * Calculates the progress as a percentage.
     * Prioritizes spend amount over quantity
     */
    val progress: Int get() =
        if (spendAmountNotNullAndLacking())
            (((totalSpendAmountMet ?: 0) * 1.0 / totalSpendAmountRequired!!) * 100).roundToInt().coerceAtMost(99)
        else if (qualifyingQuantityNotNullAndLacking())
            (((qualifyingQuantityMet ?: 0.0) * 1.0 / qualifyingQuantityRequired!!) * 100).roundToInt().coerceAtMost(99)
        else
            100

    fun isComplexAndLimited(): Boolean = (offerType == "complexPromotion" && redemptionsPerShopper != null)

    /**
     * Only this check feeds isSatisfied and the 100% messages; a null requirement means nothing is
     * lacking.
     */
    fun buyQuantityNotNullAndLacking(): Boolean =
        totalBuyQuantityRequired != null && ((totalBuyQuantityMet ?: 0.0) < totalBuyQuantityRequired)

    /**
     * progress uses this check first. With 999 met of 1000, the ratio is 99.9%, which rounds to
     * 100 but is capped at 99, so 100 means only that nothing is lacking.
     */
    fun spendAmountNotNullAndLacking(): Boolean =
        totalSpendAmountRequired != null && ((totalSpendAmountMet ?: 0) < totalSpendAmountRequired)

    fun qualifyingQuantityNotNullAndLacking(): Boolean =
        qualifyingQuantityRequired != null && ((qualifyingQuantityMet ?: 0.0) < qualifyingQuantityRequired)

    /**
     * The order must match the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(image, flags)
        dest.writeString(name)
        dest.writeString(offerId)
        dest.writeValue(totalBuyQuantityMet)
        dest.writeValue(totalBuyQuantityRequired)
        dest.writeValue(totalSpendAmountMet)
        dest.writeValue(totalSpendAmountRequired)
        dest.writeString(expirationDate)
        dest.writeValue(qualifyingQuantity)
        dest.writeValue(qualifyingQuantityMet)
        dest.writeValue(qualifyingQuantityRequired)
        dest.writeValue(redemptionsPerShopper)
        dest.writeString(offerType)
        dest.writeString(orderByUOM)
    }

    /**
     * Parcelable requires this object, named CREATOR, so the platform can rebuild trackers and
     * arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<PromotionsTracker> {
        override fun createFromParcel(dest: Parcel): PromotionsTracker = PromotionsTracker(dest)

        override fun newArray(size: Int): Array<PromotionsTracker?> = arrayOfNulls(size)
    }
}
