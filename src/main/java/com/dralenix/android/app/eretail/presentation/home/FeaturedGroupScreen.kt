/*
 * Draws a screen from the group held in FeaturedGroupViewModel. It shows a toolbar with the
 * group's label, whose back action calls navigateUp, above a scrolling column with one row and one
 * divider per item. Because group is Compose state, assigning it redraws the title and rows.
 */
package com.dralenix.android.app.eretail.presentation.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.ColumnListItem
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

@Composable
fun FeaturedGroupScreen(viewModel: FeaturedGroupViewModel, actions: ComposeActions) {
    ERetailTheme {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With no group, the title falls back to an empty string.
            ERetailToolbar(
                title = viewModel.group?.label ?: "",
                onPop = { actions.navigateUp() }
            )
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null group or a null items list shows no rows. Tapping a row whose url is null
                // does nothing.
                viewModel.group?.items?.forEach {
                    // Only the type "ExternalLink" gets the external-link icon; every other type,
                    // null included, gets the drawer indicator.
                    ColumnListItem(
                        string = it.label,
                        navIcon = if (it.type == "ExternalLink") {
                            R.drawable.ic_external_link_vd
                        } else {
                            R.drawable.ic_drawer_indicator_open
                        },
                        onClick = {
                            it.url?.let { link -> actions.onLinkClick(link) }
                        }
                    )

                    Divider(1)
                }
            }
        }
    }
}
