/*
 * Turns an EcommViewModel.ERetailStringResource into display text during composition, picking the
 * resource and format arguments according to the subtype.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.ui.getListIfInStore
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import java.util.Locale

@Composable
fun resolveString(string: EcommViewModel.ERetailStringResource): String {
    // A when expression without an else must cover every subtype, so adding a new one fails to
    // compile until a branch is added here.
    return when (string) {
        is EcommViewModel.ERetailStringResource.StringID -> stringResource(id = string.id)
        is EcommViewModel.ERetailStringResource.ShareXList -> stringResource(
            id = R.string.list_option_share_name_list, string.listName
        )

        is EcommViewModel.ERetailStringResource.TotalItemsAdded -> {
            // total both selects the plural form and is passed as formatted text.
            // getListIfInStore's result is lowercased with Locale.ROOT so the output does not vary
            // with the device locale.
            val total = string.total
            pluralStringResource(
                R.plurals.items_added_to_cart,
                total,
                total.toString(),
                getListIfInStore(string.isInStoreMode).lowercase(Locale.ROOT)
            )
        }

        is EcommViewModel.ERetailStringResource.RenameListX -> stringResource(
            id = R.string.list_option_rename_old, string.listName
        )
    }
}
