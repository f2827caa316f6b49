package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

// Draws the product notes row: it hides itself for zero quantity,
// configurable or unavailable products, and when notes are not enabled for the
// tenant and session; otherwise it shows a notes icon and a tappable note text.
@Composable
private fun PDPNotes(
    model: ProductDetailsViewModel,
    module: MutableStateProductModule,
    actions: ComposeActions,
) {
    // A null product does not hide the row here; only an explicit available == false does.
    if (module.quantity.value.toDouble() <= 0.0 || module.baseProduct.isConfigurable() || model.product?.available == false)
        return

    // The row stays visible if either the tenant feature is on or the session is in store; both
    // must be off to hide it.
    if (!TenantFeaturesImpl.SUPPORTED_FEATURE_ITEM_LEVEL_NOTES && !model.sessionIsInStore)
        return

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, 0.dp)
    ) {
        // The two equal-weight spacers center the icon and text horizontally.
        Spacer(modifier = Modifier.weight(1f))
        Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            Image(
                painter = painterResource(id = R.drawable.ic_notes_on_vd),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            // A null, empty or whitespace-only note falls back to the add-notes label, so there is
            // always something to tap.
            val notes = (module.note.value ?: "").ifBlank { stringResource(id = R.string.product_details_btn_add_notes) }
            // The click lambda is remembered per model and module, so it is not rebuilt on each
            // recomposition.
            Text(text = notes, modifier = Modifier
                .padding(4.dp)
                .clickable(onClick = remember(model, module)  { { model.openNotes(module) } }), overflow = TextOverflow.Ellipsis, maxLines = 1, style = primaryMediumText(12.sp))
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}
