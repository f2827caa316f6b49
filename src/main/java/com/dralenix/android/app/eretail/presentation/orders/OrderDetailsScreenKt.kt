/*
 * Draws one full-width row with a leading 24dp icon, a bold title, an optional subtitle and an
 * optional trailing icon. The inError flag changes three things together: it paints a framing
 * drawable behind the row, swaps the leading icon for a fixed warning icon, and turns the title
 * the warning colour. The row uses tag, or title when tag is null, as its test tag, content
 * description and resource id.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun MenuItem(
    @DrawableRes frontIcon: Int,
    title: String,
    subtitle: String,
    inError: Boolean = false,
    @DrawableRes trailingIcon: Int? = null,
    tag: String? = null,
    onClick: (() -> Unit)? = null
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
            .let {
                // Paint comes before padding in the chain, so the framing drawable is stretched
                // with FillBounds over the whole row, padding included.
                if (inError) it.paint(
                    painterResource(
                        id = R.drawable.bg_missing_info_framing_vd
                    ),
                    contentScale = ContentScale.FillBounds
                )
                else it
            }.clickable(onClick != null) {
                // The click is enabled only when onClick is non-null, so a row with no handler
                // does not react to taps.
                onClick?.invoke()
            }.padding(8.dp)
            .testTag(tag ?: title)
            .semantics {
                // The row itself gets one description, which is why both Image calls pass a null
                // contentDescription.
                contentDescription = tag ?: title
                testTag = tag ?: title
                // This exposes the test tag as a view resource id, so tests outside Compose can
                // find the row by id.
                testTagsAsResourceId = true
            }
    ) {
        Image(
            painter = painterResource(if (inError) R.drawable.ic_confict_cart_vd else frontIcon),
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(24.dp)
        )
        // weight(1f) gives the text column all the width the icons leave, which pushes the
        // trailing icon to the row's end.
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1f)
        ) {
            Text(
                text = title, style = primaryBoldText(
                    fontSize = 13.sp,
                    color = if (inError) Colors.content_warning else Colors.content_primary
                )
            )
            // An empty or whitespace-only subtitle adds no second Text. Any other subtitle is cut
            // to two lines and ends with an ellipsis.
            if (subtitle.isNotBlank())
                Text(
                    text = subtitle,
                    style = primaryMediumText(fontSize = 12.sp),
                    overflow = TextOverflow.Ellipsis, maxLines = 2,
                    modifier = Modifier.padding(top = 2.dp)
                )
        }
        trailingIcon?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
        }
    }
}
