/*
 * Adapts a two-argument key function to an index-only lookup by passing the item at that index; an
 * out-of-range index throws.
 */
package com.dralenix.android.app.eretail.presentation.cart

import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

 class ProductsLazyColumnItemsIndexed1(private val key: (
       Int,
      MutableStateProductModule?,)->Any?, private val items: List<MutableStateProductModule>): Function1<Int, Any?>
{
  override fun invoke(p1: Int): Any?
  {
    return key.invoke(p1, items.get(p1))
  }
}
