package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.list.view.ViewListViewModel
import com.dralenix.android.app.eretail.presentation.recipe.RecipeTile
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.item_list.PromoUnitWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.search.ProductTreatment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

fun composeItemListModule(
    lazyGridScope: LazyGridScope,
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState
) {
    lazyGridScope.item(span = { GridItemSpan(maxLineSpan) }) {
        Header(module = list, actions = actions)
    }
    if (list.isGrid()) {
        gridItems(lazyGridScope, viewModel, list, data, actions, lazyGridState)
    } else {
        // In non-grid mode one full-width item keyed by moduleId holds every row, so moduleId must
        // not collide with other item keys.
        lazyGridScope.item(
            span = { GridItemSpan(maxLineSpan) },
            key = list.moduleId
        ) {
            RowOfProducts(list, viewModel, data, actions, lazyGridState)
            RowOfCoupons(list, viewModel, data, actions, lazyGridState)
            RowOfRecipes(list, viewModel, data, actions, lazyGridState)
            RowOfPrograms(list, viewModel, data, actions, lazyGridState)
        }
    }

}

fun gridItems(
    lazyGridScope: LazyGridScope,
    viewModel: EcommViewModel,
    list: ItemListModule,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState
) {
    // This is set while the grid is being built, before any item content runs, so the single
    // tile's analytics can read it.
    var isDoubleTiles = false

    // Promo units are never shown in the VIEW_LIST treatment.
    if (viewModel.specialTreatment != ProductTreatment.VIEW_LIST) {
        list.doubleTilePromoUnit?.let {
            isDoubleTiles = true
            // The "Double" and "Single" suffixes keep keys distinct when both tiles come from
            // units with the same name; lazy grid keys must be unique.
            lazyGridScope.item(key = "${it.name}Double", span = { GridItemSpan(maxLineSpan) }) {
                PromoUnitWrapper(
                    modelItems = data,
                    units = it,
                    actions = actions,
                    state = lazyGridState,
                    itemListModule = list,
                    single = false,
                    extraEventAnalyticsData = ExtraAnalyticsEventData(0, null, null)
                )
            }
        }

        // The single tile reports analytics position 1 when a double tile was emitted ahead of it,
        // otherwise 0.
        list.singleTilePromoUnit?.let {
            // No span is given, so the single promo tile fills one grid cell beside products,
            // while the double tile spans the full row.
            lazyGridScope.item(key = "${it.name}Single") {
                // The single tile comes after the double tile when both are shown
                PromoUnitWrapper(
                    modelItems = data,
                    units = it,
                    actions = actions,
                    state = lazyGridState,
                    itemListModule = list,
                    single = true,
                    extraEventAnalyticsData = ExtraAnalyticsEventData(if (isDoubleTiles) 1 else 0, null, null),
                )
            }
        }
    }

    list.items.productItems?.let { productItems ->
        lazyGridScope.items(productItems.size) {
            // Both modify-order treatments wrap the product anew and take the favorite flag from
            // the view model, rather than using shared mutable state.
            val product = if (viewModel.specialTreatment == ProductTreatment.MODIFY_ORDER_SEARCH ||
                viewModel.specialTreatment == ProductTreatment.MODIFY_ORDER_ADD_FROM_PDP) {
                val productTmp = MutableStateProductModule(productItems[it])
                productTmp.baseProduct.favorite = viewModel.isProductFavorited(productItems[it])
                productTmp
            } else if (actions.useMutableState) {
                viewModel.getMutableProduct(productItems[it])
            } else
                MutableStateProductModule(productItems[it])

            // The analytics index counts only within productItems, so promo tiles shown above do
            // not shift it.
            val analytics = ExtraAnalyticsEventData(it, list.moduleId, list.title)
            // This stays null outside ViewListViewModel; there it is true when a listed product
            // has the same productId.
            var isAdded: Boolean? = null
            if (viewModel is ViewListViewModel) {
                isAdded = viewModel.mutableProducts.value.find { listed -> listed.baseProduct.productId == product.baseProduct.productId } != null
            }
            ProductTile(
                products = product,
                items = data,
                actions = actions,
                analytics = analytics,
                added = isAdded,
                showPrice = viewModel.isInStoreMode(),
                secondTap = viewModel.specialTreatment == ProductTreatment.MODIFY_ORDER_SEARCH || viewModel.specialTreatment == ProductTreatment.MODIFY_ORDER_ADD_FROM_PDP
            )
        }
    }

    list.items.productCouponItems?.let { coupons ->
        lazyGridScope.items(coupons.size) { itt: Int ->
            CouponTile(viewModel.getMutableCoupon(coupons[itt]),
                items = data,
                actions = actions,
                analytics = ExtraAnalyticsEventData(itt, list.moduleId, list.title),
                specialCoupons = viewModel.specialCouponRedeemedFlag
            )
        }
    }

    list.items.recipeItems?.let { recipes ->
        lazyGridScope.items(recipes.size) { itt: Int ->
            RecipeTile(
                viewModel.cellHeight,
                viewModel.getMutableRecipe(recipes[itt]),
                actions
            )
        }
    }
}
