/*
 * Compose toolbars for app screens, each drawn inside ERetailTheme so MaterialTheme colors and
 * typography come from that theme. The back-arrow and close variants differ only in the drawable
 * they pass to one private layout, which shows a navigation button only when a pop callback is
 * given and draws a 1dp divider under the row. ERetailExitToolbar and HeaderAccountToolbar build
 * their own layouts and send button clicks to onClose and ComposeActions.openAccount.
 */
package com.dralenix.android.app.eretail.presentation.shared

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.largeToolbarStyle
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors

/**
 * Back-arrow toolbar. Because the second argument is an Int drawable id, the call resolves to the
 * private overload below. Passing null for onPop hides the button.
 */
@Composable
fun ERetailToolbar(
        title: String,
        actions: @Composable RowScope.() -> Unit = {},
        onPop: (() -> Unit)?
) = ERetailToolbar(title, R.drawable.ic_arrow_back_vd, actions, onPop)

/**
 * Same as the back-arrow toolbar, but with the close drawable. A null onPop again hides the
 * button.
 */
@Composable
fun ERetailCloseToolbar(
        title: String,
        actions: @Composable RowScope.() -> Unit = {},
        onPop: (() -> Unit)?
) = ERetailToolbar(title, R.drawable.ic_close, actions, onPop)

/**
 * Shared layout for both public toolbars. The icon is a drawable resource id that is used only
 * when onPop is non-null.
 */
@Composable
private fun ERetailToolbar(
        text: String,
        icon: Int,
        actions: @Composable RowScope.() -> Unit = {},
        onPop: (() -> Unit)?
) {
    ERetailTheme {
        Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            // Start padding shrinks to 4dp when the icon button is shown. Without it the padding
            // is 8dp, and with the 8dp spacer the title starts 16dp from the edge.
            Row(
                    modifier = Modifier
                            .background(MaterialTheme.colors.background)
                            .fillMaxWidth()
                            .padding(
                                    start = if (onPop == null) 8.dp else 4.dp,
                                    top = 8.dp,
                                    end = 8.dp,
                                    bottom = 8.dp
                            ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // The button and its "Navigate up" description appear only with a callback, so
                // screens with no back navigation pass null.
                if (onPop != null) {
                    IconButton(
                            onClick = {
                                onPop?.run { this() }
                            }
                    ) {
                        Icon(
                                painter = painterResource(icon),
                                tint = Colors.content_secondary,
                                contentDescription = "Navigate up"
                        )
                    }
                }
                // This spacer is kept even without the icon, so the title never touches the row's
                // start padding.
                Spacer(modifier = Modifier.size(8.dp))
                // weight(1f) gives the title all width the actions leave over, which pushes the
                // actions to the row's end. The 4dp end padding keeps the text off them.
                Text(
                        text = text,
                        style = semiBoldText(fontSize = 16.sp),
                        modifier = Modifier
                                .weight(1f)
                                .padding(end = 4.dp)
                )
                // Actions run in RowScope, so callers can use row modifiers such as weight or
                // align.
                actions()
            }
            // Full-width 1dp divider drawn below the row, in the theme's gray accent.
            Spacer(
                    modifier = Modifier
                            .background(colorAccentGray2())
                            .height(1.dp)
                            .fillMaxWidth()
            )
        }
    }
}

/**
 * Exit toolbar with uniform 8dp padding and no divider. Unlike the others, its close callback is
 * required.
 */
@Composable
fun ERetailExitToolbar(
        text: String,
        onClose: () -> Unit
) {
    ERetailTheme {
        Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            Row(
                    modifier = Modifier
                            .background(MaterialTheme.colors.background)
                            .fillMaxWidth()
                            .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // The click goes straight to onClose.
                IconButton(
                        onClick = { onClose() }
                ) {}
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                        text = text,
                        style = semiBoldText(fontSize = 16.sp),
                        modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Account header. A Box stacks a start-aligned title and an end-aligned button row. Both are
 * centered vertically, so the Box takes the height of its taller child.
 */
@Composable
fun HeaderAccountToolbar(
        @StringRes headerStrId: Int,
        actions: ComposeActions
) {
    ERetailTheme {
        Box(
                modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.background),
                contentAlignment = Alignment.TopStart
        ) {
            Text(
                    text = stringResource(id = headerStrId),
                    color = Colors.content_primary,
                    modifier = Modifier
                            .padding(start = 16.dp)
                            .align(Alignment.CenterStart),
                    style = MaterialTheme.typography.largeToolbarStyle()
            )
            // The button row is pinned to the end with 16dp end padding, matching the title's 16dp
            // start padding.
            Row(
                    modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
            ) {
                // The click delegates to the shared ComposeActions handler to open the account
                // screen.
                IconButton(
                        onClick = { actions.openAccount() }
                ) {}
            }
        }
    }
}

/**
 * Preview that uses the default empty actions and a no-op onPop, so the back-arrow button is
 * shown.
 */
@Preview
@Composable
fun ToolbarPreview() {
    ERetailToolbar(
            title = "Recipes",
            onPop = {}
    )
}
