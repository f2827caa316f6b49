/*
 * Draws the cart's top bar with a title that fills the spare width, followed by an account button
 * and a menu button at the end. The title comes from the view model's in-store mode. Clicks go to
 * CartActions.openAccount and CartViewModel.toggleIsMenuOpen, so the toolbar keeps no state of its
 * own and redraws from what those objects expose.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.largeToolbarStyle
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

@Composable fun CartToolbar(viewModel: CartViewModel, actions: CartActions)
{
  Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
  )
  {
    val str: String = getCartHeaderText(viewModel)
    // weight(1f) gives the title all width the icon row does not use, which pushes the icons to
    // the right edge.
    Text(
        str,
        modifier = Modifier
            .weight(1f)
            .align(Alignment.CenterVertically)
            .padding(start = 16.dp),
        color = Colors.content_primary,
        style = MaterialTheme.typography.largeToolbarStyle()
    )
    // The outer row aligns to the top, so this row centers itself vertically to line up with the
    // title.
    Row(
        modifier = Modifier .align(Alignment.CenterVertically) .padding(end = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    )
    {

      IconButton(
          onClick = { actions.openAccount() }
      ) {
        Icon(
            painter = painterResource(id = R.drawable.person),
            contentDescription = null,
            tint = Colors.content_secondary,
        )
      }
      IconButton(
          modifier = Modifier,
          onClick = {viewModel.toggleIsMenuOpen() }
      ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_more_menu),
            contentDescription = null,
            tint = Colors.content_secondary
        )
      }
    }
  }
}

@Composable fun getCartHeaderText(viewModel:EcommViewModel): String
{
  // In-store mode shows the list title and otherwise the cart title. Any EcommViewModel works,
  // because only isInStoreMode is read.
  return stringResource(if(viewModel.isInStoreMode) R.string.cart_my_list else R.string.cart_toolbar_title)
}
