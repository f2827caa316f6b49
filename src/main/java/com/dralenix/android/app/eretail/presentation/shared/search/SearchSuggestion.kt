/*
 * Renders one tappable search suggestion: an icon, with a title and an optional subtitle stacked
 * beside it, then a divider underneath. The caller supplies the text, the icon and the click
 * action, and the row also tags itself for UI tests.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.theme.Colors

/**
 * The opt-in is needed for testTagsAsResourceId, which is set in the row's semantics below.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SearchSuggestion(
    title: String,
    @DrawableRes iconId: Int = R.drawable.ic_searchbar_search_vd,
    subtitle: String? = null,
    onClick: () -> Unit
) {
    Column(
        Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Because clickable comes before padding, the 16dp padding is part of the touch target, so
        // taps anywhere in the padded full-width row call onClick.
        Row(
            modifier = Modifier
                .clickable { onClick() }
                .padding(16.dp)
                .fillMaxWidth()
                .testTag("txt_suggestion")
                .semantics {
                    testTag = "txt_suggestion"
                    // This exposes the test tag as an Android resource id, so UI automation tools
                    // outside Compose can find the row by that id.
                    testTagsAsResourceId = true
                    contentDescription = "suggestion"
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null description marks the icon as decorative, and the row's own "suggestion"
            // description is what gets announced.
            Image(
                painter = painterResource(iconId), contentDescription = null
            )
            Column {
                Text(
                    text = title,
                    modifier = Modifier.padding(start = 8.dp),
                    style = primaryMediumText(14.sp, Colors.content_primary)
                )
                // With no subtitle, only the title is drawn and the row is shorter.
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(
                            start = 8.dp
                        ),
                        style = primaryMediumText(12.sp, Colors.content_secondary)
                    )
                }

            }
        }
        // The divider sits outside the clickable Row, so tapping it does not call onClick.
        Divider(1)
    }
}
