/*
 * Draws one row of a lazy list from the item at the given index. Items with a header title become
 * a full-width section heading. All other items become a product row whose actions go to a
 * ProductActionListener. The filter and in-store flag are read from ViewListViewModel on each
 * composition.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.cart.productNameCart
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

class ListItemContent(
    private val items: List<MutableStateProductModule>,
    private val viewModel: ViewListViewModel,
    private val actions: ComposeActions
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val module = items[i]
        if (module.headerTitle != null) {
            val text = module.headerTitle?.let {
                // A title of the literal "null" becomes the aisle placeholder when selectedFilter
                // is 21, and the department placeholder otherwise. "completed" becomes its own
                // string resource, and any other title is shown unchanged.
                if (it == "null") stringResource(
                    if (viewModel.selectedFilter == 21)
                        R.string.in_store_aisle_null
                    else R.string.in_store_department_null
                )
                else if (it == "completed") stringResource(id = R.string.in_store_completed)
                else it
            }
            val textColor = colorAccentGray4()
            val textStyle = MaterialTheme.typography.productNameCart()
            // The first row (i == 0) gets 8dp of top padding, and every later header gets 22dp.
            Text(
                text = text.orEmpty(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        top = if (i == 0) 8.dp else 22.dp,
                    ),
                color = textColor,
                style = textStyle
            )
        } else {
            val isInStoreMode = viewModel.isInStoreMode
            // Keyed on module, actions, index and view model, so the same listener instance is
            // reused across recompositions until one of them changes.
            val onAction = remember(module, actions, i, viewModel) {
                ProductActionListener(module, actions, i, viewModel)
            }
            ListRowItem(
                module,
                isInStoreMode,
                onAction
            )
        }
    }
}
