/*
 * Carries the data one item list renders: a fulfillment type, a string-keyed cart of mutable
 * product state, and item list, banner, text and previous-order modules. It also holds the order
 * of module ids, a fulfillment slot, page details and a layout height. Only banners and cellWidth
 * can be reassigned after construction.
 */
package com.dralenix.android.app.eretail.presentation.shared.mutable

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.text.TextModule

class ItemListItems(
    val fulfillmentType: String,
    val cart: Map<String, MutableStateProductModule>,
    val itemListModules: Array<ItemListModule>?,
    var banners: Array<BannerModule>?,
    val height: Int,
    val moduleOrderIds: Array<String>? = null,
    val fulfillmentSlot: FulfillmentSlot? = null,
    val previousOrderItems: Array<ProductModule>? = null,
    val pageDetails: PageDetailModule? = null,
    val textModules: Array<TextModule>? = null,
) {
    /**
     * Not a constructor parameter, so it stays zero dp until a caller assigns it.
     */
    var cellWidth: Dp = 0.dp
}
