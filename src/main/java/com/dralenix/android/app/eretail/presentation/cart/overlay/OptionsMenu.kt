/*
 * Builds the cart's options menu as content for the shared OptionsMenu, whose visibility is driven
 * by isOpen. Nothing is composed until the view model's state reports LOADED. Tenant feature flags
 * and in-store mode decide which options appear, and most clicks go straight to a view model
 * method. The remove-all option instead shows an ERetailErrorDialog and closes the menu. Only that
 * dialog's primary button calls removeAllItems.
 */
package com.dralenix.android.app.eretail.presentation.cart.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.cart.CartViewModel
import com.dralenix.android.app.eretail.presentation.cart.getCartHeaderText
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.ui.OptionsMenu
import com.dralenix.android.app.eretail.presentation.shared.ui.OptionsMenuOption
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog

/**
 * This function shares its name with the imported shared OptionsMenu. The inner call resolves to
 * that one through its different parameter list.
 */
@Composable
fun OptionsMenu(
        isOpen: MutableState<Boolean>,
        viewModel: CartViewModel
) {
    val cartListState = viewModel.state.value
    val isLoaded = cartListState.loadingState == ERetailState.LOADED

    // For any state other than LOADED this returns early, so an open menu shows nothing until the
    // cart has loaded.
    if (!isLoaded) return

    val context = LocalContext.current
    // This flag is passed as the last argument to the item-changing options, so they get false
    // when the cart count is 0.
    val showMenuActions = viewModel.cartCount.value.count > 0

    OptionsMenu(
            isOpen,
            stringResource(R.string.cart_options_header, getCartHeaderText(viewModel))
    ) {
        if (TenantFeaturesImpl.SUPPORTED_FEATURE_ITEM_LEVEL_SUBSTITUTIONS &&
                !viewModel.isInStoreMode) {

            OptionsMenuOption(
                    R.drawable.ic_substitutions_primary_vd,
                    stringResource(if (viewModel.isSubstitutionsEnabledForAll.value != 2)
                        R.string.cart_all_substitutions else R.string.cart_no_substitutions),
                    remember(viewModel) { {
                        // The value is read at click time, so the lambda kept by
                        // remember(viewModel) still uses the current value after it changes.
                        viewModel.setAllSubstitutions(viewModel.isSubstitutionsEnabledForAll.value != 2)
                    } },
                    showMenuActions,
            )
        }

        // Check-all and uncheck-all appear only in in-store mode, which is also the mode that
        // hides the substitutions option.
        if (viewModel.isInStoreMode){
            OptionsMenuOption(
                    R.drawable.ic_check_vd,
                    stringResource(R.string.cart_check_all_items_from_list),
                    remember(viewModel) { { viewModel.checkAllItems() }
                    },
                    showMenuActions,
            )

            OptionsMenuOption(
                    R.drawable.ic_uncheck_vd,
                    stringResource(R.string.cart_uncheck_all_items_from_list),
                    remember(viewModel) { { viewModel.uncheckAllItems() }
                    },
                    showMenuActions,
            )
        }

        if (TenantFeaturesImpl.SUPPORTED_FEATURE_LISTS_FAVORITES) {
            OptionsMenuOption(
                    R.drawable.ic_tab_cart_vd,
                    stringResource(R.string.add_list_items_to_list, getCartHeaderText(viewModel)),
                    remember(viewModel) { { viewModel.selectListAddToCart() }
                    },
            )

            // The label switches between list and cart wording by mode. Both forms receive the
            // same header text.
            OptionsMenuOption(
                    R.drawable.ic_list_vd,
                    stringResource(
                            if (viewModel.isInStoreMode) R.string.save_my_list_for_later else R.string.save_cart_for_later,
                            getCartHeaderText(viewModel)
                    ),
                    remember(viewModel) { { viewModel.selectListToAddCart() }
                    },
                    showMenuActions,
            )
        }


        // Clear-list wording is used in in-store mode, and empty-cart wording otherwise.
        OptionsMenuOption(
                R.drawable.ic_trash_vd,
                stringResource(when (viewModel.isInStoreMode) {
                    true -> R.string.cart_clear_list
                    else -> R.string.cart_remove_all_empty_cart
                }),
                remember(context, viewModel, isOpen) { {
                    val dialog = ERetailErrorDialog(context, 123)
                    // Items are removed only from the primary button, after the dialog is
                    // dismissed.
                    dialog.setPrimaryClickListener {
                        dialog.run {
                            dismiss()
                            viewModel.removeAllItems()
                        }
                    }
                    dialog.show()
                    // The menu closes as soon as the dialog is shown, without waiting for the
                    // user's choice.
                    isOpen.value = false
                } },
                showMenuActions
        )
    }
}
