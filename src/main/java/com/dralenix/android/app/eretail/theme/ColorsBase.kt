/*
 * Supplies the app's named color tokens as properties of an open class that extends
 * BaseColorTenant. Nearly every token is a @Composable getter that passes two palette constants to
 * lightDarkColors. Each token is therefore computed on every read and can only be read from
 * composable code; white and black are the exceptions. Nothing is stored, and several tokens are
 * built by reading other tokens. Overriding an open token such as content_button or
 * background_brand also changes every token that reads it.
 */
package com.dralenix.android.app.eretail.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * This is the base class for the colors used in the app.
 */
open class ColorsBase: BaseColorTenant() {

    /**
     * Uses the same pair as background_tertiary and border_primary, but each is a separate getter,
     * so editing one leaves the others unchanged.
     */
    val background_disabled
        @Composable get() = lightDarkColors(Grey100, Grey800)

    /**
     * checkbox_checked_background reads this value, overrides included.
     */
    open val background_brand: Color
        @Composable get() = lightDarkColors(Brand, Brand)
    val background_header
        @Composable get() = lightDarkColors(Brand, Brand)
    val background_accent
        @Composable get() = lightDarkColors(Accent, BrandSecondary400)

    val background_negative
        @Composable get() = lightDarkColors(Negative, Red400)

    val background_warning
        @Composable get() = lightDarkColors(Warning, Warning)

    val background_positive
        @Composable get() = lightDarkColors(Positive, Green400)

    val background_brand_light
        @Composable get() = lightDarkColors(BrandPrimary50, BrandPrimary900)
    val background_accent_light
        @Composable get() = lightDarkColors(BrandSecondary50, BrandSecondary900)

    val background_neutral
        @Composable get() = lightDarkColors(Grey300, Grey700)

    val background_inverse
        @Composable get() = lightDarkColors(PrimaryA, PrimaryB)

    val background_negative_light
        @Composable get() = lightDarkColors(Red50, Red900)

    val background_positive_light
        @Composable get() = lightDarkColors(Green50, Green900)

    val background_warning_light
        @Composable get() = lightDarkColors(Yellow50, Yellow900)

    val background_primary
        @Composable get() = lightDarkColors(PrimaryB, Black)
    val background_secondary
        @Composable get() = lightDarkColors(Grey50, Grey900)
    val background_tertiary
        @Composable get() = lightDarkColors(Grey100, Grey800)
    /**
     * Repeats background_accent's pair rather than reading that token, so the two can drift apart
     * if only one is edited.
     */
    val background_sale
        @Composable get() = lightDarkColors(Accent, BrandSecondary400)
    val background_sale_badge
        @Composable get() = lightDarkColors(Red500, Red500)
    /**
     * bg_header and bg_button share PrimaryA with BrandPrimary400, unlike background_header, which
     * passes Brand twice.
     */
    val bg_header
        @Composable get() = lightDarkColors(PrimaryA, BrandPrimary400)
    val bg_button
        @Composable get() = lightDarkColors(PrimaryA, BrandPrimary400)

    /** Plain values, for code outside composition too (the status bar). */
    val white @JvmName("white") get() = White
    val black @JvmName("black") get() = Black

    /**
     * Has no colors of its own: it returns whatever content_button yields, including a subclass
     * override.
     */
    val content_on_brand
        @Composable get() = content_button
    val content_on_disabled
        @Composable get() = content_disabled

    val content_disabled
        @Composable get() = lightDarkColors(Grey500, Grey400)

    val content_inverse
        @Composable get() = lightDarkColors(PrimaryB, PrimaryA)

    open val content_brand: Color
        @Composable get() = lightDarkColors(Brand, BrandPrimary300)
    val content_accent
        @Composable get() = lightDarkColors(Accent, BrandSecondary400)
    val content_negative
        @Composable get() = lightDarkColors(Negative, Red400)
    val content_warning
        @Composable get() = lightDarkColors(Orange500, Yellow600)
    val content_positive
        @Composable get() = lightDarkColors(Positive, Green400)
    val content_brand_dark
        @Composable get() = lightDarkColors(BrandPrimary700, BrandPrimary700)
    val content_primary
        /**
         * content_inverse and border_inverse pass these same two constants in reverse order.
         */
        @Composable get() = lightDarkColors(PrimaryA, PrimaryB)
    val content_secondary
        @Composable get() = lightDarkColors(Grey500, Grey300)
    val content_sale
        @Composable get() = lightDarkColors(Red500, Red500)

    val content_offer
        /**
         * The second argument is the open content_brand, resolved first. A subclass overriding
         * content_brand changes only this token's second color; the first stays Brand.
         */
        @Composable get() = lightDarkColors(Brand,  content_brand)

    /**
     * content_on_brand and home_config_header_text both read this getter, so overriding it
     * recolors both.
     */
    open  val content_button
        @Composable get() = lightDarkColors(PrimaryB, PrimaryB)

    val content_button_inverse
        @Composable get() = lightDarkColors(PrimaryA, PrimaryA)

    open val home_config_header_text
        @Composable get() = content_button

    open val home_config_header_color
        @Composable get() = lightDarkColors(Brand, Brand)

    val border_inverse
        @Composable get() = lightDarkColors(PrimaryB, PrimaryA)

    val border_accent
        @Composable get() = lightDarkColors(Accent, BrandSecondary400)

    val border_primary
        @Composable get() = lightDarkColors(Grey100, Grey800)

    val border_brand
        @Composable get() = lightDarkColors(Brand, BrandPrimary400)

    /**
     * Both arguments are the same gold, as in program_gradient_2, so each gradient stop gets one
     * fixed color.
     */
    val program_gradient_1
        @Composable get() = lightDarkColors(GOLD_1, GOLD_1)

    val program_gradient_2
        @Composable get() = lightDarkColors(GOLD_2, GOLD_2)

    val program_content
        @Composable get() = lightDarkColors(PROGRAM_PURPLE, PROGRAM_PURPLE_ON_BLACK)

    open val offer_savings_sale_text        //Color for sale text in offer savings
        /**
         * content_sale is resolved before the call and given in both positions.
         */
        @Composable get() = lightDarkColors(content_sale, content_sale)

    open val checkbox_checked_background
        /**
         * Because this is open, a subclass can break the link to background_brand by overriding it
         * directly.
         */
        @Composable get() = background_brand

}
