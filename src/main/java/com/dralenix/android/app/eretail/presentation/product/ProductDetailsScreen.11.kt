package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.grid.RowPositionIndicator
import com.dralenix.android.app.eretail.presentation.shared.persistedLastVisibleIdxLazyRowState
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel
import com.dralenix.android.app.eretail.utils.pxToDp
import kotlin.math.roundToInt

// The image carousel of the product details page, which lays out the images
// in a row with a position indicator beneath them.
@Composable
internal fun PDPImageContent(
    images: Array<ECommImage>,
    model: ProductDetailsViewModel
) {
    // Read below by the position indicator, and handed with the carousel's key to the model's row
    // state helper.
    val lastVisibleIndex = remember { mutableIntStateOf(0) }
    val lazyRowState = model.persistedLastVisibleIdxLazyRowState(
        "pdp-image-carousel",
        lastVisibleIndex
    )
    // A snapping fling behavior: the carousel will always settle on one image
    val snapFlingBehavior = rememberSnapFlingBehavior(lazyRowState)
    // Get the screen's width to calculate appropriately spaced paddings
    val screenWidth = LocalWindowInfo.current.containerSize.width
    // Window width is in pixels; converting it to dp and rounding to a whole dp lets it mix with
    // the dp sizes below.
    val screenStartPadding = screenWidth.pxToDp(LocalContext.current).roundToInt().dp
    val imageSize = 200.dp
    // For example, a 400dp window gives imagePadding (400 - 200) / 2 = 100dp, and item spacing
    // max(100 - 48, 8) = 52dp; spacing never drops below 8dp.
    val itemSpaceAround = 48.dp
    val arrowSpacing = 8.dp
    // The padding to maintain so that the one displayed image is centered
    val imagePadding = (screenStartPadding - imageSize) / 2
    // The number of images, shown by the position indicator
    val itemCount = images.size

    // The composable including the image row and indicators if needed
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The images, nicely spaced
        LazyRow(
            modifier = Modifier.height(imageSize),
            state = lazyRowState,
            horizontalArrangement = Arrangement.spacedBy(maxOf(imagePadding - itemSpaceAround, arrowSpacing)),
            contentPadding = PaddingValues(start = imagePadding, end = imagePadding),
            flingBehavior = snapFlingBehavior
        ) {
            // Images without a url are left out, but keep their index in the keys
            images.forEachIndexed { index, image ->
                val url = image.url
                if (url != null) {
                    // Keys use the index in the full array, so they stay unique and unchanged even
                    // when images before this one are skipped.
                    item(key = "image-$index") {
                        // Tapping an image hands its url to the model as the zoom image.
                        PlaceholderImage(
                            modifier = Modifier
                                .size(200.dp)
                                .clickable { model.setZoomImageUrl(url) },
                            url = url,
                            width = 200.dp,
                            height = 200.dp,
                            contentScale = ContentScale.Inside
                        )
                    }
                }
            }
        }
        // Hidden when there are zero or one images.
        if (itemCount > 1) RowPositionIndicator(itemCount, lastVisibleIndex.intValue)
    }
}
