/*
 * Subclasses BaseColors and replaces only the primary and secondary scales, Brand and Accent;
 * every other color is inherited unchanged.
 */
package com.dralenix.android.app.eretail.theme

import androidx.compose.ui.graphics.Color

/**
 * This class overrides the global [BaseColors] with tenant specific values.
 */
open class BaseColorTenant: BaseColors() {
    override val BrandPrimary50 = Color(0xFFE6EFE9)
    override val BrandPrimary100 = Color(0xFFB0CEBB)
    override val BrandPrimary200 = Color(0xFF8AB79A)
    override val BrandPrimary300 = Color(0xFF54966C)
    override val BrandPrimary400 = Color(0xFF338150)
    /**
     * The 500 step is the main shade and matches Brand below.
     */
    override val BrandPrimary500 = Color(0xFF006224)
    override val BrandPrimary600 = Color(0xFF005921)
    override val BrandPrimary700 = Color(0xFF00461A)
    override val BrandPrimary800 = Color(0xFF003614)
    override val BrandPrimary900 = Color(0xFF00290F)
    // secondary colors are using default brand palette for tenant
    override val BrandSecondary50 = Color(0xFFFEFAEA)
    override val BrandSecondary100 = Color(0xFFFCF1BE)
    override val BrandSecondary200 = Color(0xFFFBEA9E)
    override val BrandSecondary300 = Color(0xFFF9E072)
    override val BrandSecondary400 = Color(0xFFF8DA56)
    override val BrandSecondary500 = Color(0xFFF6D12C)
    override val BrandSecondary600 = Color(0xFFE0BE28)
    override val BrandSecondary700 = Color(0xFFAF941F)
    override val BrandSecondary800 = Color(0xFF877318)
    override val BrandSecondary900 = Color(0xFF675812)
    /**
     * Must be kept equal to BrandPrimary500 by hand, since the base class sets Brand as a literal,
     * not as a reference to the scale.
     */
    override val Brand = Color(0xFF006224)
    /**
     * Likewise equals BrandSecondary500.
     */
    override val Accent = Color(0xFFF6D12C)
}
