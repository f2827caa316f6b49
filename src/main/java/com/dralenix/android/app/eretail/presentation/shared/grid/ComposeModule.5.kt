package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.VerticalDivider
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

// Section header with the list title and optional "view clipped" / "view all" links.
// Switches to a stacked column layout once the title wraps past two lines.
@Composable
fun Header(list: ItemListModule, actions: ComposeActions, clippedCoupons: Boolean? = null) {
    // Each promo unit counts as one entry, whatever it holds; a missing unit counts as zero.
    val adCount = (if (list.doubleTilePromoUnit != null) 1 else 0) + (if (list.singleTilePromoUnit != null) 1 else 0)
    // Null item lists count as zero. When the total is 0, nothing renders, not even the title.
    val count = adCount +
        (list.items.productItems?.size ?: 0) +
        (list.items.productCouponItems?.size ?: 0) +
        (list.items.promoTrackerItems?.size ?: 0) +
        (list.items.recipeItems?.size ?: 0) +
        (list.items.programItems?.size ?: 0)
    if (count > 0) {
        // Grid lists never get links. Otherwise the links show past 10 entries, or whenever
        // clippedCoupons is non-null. So false still shows "view all", just without "view
        // clipped".
        val showViewAll = list.isGrid().not() && (count > 10 || clippedCoupons != null)
        // This only ever flips from false to true here. Once the title has wrapped, the header
        // stays stacked for as long as this composition keeps the remembered value.
        val shouldWordWrap = remember { mutableStateOf(false) }
        if (shouldWordWrap.value) {
            Column {
                // A null showTitle is treated as true.
                if (list.showTitle != false) {
                    // Same skip rule as the row layout, so both layouts agree on when a header is
                    // empty.
                    if (!(showViewAll || !(list.title.isNullOrBlank()))) return@Column
                    val title: String = list.title ?: ""
                    Text(
                        modifier = Modifier
                            .padding(start = 4.dp, top = 4.dp, end = 4.dp)
                            .fillMaxWidth()
                            .semantics { contentDescription = "Header, $title" },
                        text = title,
                        style = semiBoldText(size = 16.sp)
                    )

                    // IntrinsicSize.Min gives the row a definite height, the smallest its children
                    // need, which the divider can fill.
                    Row(
                        modifier = Modifier.height(IntrinsicSize.Min),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (showViewAll) {
                            if (clippedCoupons == true) {
                                Text(
                                    modifier = Modifier
                                        .align(Alignment.CenterVertically)
                                        .clickable { actions.goToClippedCoupons() }
                                        .defaultMinSize(48.dp, 48.dp)
                                        .padding(start = 4.dp, top = 10.dp, end = 8.dp, bottom = 10.dp),
                                    text = stringResource(R.string.carousel_action_view_clipped),
                                    style = semiBoldText(
                                        size = 12.sp,
                                        color = MaterialTheme.colors.onBackground
                                    )
                                )
                                VerticalDivider(
                                    horizontalPadding = 4.dp,
                                    verticalPadding = 10.dp,
                                    color = MaterialTheme.colors.onBackground,
                                )
                            }
                            Text(
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .clickable { actions.onViewAllClick(list) }
                                    .defaultMinSize(48.dp, 48.dp)
                                    .padding(start = 8.dp, top = 10.dp, end = 8.dp, bottom = 10.dp),
                                text = stringResource(R.string.carousel_action_view_all),
                                style = semiBoldText(
                                    size = 12.sp,
                                    color = MaterialTheme.colors.onBackground
                                )
                            )
                        }
                    }
                }
            }
        } else {
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (list.showTitle != false) {
                    // A header with no links and a blank title renders nothing. This return leaves
                    // only the row lambda, not Header.
                    if (!(showViewAll || !(list.title.isNullOrBlank()))) return@Row
                    // A null title can still reach here when links show; it then renders as an
                    // empty string.
                    val title: String = list.title ?: ""
                    // weight(1f) gives the title the width left over by the links, which is the
                    // width its line count is measured against.
                    Text(
                        modifier = Modifier
                            .defaultMinSize(48.dp, 48.dp)
                            .padding(start = 4.dp, top = 15.dp, end = 8.dp, bottom = 10.dp)
                            .align(Alignment.CenterVertically)
                            .weight(1f),
                        text = title,
                        onTextLayout = {
                            if (it.lineCount > 2) {
                                // This runs after the row has measured the title at its weighted
                                // width. Setting the flag recomposes into the stacked branch,
                                // which has no onTextLayout, so the layout cannot switch back and
                                // forth.
                                shouldWordWrap.value = true
                            }
                        },
                        style = semiBoldText(size = 16.sp)
                    )

                    if (showViewAll) {
                        // "View clipped" appears only for true, and only ever next to "view all",
                        // with the divider between them.
                        if (clippedCoupons == true) {
                            // defaultMinSize of 48dp keeps each link at the common minimum
                            // touch-target size.
                            Text(
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .clickable { actions.goToClippedCoupons() }
                                    .defaultMinSize(48.dp, 48.dp)
                                    .padding(start = 8.dp, top = 15.dp, end = 8.dp, bottom = 10.dp),
                                text = stringResource(R.string.carousel_action_view_clipped),
                                style = semiBoldText(
                                    size = 12.sp,
                                    color = MaterialTheme.colors.onBackground
                                )
                            )
                            VerticalDivider(
                                horizontalPadding = 4.dp,
                                verticalPadding = 15.dp,
                                color = MaterialTheme.colors.onBackground,
                            )
                        }
                        Text(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .clickable { actions.onViewAllClick(list) }
                                .defaultMinSize(48.dp, 48.dp)
                                .padding(start = 8.dp, top = 15.dp, end = 8.dp, bottom = 10.dp),
                            text = stringResource(R.string.carousel_action_view_all),
                            style = semiBoldText(
                                size = 12.sp,
                                color = MaterialTheme.colors.onBackground
                            )
                        )
                    }
                }
            }
        }
    }
}
