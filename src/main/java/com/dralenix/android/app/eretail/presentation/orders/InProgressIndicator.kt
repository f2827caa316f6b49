/*
 * Draws an order-progress tracker: a bold label whose horizontal position follows the current
 * step, above a full-width row of four status icons joined by thin bars. The integer step drives
 * both rows, and each bar or icon fills once step passes its threshold, so stages fill from left
 * to right. A payment failure tints the label with the warning color and swaps the third icon for
 * a conflict icon.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun InProgressIndicator(step: Int, text: String, paymentFailure: Boolean = false) {
    Column {
        Row {
            // The weights place the label. At step 0 there is no leading space, so the label sits
            // at the left. At step 1 the free width splits 1 to 2.33333, putting it left of
            // centre. At step 2 or more it splits 2.33333 to 1, putting it right of centre.
            if (step > 0) {
                Spacer(
                    Modifier.weight(
                        when (step) {
                            1 -> 1f
                            else -> 2.33333f
                        }
                    )
                )
            }
            Text(
                text = text,
                style = primaryBoldText(
                    fontSize = 16.sp,
                    color = if (paymentFailure) Colors.content_warning else MaterialTheme.colors.onBackground
                )
            )
            Spacer(
                Modifier.weight(
                    when (step) {
                        1 -> 2.33333f
                        else -> 1f
                    }
                )
            )
        }
        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CheckedImage(true)
            // Two bars sit between each pair of icons, the first keyed to the earlier threshold
            // and the second to the later one. At step 1, for example, the gap after the second
            // icon is half filled.
            Spacer(step >= 0)
            Spacer(step > 0)
            CheckedImage(step > 0)
            Spacer(step > 0)
            Spacer(step > 1)
            (if (paymentFailure) {
                // The conflict icon ignores step, so it shows whenever paymentFailure is set.
                Image(painter = painterResource(R.drawable.ic_confict_cart_vd), contentDescription = null)
            } else {
                CheckedImage(step > 1)
            })
            Spacer(step > 1)
            Spacer(step > 2)
            CheckedImage(step > 2)
        }
    }
}

@Composable
private fun CheckedImage(isChecked: Boolean) {
    Image(
        painter = painterResource(
            if (isChecked) R.drawable.ic_check_order_progress_vd else R.drawable.ic_check_order_progress_secondary_fill
        ),
        contentDescription = null
    )
}

/**
 * The Boolean parameter separates this overload from the foundation Spacer(Modifier) that its body
 * calls. Each bar has weight 1f, so the six bars share equally the width the icons leave.
 */
@Composable
private fun RowScope.Spacer(isGreen: Boolean) {
    Spacer(
        Modifier
            .background(if (isGreen) MaterialTheme.colors.onBackground else colorAccentGray2())
            .weight(1f)
            .height(3.dp)
    )
}

@Composable
@Preview(name = "Screen - Day", showBackground = true)
fun InProgressIndicatorPreview() {
    ERetailTheme {
    }
}
