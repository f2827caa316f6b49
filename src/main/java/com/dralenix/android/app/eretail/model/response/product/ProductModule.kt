/*
 * Holds one product's catalog, pricing, cart and fulfillment data, and writes it to and rebuilds
 * it from an Android Parcel in one fixed field order. Cart quantity is resolved through
 * getQuantity, which prefers tempQuantity, then ordered or fulfilled units, then the private local
 * quantity; the step helpers and weight validation build on that value. isConflicted checks
 * availability, weight validity, blackout windows, lead time, alcohol or age limits and
 * fulfillment types against a slot, and returns one integer code from the companion.
 * getFilledState compares ordered, fulfilled and substitution quantities to produce a fill-state
 * code, which several display helpers and getActualTotal read. Prices are integer cents, and
 * configuration price offsets are added per item.
 */
package com.dralenix.android.app.eretail.model.response.product

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductConfiguration
import com.dralenix.android.app.eretail.model.response.product.nutrition.Nutrition
import com.dralenix.android.app.eretail.model.response.product.promotion.PromotionObject
import com.dralenix.android.app.eretail.model.response.product.subscriptions.MembershipConfiguration
import com.dralenix.android.app.eretail.model.response.product.subscriptions.PurchasedMembership
import com.dralenix.android.app.eretail.utils.asDoubleDecimal
import com.dralenix.android.app.eretail.utils.getCalendar
import com.dralenix.android.app.eretail.utils.getQuantityDouble
import com.dralenix.android.app.eretail.utils.getSlotStringAsDate
import com.dralenix.android.app.eretail.utils.parseWindowTime
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The var properties are changed in place by cart and picking code, so an instance is shared
 * mutable state. productId, orderByUOM and name are non-null Strings, and the parcel constructor
 * reads them back with a cast, so they must be present in any parcel it reads.
 */
