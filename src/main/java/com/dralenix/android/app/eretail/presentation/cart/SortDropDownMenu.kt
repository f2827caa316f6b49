/*
 * Shows the current in-store sort choice as a right-aligned label with an icon, and opens a
 * three-item menu when that label is tapped. Only the open or closed state lives here: the
 * selected code comes in from the caller, and each choice goes back out through the callback. The
 * label changes only after the caller passes the new code back in. Menu items send 20, 21 and 22,
 * and every pick closes the menu.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray4

@Composable
fun SortDropDownMenu(selectFilterType: Int, onFilterSelected: (Int) -> Unit) {
    // Kept across recompositions by remember. Tapping the label flips it, and a menu pick or a
    // dismiss sets it false.
    var expanded by remember { mutableStateOf(false) }
    // Looked up here because stringResource is a composable call and cannot run inside the
    // non-composable semantics lambda below.
    val sortHeadCD = stringResource(id = R.string.sort_title)

    // The full-width outer box lets both the label and the menu anchor to its top-right corner.
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // One clickable target covers the text and the icon together, so tapping while the menu is
        // open toggles it closed.
        Box(
            modifier = Modifier
                .semantics {
                    contentDescription = sortHeadCD
                }
                .align(Alignment.TopEnd)
                .padding(
                    start = 8.dp,
                    end = 16.dp,
                )
                .clickable { expanded = !expanded }
        ) {
            // Current sort label: 21 = aisle, 22 = department, anything else = default
            Text(
                text = stringResource(
                    when (selectFilterType) {
                        21 -> R.string.in_store_aisle_sort
                        22 -> R.string.in_store_department_sort
                        else -> R.string.in_store_default_sort
                    }
                ),
                modifier = Modifier.padding(end = 24.dp), // Space for the icon
                color = colorAccentGray4(),
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.productNameCart()
            )

            Icon(
                painter = painterResource(R.drawable.ic_open_in_store_filters),
                contentDescription = null, // Already handled by box CD
                modifier = Modifier
                    .align(Alignment.CenterEnd),
                tint = colorAccentGray4()
            )
        }

        // Dropdown Menu
        Box(modifier = Modifier.align(Alignment.TopEnd)) {
            // Placed in its own TopEnd box so the menu opens at the same corner as the label.
            // onDismissRequest handles taps outside the menu.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier.align(Alignment.TopEnd)
            ) {
                // Sends 20, which has no case of its own in the label and is shown through the
                // else branch as the default sort.
                DropdownMenuItem(
                    onClick = {
                        onFilterSelected(20)
                        expanded = false
                    }
                ) {
                    Text(stringResource(id = R.string.in_store_default_sort))
                }
                // Reports its code and then closes the menu. The label only reads as aisle once
                // the caller passes 21 back as selectFilterType.
                DropdownMenuItem(
                    onClick = {
                        onFilterSelected(21)
                        expanded = false
                    }
                ) {
                    Text(stringResource(id = R.string.in_store_aisle_sort))
                }
                // Code 22 matches the department case in the label's when.
                DropdownMenuItem(
                    onClick = {
                        onFilterSelected(22)
                        expanded = false
                    }
                ) {
                    Text(stringResource(id = R.string.in_store_department_sort))
                }
            }
        }
    }
}
