package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.toolbarText

// Composables that draw the selected store block and the total item count on the cart screen.
@Composable
fun SelectedStore(viewModel: CartViewModel, actions: CartActions) {
  val address: LocationAddress? = viewModel.address
  val title = viewModel.title
  // Nothing is drawn unless there is an address and the title is not empty.
  address?.let {
    if (title.isNotEmpty()) {
      // The whole block is one tap target that calls toFulfillment.
      Box(
        modifier = Modifier
          .clickable { actions.toFulfillment() }
          .background(colorAccentGray1())
          .fillMaxWidth()
      ) {
        Column {
          // The title is cut to one line with an ellipsis.
          Text(
              text = title,
              modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp),
              color = MaterialTheme.colors.onBackground,
              style = toolbarText(MaterialTheme.typography),
              fontSize = 16.sp,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
          )
          Text(
              text = "${it.address1}, ${it.city}, ${it.state} ${it.postalCode}",
              modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
              color = colorAccentGray4(),
              style = productNameCart(MaterialTheme.typography),
              fontSize = 14.sp
          )
        }
      }
    }
  }
}

/**
 * Shows the item count on a gray band, as recipes when isRecipesList is true and as products
 * otherwise.
 */
@Composable
fun TotalItems(total: Int, isRecipesList: Boolean = false) {
  val text = if (isRecipesList) {
    // total is passed twice: as count to pick the plural form and as the format argument to fill
    // in the number.
    pluralStringResource(id = R.plurals.recipes_count_plural, count = total, total)
  } else {
    pluralStringResource(id = R.plurals.order_history_item_product_count_plural, count = total, total)
  }

  Box(modifier = Modifier.background(colorAccentGray1())) {
    Text(
      text = text,
      modifier = Modifier.padding(start = 16.dp),
      color = colorAccentGray4(),
      style = productNameCart(MaterialTheme.typography)
    )
  }
}