class ProductModule(
    val chargeByUOM: String?,

    val chargeByWeight: Boolean?,

    val chargePrice: Int?,

    var orderByUOM: String,

    var orderByWeight: Boolean,

    var orderPrice: Int,

    var productId: String,

    var department: Array<ProductDepartment>?,

    val description: String?,

    val images: Array<ECommImage>?,

    var image: ECommImage?,

    val ingredients: String?,

    val moduleId: String?,

    val name: String,

    val nutrition: Nutrition?,

    var orderedQuantity: OrderedQuantity?, //quantity in cart

    private var quantity: Double?, //local reference

    var customerNote: String?,

    var orderByWeightIncrement: Double?,

    val orderByWeightMinimum: Double?,

    val orderByWeightMaximum: Double?,

    val isAgeVerificationRequired: Boolean?,

    val leadTimeInMinutes: Int?,

    val nextUpcomingOrder: NextUpcomingOrder?,

    val itemId: String?,

    var configurable: Boolean?,

    var configurations: Array<ProductConfiguration>?,

    var cartItemId: String?,

    var note: String?,

    var configurationChoices: Array<ConfigurationChoice>?,

    val type: String?,

    var productCouponItems: Array<Coupon>?,

    val orderItemId: String?,

    val membershipConfiguration: MembershipConfiguration?,

    val hasDigitalCoupon: Boolean?,

    val hasComplexPromotion: Boolean?,

    val promotion: PromotionObject?,

    val availabilityBlackoutWindows: Array<String>?,

    var isAvailableForLocation: Boolean?,

    var isSubstitutionAllowed: Boolean?,

    val substitutedOrderItemId: String?,

    val fulfilledQuantity: OrderedQuantity?,

    var productSubstitutions: Array<ProductModule>?,

    var properProduct: Boolean = true,

    val purchasedMembership: PurchasedMembership?,

    var isFavorite: Boolean?,

    var inStoreLocation: String?,

    val tags: Array<ProductTag>?,

    val packageSize: Double?,

    val packageSizeUOM: String?,

    val fulfillmentTypes: Array<String>?,

    val isAlcohol: Boolean?,

    val isPromoted: Boolean?,

    val upc: String?,

    val warnings: String?,

    val directions: String?,

    val isUnknown: Boolean?,

    val inventoryStatus: String?,

    val isPreviouslyPurchased: Boolean?,

    var multipleProductOrderPrice: Int?,

    var multipleProductOrderPriceQuantity: Int?,

    val availabilityBlackoutWindowsCustomMessage: String?,

    var tempQuantity: Double? = null,

    var isModifyCartInProgress: Boolean = false,

    var available: Boolean? = true,

    val unitPrice: Int? = null,

    val unitPriceUOM: String? = null,
) : Parcelable {


    // This sits outside the constructor, so it is neither written to the parcel nor compared in
    // equals, and a parcel round trip resets it to false.
    var isAtMaxWeightInCurrentOrder = false

    // Flipped by toggleIsChecked; like the field above, it is not parceled and is not part of
    // equality.
    var isChecked = false

    // Merges two instances. The charge and order pricing fields, productId, department, moduleId,
    // name, the two coupon and promotion flags, properProduct, the multiple-product price pair and
    // isModifyCartInProgress come only from product1. Every other field takes product1's value, or
    // product2's when product1's is null. product1's orderedQuantity goes through copy(), while
    // product2's is passed on as is. With product2 null the result carries product1's values and
    // shares its arrays.
    constructor(product1: ProductModule, product2: ProductModule?) : this(
        product1.chargeByUOM,
        product1.chargeByWeight,
        product1.chargePrice,
        product1.orderByUOM,
        product1.orderByWeight,
        product1.orderPrice,
        product1.productId,
        product1.department,
        product1.description ?: product2?.description,
        product1.images ?: product2?.images,
        product1.image ?: product2?.image,
        product1.ingredients ?: product2?.ingredients,
        product1.moduleId,
        product1.name,
        product1.nutrition ?: product2?.nutrition,
        product1.orderedQuantity?.copy() ?: product2?.orderedQuantity,
        product1.quantity ?: product2?.quantity,
        product1.customerNote ?: product2?.customerNote,
        product1.orderByWeightIncrement ?: product2?.orderByWeightIncrement,
        product1.orderByWeightMinimum ?: product2?.orderByWeightMinimum,
        product1.orderByWeightMaximum ?: product2?.orderByWeightMaximum,
        product1.isAgeVerificationRequired ?: product2?.isAgeVerificationRequired,
        product1.leadTimeInMinutes ?: product2?.leadTimeInMinutes,
        product1.nextUpcomingOrder ?: product2?.nextUpcomingOrder,
        product1.itemId ?: product2?.itemId,
        product1.configurable ?: product2?.configurable,
        product1.configurations ?: product2?.configurations,
        product1.cartItemId ?: product2?.cartItemId,
        product1.note ?: product2?.note,
        product1.configurationChoices ?: product2?.configurationChoices,
        product1.type ?: product2?.type,
        product1.productCouponItems ?: product2?.productCouponItems,
        product1.orderItemId ?: product2?.orderItemId,
        product1.membershipConfiguration ?: product2?.membershipConfiguration,
        product1.hasDigitalCoupon,
        product1.hasComplexPromotion,
        product1.promotion ?: product2?.promotion,
        product1.availabilityBlackoutWindows
            ?: product2?.availabilityBlackoutWindows,
        product1.isAvailableForLocation ?: product2?.isAvailableForLocation,
        product1.isSubstitutionAllowed ?: product2?.isSubstitutionAllowed,
        product1.substitutedOrderItemId ?: product2?.substitutedOrderItemId,
        product1.fulfilledQuantity ?: product2?.fulfilledQuantity,
        product1.productSubstitutions ?: product2?.productSubstitutions,
        product1.properProduct,
        product1.purchasedMembership ?: product2?.purchasedMembership,
        product1.isFavorite ?: product2?.isFavorite,
        product1.inStoreLocation ?: product2?.inStoreLocation,
        product1.tags ?: product2?.tags,
        product1.packageSize ?: product2?.packageSize,
        product1.packageSizeUOM ?: product2?.packageSizeUOM,
        product1.fulfillmentTypes ?: product2?.fulfillmentTypes,
        product1.isAlcohol ?: product2?.isAlcohol,
        product1.isPromoted ?: product2?.isPromoted,
        product1.upc ?: product2?.upc,
        product1.warnings ?: product2?.warnings,
        product1.directions ?: product2?.directions,
        product1.isUnknown ?: product2?.isUnknown,
        product1.inventoryStatus ?: product2?.inventoryStatus,
        product1.isPreviouslyPurchased ?: product2?.isPreviouslyPurchased,
        product1.multipleProductOrderPrice,
        product1.multipleProductOrderPriceQuantity,
        product1.availabilityBlackoutWindowsCustomMessage
            ?: product2?.availabilityBlackoutWindowsCustomMessage,
        product1.tempQuantity ?: product2?.tempQuantity,
        product1.isModifyCartInProgress,
        product1.available ?: product2?.available,
        product1.unitPrice ?: product2?.unitPrice,
        product1.unitPriceUOM ?: product2?.unitPriceUOM
    )

    // Reads fields in exactly the order writeToParcel writes them, so adding, removing or
    // reordering a field in one place without the other shifts every later read. Nullable Boolean,
    // Int and Double values go through readValue so that null survives. The non-null flags
    // orderByWeight, properProduct and isModifyCartInProgress use a single byte, where any
    // non-zero value reads as true. productSubstitutions are rebuilt recursively through this
    // class's own CREATOR.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString() as String,
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString() as String,
        parcel.createTypedArray(ProductDepartment.CREATOR),
        parcel.readString(),
        parcel.createTypedArray(ECommImage.CREATOR),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the class-checked overload of readParcelable is used, because
            // older platforms only offer the class-loader form below.
            parcel.readParcelable(ECommImage::class.java.classLoader, ECommImage::class.java)
        } else {
            parcel.readParcelable(ECommImage::class.java.classLoader)
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString() as String,
        parcel.readParcelable(Nutrition::class.java.classLoader),
        parcel.readParcelable(OrderedQuantity::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(NextUpcomingOrder::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.createTypedArray(ProductConfiguration.CREATOR),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArray(ConfigurationChoice.CREATOR),
        parcel.readString(),
        parcel.createTypedArray(Coupon.CREATOR),
        parcel.readString(),
        parcel.readParcelable(MembershipConfiguration::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(PromotionObject::class.java.classLoader),
        parcel.createStringArray(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readParcelable(OrderedQuantity::class.java.classLoader),
        parcel.createTypedArray(CREATOR),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(PurchasedMembership::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.createTypedArray(ProductTag.CREATOR),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.createStringArray(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    // Writes the constructor properties in constructor order, including tempQuantity and the other
    // mutable cart state, but not isAtMaxWeightInCurrentOrder or isChecked. Each substitution is
    // written as a full nested ProductModule parcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chargeByUOM)
        parcel.writeValue(chargeByWeight)
        parcel.writeValue(chargePrice)
        parcel.writeString(orderByUOM)
        parcel.writeByte(if (orderByWeight) 1 else 0)
        parcel.writeInt(orderPrice)
        parcel.writeString(productId)
        parcel.writeTypedArray(department, flags)
        parcel.writeString(description)
        parcel.writeTypedArray(images, flags)
        parcel.writeParcelable(image, flags)
        parcel.writeString(ingredients)
        parcel.writeString(moduleId)
        parcel.writeString(name)
        parcel.writeParcelable(nutrition, flags)
        parcel.writeParcelable(orderedQuantity, flags)
        parcel.writeValue(quantity)
        parcel.writeString(customerNote)
        parcel.writeValue(orderByWeightIncrement)
        parcel.writeValue(orderByWeightMinimum)
        parcel.writeValue(orderByWeightMaximum)
        parcel.writeValue(isAgeVerificationRequired)
        parcel.writeValue(leadTimeInMinutes)
        parcel.writeParcelable(nextUpcomingOrder, flags)
        parcel.writeString(itemId)
        parcel.writeValue(configurable)
        parcel.writeTypedArray(configurations, flags)
        parcel.writeString(cartItemId)
        parcel.writeString(note)
        parcel.writeTypedArray(configurationChoices, flags)
        parcel.writeString(type)
        parcel.writeTypedArray(productCouponItems, flags)
        parcel.writeString(orderItemId)
        parcel.writeParcelable(membershipConfiguration, flags)
        parcel.writeValue(hasDigitalCoupon)
        parcel.writeValue(hasComplexPromotion)
        parcel.writeParcelable(promotion, flags)
        parcel.writeStringArray(availabilityBlackoutWindows)
        parcel.writeValue(isAvailableForLocation)
        parcel.writeValue(isSubstitutionAllowed)
        parcel.writeString(substitutedOrderItemId)
        parcel.writeParcelable(fulfilledQuantity, flags)
        parcel.writeTypedArray(productSubstitutions, flags)
        parcel.writeByte(if (properProduct) 1 else 0)
        parcel.writeParcelable(purchasedMembership, flags)
        parcel.writeValue(isFavorite)
        parcel.writeString(inStoreLocation)
        parcel.writeTypedArray(tags, flags)
        parcel.writeValue(packageSize)
        parcel.writeString(packageSizeUOM)
        parcel.writeStringArray(fulfillmentTypes)
        parcel.writeValue(isAlcohol)
        parcel.writeValue(isPromoted)
        parcel.writeString(upc)
        parcel.writeString(warnings)
        parcel.writeString(directions)
        parcel.writeValue(isUnknown)
        parcel.writeString(inventoryStatus)
        parcel.writeValue(isPreviouslyPurchased)
        parcel.writeValue(multipleProductOrderPrice)
        parcel.writeValue(multipleProductOrderPriceQuantity)
        parcel.writeString(availabilityBlackoutWindowsCustomMessage)
        parcel.writeValue(tempQuantity)
        parcel.writeByte(if (isModifyCartInProgress) 1 else 0)
        parcel.writeValue(available)
        parcel.writeValue(unitPrice)
        parcel.writeString(unitPriceUOM)
    }

    // Prefers the single image's url. When image or its url is null, it falls back to the url of
    // the first entry in images, and gives null when images is null or empty.
    val imageURL: String? get() {
        if (image?.url != null) {
            return image?.url
        } else {
            return images?.firstOrNull()?.url
        }
    }

    // Exact string match with INVENTORY_LOW_STOCK; a null or differently cased status is not low
    // stock.
    fun isLowStock(): Boolean {
        return inventoryStatus == INVENTORY_LOW_STOCK
    }

    // Returns how much one add step should raise the quantity. While a cart change is in flight,
    // the local quantity holds the pending value and is used instead of getQuantity;
    // previousQuantity is added on top. Items not ordered by weight always step by 1.0.
    private fun getIncrementValue(previousQuantity: Double? = null): Double {
        val pendingQuantity: Double? = if (isModifyCartInProgress) quantity else null
        val currQuantity: Double = (pendingQuantity ?: getQuantity()) + (previousQuantity ?: 0.0)
        val incrementAmount = if (orderByWeight) {
            when {
                (currQuantity == 0.0) -> {
                    when {
                        ((orderByWeightMinimum ?: 0.0) > 0) -> orderByWeightMinimum!!
                        orderByWeightIncrement != null -> orderByWeightIncrement!!
                        else -> 1.0
                    }
                }
                (orderByWeightMaximum != null && currQuantity >= orderByWeightMaximum!!) -> {
                    // At or above the maximum no more weight can be added, so the step is zero.
                    0.0
                }
                ((orderByWeightMaximum != null) && (
                        orderByWeightMaximum!!.minus(currQuantity)
                                < (orderByWeightIncrement ?: 0.0))
                        ) -> {
                    // The room left is below one increment, so the check is repeated in integer
                    // thousandths because the Double subtraction can come out slightly low.
                    // Maximum 0.3, current 0.1 and increment 0.2 give 0.19999999999999998 above,
                    // but here 300 - 100 = 200, which is not below 200, so the full 0.2 is still
                    // allowed. With maximum 2.0, current 1.75 and increment 0.5, 250 is below 500,
                    // so the step is zero.
                    if ((orderByWeightMaximum!! * 1000).toInt() - (currQuantity * 1000).toInt() < ((orderByWeightIncrement
                            ?: 0.0) * 1000).toInt()) {
                        0.0
                    } else orderByWeightIncrement ?: 1.0
                }
                else -> {
                    // Either there is no maximum or at least one full increment of room remains,
                    // so the step is the increment or 1.0.
                    orderByWeightIncrement ?: 1.0
                }
            }
        } else 1.0
        return incrementAmount
    }

    // Returns how much one remove step should lower the quantity, choosing between the pending and
    // stored quantity the same way getIncrementValue does. An empty line returns 0.0 before
    // previousQuantity is added, so previousQuantity cannot make a zero quantity removable.
    private fun getDecrementValue(previousQuantity: Double? = null): Double {
        val pendingQuantity: Double? =  if(isModifyCartInProgress) { quantity } else null
        val currQuantity: Double = pendingQuantity ?: getQuantity()
        if (currQuantity <= 0.0) {
            return 0.0
        }
        val prevQ = currQuantity + (previousQuantity ?: 0.0)
        // A weighted quantity at or below the minimum (1.0 when none is set) is removed entirely.
        // With minimum 0.5, a quantity of 0.5 removes 0.5 and a quantity of 0.4 removes 0.4, and
        // both reach zero. Above the minimum, weighted items drop by the increment or 1.0 and
        // count items drop by 1.0.
        val decrementAmount = if ((orderByWeight && (prevQ <= (orderByWeightMinimum
                ?: 1.0)))
        ) {
            min(
                prevQ,
                orderByWeightMinimum ?: 1.0
            )
        } else
            if (orderByWeight) {
                orderByWeightIncrement ?: 1.0
            } else 1.0
        return decrementAmount
    }

    // Chooses the step for the given direction and normalises it with getQuantityDouble, the same
    // helper applied to stored quantities in this class.
    fun getQuantityChange(add: Boolean, previous: Double? = null): Double {
        return (if (add) getIncrementValue(previous) else getDecrementValue(previous)).getQuantityDouble()
    }

    // Total in cents as a double. Fulfilled units are used when known and the line is not fully
    // substituted. Otherwise the current quantity is used, with 1 when it is zero or when
    // useProductPrices is set. A per-item price of 250 plus a 50 offset, times 2 units, gives
    // 600.0.
    fun getActualTotal(addedInPicking: Boolean = false, useProductPrices: Boolean = false): Double {
        // Fulfilled units are skipped only in the FULLY_SUBSTITUTED and SUBSTITUTED_TO_OVERFILL
        // states that hasSubstitution checks. Each call recomputes getFilledState, including its
        // recursive walk over productSubstitutions.
        val filledQuantity =
            if (!(hasSubstitution()) && (fulfilledQuantity != null)) {
                fulfilledQuantity.units
            } else {
                if ((getQuantity(addedInPicking) == 0.0) || useProductPrices) {
                    1.0
                } else {
                    getQuantity(addedInPicking)
                }
            }

        return (getTotalOrderPricePerItem() * filledQuantity).toDouble()
    }

    // Multiplies the per-item price by the ordered units, and gives 0.0 with no orderedQuantity.
    // For example, 300 cents per item and 3 units ordered give 900.0.
    fun getOrderedTotal(addedInPicking: Boolean = false): Double {
        return getTotalOrderPricePerItem().toDouble() * (orderedQuantity?.units ?: 0.0)
    }

    // Adds every chosen configuration's priceOffset to orderPrice, counting null offsets and a
    // null choice list as 0. For example, 399 + 50 + 25 = 474 cents.
    fun getTotalOrderPricePerItem(): Int {
        val configPrice = configurationChoices?.sumBy { it.priceOffset ?: 0 } ?: 0
        return orderPrice + configPrice
    }

    // The promotion's original price minus orderPrice, in cents; it is 0 without a promotion or an
    // original price. For example, 499 - 399 = 100. Configuration offsets play no part.
    fun getTotalSavings(): Int {
        return (promotion?.originalOrderPrice ?: orderPrice) - orderPrice
    }

    // Resolution order is tempQuantity as stored, then fulfilled units when addedInPicking is set
    // or ordered units otherwise, then the private local quantity, then 0.0. All but tempQuantity
    // pass through getQuantityDouble. Because tempQuantity wins, setting it hides cart and
    // fulfillment data from every caller until it is set back to null.
    fun getQuantity(addedInPicking: Boolean = false): Double {
        val tempQuantity = this.tempQuantity
        if(tempQuantity != null){
            return tempQuantity
        }
        val fulfilledOrOrderedQty =
            if (addedInPicking) fulfilledQuantity else orderedQuantity
        return (fulfilledOrOrderedQty?.units ?: quantity ?: 0.0).getQuantityDouble()
    }

    // Stores the normalised value in the local quantity. getQuantity reads that only when no temp,
    // ordered or fulfilled value exists, and the step helpers read it while isModifyCartInProgress
    // is set. With setTemp, the same value also goes to tempQuantity and then overrides
    // getQuantity. Returns this so calls can be chained.
    fun setQuantity(quantity: Double, setTemp: Boolean = false): ProductModule {
        this.quantity = quantity.getQuantityDouble()
        if (setTemp) {
            tempQuantity = quantity.getQuantityDouble()
        }
        return this
    }

    // customerNote wins over note, and setUserNote writes both so that afterwards they agree.
    fun userNote(): String? = customerNote ?: note

    fun setUserNote(newNote: String?) {
        customerNote = newNote
        note = newNote
    }

    // Returns the first conflict found, as a companion code. Unavailability or an off-grid weight
    // gives UNAVAILABLE even with no slot. The type result is computed first but returned only
    // when no slot check hits. The alcohol and age result is computed before the blackout and
    // lead-time checks but returned after them. With a null slot, only the availability, weight
    // and type checks apply.
    fun isConflicted(slot: FulfillmentSlot?, overrideMethod: String): Int {
        //Order of precedence --
        // 1st priority => weight/availability
        // 2nd priority => blackout windows
        // 3rd priority => lead time
        // 4th priority => alcohol/age restrictions
        // 5th priority => ffType restrictions
        if (isNotAvailable() || isWeightCorrupt()) {
            return UNAVAILABLE
        }
        val fulfillmentTypeConflict = typeConflicts(overrideMethod)
        slot?.let {
            val restrictionConflict = restrictionConflicts(it)
            if (isBlackedOut(it) != null) {
                return BLACKED_OUT
            }
            if (leadTimeConflict(it)) {
                return LEAD_TIME
            }
            if (restrictionConflict != AVAILABLE) {
                return restrictionConflict
            }
        }
        return fulfillmentTypeConflict
    }

    // A weighted quantity off the allowed grid, or a fractional quantity on a count item, counts
    // as corrupt, and isConflicted reports either one as UNAVAILABLE.
    private fun isWeightCorrupt(): Boolean {
        return isInvalidWeightedQuantity() || (!orderByWeight && hasDecimalValue())
    }

    // Builds every allowed weight from zero upward and reports whether the quantity being checked
    // is missing from that set. The set starts with orderByWeightMinimum, which may be null. Each
    // loop step adds the current weight after formatting it to two decimals and converting it back
    // with asDoubleDecimal.
    private fun isInvalidWeightedQuantity(): Boolean {
        // don't do the expensive evaluation unless quantity is weighted
        if (!orderByWeight)
            return false

        val validWeightedQuantities = mutableSetOf(orderByWeightMinimum)
        val interval = orderByWeightIncrement ?: 0.00
        // add min as first value, max as last
        val max = orderByWeightMaximum ?: 0.00
        val min = orderByWeightMinimum ?: 0.00

        // During a cart change, the quantity checked is the ordered units, or else tempQuantity.
        // Otherwise it is tempQuantity plus the ordered units, or else the local quantity, ordered
        // units, fulfilled units, then 0.0. For example, tempQuantity 0.5 with 1.0 ordered checks
        // 1.5.
        val orderedQuantity = if (isModifyCartInProgress) {
            this.orderedQuantity?.units ?: this.tempQuantity ?: 0.0
        } else tempQuantity?.plus(this.orderedQuantity?.units ?: 0.0) ?: this.quantity ?: this.orderedQuantity?.units ?: this.fulfilledQuantity?.units ?: 0.0

        var startingWeight = 0.00
        // The upper bound is the maximum. Without one, a positive interval lets the grid run up to
        // the checked quantity itself; with no interval either, the bound is zero.
        while (startingWeight <= (orderByWeightMaximum ?: if (interval > 0.00) orderedQuantity.getQuantityDouble() else max)) {
            validWeightedQuantities.add(
                "%.2f".format(startingWeight).asDoubleDecimal()
            )
            //first iteration, first add min to list, and either  min or interval
            //to get the next valid weight
            if (startingWeight == 0.00) {
                // From zero, the next weight is the minimum, else the interval, else the maximum,
                // and a product with none of the three counts as valid. For example, minimum 0.5,
                // interval 0.25 and maximum 1.5 give the grid 0.0, 0.5, 0.75, 1.0, 1.25, 1.5, so
                // 1.25 passes and 0.8 fails.
                startingWeight = when {
                    min > 0.00 -> {
                        min
                    }
                    interval > 0.00 -> {
                        interval
                    }
                    max > 0.00 -> {
                        max
                    }
                    else -> {
                        return false//weightless product
                    }
                }
                startingWeight = startingWeight.getQuantityDouble()
                continue
            } else {
                // Later steps add the interval, or the maximum when there is no interval, so with
                // only a maximum set the grid is zero and the maximum.
                startingWeight += when {
                    interval > 0.00 -> {
                        interval
                    }
                    else -> {
                        max
                    }
                }
                startingWeight = startingWeight.getQuantityDouble()
            }
        }
        // The checked quantity is normalised with getQuantityDouble before the lookup, and it must
        // then equal a grid value exactly.
        return !validWeightedQuantities.contains(orderedQuantity.getQuantityDouble())
    }

    // True when the quantity has a non-zero hundredths part after rounding. 2.5 gives 250 % 100 =
    // 50 and counts as fractional, 2.0 gives 0, and 2.004 rounds to 200 and counts as whole.
    private fun hasDecimalValue() = ((quantity ?: 0.0) * 100).roundToInt() % 100 > 0

    // An exact match of overrideMethod in fulfillmentTypes gives AVAILABLE; otherwise the code
    // names the methods the product does support. A null list gives AVAILABLE, and an empty list
    // or one with none of the three known values gives PRODUCT_UNAVAILABLE.
    fun typeConflicts(overrideMethod: String): Int {
        // conditions
        // availability >> what the product is currently set to
        // overriden availability >> what the customer wanted vs what is available

        return fulfillmentTypes?.contains(overrideMethod)?.takeIf { it }?.let {
            AVAILABLE
        } ?: fulfillmentTypes?.let {
            val pickup = it.contains("pickup")
            val delivery = it.contains("delivery")
            val instore = it.contains("instore")

            // Pairs are tested before single methods, with pickup plus delivery first, so a
            // product supporting all three reports AVAILABLE_PICKUP_DELIVERY. For example, types
            // pickup and instore with override delivery give AVAILABLE_PICKUP_IN_STORE (10).
            // Matching is case-sensitive.
            when {
                (pickup && delivery) -> AVAILABLE_PICKUP_DELIVERY
                (pickup && instore) -> AVAILABLE_PICKUP_IN_STORE
                (delivery && instore) -> AVAILABLE_DELIVERY_IN_STORE
                pickup -> AVAILABLE_PICKUP
                delivery -> AVAILABLE_DELIVERY
                instore -> AVAILABLE_IN_STORE
                else -> PRODUCT_UNAVAILABLE
            }
        } ?: AVAILABLE
    }


    // Alcohol is checked before age, so an alcoholic product that also needs age verification, in
    // a slot restricting both, reports ALCOHOL_RESTRICTED. A null flag on either side counts as no
    // restriction.
    fun restrictionConflicts(slot: FulfillmentSlot?): Int {
        slot ?: return AVAILABLE

        val alcoholConflict =
            slot.isAlcoholRestricted?.takeIf { isAlcohol == true && it }?.let {
                ALCOHOL_RESTRICTED
            } ?: AVAILABLE

        if (alcoholConflict != AVAILABLE) {
            return alcoholConflict
        }

        return if (slot.isAgeRestricted == true && isAgeVerificationRequired == true) {
            AGE_RESTRICTED
        } else {
            AVAILABLE
        }
    }

    // Returns a one-element array holding the first blackout window that overlaps the slot, or
    // null when none does. The slot string is parsed with true and with false to get its start and
    // end, and a null from either parse means the slot is not treated as blacked out.
    fun isBlackedOut(slot: FulfillmentSlot?): Array<String>? {
        slot ?: return null
        val blackoutWindows = availabilityBlackoutWindows

        if (blackoutWindows.isNullOrEmpty())
            return null

        val slotStartDate =
            slot.fulfillmentSlotTime.getSlotStringAsDate(true)
                ?: return null
        val slotEndDate = slot.fulfillmentSlotTime.getSlotStringAsDate(false)
            ?: return null

        val slotStart = slotStartDate.getCalendar()
        val slotEnd = slotEndDate.getCalendar()

        // only the first conflicting window is reported
        val conflicts = mutableListOf<String>()
        for (window in blackoutWindows) {
            if (checkBlackout(slotStart, slotEnd, window)) {
                conflicts.add(window)
                break
            }
        }
        // An empty list becomes null rather than an empty array, so callers only need to test for
        // null.
        return conflicts.takeIf { it.isNotEmpty() }?.toTypedArray()
    }

    // A conflict exists when the slot starts before now plus the lead time. With 120 minutes at
    // 10:00, a slot starting 11:30 falls before 12:00 and conflicts, while one starting 12:30 does
    // not. A null or zero lead time, or an unparsable slot start, means no conflict.
    fun leadTimeConflict(slot: FulfillmentSlot?): Boolean {
        slot ?: return false

        leadTimeInMinutes?.takeIf { it != 0 } ?: return false
        val date = slot.fulfillmentSlotTime.getSlotStringAsDate(true)
            ?: return false
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, leadTimeInMinutes ?: 0)

        return date.before(calendar.time)
    }

    // Only an explicit false marks the product unavailable; null counts as available.
    private fun isNotAvailable(): Boolean {
        return isAvailableForLocation == false
    }

    // Tests whether a slot overlaps one blackout window string. The text before the first "::" is
    // the day, and after lowercasing it must equal the full day name of the slot's start or end in
    // the default locale, so matching depends on the device locale. The window bounds come from
    // parseWindowTime, anchored to the slot's start and end calendars.
    private fun checkBlackout(
        slotStart: Calendar, slotEnd: Calendar, range: String): Boolean {

        val slotStartDay = slotStart.getDisplayName(
            Calendar.DAY_OF_WEEK,
            Calendar.LONG,
            Locale.getDefault()
        )?.lowercase(Locale.getDefault())

        val slotEndDay = slotEnd.getDisplayName(
            Calendar.DAY_OF_WEEK,
            Calendar.LONG,
            Locale.getDefault()
        )?.lowercase(Locale.getDefault())

        val rangeDay =
            range.split("::")[0].lowercase(Locale.getDefault())

        //check if range day matches either start or end
        if ((slotStartDay != rangeDay) && (slotEndDay != rangeDay)) {
            return false
        }
        //if match, check bounds of range to determine block
        val range1 = range.parseWindowTime(true, slotStart)
        val range2 = range.parseWindowTime(false, slotEnd)
        //check if start is before range top and after range bottom
        if (slotStart.after(range1) && slotStart.before(range2)) {
            return true
        }
        //check if end is before range top and after range bottom
        if (slotEnd.before(range2) && slotEnd.after(range1)) {
            return true
        }
        //simple check if start is at or before range top and end is at or after range bottom
        if (!slotStart.after(range1) && !slotEnd.before(range2)) {
            return true
        }
        // Reached when none of the three overlaps holds. With a window of 10:00 to 12:00, a slot
        // from 12:00 to 13:00 only touches the edge and ends here, while a slot from 11:00 to
        // 13:00 already returned true at the first test.
        return false
    }

    // Exact, case-sensitive match on type.
    fun isMembership() = type == "membership"

    // Classifies how the line was filled, in a fixed order where the first matching rule wins. A
    // line with substitutedOrderItemId is itself a substitution, and zero ordered units gives
    // ADDED_FOR_NO_REASON. A full fill or a zero fill with no substitutions returns directly.
    // Under-fill and over-fill are tested next, and a tally over substitutions comes last. All
    // quantity comparisons are exact Double equality or ordering.
    fun getFilledState(): Int {
        if (substitutedOrderItemId != null) { // if it's substitution
            return SUBSTITUTION
        }
        // nothing was ordered
        if (orderedQuantity?.units == 0.0) {
            return ADDED_FOR_NO_REASON
        }
        val filledQ = fulfilledQuantity?.units ?: 0.0

        // A full fill that also has substitutions does not return here; it passes the under-fill
        // and over-fill tests untouched and ends in the substitution tally below.
        if (filledQ == orderedQuantity?.units) { // item is filled

            val subs = productSubstitutions
            if (subs.isNullOrEmpty()) { // subs list is empty
                return FILLED
            }
        }
        if (filledQ == 0.0) { // item was not filled
            val subs = productSubstitutions
            if (subs.isNullOrEmpty()) {
                return NOT_FILLED
            }
        }
        // With properProduct true, any under-fill returns PARTIALLY_FILLED here, even a zero fill
        // that has substitutions. The tally below is therefore reached for under-fills only when
        // properProduct is false and no substitution shares this productId. A null orderedQuantity
        // is compared against 0.01.
        if (filledQ < (orderedQuantity?.units ?: 0.01)) { // case where item was partially filled

            if (properProduct) { // if the order item id matches the proper item product
                return PARTIALLY_FILLED
            }
            val subs = productSubstitutions
            if (subs.isNullOrEmpty()) {
                return PARTIAL_FILL
            } else {
                subs.forEach {
                    if (it.productId == productId) { // if a substitution item is matching the proper item product, then it's partially filled
                        return PARTIAL_FILL
                    }
                }
            }
        }
        // Over-fill follows the same rules as under-fill, but a null orderedQuantity is compared
        // against 100000.0 instead.
        if (filledQ > (orderedQuantity?.units ?: 100000.0)) { // item was over-filled

            if (properProduct) {
                return OVERFILLED
            }
            val subs = productSubstitutions
            if (subs.isNullOrEmpty()) {
                return OVER_FILL
            } else {
                subs.forEach {
                    if (it.productId == productId) {
                        return OVER_FILL
                    }
                }
            }
        }
        val subs = productSubstitutions
        if (!subs.isNullOrEmpty()) {
            var subFilledQty = 0.0
            // Only substitutions whose own state is SUBSTITUTION add their fulfilled units, and
            // calling getFilledState on each one recurses through nested substitutions. For
            // example, with 4 ordered, 1 of this product filled, properProduct false and one
            // substitution filled with 3, the tally of 3 is not 4, but 3 + 1 = 4, so the line is
            // PARTIALLY_FILLED_PARTIALLY_SUBSTITUTED.
            subs.forEach { subFilledQty += (if (it.getFilledState() == SUBSTITUTION) it.fulfilledQuantity else null)?.units ?: 0.0 }
            if (subFilledQty == orderedQuantity?.units) {
                // if substitution quantity = expected total quantity
                return FULLY_SUBSTITUTED
            } else {
                val sumOfQtys = (subFilledQty + filledQ)
                if (sumOfQtys == orderedQuantity?.units) {
                    // if substitution quantity + properProductQty = expected total quantity
                    return PARTIALLY_FILLED_PARTIALLY_SUBSTITUTED
                } else {
                    // A combined total above the order gives SUBSTITUTED_TO_OVERFILL, and any
                    // other mismatch gives PARTIALLY_SUBSTITUTED.
                    if (sumOfQtys > (orderedQuantity?.units ?: 10000.0)) {
                        // if substitution quantity + properProductQty exceeds expected total quantity
                        return SUBSTITUTED_TO_OVERFILL
                    }
                    return PARTIALLY_SUBSTITUTED
                }
            }
        } else {
            // Reached when there are no substitutions and no earlier rule matched. For example, a
            // line with no orderedQuantity and 1 unit filled passes every test above and ends as
            // NOT_FILLED.
            return NOT_FILLED
        }
    }

    // Builds a unit-price label when the product is charged by weight or has a package-size or
    // unit-price unit, and "" otherwise. The price is unitPrice, else chargePrice, else
    // orderPrice, plus configuration offsets, formatted as US dollars from cents. The unit is
    // unitPriceUOM, else chargeByUOM, else packageSizeUOM. For example, unitPrice 349 with no
    // choices and unit "lb" gives "($3.49/lb)".
    val packageValue: String get() {
        return if ((chargeByWeight == true || packageSizeUOM != null) || unitPriceUOM != null) {
            val price = unitPrice ?: chargePrice ?: orderPrice
            val configs = configurationChoices?.sumBy { it.priceOffset ?: 0 } ?: 0
            "(${
                NumberFormat.getCurrencyInstance(Locale.US).format(
                    (price + configs) / 100.0
                )
            }" +
                    "/${unitPriceUOM ?: chargeByUOM ?: packageSizeUOM})"
        } else {
            ""
        }
    }

    // Drops the first and last characters, which are the parentheses, so "($3.49/lb)" becomes
    // "$3.49/lb"; an empty label stays empty.
    fun getPackageValuePDP(): String {
        var packageValue = this.packageValue
        if (packageValue.length > 1) {
            packageValue = packageValue.substring(1, packageValue.length - 1)
        }
        return packageValue
    }

    // Formats packageSize with at most two decimals and a dot separator, so 12.5 with unit oz
    // gives "12.5 oz" and 16.0 gives "16 oz". hasSize rules out null and zero sizes first.
    val packageSizeText: String get() {
        return if (hasSize()) {
            DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(packageSize) + " " + packageSizeUOM
        } else {
            ""
        }
    }

    // Non-configurable products pass. Otherwise each required configuration needs a choice with
    // the same name and a non-empty value, and a null choice list or an absent choice fails.
    // Optional configurations are not checked.
    fun hasCompleteConfigurations(): Boolean {
        if (!isConfigurable()) {
            return true
        }
        val configurationsRequired = this.configurations?.filter { it.required } ?: emptyList()
        configurationsRequired.forEach { config ->
            val choice = this.configurationChoices?.firstOrNull { config.name == it.name }
            if (choice?.value.isNullOrEmpty())
                return false
        }
        return true
    }

    // A null fulfillment type or a null type list both count as supported, so only a present list
    // that lacks the type returns false.
    fun containsType(fulfillmentType: String?): Boolean {
        if (fulfillmentType == null) return true
        return fulfillmentTypes?.contains(fulfillmentType) ?: true
    }

    // True when other is null, has a different productId or has a different isFavorite value. It
    // ignores every other field, so it is a much narrower test than equals.
    fun isDifferent(other: ProductModule?): Boolean {
        val conditions = arrayListOf(
            this.productId != other?.productId ?: false,
            other == null,
            this.isFavorite != other?.isFavorite
        )
        return if (conditions.contains(true)) {
            true
        } else false
    }

    // Compares catalog, pricing and fulfillment fields, with arrays compared by content and
    // coupons element by element. It leaves out orderedQuantity, quantity, tempQuantity, note,
    // cartItemId, configurations, configurationChoices, isSubstitutionAllowed,
    // productSubstitutions, isFavorite, isUnknown, the multiple-product price pair,
    // isModifyCartInProgress, available, isAtMaxWeightInCurrentOrder and isChecked. Two lines that
    // differ only in those fields compare equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProductModule

        if (chargeByUOM != other.chargeByUOM) return false
        if (chargeByWeight != other.chargeByWeight) return false
        if (chargePrice != other.chargePrice) return false
        if (orderByUOM != other.orderByUOM) return false
        if (orderByWeight != other.orderByWeight) return false
        if (orderPrice != other.orderPrice) return false
        if (productId != other.productId) return false
        if (department != null) {
            if (other.department == null) return false
            if (!department.contentEquals(other.department)) return false
        } else if (other.department != null) return false
        if (description != other.description) return false
        if (images != null) {
            if (other.images == null) return false
            if (!images.contentEquals(other.images)) return false
        } else if (other.images != null) return false
        if (image != other.image) return false
        if (ingredients != other.ingredients) return false
        if (moduleId != other.moduleId) return false
        if (name != other.name) return false
        if (nutrition != other.nutrition) return false
        if (customerNote != other.customerNote) return false
        if (orderByWeightIncrement != other.orderByWeightIncrement) return false
        if (orderByWeightMinimum != other.orderByWeightMinimum) return false
        if (orderByWeightMaximum != other.orderByWeightMaximum) return false
        if (isAgeVerificationRequired != other.isAgeVerificationRequired) return false
        if (leadTimeInMinutes != other.leadTimeInMinutes) return false
        if (nextUpcomingOrder != other.nextUpcomingOrder) return false
        if (itemId != other.itemId) return false
        if (configurable != other.configurable) return false
        if (type != other.type) return false
        if (productCouponItems != null) {
            if (other.productCouponItems == null) return false
            if (productCouponItems?.size != other.productCouponItems?.size) return false
            productCouponItems?.forEachIndexed { index, coupon ->
                if (coupon != other.productCouponItems?.get(index)) return false
            }
        } else if (other.productCouponItems != null) return false
        if (orderItemId != other.orderItemId) return false
        if (membershipConfiguration != other.membershipConfiguration) return false
        if (hasDigitalCoupon != other.hasDigitalCoupon) return false
        if (hasComplexPromotion != other.hasComplexPromotion) return false
        if (promotion != other.promotion) return false
        if (availabilityBlackoutWindows != null) {
            if (other.availabilityBlackoutWindows == null) return false
            if (!availabilityBlackoutWindows.contentEquals(other.availabilityBlackoutWindows)) return false
        } else if (other.availabilityBlackoutWindows != null) return false
        if (isAvailableForLocation != other.isAvailableForLocation) return false
        if (substitutedOrderItemId != other.substitutedOrderItemId) return false
        if (fulfilledQuantity != other.fulfilledQuantity) return false
        if (properProduct != other.properProduct) return false
        if (purchasedMembership != other.purchasedMembership) return false
        if (inStoreLocation != other.inStoreLocation) return false

        if (tags != null) {
            if (other.tags == null) return false
            if (!tags.contentEquals(other.tags)) return false
        } else if (other.tags != null) return false

        if (packageSize != other.packageSize) return false

        if (packageSizeUOM != other.packageSizeUOM) return false

        if (fulfillmentTypes != null) {
            if (other.fulfillmentTypes == null) return false
            if (!fulfillmentTypes.contentEquals(other.fulfillmentTypes)) return false
        } else if (other.fulfillmentTypes != null) return false

        if (isAlcohol != other.isAlcohol) return false

        if (isPromoted != other.isPromoted) return false

        if (upc != other.upc) return false

        if (warnings != other.warnings) return false

        if (directions != other.directions) return false

        if (inventoryStatus != other.inventoryStatus) return false

        if (isPreviouslyPurchased != other.isPreviouslyPurchased) return false

        if (availabilityBlackoutWindowsCustomMessage != other.availabilityBlackoutWindowsCustomMessage) return false

        if (unitPrice != other.unitPrice) return false
        if (unitPriceUOM != other.unitPriceUOM) return false

        return true
    }

    // Mixes exactly the fields that equals compares, with arrays hashed by content, using the
    // multiply-by-31 scheme. A field added to one of the two methods must be added to the other.
    override fun hashCode(): Int {
        var result = chargeByUOM?.hashCode() ?: 0
        result = 31 * result + (chargeByWeight?.hashCode() ?: 0)
        result = 31 * result + (chargePrice ?: 0)
        result = 31 * result + orderByUOM.hashCode()
        result = 31 * result + orderByWeight.hashCode()
        result = 31 * result + orderPrice
        result = 31 * result + productId.hashCode()
        result = 31 * result + (department?.contentHashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (images?.contentHashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (ingredients?.hashCode() ?: 0)
        result = 31 * result + (moduleId?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + (nutrition?.hashCode() ?: 0)
        result = 31 * result + (customerNote?.hashCode() ?: 0)
        result = 31 * result + (orderByWeightIncrement?.hashCode() ?: 0)
        result = 31 * result + (orderByWeightMinimum?.hashCode() ?: 0)
        result = 31 * result + (orderByWeightMaximum?.hashCode() ?: 0)
        result = 31 * result + (isAgeVerificationRequired?.hashCode() ?: 0)
        result = 31 * result + (leadTimeInMinutes ?: 0)
        result = 31 * result + (nextUpcomingOrder?.hashCode() ?: 0)
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + (configurable?.hashCode() ?: 0)

        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (productCouponItems?.contentHashCode() ?: 0)
        result = 31 * result + (orderItemId?.hashCode() ?: 0)
        result = 31 * result + (membershipConfiguration?.hashCode() ?: 0)
        result = 31 * result + (hasDigitalCoupon?.hashCode() ?: 0)
        result = 31 * result + (hasComplexPromotion?.hashCode() ?: 0)
        result = 31 * result + (promotion?.hashCode() ?: 0)
        result = 31 * result + (availabilityBlackoutWindows?.contentHashCode() ?: 0)
        result = 31 * result + (isAvailableForLocation?.hashCode() ?: 0)
        result = 31 * result + (substitutedOrderItemId?.hashCode() ?: 0)
        result = 31 * result + (fulfilledQuantity?.hashCode() ?: 0)
        result = 31 * result + properProduct.hashCode()
        result = 31 * result + (purchasedMembership?.hashCode() ?: 0)
        result = 31 * result + (inStoreLocation?.hashCode() ?: 0)
        result = 31 * result + (tags?.contentHashCode() ?: 0)
        result = 31 * result + (packageSize?.hashCode() ?: 0)
        result = 31 * result + (packageSizeUOM?.hashCode() ?: 0)
        result = 31 * result + (fulfillmentTypes?.contentHashCode() ?: 0)
        result = 31 * result + (isAlcohol?.hashCode() ?: 0)
        result = 31 * result + (isPromoted?.hashCode() ?: 0)
        result = 31 * result + (upc?.hashCode() ?: 0)
        result = 31 * result + (warnings?.hashCode() ?: 0)
        result = 31 * result + (directions?.hashCode() ?: 0)
        result = 31 * result + (inventoryStatus?.hashCode() ?: 0)
        result = 31 * result + (isPreviouslyPurchased?.hashCode() ?: 0)
        result = 31 * result + (availabilityBlackoutWindowsCustomMessage?.hashCode() ?: 0)
        result = 31 * result + (unitPrice ?: 0)
        result = 31 * result + (unitPriceUOM?.hashCode() ?: 0)
        return result
    }

    // A non-null configurations array counts even when it is empty, while configurationChoices
    // must be non-empty to count.
    fun isConfigurable() = configurable == true || (configurations != null) || !configurationChoices.isNullOrEmpty()
    // A property view of the same check. The JvmName keeps its getter from clashing with the
    // isConfigurable() function, since both would otherwise compile to a JVM method named
    // isConfigurable.
    @get:JvmName("isConfigurableProperty") val isConfigurable get() = isConfigurable()

    // True when the charge is by weight but ordering is by count.
    fun approximatePrice() = chargeByWeight == true && !orderByWeight

    // Also requires a quantity of at most one, read from getQuantity with the same picking flag.
    fun showApproximatePriceEa(addedInPicking: Boolean = false): Boolean = approximatePrice() && getQuantity(addedInPicking) <= 1

    // Needs a non-zero packageSize and at least one of packageSizeUOM or unitPriceUOM.
    fun hasSize() = packageSize != null
            && (packageSizeUOM != null || unitPriceUOM != null)
            && packageSize != 0.0

    // The proper product prefers ordered units over fulfilled ones, a substitute prefers the
    // reverse, and getQuantity is used when neither exists. Weighted items show the normalised
    // Double, for example "1.5", while count items are truncated to a whole number, so 2.0 gives
    // "2".
    val quantityText: String get() {
        val quantity = if (properProduct) {
            orderedQuantity ?: fulfilledQuantity
        } else {
            fulfilledQuantity ?: orderedQuantity
        }?.units ?: this.getQuantity()

        return if (orderByWeight) {
            quantity.getQuantityDouble().toString()
        } else {
            quantity.getQuantityDouble().toInt().toString()
        }
    }

    // True for the states getFilledState returns when substitutedOrderItemId is set, or when
    // properProduct is false and the fill differs from the order.
    fun isSubstitution(): Boolean {
        val filledState = getFilledState()
        return (filledState == PARTIAL_FILL || filledState == OVER_FILL || filledState == SUBSTITUTION)
    }

    // Only full or overfilling substitution totals count here, and getActualTotal uses this to
    // ignore the line's own fulfilled units.
    private fun hasSubstitution(): Boolean {
        val filledState = getFilledState()
        return (filledState == FULLY_SUBSTITUTED || filledState == SUBSTITUTED_TO_OVERFILL)
    }

    // The four under-filled states from the proper-product and substitution paths; PARTIAL_FILL is
    // not among them. Each of these helpers recomputes getFilledState.
    fun showRedQuantityText(): Boolean {
        val filledState = getFilledState()
        return (filledState == NOT_FILLED || filledState == PARTIALLY_FILLED || filledState == PARTIALLY_SUBSTITUTED || filledState == PARTIALLY_FILLED_PARTIALLY_SUBSTITUTED)
    }

    // Passes a non-configurable product, or a configurable one with a choice list even when that
    // list is empty. hasCompleteConfigurations is the stricter check.
    fun choicesSelected() = !isConfigurable() || (isConfigurable() && configurationChoices != null)

    fun toggleIsChecked() {
        isChecked = !isChecked
    }

    // Joins the choice values, sorts their characters and appends the result to productId, so the
    // order of choices does not change the key. For example, productId "p1" with values "red" and
    // "L" joins to "redL", sorts by char code to "Lder", and gives the key "p1Lder".
    fun convertToStringKey(): String {
        var sortedConfiguration = ""
        this.configurationChoices?.map {
            sortedConfiguration += it.value
        }
        sortedConfiguration = sortedConfiguration.toCharArray().sorted().joinToString("")
        return this.productId + sortedConfiguration
    }

    // No file descriptors are written, so no content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
    // requires, and the parcel constructor also uses it to read nested productSubstitutions.
    companion object CREATOR : Parcelable.Creator<ProductModule> {

        const val TAG = "ProductModule"

        /**
         * Conflict codes from isConflicted, restrictionConflicts and typeConflicts, where
         * AVAILABLE means no conflict.
         */
        const val AVAILABLE = 0

        const val BLACKED_OUT = 1

        const val LEAD_TIME = 2

        const val AGE_RESTRICTED = 3

        const val ALCOHOL_RESTRICTED = 4

        const val UNAVAILABLE = 5

        /**
         * Returned by typeConflicts when the requested method is absent; each code names the
         * method or pair of methods the product does support.
         */
        const val AVAILABLE_PICKUP = 6

        const val AVAILABLE_DELIVERY = 7

        const val AVAILABLE_IN_STORE = 8

        const val AVAILABLE_PICKUP_DELIVERY = 9

        const val AVAILABLE_PICKUP_IN_STORE = 10

        const val AVAILABLE_DELIVERY_IN_STORE = 11

        /**
         * Returned by typeConflicts when a type list is present but holds none of pickup, delivery
         * or instore.
         */
        const val PRODUCT_UNAVAILABLE = 12

        /**
         * Fill-state codes from getFilledState. They continue the numbering of the conflict codes
         * above, so the two sets never share a value.
         */
        const val FILLED = 13

        const val NOT_FILLED = 14

        const val PARTIALLY_FILLED = 15

        const val PARTIALLY_SUBSTITUTED = 16

        const val FULLY_SUBSTITUTED = 17

        const val PARTIALLY_FILLED_PARTIALLY_SUBSTITUTED = 18

        const val OVERFILLED = 19

        const val SUBSTITUTED_TO_OVERFILL = 20

        /**
         * SUBSTITUTION marks a line that is itself a substitute, while PARTIAL_FILL and OVER_FILL
         * come from the branches where properProduct is false.
         */
        const val SUBSTITUTION = 21

        const val PARTIAL_FILL = 22

        const val OVER_FILL = 23

        /**
         * Returned when the ordered units are exactly zero.
         */
        const val ADDED_FOR_NO_REASON = 24


        /**
         * Status strings compared against inventoryStatus; isLowStock uses the low-stock value.
         */
        const val INVENTORY_OUT_OF_STOCK = "out_of_stock"

        const val INVENTORY_LOW_STOCK = "low_stock"

        const val INVENTORY_ACTIVE = "active"

        const val INVENTORY_HIDDEN = "hidden"

        /**
         * Delegates to the parcel constructor, which fixes the read order.
         */
        override fun createFromParcel(parcel: Parcel): ProductModule {
            return ProductModule(parcel)
        }

        /**
         * Slots start null and are filled in when the Parcel reads a typed array.
         */
        override fun newArray(size: Int): Array<ProductModule?> {
            return arrayOfNulls(size)
        }

    }
}
