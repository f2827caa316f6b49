/*
 * Bundles a coupon's product item lists, its coupon module and optional page details; only
 * pageDetails may be null.
 */
package com.dralenix.android.app.eretail.model.response.coupon

import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule

class CouponDetails(
    val productItemListModules: Array<ItemListModule>,
    val productCouponModules: ProductCouponModule,
    val pageDetails: PageDetailModule?
)
