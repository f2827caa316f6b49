package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.theme.Colors

// The savings bar: a row that appears when the cart has savings and
// lets the user expand or collapse the savings details.
@Composable
private fun SavingsBarProper(scope: ColumnScope, model: CartViewModel) {
    // The bar renders nothing until cart totals are available.
    val cartTotals = model.totalValue.value ?: return
    // The bar is hidden when savings are zero.
    if (cartTotals.savings == 0) return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Colors.background_sale_badge)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable {
                // The click handler is always attached, but it toggles only when savings are
                // expandable, so tapping a non-expandable bar does nothing.
                if (model.isSavingsExpandable()) model.toggleExpandedSavings()
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (model.isSavingsExpandable()) {
            val res =
                if (model.isExpandedSavings()) R.drawable.ic_collapse_vd else R.drawable.ic_expand_vd
            Image(
                painter = painterResource(res),
                contentDescription = "Drawer open Indicator",
                modifier = Modifier.padding(0.dp, 0.dp, 6.dp, 0.dp),
                colorFilter = ColorFilter.tint(Colors.content_button)
            )
        } else {
            // When there is no expand icon, this gap keeps the label indented instead of starting
            // at the left edge.
            Spacer(Modifier.width(24.dp))
        }
        // The label takes the remaining width, which pushes the amount to the end of the row.
        Text(
            stringResource(id = R.string.cart_snackbar_total_savings),
            modifier = Modifier.weight(1f),
            style = primaryBoldText(14.sp, Colors.content_button)
        )
        Text(
            cartTotals.savingsStr,
            style = primaryBoldText(14.sp, Colors.content_button)
        )
    }
}
