package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.Divider

// Draws one nutrition row: a label, a value and a percent, with a divider below.
@Composable
fun NutritionRowNormal(label1: String?, value1: String?, percent: String?, child: Boolean = false) {
    Column(modifier = Modifier.semantics(mergeDescendants = false) {
        contentDescription = ("$label1 $value1 $percent")
    },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {

            // Child rows get a deeper indent and a lighter, smaller label so they read as
            // sub-entries under the row above.
            val startPadding = if (child) 30.dp else 16.dp
            val labelStyle = if (child) primaryMediumText(12.sp, color = colorText2()) else primaryBoldText(14.sp, color = colorText2())

            // Null fields render as empty text, so every row keeps the same three slots.
            Text(label1 ?: "", modifier = Modifier.padding(start = startPadding, top = 5.dp, bottom = 5.dp), style = labelStyle)
            Text(value1 ?: "", modifier = Modifier.padding(start = 5.dp, top = 5.dp, end = 16.dp, bottom = 5.dp), style = primaryMediumText(12.sp, color = colorText2()))
            // The weighted spacer takes all leftover width, so the percent always sits at the
            // row's right edge however short the label and value are.
            Spacer(Modifier.weight(1f))
            Text(percent ?: "", modifier = Modifier.padding(start = 5.dp, top = 5.dp, bottom = 5.dp), style = primaryMediumText(12.sp, color = colorText2()))
        }
        Divider(1)
    }
}
