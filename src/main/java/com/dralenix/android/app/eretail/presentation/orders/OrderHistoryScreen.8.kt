package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dralenix.android.app.eretail.presentation.ERetailTheme

/**
 * Preview functions take no parameters, so the input is fixed here.
 */
@Composable
@Preview(showBackground = true)
fun OrderHistoryScreenPreview() {
    ERetailTheme {
        EmptyOrderHistory(false)
    }
}
