/*
 * Draws a header of up to two equal-width tabs, each a clickable one-line label above an
 * underline. Tapping a tab reports 1 or 2 through setTab, and the caller passes the chosen number
 * back as selected. A null label hides that tab. Each tab's screen-reader text is built from
 * string resources using its position, the number of tabs shown and the label. The underline is
 * thick under the selected tab or a lone tab, and thin otherwise.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.semiBoldText
import kotlin.math.min

/**
 * ONE and TWO are the selected values that mark the first and second tab; the click handlers pass
 * the literals 1 and 2, so these constants must stay equal to them.
 */
const val ONE = 1

const val TWO = 2

@Composable
fun ToggleHeaders(
    one: String?,
    two: String?,
    selected: Int,
    setTab: (Int) -> Unit
) {
    // Number of tabs shown, from 0 to 2; the accessibility text uses it as the total, for example
    // "tab 1 of 2".
    val count = listOf(one, two).count { it != null }

    val context = LocalContext.current

    // A negative selected draws nothing at all, not even the tab labels.
    if (selected < 0) {
        return
    }

    Column(
        modifier = Modifier
            .padding(top = 8.dp)
    ) {
        Row {
            one?.let {
                Box(modifier = Modifier
                    .weight(1.0f)
                    .clickable { setTab(1) }
                    .semantics(mergeDescendants = true) { }
                    .clearAndSetSemantics {
                        contentDescription =
                            if (selected == ONE) context.getString(
                                R.string.content_description_tab_selected, ONE, count, it
                            ) else context.getString(
                                R.string.content_description_tab_not_selected,
                                ONE,
                                count,
                                it
                            )
                    },
                    contentAlignment = Alignment.TopStart) {
                    Text(
                        text = it, modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 15.dp),
                        style = semiBoldText(16.sp, MaterialTheme.colors.onBackground),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            // With both labels shown, min(ONE + 1, count) is min(2, 2) = 2; with one null, count
            // is 1 and the result is 1.
            two?.let {
                Box(modifier = Modifier
                    .weight(1.0f)
                    .clickable { setTab(2) }
                    .semantics(mergeDescendants = true) { }
                    .clearAndSetSemantics {
                        // The second tab is at position 1 when it is the only tab shown
                        contentDescription =
                            if (selected == TWO) context.getString(
                                R.string.content_description_tab_selected, min(ONE + 1, count), count, it
                            ) else context.getString(
                                R.string.content_description_tab_not_selected,
                                min(ONE + 1, count),
                                count,
                                it
                            )
                    },
                    contentAlignment = Alignment.TopStart) {
                    Text(
                        text = it, modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 15.dp),
                        style = semiBoldText(16.sp, MaterialTheme.colors.onBackground),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
        // Each Spacer has zero width and weight 1, so the row splits its width evenly and every
        // line sits under its tab; bottom alignment keeps the 1dp and 4dp lines on the same base.
        Row(
            verticalAlignment = Alignment.Bottom
        ) {
            one?.let {
                Spacer(modifier = Modifier
                    .background(MaterialTheme.colors.onBackground)
                    .width(0.dp)
                    .weight(1f)
                    .height(
                        if (selected != ONE && two != null) {
                            1.dp
                        } else {
                            4.dp
                        }
                    ))
            }
            two?.let {
                Spacer(modifier = Modifier
                    .background(MaterialTheme.colors.onBackground)
                    .width(0.dp)
                    .weight(1f)
                    .height(
                        if (selected != TWO && one != null) {
                            1.dp
                        } else {
                            4.dp
                        }
                    ))
            }
        }
    }
}

/**
 * Both tabs are shown with the first selected; the click callback is empty, so tapping never
 * changes the selection here.
 */
@Preview(showBackground = true)
@Composable
fun TabPreview() {
    ERetailTheme {
        ToggleHeaders(
            "1", "test",
            ONE
        ) {}
    }
}
