/*
 * Carousel product callback that adds the carousel index; its code 3 differs from every
 * ProductActionListener code.
 */
package com.dralenix.android.app.eretail.utils.callbacks

interface ProductCarouselActionListener {
    fun onProductCarouselAction(type: Int, position: Int, carouselIndex: Int, value: Double? = null)

    companion object {
        //-----------------------------------------
        // Product Carousel Actions
        //-----------------------------------------
        const val VIEW_ALL_CLICKED = 3
    }
}
