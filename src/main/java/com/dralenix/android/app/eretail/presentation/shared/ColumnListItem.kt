/*
 * Draws one tappable list row on the surface color, with an optional brand-tinted leading icon, a
 * title with an optional subtitle under it, and an optional trailing navigation icon. The
 * resource-id overload resolves its title and hands every argument to the String overload, which
 * lays out the row and styles the title with columnListText. The accessibility description and
 * test tag both come from contentDescription and fall back to the title when it is null or blank.
 * The preview shows a single row.
 */
package com.dralenix.android.app.eretail.presentation.shared

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.theme.Colors

/**
 * Resolves stringId with stringResource during composition, then passes the other arguments
 * unchanged to the String overload.
 */
@Composable
fun ColumnListItem(
    @StringRes stringId: Int, @DrawableRes drawableId: Int? = null,
    @DrawableRes navIcon: Int? = R.drawable.ic_drawer_indicator_open,
    @StringRes subString: Int? = null,
    contentDescription: String? = null,
    onClick: () -> Unit
) {
    ColumnListItem(
        string = stringResource(id = stringId),
        drawableId = drawableId,
        navIcon = navIcon,
        subString = subString,
        contentDescription = contentDescription,
        onClick = onClick,
    )
}

/**
 * The title is a ready String but subString is still a resource id; navIcon defaults to the open
 * drawer indicator and only a null hides it.
 */
@Composable
fun ColumnListItem(
    string: String, @DrawableRes drawableId: Int? = null,
    @DrawableRes navIcon: Int? = R.drawable.ic_drawer_indicator_open,
    @StringRes subString: Int? = null,
    contentDescription: String? = null,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .clickable { onClick() }
            .testTag(contentDescription?.let { if (it.isBlank()) string else it } ?: string)
            .semantics(mergeDescendants = true) {
                val descriptionText = contentDescription
                val label = string
                this.contentDescription =
                    descriptionText?.let { if (it.isBlank()) label else it } ?: label
                this.testTag =
                    descriptionText?.let { if (it.isBlank()) label else it } ?: label
                // Exposes the test tag as a resource id, so UI automation outside Compose tests
                // can find the row by it.
                this.testTagsAsResourceId = true
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (drawableId != null) {
            // Decorative, with no own description, since the merged row description already names
            // the item; tinted with the brand color.
            Image(
                painter = painterResource(id = drawableId),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 16.dp)
                    .width(24.dp)
                    .height(24.dp),
                colorFilter = ColorFilter.tint(Colors.content_brand)
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = string,
                style = columnListText()
            )
            // Without a subtitle neither the spacer nor a second text is added, so single-line
            // rows stay shorter.
            if (subString != null) {
                Spacer(modifier = Modifier.size(8.dp))
                Text(text = stringResource(id = subString), style = primaryMediumText(fontSize = 14.sp))
            }
        }
        if (navIcon != null) {
            // Unlike the leading icon, this one has no tint and draws the drawable's own colors.
            Image(
                painter = painterResource(id = navIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                    .width(24.dp)
                    .height(24.dp)
            )
        }
    }
}

/**
 * Title style: 13sp in the primary color, built from a family holding one font resource and asking
 * for light weight.
 */
@Composable
fun columnListText() = TextStyle(
    color = Colors.content_primary,
    fontSize = 13.sp,
    fontWeight = FontWeight.Light,
    fontFamily = FontFamily(
        Font(
            R.font.primary_semibold
        )
    )
)

@Preview(showBackground = true)
@Composable
fun ColumnListItemPreview() {
    // Omits navIcon, so the preview shows the default trailing indicator next to the favorites
    // icon.
    ColumnListItem(string = "Place  asdfasdfasdfasdholder",
        drawableId = R.drawable.ic_list_favorites_vd,
        onClick = {})
}
