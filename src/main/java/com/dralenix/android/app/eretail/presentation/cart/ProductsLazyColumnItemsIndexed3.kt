/*
 * Renders one row of an indexed lazy cart list. Entries with a header title become section
 * headings, and all others become QuantityCartProduct rows. Heading text turns two placeholder
 * values into localized strings and otherwise shows the title unchanged. Product rows receive the
 * view model's fulfillment override, the mode derived from it and the selected slot.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.utils.getFulfillmentMode

  class ProductsLazyColumnItemsIndexed3(private val items: List<MutableStateProductModule>,
      private val viewModel: CartViewModel, private val onProductAction: (String, ProductAction) -> Unit)
{
  @Composable operator fun invoke(scope: LazyItemScope, index: Int)
  {
    val module: MutableStateProductModule = items.get(index)
    val headerTitle: String? = module.headerTitle
    // A non-null headerTitle marks a heading row, which shows no product content.
    if (headerTitle != null)
    {
      // Header rows: "null" and "completed" are placeholders for localized section titles
      val title: String = when (headerTitle) {
        // filter type 21 groups the list by aisle, otherwise by department
        "null" -> stringResource(
            if (viewModel.selectFilterType.value == 21) R.string.in_store_aisle_null
            else R.string.in_store_department_null
        )
        "completed" -> stringResource(R.string.in_store_completed)
        else -> headerTitle
      }
      Text(
          title,
          modifier = Modifier
              .fillMaxWidth()
              .padding(start = 16.dp, top = (if (index == 0) 8 else 22).dp),
          color = colorAccentGray4(),
          style = MaterialTheme.typography.productNameCart()
      )
    }
    else
    {
      // Read once, so the derived mode and the raw override passed below come from the same value.
      val fulfillmentOverrideMethod = viewModel.fulfillmentOverrideMethod
      QuantityCartProduct(
          module,
          getFulfillmentMode(fulfillmentOverrideMethod),
          onProductAction,
          viewModel.mSelectedSlot,
          fulfillmentOverrideMethod
      )
    }
  }
}
