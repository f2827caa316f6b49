package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.shared.PersistScrollStateKt.persistedLastVisibleIdxLazyRowState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import kotlin.math.min

// Lays out a lazy row of coupon tiles (at most 10) with any promo tiles, above a position indicator.
@Composable
fun RowOfCoupons(
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState,
) {
    val coupons = list.items.productCouponItems ?: emptyArray()
    // Null or empty coupons draw nothing, not even the promos.
    if (coupons.isEmpty()) return

    val firstVisibleItemIdxBeforeScroll = remember { mutableStateOf(0) }
    val couponSize = min(coupons.size, 10)

    val hasDoubleTilePromo = list.doubleTilePromoUnit != null
    val hasSingleTilePromo = list.singleTilePromoUnit != null
    // Counts only coupon and promo tiles, not the edge spacers; 12 coupons with both promos gives
    // 10 + 1 + 1 = 12.
    val totalSize = couponSize + (if (hasDoubleTilePromo) 1 else 0) + (if (hasSingleTilePromo) 1 else 0)

    // The key joins module id and title, with a null title adding nothing, so each module keeps
    // its own scroll position.
    val lazyRowState = viewModel.persistedLastVisibleIdxLazyRowState(
        "${list.moduleId}${list.title ?: ""}",
        firstVisibleItemIdxBeforeScroll
    )

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyRow(
            modifier = Modifier.ignoreHorizontalParentPadding(8.dp),
            state = lazyRowState,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item { Spacer(modifier = Modifier.size(CPadding / 2)) }
            promosInRow(this, list, data, actions, lazyRowState, lazyGridState)
            // The index passed to analytics is the coupon's position (0 to 9), not its slot in the
            // row.
            items(min(coupons.size, 10)) {
                CouponTile(
                    coupon = viewModel.getMutableCoupon(coupons[it]),
                    data = data,
                    actions = actions,
                    extraEventData = ExtraAnalyticsEventData(
                        it,
                        list.moduleId,
                        list.title
                    ),
                    isSpecialCouponRedeemedFlow = viewModel.specialCouponRedeemedFlag
                )
            }
            item { Spacer(modifier = Modifier.size(CPadding / 2)) }
        }

        // The indicator shows for three or more tiles, or for two when one is the double promo: 1
        // coupon plus the double promo shows it, while 2 coupons alone do not.
        if (totalSize > 2 || (totalSize == 2 && hasDoubleTilePromo)) {
            RowPositionIndicator(
                layoutItemsCount = totalSize,
                firstVisibleIdx = firstVisibleItemIdxBeforeScroll.value
            )
        }
    }
}
