/*
 * Draws a product image with a rounded quantity badge pinned to its top-right corner and exposes
 * both as one accessibility node. The Box stacks the badge on top of the image, and the badge text
 * adds " lb" when the product is ordered by weight.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage

/**
 * size sets the outer image box and defaults to 85dp; the 16dp padding on each side leaves 53dp
 * for the picture at the default.
 */
@Composable
fun QuantityProductImage(
    product: ProductModule,
    size: Dp = 85.dp
) {
    // merged description reads the quantity together with the product name
    Box(
        modifier = Modifier.semantics(mergeDescendants = true) {
            // For quantityText "2" and name "Apples" this reads "2 Apples"; the " lb" suffix shown
            // in the badge is not included.
            contentDescription = "${product.quantityText} ${product.name}"
        }
    ) {
        PlaceholderImage(
            modifier = Modifier
                .size(size)
                .padding(16.dp),
            url = product.imageURL,
            size = size
        )
        // Modifier order shapes the badge. The outer 4dp padding insets it from the corner,
        // background and border draw the pill, and the inner 4dp padding keeps text off the
        // border. defaultMinSize 18dp sets both minimum width and height, so "3" yields a pill of
        // at least 26dp each way, which the 32dp corners round into a circle.
        Text(
            text = product.quantityText + if (product.orderByWeight) " lb" else "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(4.dp)
                .background(
                    color = MaterialTheme.colors.background,
                    shape = RoundedCornerShape(32.dp)
                )
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colors.primary,
                    shape = RoundedCornerShape(32.dp)
                )
                .padding(4.dp)
                .defaultMinSize(18.dp),
            textAlign = TextAlign.Center,
            style = primaryBoldText(12.sp, MaterialTheme.colors.onBackground),
        )
    }
}
