/*
 * One order line for a create-order request, built either field by field or from a cart
 * ProductModule through the secondary constructor, which copies the product's choices, note,
 * quantity with order unit, and id.
 */
package com.dralenix.android.app.eretail.model.request.order

import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.response.product.OrderedQuantity
import com.dralenix.android.app.eretail.model.response.product.ProductModule

/**
 * isSubstitutionAllowed has no default and is never read from the product, so every caller must
 * decide it.
 */
class CreateOrderProduct(
    val configurationChoices: Array<ConfigurationChoice>? = null,
    val customerNote: String? = null,
    val isSubstitutionAllowed: Boolean,
    val orderedQuantity: OrderedQuantity,
    val productId: String
) {
    /**
     * An order line for a cart product: its choices, note and quantity in its order unit.
     */
    constructor(product: ProductModule, isSubstitutionAllowed: Boolean) : this(
        product.configurationChoices,
        product.userNote(),
        isSubstitutionAllowed,
        OrderedQuantity(product.getQuantity(), product.orderByUOM),
        product.productId
    )
}
