/*
 * Builds fixed sample model objects when the file's top-level properties are first initialized: a
 * Nutrition parsed by Gson from a JSON literal, two ProductModule instances, a Coupon and a
 * ProductCouponModule. Kotlin initializes top-level properties in declaration order, so nutrition
 * must stay above product, which embeds it. If the two were swapped, product would read nutrition
 * before it is assigned and receive null. product and product2 are built the same way but differ
 * in the optional parts they fill in, and getProduct exposes product under a separate JVM name.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import com.google.gson.Gson
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.coupon.ProductCouponModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.product.nutrition.Nutrition
import com.dralenix.android.app.eretail.model.response.product.promotion.PromotionLabel
import com.dralenix.android.app.eretail.model.response.product.promotion.PromotionObject

/**
 * Gson maps each JSON key onto the Nutrition field of the same name. Serving and calorie values
 * are strings, and each keyNutrients entry that has a "parent" key names the entry it sits under.
 * vitaminsAndMinerals entries carry only a name, a percentDailyValue and a display flag.
 */
val nutritionStr = "{\"servingInformation\":{\"servingSize\":\"70\",\"servingsPerContainer\":\"5\",\"uom\":\"oz\"},\"calorieInformation\":{\"caloriesPerServing\":\"180\",\"caloriesFromFatPerServing\":\"0\"},\"keyNutrients\":[{\"name\":\"Total Fat\",\"amountPerServing\":\"6 g\",\"percentDailyValue\":8,\"amount\":6,\"uom\":\"gm\",\"displayDailyValue\":true},{\"name\":\"Saturated Fat\",\"amountPerServing\":\"1 g\",\"percentDailyValue\":8,\"amount\":1,\"uom\":\"gm\",\"displayDailyValue\":true,\"parent\":\"Total Fat\"},{\"name\":\"Trans Fat\",\"amountPerServing\":\"0 g\",\"percentDailyValue\":0,\"amount\":0,\"uom\":\"gm\",\"displayDailyValue\":true,\"parent\":\"Total Fat\"},{\"name\":\"Polyunsaturated Fat\",\"amountPerServing\":\"0\",\"percentDailyValue\":0,\"amount\":0,\"uom\":\"\",\"displayDailyValue\":true,\"parent\":\"Total Fat\"},{\"name\":\"Monounsaturated Fat\",\"amountPerServing\":\"0\",\"percentDailyValue\":0,\"amount\":0,\"uom\":\"\",\"displayDailyValue\":true,\"parent\":\"Total Fat\"},{\"name\":\"Cholesterol\",\"amountPerServing\":\"5 mg\",\"percentDailyValue\":2,\"amount\":5,\"uom\":\"mg\",\"displayDailyValue\":true},{\"name\":\"Sodium\",\"amountPerServing\":\"360 mg\",\"percentDailyValue\":16,\"amount\":360,\"uom\":\"mg\",\"displayDailyValue\":true},{\"name\":\"Potassium\",\"amountPerServing\":\"50 mg\",\"percentDailyValue\":0,\"amount\":50,\"uom\":\"mg\",\"displayDailyValue\":true},{\"name\":\"Total Carbohydrate\",\"amountPerServing\":\"27 g\",\"percentDailyValue\":10,\"amount\":27,\"uom\":\"gm\",\"displayDailyValue\":true},{\"name\":\"Dietary Fiber\",\"amountPerServing\":\"-1 g\",\"percentDailyValue\":3,\"amount\":-1,\"uom\":\"gm\",\"displayDailyValue\":true,\"parent\":\"Total Carbohydrate\"},{\"name\":\"Soluble Fiber\",\"amountPerServing\":\"0\",\"percentDailyValue\":0,\"amount\":0,\"uom\":\"\",\"displayDailyValue\":true,\"parent\":\"Total Carbohydrate\"},{\"name\":\"Insoluble Fiber\",\"amountPerServing\":\"0\",\"percentDailyValue\":0,\"amount\":0,\"uom\":\"\",\"displayDailyValue\":true,\"parent\":\"Total Carbohydrate\"},{\"name\":\"Sugars\",\"amountPerServing\":\"2 g\",\"percentDailyValue\":0,\"amount\":2,\"uom\":\"gm\",\"displayDailyValue\":true,\"parent\":\"Total Carbohydrate\"},{\"name\":\"Sugar Alcohol\",\"amountPerServing\":\"0\",\"percentDailyValue\":0,\"amount\":0,\"uom\":\"\",\"displayDailyValue\":true,\"parent\":\"Total Carbohydrate\"},{\"name\":\"Other Carbohydrate\",\"amountPerServing\":\"0\",\"percentDailyValue\":0,\"amount\":0,\"uom\":\"\",\"displayDailyValue\":true,\"parent\":\"Total Carbohydrate\"},{\"name\":\"Protein\",\"amountPerServing\":\"4 g\",\"percentDailyValue\":0,\"amount\":4,\"uom\":\"gm\",\"displayDailyValue\":true}],\"vitaminsAndMinerals\":[{\"name\":\"Vitamin A\",\"percentDailyValue\":20,\"displayDailyValue\":true},{\"name\":\"Calcium\",\"percentDailyValue\":20,\"displayDailyValue\":true},{\"name\":\"Iron\",\"percentDailyValue\":20,\"displayDailyValue\":true},{\"name\":\"Vitamin D\",\"percentDailyValue\":0,\"displayDailyValue\":true}]}"

