package com.dralenix.android.app.eretail.presentation.orders

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.primaryMediumText

// Note section: a notes field with its header, a placeholder when the notes are blank,
// and a character count (note or delivery instructions) while the field is enabled.
@Composable
fun NoteSection(
    notes: String,
    @StringRes headerId: Int,
    enabled: Boolean = false,
    isDelivery: Boolean = false,
    change: (String) -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_notes_on_vd),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        // The weight makes this column take all the width left beside the 24dp icon.
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f)
        ) {
            Text(
                text = stringResource(headerId),
                style = primaryMediumText(fontSize = 12.sp),
                modifier = Modifier.padding(top = 8.dp)
            )
            Box {
                // The border is applied before the padding, so the 8dp inset falls inside the
                // border. The 40dp minimum height covers the border box, padding included.
                BasicTextField(
                    value = notes,
                    onValueChange = change,
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colors.onBackground
                        )
                        .defaultMinSize(minHeight = 40.dp)
                        .padding(8.dp),
                    enabled = enabled,
                    textStyle = primaryMediumText(fontSize = 12.sp),
                )
                // Blank includes whitespace-only notes, so the placeholder is drawn over any
                // spaces typed. Because it comes after the field inside the Box, it stacks on top
                // of the field's text.
                if (notes.isBlank()) {
                    Text(
                        text = stringResource(R.string.checkout_item_notes_none_value),
                        style = primaryMediumText(fontSize = 12.sp),
                        modifier = Modifier.padding(8.dp)
                    )
                }
            }
            // The count appears only while the field is editable. Read-only notes show just the
            // text or the placeholder.
            if (enabled) {
                // This counts every character, including spaces and line breaks. For example,
                // "Leave at door" gives 13, which fills the format argument of the chosen string.
                val notesLength = notes.length
                Text(
                    modifier = Modifier.padding(top = 3.dp),
                    text = stringResource(
                        if (isDelivery) R.string.content_description_delivery_instructions_chars
                        else R.string.content_description_note_chars,
                        notesLength
                    ),
                    style = primaryMediumText(fontSize = 12.sp, color = colorAccentGray3()),
                )
            }
        }
    }
}
