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
    var cartId: String? = baseProduct.getCartItemId()
    /**
     * Empty when the product has no image.
     */
    val imageUrl: String = baseProduct.getImageURL().orEmpty()

    /*
        Mutable states
     */
    var quantity = mutableStateOf(baseProduct.getQuantity())

    /**
     * This must stay below quantity, because getQuantityText reads quantityValue during
     * construction.
     */
    val quantityText = mutableStateOf(getQuantityText())
    val isVisible = mutableStateOf(true)
    /**
     * This is read once at construction. Later calls to baseProduct.setConfigurationChoices, as in
     * updateLatest, do not change this value.
     */
    val configurationChoices by mutableStateOf(baseProduct.getConfigurationChoices())
    val isChecked = mutableStateOf(false)
    /**
     * A null from the base product counts as not allowed.
     */
    val isSubstitutionAllowed = mutableStateOf(baseProduct.isSubstitutionAllowed() ?: false)
    val isQuantityBoxOpen = mutableStateOf(false)
    val note = mutableStateOf(baseProduct.userNote())
    val showOfferBadge = mutableStateOf(
        baseProduct.getHasDigitalCoupon() == true || baseProduct.getHasComplexPromotion() == true
    )

    // Clip coupon overlay state; null when no coupon is set
    val clipCouponOverlay = mutableStateOf<Coupon?>(null)

    /**
     * A null from the base product counts as not a favorite.
     */
    var isFavorite: Boolean by mutableStateOf(baseProduct.isFavorite() ?: false)

    val quantityValue: Double
        get() = quantity.value

    val noteValue: String?
        get() = note.value


    // the product's total savings multiplied by the current quantity
    val totalSavings: Double
        get() = baseProduct.getTotalSavings() * quantityValue

    /**
     * A missing fulfilled quantity shows as zero, for example "0" or "0.0".
     */
    val fulfilledQuantityText: String
        get() {
            val fulfilledQuantity = baseProduct.getFulfilledQuantity()
            return getQuantityText(fulfilledQuantity?.units ?: 0.0)
        }

    /**
     * Order matters: quantityText is built from quantity.value, so it must be refreshed after the
     * state write above it.
     */
    fun setQuantity(quantity: Double, setTemp: Boolean = false) {
        val quantityDouble = quantity.getQuantityDouble()
        baseProduct.setQuantity(quantityDouble, setTemp)
        this.quantity.value = quantityDouble
        this.quantityText.value = getQuantityText()

        // The raw argument decides visibility, so a zero or negative quantity hides the item. The
        // flag is written only when it actually changes.
        if ((quantity > 0) != this.isVisible.value) {
            this.isVisible.value = quantity > 0
        }
    }

    /**
     * Keeps this field and the base product in step.
     */
    fun updateCartId(id: String?) {
        cartId = id
        baseProduct.setCartItemId(id)
    }

    fun setNote(note: String?) {
        baseProduct.setUserNote(note)
        this.note.value = note
    }

    /**
     * Flips the state, mirrors it into the base product, and returns the new value.
     */
    fun toggleSubstitution(): Boolean {
        isSubstitutionAllowed.value = !isSubstitutionAllowed.value
        baseProduct.setSubstitutionAllowed(isSubstitutionAllowed.value)
        return isSubstitutionAllowed.value
    }

    fun setIsFavorite(favorite: Boolean) {
        isFavorite = favorite
        baseProduct.setFavorite(favorite)
    }

    /**
     * The base product is written on every call, even when the state already matches.
     */
    fun setSubstitution(isEnabled: Boolean) {

        if (isSubstitutionAllowed.value != isEnabled) {
            isSubstitutionAllowed.value = isEnabled
        }
        baseProduct.setSubstitutionAllowed(isEnabled)

    }

    // toggles the checked value for a single cart item
    fun toggleIsChecked() {
        isChecked.value = !isChecked.value
    }

    fun setIsChecked(isChecked: Boolean) {
        if (this.isChecked.value != isChecked) this.isChecked.value = isChecked
    }

    /**
     * A null value toggles the box; a non-null value forces that state.
     */
    fun toggleQuantityBox(value: Boolean? = null) {
        isQuantityBoxOpen.value = value ?: !isQuantityBoxOpen.value
    }


    /**
     * Weighted items keep decimals, so 1.5 shows as "1.5". Other items are truncated, so 2.0 shows
     * as "2" and 2.7 also shows as "2".
     */
    private fun getQuantityText(count: Double = quantityValue): String {
        val quantityDouble = count.getQuantityDouble()
        return if (baseProduct.getOrderByWeight()) quantityDouble.toString() else quantityDouble.toInt().toString()
    }


    /**
     * Each field is applied only when it differs. A null cart ID from p clears cartId, but null
     * configuration choices keep the existing ones.
     */
    fun updateLatest(p: AddProductObject) {
        if (p.getQuantity() != quantityValue) {
            setQuantity(p.getQuantity())
        }

        if (p.getCartItemId() != cartId) {
            updateCartId(p.getCartItemId())
        }

        if (p.getNote() != noteValue) {
            setNote(p.getNote())
        }

        if (p.getConfigurationChoices() != null) {
            baseProduct.setConfigurationChoices(p.getConfigurationChoices())
        }
    }

    // checks that the current quantity matches the max order weight limit
    fun atMaxWeight(): Boolean {

        // Items not ordered by weight are never at max. Otherwise the match must be exact, so any
        // quantity below the maximum returns false.
        if (!baseProduct.getOrderByWeight()) return false

        return baseProduct.getOrderByWeightMaximum() == quantityValue
    }


    companion object {

        fun getMockProduct() = MutableStateProductModule(
            baseProduct = getProduct(),
        )


        fun fromInStoreProduct(p: InStoreProductModule): MutableStateProductModule {
            // Only the ID, name, image, quantity and weighted flag come from p. Every other field
            // is a fixed value.
            val base = ProductModule(
                availableUnits = "ea",
                orderByWeight = p.isWeightedProduct(),
                orderByWeightMaximum = 499,
                weightUnit = "lb",
                allowMultiples = p.isWeightedProduct(),
                orderByWeightIncrement = 499,
                productId = p.getProductId().orEmpty(),
                price = null,
                additionalImageURLs = "something",
                configurationChoices = null,
                imageURL = p.getImage(),
                brand = "something",
                categories = "something",
                name = p.getName(),
                complexPromotions = null,
                orderedQuantity = OrderedQuantity(p.getQuantity().asDoubleDecimal(), ""),
                quantity = p.getQuantity().asDoubleDecimal(),
                description = "",
                savings = 5.5,
                totalPromotionalCouponSavings = 5.5,
                totalSavings = 5.5,
                isOutOfStock = true,
                fulfillmentModes = 499,
                eligibleComplexPromotionsIds = null,
                itemDescription = "something",
                isProduceItem = false,
                traits = null,
                couponList = null,
                basicPromotionalCouponSavings = null,
                unitPrice = null,
                unitOfMeasure =  "something",
                previousPrice = null,
                lowestPriceGuaranteed = "something",
                substituteProductId = null,
                allowSubstitution = true,
                replaceOutOfStockItem = true,
                variantId = null,
                storeProductId = null,
                isStoreProductDeleted = true,
                isBrandDeleted = true,
                packaging = "something",
                fulfilledQuantity = OrderedQuantity(p.getQuantity().toDouble(), ""),
                mixableStoreProductsIds = null,
                isFavorite = true,
                parentProduct = null,
                hasDigitalCoupon = false,
                note = "",
                userInput = null,
                netWeight = 5.5,
                initialQuantityUnit = "lb",
                discountedUnitPrice = null,
                hasRating = true,
                isOnSale = true,
                sustainabilityScore = "something",
                bogoPromotion = "something",
                badgeText = "something",
                itemDescriptionAlternative = false,
                a2AggregateRating = "something",
                isRestricted = true,
                eligableForLoyaltyEnrollment = 499,
                configuredMinimum = 499,
                fullProductId = "something",
                baseQuantity = 100,
                fixedWeightItem = "ea",
            )

            return MutableStateProductModule(base)
        }
    }
}
