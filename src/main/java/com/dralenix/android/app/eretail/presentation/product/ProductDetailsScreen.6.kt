package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.primaryMediumText

// This file holds part of the ProductDetailsScreen top-level functions: the
// aisle line showing where the product is found in store, and the row of
// product tags with their icons and labels.

@Composable
private fun PDPAisle(module: ProductModule) {
    val inStoreLocation = module.inStoreLocation
    // A null or blank location hides the whole aisle line, and from here on the value is known to
    // be non-null.
    if (inStoreLocation.isNullOrBlank()) return
    val foundInPrefix = stringResource(R.string.product_details_found_in_prefix)
    // Merging descendants makes a screen reader announce the prefix and the location as one phrase
    // instead of three separate nodes.
    FlowRow(
        modifier =
            Modifier
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .semantics(mergeDescendants = true) { contentDescription = foundInPrefix + inStoreLocation },
        itemVerticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative; the merged description above already speaks for this row.
        Image(
            modifier = Modifier.size(20.dp),
            painter = painterResource(id = R.drawable.ic_pin_3_dark_vd),
            contentDescription = null,
        )
        Text(
            modifier = Modifier.padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
            text = foundInPrefix,
            style = primaryMediumText(15.sp),
        )
        Text(
            modifier = Modifier.padding(start = 4.dp, top = 4.dp, bottom = 4.dp),
            text = inStoreLocation,
            style = primaryMediumText(15.sp),
        )
    }
}

@Composable
private fun PDPTags(module: ProductModule) {
    // A null or empty tag list renders nothing, not an empty padded row.
    val tags = module.tags ?: return
    if (tags.isEmpty()) return
    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.Start,
    ) {
        for (tagData in tags) {
            // A tag with no icon resource is skipped entirely, so its label is not shown either.
            val tagResourceId = tagData.tagResourceId ?: continue
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    modifier = Modifier.size(20.dp),
                    painter = painterResource(id = tagResourceId),
                    contentDescription = null,
                )
                // Each label stays on one line and is cut with an ellipsis, while the FlowRow
                // wraps whole tags onto new lines.
                Text(
                    modifier = Modifier.padding(start = 8.dp, end = 9.dp, top = 4.dp, bottom = 4.dp),
                    text = tagData.tag,
                    style = primaryMediumText(15.sp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