/**
 * A malformed nutritionStr makes Gson throw here, and the exception surfaces the first time any
 * property of this file is accessed, not at a call site.
 */
val nutrition: Nutrition = Gson().fromJson(nutritionStr, Nutrition::class.java)

/**
 * Arguments bind by position to ProductModule's constructor, so adding or reordering a constructor
 * parameter of the same type shifts values silently. Only the last two are named. This instance
 * carries the parsed nutrition and no configuration choices or promotion.
 */
val product = ProductModule(
    "ea",
    true,
    499,
    "lb",
    true,
    499,
    "something",
    null,
    "something",
    null,
    null,
    "something",
    "something",
    "Sausage Works Farmers",
    nutrition,
    null,
    0.0,
    null,
    5.5,
    5.5,
    5.5,
    true,
    499,
    null,
    "something",
    true,
    null,
    "something",
    null,
    null,
    "something",
    null,
    "something",
    null,
    true,
    true,
    null,
    null,
    true,
    true,
    "something",
    null,
    null,
    true,
    null,
    true,
    "something",
    null,
    5.5,
    "lb",
    null,
    true,
    true,
    "something",
    "something",
    "something",
    true,
    "something",
    true,
    499,
    499,
    "something",
    unitPrice = 100,
    unitPriceUOM = "ea"
)

// The getter of product above already has this JVM name.
@JvmName("mockProduct")
fun getProduct(): ProductModule = product

/**
 * Same positional layout as product, but with null in the first slot and no nutrition. It adds one
 * ConfigurationChoice whose priceOffset is null and a PromotionObject with original order and
 * charge prices of 600. Its two trailing integers are 400 and 3 where product has 499 and 499.
 */
val product2 = ProductModule(
    null,
    true,
    499,
    "lb",
    true,
    499,
    "something",
    null,
    "something",
    null,
    null,
    "something",
    "something",
    "something",
    null,
    null,
    0.0,
    "something",
    5.5,
    5.5,
    5.5,
    true,
    499,
    null,
    "something",
    false,
    null,
    "something",
    "something",
    arrayOf(
        ConfigurationChoice(
            name = "Sliced",
            value = "As thin as humanly possible",
            priceOffset = null
        )
    ),
    "something",
    null,
    "something",
    null,
    true,
    true,
    PromotionObject(
        label = PromotionLabel(text = "label"),
        originalOrderPrice = 600,
        originalChargePrice = 600,
        saleEndDate = ""
    ),
    null,
    true,
    true,
    "something",
    null,
    null,
    true,
    null,
    true,
    "something",
    null,
    5.5,
    "something",
    null,
    true,
    true,
    "something",
    "something",
    "something",
    true,
    "something",
    true,
    400,
    3,
    "something",
    unitPrice = 100,
    unitPriceUOM = "ea"
)

/**
 * A coupon that is neither clipped nor redeemed, with an image whose four fields are all null,
 * allowing one redemption per transaction and two per shopper.
 */
val mockCoupon = Coupon(
    couponDetails = "Details",
    couponExpiration = "exp",
    image = ECommImage(null, null, null, null),
    isClipped = false,
    isRedeemed = false,
    itemId = "itemId",
    name = "Coupon",
    offerId = "offer id",
    type = "type",
    redemptionsPerTransaction = 1,
    offerType = "offer type",
    redemptionsPerShopper = 2
)

/**
 * Unlike mockCoupon, this fills qualifying quantity, spend amount and reward fields, and leaves
 * moduleId and offerType empty. The trailing comma after the last argument is legal Kotlin.
 */
val productCouponModule = ProductCouponModule(
    couponDetails = "Coupon details",
    couponExpiration = "expiration",
    image = ECommImage(null, null, null, null),
    isRedeemed = false,
    isClipped = false,
    moduleId = "",
    name = "Coupon Name Save $0.50 on Cheerios mate",
    offerId = "3945234",
    offerType = "",
    redemptionsPerTransaction = 1,
    termsAndConditions = "terms and conditions",
    qualifyingQuantity = 1.0,
    qualifyingSpendAmount = 1000,
    rewardQuantity = 1000.0,
    redemptionsPerShopper = 1,
)
