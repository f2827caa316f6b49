/*
 * Maps every valid list index to null; the items.get call only makes out-of-range indices throw.
 */
package com.dralenix.android.app.eretail.presentation.cart

import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

 class ProductsLazyColumnItemsIndexed2(private val items: List<MutableStateProductModule>): Function1<Int, Any?>
{
  override fun invoke(p1: Int): Any?
  {
    items.get(p1)
   return null
 }
}
