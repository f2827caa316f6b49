/*
 * Wraps a ProductModule in Compose state so the UI can observe quantity, note, substitution,
 * favorite, checked and visibility, while each setter writes the same change back into baseProduct
 * so it stays the record of the product. State is seeded once from baseProduct at construction,
 * and key, imageUrl and cartId's starting value are taken then. Values should change through the
 * setters or updateLatest; writing a state object's value directly leaves baseProduct out of step.
 * setQuantity also derives quantityText and isVisible, and the companion builds instances,
 * including one from an InStoreProductModule.
 */
package com.dralenix.android.app.eretail.presentation.shared.mutable

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.dralenix.android.app.eretail.model.response.cart.AddProductObject
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.order.InStoreProductModule
import com.dralenix.android.app.eretail.model.response.product.OrderedQuantity
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.shared.helper.getProduct
import com.dralenix.android.app.eretail.utils.asDoubleDecimal
import com.dralenix.android.app.eretail.utils.getQuantityDouble

/*
    A class for centralizing all logic for states relating to individual products and their modules;
    this class will expose all modifiable states of a ProductModule while giving a single source of historical truth for the product
    for any copy or changes.
 */
class MutableStateProductModule(
    var baseProduct: ProductModule = getProduct(),
    val headerTitle: String? = null // header for the product; default value is null, but can be initialized for various use cases
) {

    /*
        Static
     */
    val key: String = baseProduct.convertToStringKey()
    /*
        Cart item ID; kept in sync with the base product through updateCartId().
     */
    var cartId: String? = baseProduct.cartItemId
    /**
     * Fixed at construction; a null imageURL becomes an empty string.
     */
    val imageUrl: String = baseProduct.imageURL.orEmpty()

    /*
        Mutable states
     */
    var quantity = mutableStateOf(baseProduct.getQuantity())

    /**
     * Must be declared after quantity, because getQuantityText reads quantityValue and property
     * initializers run in declaration order.
     */
    val quantityText = mutableStateOf(getQuantityText())
    val isVisible = mutableStateOf(true)
    val configurationChoices by mutableStateOf(baseProduct.configurationChoices)
    val isChecked = mutableStateOf(false)
    val isSubstitutionAllowed = mutableStateOf(baseProduct.isSubstitutionAllowed ?: false)
    val isQuantityBoxOpen = mutableStateOf(false)
    val note = mutableStateOf(baseProduct.userNote())
    val showOfferBadge = mutableStateOf(
        baseProduct.hasDigitalCoupon == true || baseProduct.hasComplexPromotion == true
    )

    // Clip coupon overlay state; null when no coupon is set
    val clipCouponOverlay = mutableStateOf<Coupon?>(null)

    /**
     * Kept as a plain Boolean delegate; setIsFavorite is the path that also updates baseProduct.
     */
    var isFavorite: Boolean by mutableStateOf(baseProduct.isFavorite ?: false)

    /**
     * Example: with baseProduct savings of 0.5 and quantity 3.0, totalSavings is 1.5.
     */
    val quantityValue: Double
        get() = quantity.value

    val noteValue: String?
        get() = note.value


    // the product's total savings multiplied by the current quantity
    val totalSavings: Double
        get() = baseProduct.getTotalSavings() * quantityValue

    /**
     * Formats the product's fulfilled units with the same weight rule as quantityText; a missing
     * fulfilledQuantity formats as zero.
     */
    val fulfilledQuantityText: String
        get() {
            val fulfilledQuantity = baseProduct.fulfilledQuantity
            return getQuantityText(fulfilledQuantity?.units ?: 0.0)
        }

    /**
     * Normalizes the quantity once, stores it in baseProduct and in state, then rebuilds
     * quantityText from the new state value; setTemp is passed straight to baseProduct.
     */
    fun setQuantity(quantity: Double, setTemp: Boolean = false) {
        val quantityDouble = quantity.getQuantityDouble()
        baseProduct.setQuantity(quantityDouble, setTemp)
        this.quantity.value = quantityDouble
        this.quantityText.value = getQuantityText()

        // Visibility follows the raw argument and is written only when it changes;
        // setQuantity(0.0) hides the item, and any positive quantity shows it again.
        if ((quantity > 0) != this.isVisible.value) {
            this.isVisible.value = quantity > 0
        }
    }

    /**
     * Keeps the local cartId and baseProduct.cartItemId equal; updateLatest relies on this to
     * compare.
     */
    fun updateCartId(id: String?) {
        cartId = id
        baseProduct.cartItemId = id
    }

    fun setNote(note: String?) {
        baseProduct.setUserNote(note)
        this.note.value = note
    }

    /**
     * Flips the state, mirrors the new value into baseProduct and returns it, so true means
     * substitution is now allowed.
     */
    fun toggleSubstitution(): Boolean {
        isSubstitutionAllowed.value = !isSubstitutionAllowed.value
        baseProduct.isSubstitutionAllowed = isSubstitutionAllowed.value
        return isSubstitutionAllowed.value
    }

    fun setIsFavorite(favorite: Boolean) {
        isFavorite = favorite
        baseProduct.isFavorite = favorite
    }

    /**
     * The state is written only on a change, but baseProduct is always set, so it matches
     * isEnabled even if it had drifted.
     */
    fun setSubstitution(isEnabled: Boolean) {

        if (isSubstitutionAllowed.value != isEnabled) {
            isSubstitutionAllowed.value = isEnabled
        }
        baseProduct.isSubstitutionAllowed = isEnabled

    }

    // toggles the checked value for a single cart item
    fun toggleIsChecked() {
        isChecked.value = !isChecked.value
    }

    fun setIsChecked(isChecked: Boolean) {
        if (this.isChecked.value != isChecked) this.isChecked.value = isChecked
    }

    /**
     * A null argument toggles the box; a non-null value forces it open or closed.
     */
    fun toggleQuantityBox(value: Boolean? = null) {
        isQuantityBoxOpen.value = value ?: !isQuantityBoxOpen.value
    }


    /**
     * With orderByWeight the normalized value keeps its decimal, otherwise it is truncated to an
     * integer; if normalization yields 3.0, the text is "3.0" for weighted products and "3"
     * otherwise.
     */
    private fun getQuantityText(count: Double = quantityValue): String {
        val quantityDouble = count.getQuantityDouble()
        return if (baseProduct.orderByWeight) quantityDouble.toString() else quantityDouble.toInt().toString()
    }


    /**
     * Applies a cart response field by field, calling a setter only when the value differs, so
     * unchanged fields cause no state writes and baseProduct stays in step through the setters.
     */
    fun updateLatest(p: AddProductObject) {
        if (p.quantity != quantityValue) {
            setQuantity(p.quantity)
        }

        if (p.cartItemId != cartId) {
            updateCartId(p.cartItemId)
        }

        if (p.note != noteValue) {
            setNote(p.note)
        }

        // A null configurationChoices keeps the existing choices rather than clearing them.
        if (p.configurationChoices != null) {
            baseProduct.configurationChoices = p.configurationChoices
        }
    }

    // checks that the current quantity matches the max order weight limit
    fun atMaxWeight(): Boolean {

        // Products not ordered by weight are never at a maximum weight.
        if (!baseProduct.orderByWeight) return false

        // Uses exact Double equality: with a maximum of 10.0, quantity 10.0 returns true and 9.5
        // returns false.
        return baseProduct.orderByWeightMaximum == quantityValue
    }


    companion object {

        /**
         * A getter, so each access builds a new instance from getProduct().
         */
        val mockProduct get() = MutableStateProductModule(
            baseProduct = getProduct(),
        )


        /**
         * Only the weighted flag, product id, image, name and quantity come from p; every other
         * field is a fixed literal.
         */
        fun fromInStoreProduct(p: InStoreProductModule): MutableStateProductModule {
            val base = ProductModule(
                chargeByUOM = "ea",
                chargeByWeight = p.isWeightedProduct(),
                chargePrice = 499,
                orderByUOM = "lb",
                orderByWeight = p.isWeightedProduct(),
                orderPrice = 499,
                productId = p.productId.orEmpty(),
                department = null,
                description = "something",
                images = null,
                image = p.image,
                ingredients = "something",
                moduleId = "something",
                name = p.name.orEmpty(),
                nutrition = null,
                orderedQuantity = OrderedQuantity(p.quantity.asDoubleDecimal(), ""),
                quantity = p.quantity.asDoubleDecimal(),
                customerNote = "",
                orderByWeightIncrement = 5.5,
                orderByWeightMinimum = 5.5,
                orderByWeightMaximum = 5.5,
                isAgeVerificationRequired = true,
                leadTimeInMinutes = 499,
                nextUpcomingOrder = null,
                itemId = "something",
                configurable = false,
                configurations = null,
                cartItemId = null,
                note = null,
                configurationChoices = null,
                type =  "something",
                productCouponItems = null,
                orderItemId = "something",
                membershipConfiguration = null,
                hasDigitalCoupon = true,
                hasComplexPromotion = true,
                promotion = null,
                availabilityBlackoutWindows = null,
                isAvailableForLocation = true,
                isSubstitutionAllowed = true,
                substitutedOrderItemId = "something",
                fulfilledQuantity = OrderedQuantity(p.quantity.toDouble(), ""),
                productSubstitutions = null,
                properProduct = true,
                purchasedMembership = null,
                isFavorite = false,
                inStoreLocation = "",
                tags = null,
                packageSize = 5.5,
                packageSizeUOM = "lb",
                fulfillmentTypes = null,
                isAlcohol = true,
                isPromoted = true,
                upc = "something",
                warnings = "something",
                directions = "something",
                isUnknown = false,
                inventoryStatus = "something",
                isPreviouslyPurchased = true,
                multipleProductOrderPrice = 499,
                multipleProductOrderPriceQuantity = 499,
                availabilityBlackoutWindowsCustomMessage = "something",
                unitPrice = 100,
                unitPriceUOM = "ea",
            )

            return MutableStateProductModule(base)
        }
    }
}
