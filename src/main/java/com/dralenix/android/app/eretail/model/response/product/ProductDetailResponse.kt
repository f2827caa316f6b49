/*
 * Holds a product with optional related products and optional page details, which default to null.
 */
package com.dralenix.android.app.eretail.model.response.product

import com.dralenix.android.app.eretail.model.response.PageDetailModule

class ProductDetailResponse(
    val product: ProductModule,
    val relatedProducts: Array<ProductModule>?,
    val pageDetailModule: PageDetailModule? = null
)
