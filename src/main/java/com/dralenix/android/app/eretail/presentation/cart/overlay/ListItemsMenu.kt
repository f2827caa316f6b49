/*
 * Shows a bottom popup where the user picks one of viewModel.lists. Depending on
 * hideCreateListOption, the picked list's items go into the cart, or the cart is saved into the
 * picked list. The shared MutableState show drives visibility, and every close path sets it false.
 * The popup body is wrapped by LoadingAndMessageWrapper, which is fed viewModel.popupState.
 */
package com.dralenix.android.app.eretail.presentation.cart.overlay

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.cart.CartActions
import com.dralenix.android.app.eretail.presentation.cart.CartViewModel
import com.dralenix.android.app.eretail.presentation.cart.getCartHeaderText
import com.dralenix.android.app.eretail.presentation.list.save.RadioListItem
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

/**
 * The casts below throw ClassCastException unless viewModel is also an EcommViewModel, actions is
 * a ComposeActions and popupState holds a LoadingAndMessageState.
 */
@Composable
fun ListItemsMenu(
  show: MutableState<Boolean>,
  actions: CartActions,
  viewModel: CartViewModel
) {
  // Nothing is composed while hidden, so setting show to true triggers a recomposition that builds
  // the popup again.
  if (!show.value) return

  // An account error closes the menu and sends the user to sign in
  if ((viewModel.popupState.value as LoadingAndMessageState).strIdHeader == R.string.account_error) {
    // Clearing show makes the next recomposition stop at the early return above.
    show.value = false
    (actions as ComposeActions).openSignIn()
  }
  AnimatedVisibility(
    visible = show.value,
    enter = fadeIn(),
    exit = fadeOut()
  ) {
  }
  // The popup is anchored to the bottom of the screen, and an outside tap or back press closes it
  // by clearing show.
  Popup(alignment = Alignment.BottomCenter, onDismissRequest = { show.value = false }) {
    // The panel takes 60 percent of the available height and has rounded top corners.
    Column(
      modifier = Modifier
        .background(MaterialTheme.colors.background, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
        .fillMaxHeight(0.6f)
    ) {
      Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
          .padding(top = 16.dp)
          .padding(horizontal = 16.dp)
      ) {
        // The header depends on two flags: a hidden create option gives add_list_items_to_list;
        // otherwise in-store mode gives save_my_list_for_later and the cart flow gives
        // save_cart_for_later. getCartHeaderText supplies the format argument.
        Text(
          modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
          text = stringResource(id = if (viewModel.hideCreateListOption) R.string.add_list_items_to_list else (if (viewModel.isInStoreMode) R.string.save_my_list_for_later else R.string.save_cart_for_later), getCartHeaderText(viewModel as EcommViewModel)),
          textAlign = TextAlign.Center,
          style = primaryBoldText(20.sp),
        )
        IconButton(onClick = { show.value = false }, modifier = Modifier.align(Alignment.CenterVertically)) {
        }
      }

      LoadingAndMessageWrapper(viewModel.popupState.value as LoadingAndMessageState, actions as ComposeActions) {
        Column(
          modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colors.background, shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
        ) {
          // The button label follows the same flags: a hidden create option gives
          // btn_add_to_my_list in store or the default add-to-cart label elsewhere, and otherwise
          // btn_add_to_list.
          RadioListItem(
            viewModel.lists,
            if (viewModel.hideCreateListOption) (if (viewModel.isInStoreMode) R.string.btn_add_to_my_list else R.string.product_btn_add_to_cart_default) else R.string.btn_add_to_list,
            viewModel as EcommViewModel,
            if (!viewModel.hideCreateListOption) {
              {
                // A create-list callback is built only when the create option is shown, and null
                // is passed otherwise. The callback hides showAllListPopup, then hands the cart's
                // product IDs to createList.
                viewModel.showAllListPopup.value = false
                actions.createList(viewModel.getCartProductIdsArray())
              }
            } else {
              null
            },
            { listId: String, listName: String ->
              if (viewModel.hideCreateListOption) {
                // The flag sets the direction: with the create option hidden, the picked list goes
                // into the cart.
                viewModel.addListToCart(listId, listName)
              } else {
                viewModel.addCartToList(listId, listName)
              }
            })
        }
      }
    }
  }
}
