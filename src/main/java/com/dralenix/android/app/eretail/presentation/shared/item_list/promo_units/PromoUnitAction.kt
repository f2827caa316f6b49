/*
 * Names two promo unit interactions as enum constants: CLICK and VIEW.
 */
package com.dralenix.android.app.eretail.presentation.shared.item_list.promo_units

enum class PromoUnitAction{
    CLICK,
    VIEW
}
