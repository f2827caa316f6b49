/*
 * Draws the loyalty-card screen from top to bottom: a toolbar whose back action calls goBack, the
 * barcode bitmap when the view model has one, and then a centred block for the card number. The
 * barcode area takes all the vertical space the toolbar and the number block leave free. The
 * number itself appears only when the tenant feature flag allows it, while its label is always
 * drawn.
 */
package com.dralenix.android.app.eretail.presentation.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun LoyaltyCardScreen(viewModel: LoyaltyCardViewModel,
                      goBack: () -> Unit) {
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        ERetailToolbar(stringResource(id = R.string.account_loyalty_card_name), onPop = { goBack() })
         // When barcode is null, no image box is added, and the number block sits directly under
         // the toolbar.
         viewModel.barcode?.apply {
             // weight(1f) gives this box all the height left over in the column, and FillBounds
             // stretches the bitmap to fill it without keeping its aspect ratio.
             Box(modifier = Modifier.weight(1f)) {
                 Image(
                     bitmap = asImageBitmap(),
                     contentDescription = "barcode of loyalty number.",
                     modifier = Modifier.fillMaxSize(),
                     contentScale = ContentScale.FillBounds
                 )
             }
         }
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp, bottom = 36.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = stringResource(id = R.string.account_loyalty_card_number), style = primarySemiBoldText(23.sp, Colors.content_secondary))
            Spacer(modifier = Modifier.height(12.dp))
            // The label above stays visible even when this flag hides the number.
            if(TenantFeaturesImpl.SHOW_LOYALTY_CARD_NUMBER) {
                Text(
                    text = viewModel.cardNumber,
                    style = primarySemiBoldText(26.sp)
                )
            }
        }
    }
}
