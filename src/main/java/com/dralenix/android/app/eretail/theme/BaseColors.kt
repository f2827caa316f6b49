/*
 * Defines the app's palette as ten-step scales per hue, from 50 (lightest) to 900 (darkest), plus
 * semantic roles such as Brand and Warning. Only open members can be replaced by subclasses such
 * as BaseColorTenant: the primary, secondary and red scales, PrimaryA/PrimaryB and the semantic
 * roles. Neutrals, yellows, greens, oranges, White, Black, gold and purple stay fixed. Some roles
 * read fixed scale values, while others repeat a hex value, so overriding a scale step does not
 * move a role that repeats it.
 */
package com.dralenix.android.app.eretail.theme

import androidx.compose.ui.graphics.Color

open class BaseColors {
    // this can change depending on theme
    open val BrandPrimary50 = Color(0xFFE6F1F8)
    open val BrandPrimary100 = Color(0xFFB0D4E9)
    open val BrandPrimary200 = Color(0xFF8AC0DE)
    open val BrandPrimary300 = Color(0xFF54A3CF)
    open val BrandPrimary400 = Color(0xFF3391C6)
    open val BrandPrimary500 = Color(0xFF0075B8) // Brand main color
    open val BrandPrimary600 = Color(0xFF006AA7)
    open val BrandPrimary700 = Color(0xFF005383)
    open val BrandPrimary800 = Color(0xFF004065)
    open val BrandPrimary900 = Color(0xFF00314D)

    open val BrandSecondary50 = Color(0xFFFEFAEA)
    open val BrandSecondary100 = Color(0xFFFCF1BE)
    open val BrandSecondary200 = Color(0xFFFBEA9E)
    open val BrandSecondary300 = Color(0xFFF9E072)
    open val BrandSecondary400 = Color(0xFFF8DA56)
    open val BrandSecondary500 = Color(0xFFF6D12C) // Brand accent color
    open val BrandSecondary600 = Color(0xFFE0BE28)
    open val BrandSecondary700 = Color(0xFFAF941F)
    open val BrandSecondary800 = Color(0xFF877318)
    open val BrandSecondary900 = Color(0xFF675812)

    open val Red50  = Color(0xFFFCEBEC)
    open val Red100 = Color(0xFFF4C0C5)
    open val Red200 = Color(0xFFEFA2A9)
    open val Red300 = Color(0xFFE87882)
    open val Red400 = Color(0xFFE35D6A)
    /**
     * Same value as Negative, but Negative does not read it, so overriding Red500 leaves Negative
     * unchanged.
     */
    open val Red500 = Color(0xFFDC3545)
    open val Red600 = Color(0xFFC8303F)
    open val Red700 = Color(0xFF9C2631)
    open val Red800 = Color(0xFF791D26)
    open val Red900 = Color(0xFF5C161D)

    // neutrals
    val Grey50 = Color(0xFFF0F1F2)
    val Grey100 = Color(0xFFD1D3D8)
    val Grey200 = Color(0xFFBBBEC5)
    val Grey300 = Color(0xFF9CA1AA)
    val Grey400 = Color(0xFF898E99)
    val Grey500 = Color(0xFF6B7280)
    val Grey600 = Color(0xFF616874)
    val Grey700 = Color(0xFF4C515B)
    val Grey800 = Color(0xFF3B3F46)
    val Grey900 = Color(0xFF2D3036)

    // yellows
    val Yellow50 = Color(0xFFFFF9E6)
    val Yellow100 = Color(0xFFFFECB2)
    val Yellow200 = Color(0xFFFFE28D)
    val Yellow300 = Color(0xFFFFD559)
    val Yellow400 = Color(0xFFFFCD39)
    val Yellow500 = Color(0xFFFFC107)
    val Yellow600 = Color(0xFFE8B006)
    val Yellow700 = Color(0xFFB58905)
    val Yellow800 = Color(0xFF8C6A04)
    val Yellow900 = Color(0xFF6B5103)

    // greens
    val Green50 = Color(0xFFEAF6EC)
    val Green100 = Color(0xFFBCE4C5)
    val Green200 = Color(0xFF9CD7A9)
    val Green300 = Color(0xFF6FC482)
    val Green400 = Color(0xFF53B96A)
    val Green500 = Color(0xFF28A745)
    val Green600 = Color(0xFF24983F)
    val Green700 = Color(0xFF1C7731)
    val Green800 = Color(0xFF165C26)
    val Green900 = Color(0xFF11461D)

    val White = Color(0xFFFFFFFF)
    val Black = Color(0xFF1E1F20)

    val Orange50 = Color(0xFFF7EEE6)
    val Orange100 = Color(0xFFE7C9B0)
    val Orange200 = Color(0xFFDCAF8A)
    val Orange300 = Color(0xFFCC8A54)
    val Orange400 = Color(0xFFC27333)
    val Orange500 = Color(0xFFB35000)
    val Orange600 = Color(0xFFA34900)
    val Orange700 = Color(0xFF7F3900)
    val Orange800 = Color(0xFF622C00)
    val Orange900 = Color(0xFF4B2200)

    /**
     * Grey900 and White are declared above, so they are already set when these initializers run;
     * moving them below would read an unset value.
     */
    open val PrimaryA = Grey900
    open val PrimaryB = White

    // eretail colors
    open val Warning = Yellow500
    /**
     * Reads the fixed green scale, so only overriding Positive itself changes it.
     */
    open val Positive = Green500
    open val Negative = Color(0xFFDC3545)
    /**
     * Same value as BrandPrimary500, but not linked to it; a subclass that changes the primary
     * scale must also override Brand.
     */
    open val Brand = Color(0xFF0075B8)
    open val Accent = Color(0xFFF6D12C) // This is for the secondary brand color

    /**
     * Fixed gold pair, not open, so tenants cannot change it.
     */
    val GOLD_1 = Color(0xFFF7BD28)
    val GOLD_2 = Color(0xFFFEDC60)

    /**
     * Fixed purple pair; the second is the variant for use on black backgrounds.
     */
    val PROGRAM_PURPLE = Color(0xFF650EAC)
    val PROGRAM_PURPLE_ON_BLACK = Color(0xFFA45DFF)
}
