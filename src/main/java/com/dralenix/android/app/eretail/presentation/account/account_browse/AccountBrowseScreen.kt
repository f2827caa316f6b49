/*
 * Shows a themed screen that lists the view model's group configuration under a toolbar titled
 * with the group label. Each item becomes a clickable row with a type-based end icon and a divider
 * below it. Back presses and row clicks go to AccountBrowseActions.
 */
package com.dralenix.android.app.eretail.presentation.account.account_browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ColumnListItem

import java.util.Locale

@Composable
fun AccountBrowseScreen(
    actions: AccountBrowseActions,
    viewModel: AccountBrowseViewModel
) = ERetailTheme {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ERetailToolbar(
            title = viewModel.groupConfig?.label ?: "",
            onPop = { actions.navigateUp() }
        )
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // If groupConfig or its items is null, the scrolling column stays empty; otherwise
            // rows follow list order.
            viewModel.groupConfig?.items?.forEach { item ->
                val endIconToShow = when (item.type) {
                    "ExternalLink" -> R.drawable.ic_external_link_vd
                    else -> R.drawable.ic_drawer_indicator_open
                }

                // Only the first character is title-cased in the default locale, so "order
                // history" shows as "Order history"; an empty label stays empty.
                ColumnListItem(
                    string = item.label.replaceFirstChar { char ->
                        if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
                    },
                    navIcon = endIconToShow,
                    onClick = { actions.onAccountBrowseItemClick(item) }
                )

                Divider(1)
            }
        }
    }
}
