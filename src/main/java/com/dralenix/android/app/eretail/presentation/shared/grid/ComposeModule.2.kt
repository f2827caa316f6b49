package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.text.TextModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.item_list.FullBanner
import com.dralenix.android.app.eretail.presentation.shared.item_list.PromoImageWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

// Fills the ecommerce grid: a full-width leading item, a sticky header, the modules
// (in the order of the given ids, or all banners, text and item lists when no ids
// are given) and a full-width trailing item.
private fun ecommGridContent(
	bannerModuleIds: Array<String>?,
	banners: Array<BannerModule>?,
	viewModel: EcommViewModel,
	actions: ComposeActions,
	lazyGridState: LazyGridState,
	textModules: Array<TextModule>?,
	baseTextStyle: TextStyle,
	itemListModules: Array<ItemListModule>?,
	itemListItems: ItemListItems,
	firstContent: @Composable () -> Unit,
	headerContent: @Composable () -> Unit,
	lastContent: @Composable () -> Unit,
	lazyGridScope: LazyGridScope
) {
	lazyGridScope.item(
		span = {
			GridItemSpan(maxLineSpan)
		}
	) {
		firstContent.invoke()
	}
	// The opaque background keeps rows scrolling beneath the pinned header from showing through
	// it.
	lazyGridScope.stickyHeader {
		Box(
			modifier = Modifier.background(Colors.background_primary)
		) {
			headerContent.invoke()
		}
	}
	// An empty id array counts the same as null, so every module is placed, grouped by type.
	if (bannerModuleIds == null || bannerModuleIds.isEmpty()) {
		banners?.forEach {
			placeBanner(lazyGridScope, it, viewModel, actions, lazyGridState)
		}
		textModules?.forEach {
			placeTextModule(lazyGridScope, it, viewModel, actions, lazyGridState, baseTextStyle)
		}
		itemListModules?.forEach {
			composeItemListModule(lazyGridScope, it, viewModel, itemListItems, actions, lazyGridState)
		}
	} else {
		bannerModuleIds.forEach { moduleId ->
			val bannerIndex = banners?.indexOfFirst { it.moduleId == moduleId } ?: -1
			val textIndex = textModules?.indexOfFirst { it.moduleId == moduleId } ?: -1
			// A banner match wins over a text module with the same id, and item lists are searched
			// only when neither matches. Ids that match nothing add no row.
			if (bannerIndex > -1) {
				banners?.get(bannerIndex)?.let {
					placeBanner(lazyGridScope, it, viewModel, actions, lazyGridState)
				}
			} else if (textIndex > -1) {
				textModules?.get(textIndex)?.let {
					placeTextModule(lazyGridScope, it, viewModel, actions, lazyGridState, baseTextStyle)
				}
			} else {
				val itemListModuleIndex = itemListModules?.indexOfFirst { it.moduleId == moduleId } ?: -1
				if (itemListModuleIndex > -1) {
					itemListModules?.get(itemListModuleIndex)?.let {
						composeItemListModule(lazyGridScope, it, viewModel, itemListItems, actions, lazyGridState)
					}
				}
			}
		}
	}

	lazyGridScope.item(
		span = {
			GridItemSpan(maxLineSpan)
		}
	) {
		lastContent.invoke()
	}
}

/**
 * Adds one banner's rows to the grid, each spanning the full line.
 */
fun placeBanner(
	lazyGridScope: LazyGridScope,
	banner: BannerModule,
	viewModel: EcommViewModel,
	actions: ComposeActions,
	lazyGridState: LazyGridState
) {
	if (banner.useMulti()) {
		// A multi banner with null promo units adds no rows.
		banner.promoUnits?.let {
			// Each promo unit becomes its own full-width row. Its key joins the module id and the
			// unit name, so unit names must differ within one banner, since a lazy grid rejects
			// duplicate keys.
			it.forEachIndexed { index, promoUnit ->
				lazyGridScope.item(
					key = banner.moduleId + ")(*&^%$#@!" + promoUnit.name,

					span = {
						GridItemSpan(maxLineSpan)
					}
				) {
					PromoImageWrapper(
						promoUnit = promoUnit,
						bannerData = banner,
						actions = actions,
						lazyGridState = lazyGridState,
						index = index
					)
				}
			}
		}
	} else {
		// A single banner takes one row, keyed by its module id alone.
		lazyGridScope.item(
			key = banner.moduleId,
			span = {
				GridItemSpan(maxLineSpan)
			}
		) {
			FullBanner(banner, viewModel, actions, lazyGridState)
		}
	}
}
