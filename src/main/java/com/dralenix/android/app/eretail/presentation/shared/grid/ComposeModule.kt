/*
 * Renders an ecommerce screen as one lazy vertical grid, filled from an ItemListItems payload of
 * banners, text modules and item-list modules. ComposeEcommModule builds a persisted grid state,
 * handing it a lambda that calls actions.fetchMore plus the optional setStartedScrolling callback,
 * then delegates to ComposeEcommModuleWithGrid. That composable builds the grid through
 * ecommGridContent, which follows the order in moduleOrderIds. Item lists become either grid cells
 * or one full-width item holding horizontal rows of products, coupons, recipes and programs. Those
 * rows share promosInRow for their leading promo tiles and RowPositionIndicator for dots driven by
 * a remembered index that the persisted row state updates.
 */
package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.persistedInfiniteScrollLazyGridState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.text.TextStyle
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.text.TextModule
import com.dralenix.android.app.eretail.presentation.shared.item_list.FullBanner
import com.dralenix.android.app.eretail.presentation.shared.item_list.PromoImageWrapper
import com.dralenix.android.app.eretail.theme.Colors
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.dralenix.android.app.eretail.presentation.html_render.HTMLParser
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.presentation.list.view.ViewListViewModel
import com.dralenix.android.app.eretail.presentation.recipe.RecipeTile
import com.dralenix.android.app.eretail.presentation.shared.item_list.PromoUnitWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.search.ProductTreatment
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.VerticalDivider
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import com.dralenix.android.app.eretail.presentation.shared.persistedLastVisibleIdxLazyRowState
import kotlin.math.min
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import com.dralenix.android.app.eretail.utils.RedirectHelper
import androidx.compose.foundation.Canvas
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.tooling.preview.Preview
import com.dralenix.android.app.eretail.presentation.ERetailTheme

/**
 * Holds the same separator literal that the promo item keys in placeBanner, gridItems and
 * promosInRow build inline.
 */
const val codeee = ")(*&^%\$#@!"

/**
 * Entry point that owns the grid state. Callers that hold their own LazyGridState can call
 * ComposeEcommModuleWithGrid directly instead.
 */
@Composable
fun ComposeEcommModule(
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    pimSearch: Boolean = false,
    mainContent: @Composable () -> Unit = {},
    stickyHeaderContent: @Composable () -> Unit = {},
    footerContent: @Composable () -> Unit = {},
    setStartedScrolling: ((Boolean) -> Unit)? = null
) {
    // Written on every recomposition, before the grid state is created, so the view model carries
    // the current flag while this screen composes.
    viewModel.pimSearch = pimSearch
    // Loading more is handed to the state helper as a lambda, so the trigger comes from scroll
    // position rather than from this function.
    val lazyGridState = persistedInfiniteScrollLazyGridState(viewModel, {
        actions.fetchMore()
    }, setStartedScrolling)

        ComposeEcommModuleWithGrid(
            viewModel = viewModel,
            data = data,
            actions = actions,
            grid = lazyGridState,
            mainContent = mainContent,
            stickyHeaderContent = stickyHeaderContent,
            footerContent = footerContent
        )

    // Scroll back to the top once when a reset has been requested
    val shouldResetScroll = viewModel.columnScrollSaver.needsResetScroll
    // Keyed on the flag, so the effect restarts only when the flag changes. Because the flag is
    // cleared before scrolling, the next composition keys on false and does not scroll again.
    LaunchedEffect(shouldResetScroll) {
        if (shouldResetScroll) {
            viewModel.columnScrollSaver.needsResetScroll = false
            viewModel.scrollTopCallback(lazyGridState)
        }
    }
}


/**
 * Takes the grid state as a parameter, so the scroll position lives with whoever created it and
 * survives this composable leaving composition if the caller keeps it.
 */
@Composable
fun ComposeEcommModuleWithGrid(
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    grid: LazyGridState,
    mainContent: @Composable (() -> Unit) = {
    },
    stickyHeaderContent: @Composable (() -> Unit) = {
    },
    footerContent: @Composable (() -> Unit) = {
    },
) {

    // A null or empty order array makes ecommGridContent fall back to a fixed order of module
    // kinds.
    val moduleOrderIds: Array<String>? = data.moduleOrderIds
    val banners = data.banners
    val textModules = data.textModules
    val itemListModules = data.itemListModules

    // Resolved here, in composable scope, because the LazyVerticalGrid builder lambda below is not
    // a composable context and needs a plain TextStyle.
    val style = primaryMediumText(14.sp)
    // Adaptive cells fit as many columns of at least cellWidth as the width allows. For example,
    // 360dp minus 16dp padding leaves 344dp; with cellWidth 160dp and 8dp spacing, (344 + 8) /
    // (160 + 8) gives 2 columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(data.cellWidth),
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 8.dp),
        state = grid,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {

        // The builder's receiver is passed on explicitly as lazyGridScope, so the helper can add
        // items without being an extension itself.
        ecommGridContent(
            bannerModuleIds = moduleOrderIds,
            banners = banners,
            viewModel = viewModel,
            actions = actions,
            lazyGridState = grid,
            textModules = textModules,
            baseTextStyle = style,
            itemListModules = itemListModules,
            itemListItems = data,
            firstContent = mainContent,
            headerContent = stickyHeaderContent,
            lastContent = footerContent,
            lazyGridScope = this,
        )
    }
    // Scroll back to the top once when a reset has been requested
    val shouldResetScroll = viewModel.columnScrollSaver.needsResetScroll
    LaunchedEffect(shouldResetScroll) {
        if (shouldResetScroll) {
            viewModel.columnScrollSaver.needsResetScroll = false
            viewModel.scrollTopCallback(grid)
        }
    }
}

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
	// Spanning maxLineSpan makes the leading content fill a whole row, whatever column count the
	// adaptive cells produce.
	lazyGridScope.item(
		span = {
			GridItemSpan(maxLineSpan)
		}
	) {
		firstContent.invoke()
	}
	// The header pins to the top while the grid scrolls under it. The opaque background keeps the
	// cells that pass beneath from showing through.
	lazyGridScope.stickyHeader {
		Box(
			modifier = Modifier.background(Colors.background_primary)
		) {
			headerContent.invoke()
		}
	}
	// Fallback order with no ids: every banner, then every text module, then every item list, each
	// in array order.
	if (bannerModuleIds == null || bannerModuleIds.isEmpty()) {
		banners?.forEach {
			placeBanner(lazyGridScope, it, viewModel, actions, lazyGridState)
		}
		textModules?.forEach {
			lazyGridScope.placeTextModule(it, viewModel, actions, lazyGridState, baseTextStyle)
		}
		itemListModules?.forEach {
			composeItemListModule(lazyGridScope, it, viewModel, itemListItems, actions, lazyGridState)
		}
	} else {
		// For each id, banners are searched first, then text modules, then item lists, and the
		// first kind with a match wins. An id that matches no module adds nothing.
		bannerModuleIds.forEach { moduleId ->
			val bannerIndex = banners?.indexOfFirst { it.moduleId == moduleId } ?: -1
			val textIndex = textModules?.indexOfFirst { it.moduleId == moduleId } ?: -1
			if (bannerIndex > -1) {
				// The index comes from indexOfFirst on the same array, so get stays in range. When
				// several modules share an id, only the first is placed.
				banners?.get(bannerIndex)?.let {
					placeBanner(lazyGridScope, it, viewModel, actions, lazyGridState)
				}
			} else if (textIndex > -1) {
				textModules?.get(textIndex)?.let {
					lazyGridScope.placeTextModule(it, viewModel, actions, lazyGridState, baseTextStyle)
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

	// Added after all modules, so the footer is always the last full-width row.
	lazyGridScope.item(
		span = {
			GridItemSpan(maxLineSpan)
		}
	) {
		lastContent.invoke()
	}
}

/**
 * Adds a banner to the grid as full-width items, either one item for the whole banner or one item
 * per promo unit.
 */
fun placeBanner(
	lazyGridScope: LazyGridScope,
	banner: BannerModule,
	viewModel: EcommViewModel,
	actions: ComposeActions,
	lazyGridState: LazyGridState
) {
	// useMulti picks the branch. A multi banner with null promoUnits adds no items at all.
	if (banner.useMulti()) {
		banner.promoUnits?.let {
			// Each promo unit becomes its own full-width row. Its key joins the module id, the
			// unit name and its index, as PromoImageWrapper's impression key does.
			it.forEachIndexed { index, promoUnit ->
				lazyGridScope.item(
					key = banner.moduleId + ")(*&^%$#@!" + promoUnit.name + index,

					span = {
						GridItemSpan(maxLineSpan)
					}
				) {
					PromoImageWrapper(
						promo = promoUnit,
						banner = banner,
						actions = actions,
						lazyGridState = lazyGridState,
						index = index
					)
				}
			}
		}
	} else {
		// Keyed by moduleId alone. Text modules and non-grid item lists also use their moduleId as
		// a key, so ids must stay distinct across the whole grid.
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

// Places a text module into a lazy grid: a full-width title item, then one
// full-width item for each element parsed from the module's HTML text.
fun LazyGridScope.placeTextModule(
    text: TextModule,
    viewModel: EcommViewModel,
    actions: ComposeActions,
    lazyGridState: LazyGridState,
    baseTextStyle: TextStyle
) {
    // The title item uses the bare moduleId as its key, and the element items below append an
    // index to that same id.
    item(key = text.moduleId, span = { GridItemSpan(maxLineSpan) }) {
        TextModuleCompose(
            text,
            viewModel,
            actions,
            lazyGridState,
            this@placeTextModule
        )
    }
    // The parse runs each time the grid builder runs, not only once per module, and its result
    // fixes how many element items follow.
    val elements = HTMLParser().parse(text.text, baseTextStyle, actions)
    // One full-width item per parsed element. Keys are the moduleId followed by the index, so "t1"
    // with index 2 gives "t12". An empty parse adds only the title item.
    items(
        count = elements.size,
        key = { index -> text.moduleId + index },
        span = { GridItemSpan(maxLineSpan) }
    ) { index ->
        val element = elements[index]
        // render is invoked inside the item's content, so each element composes only when its item
        // scrolls into view.
        element.render()
    }
}

/**
 * Draws the title cell of a text module inside an 8dp-padded, full-width box.
 */
@Composable
fun TextModuleCompose(
    textModule: TextModule,
    viewModel: EcommViewModel,
    actions: ComposeActions,
    lazyGridState: LazyGridState,
    lazyGridScope: LazyGridScope
){
    // The content description is set even when the title is blank, giving "Text Module, " followed
    // by the title.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .semantics(mergeDescendants = false, {
                contentDescription =
                    "Text Module, ${textModule.title}"
            }),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A blank title draws nothing, leaving the module's first cell as just the box's
            // padding.
            if (textModule.title.isNotBlank()) {
                Text(
                    text = textModule.title,
                    modifier = Modifier.padding(bottom = 4.dp),
                    style = semiBoldText(18.sp)
                )
            }
        }
    }
}

/**
 * Adds an item list to the grid: a full-width header, then either separate grid cells or one
 * full-width item holding horizontal rows.
 */
fun composeItemListModule(
    lazyGridScope: LazyGridScope,
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState
) {
    // The header item has no key, so it is tracked by its position in the grid.
    lazyGridScope.item(span = { GridItemSpan(maxLineSpan) }) {
        Header(list = list, actions = actions)
    }
    // Grid lists spread their entries across the adaptive columns. Other lists put all their rows
    // inside one item keyed by moduleId.
    if (list.isGrid()) {
        gridItems(lazyGridScope, viewModel, list, data, actions, lazyGridState)
    } else {
        lazyGridScope.item(
            span = { GridItemSpan(maxLineSpan) },
            key = list.moduleId
        ) {
            // Each of these four rows returns without drawing when its own array is null or empty,
            // so only the kinds present in the list show.
            RowOfProducts(list, viewModel, data, actions, lazyGridState)
            RowOfCoupons(list, viewModel, data, actions, lazyGridState)
            RowOfRecipes(list, viewModel, data, actions, lazyGridState)
            RowOfPrograms(list, viewModel, data, actions, lazyGridState)
        }
    }

}

/**
 * Adds a grid-style list's promo tiles and entries as separate cells, in this order: double promo,
 * single promo, products, coupons, recipes.
 */
fun gridItems(
    lazyGridScope: LazyGridScope,
    viewModel: EcommViewModel,
    list: ItemListModule,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState
) {
    // Set while the builder runs, before any item content composes. The single tile's lambda reads
    // it later, by which time it already reflects whether a double tile was added.
    var isDoubleTiles = false

    // No promo tiles are added under the VIEW_LIST treatment.
    if (viewModel.specialTreatment != ProductTreatment.VIEW_LIST) {
        list.doubleTilePromoUnit?.let {
            isDoubleTiles = true
            // The double tile spans the full line, while the single tile below takes one cell.
            // Their keys differ only by the Double and Single suffix.
            lazyGridScope.item(key = "${list.moduleId})(*&^%\$#@!${it.name}Double", span = { GridItemSpan(maxLineSpan) }) {
                PromoUnitWrapper(
                    data = data,
                    promo = it,
                    actions = actions,
                    lazyGridState = lazyGridState,
                    list = list,
                    isSingle = false,
                    eventData = ExtraAnalyticsEventData(0, null, null)
                )
            }
        }

        // Analytics index is 1 when a double tile precedes it and 0 otherwise, so promo positions
        // count from the first promo shown.
        list.singleTilePromoUnit?.let {
            lazyGridScope.item(key = "${list.moduleId})(*&^%\$#@!${it.name}Single") {
                // The single tile comes after the double tile when both are shown
                PromoUnitWrapper(
                    data = data,
                    promo = it,
                    actions = actions,
                    lazyGridState = lazyGridState,
                    list = list,
                    isSingle = true,
                    eventData = ExtraAnalyticsEventData(if (isDoubleTiles) 1 else 0, null, null),
                )
            }
        }
    }

    // Product cells have no key, so they are tracked by position; it is the product's index within
    // productItems.
    list.items.productItems?.let { productItems ->
        lazyGridScope.items(productItems.size) {
            // Both modify-order treatments wrap the raw product in a new MutableStateProductModule
            // and copy the favourite flag from the view model. Otherwise, useMutableState selects
            // the view model's mutable product, and the default is a plain wrapper.
            val product = if (viewModel.specialTreatment == ProductTreatment.MODIFY_ORDER_SEARCH ||
                viewModel.specialTreatment == ProductTreatment.MODIFY_ORDER_ADD_FROM_PDP) {
                val productTmp = MutableStateProductModule(productItems[it])
                productTmp.baseProduct.isFavorite = viewModel.isProductFavorited(productItems[it])
                productTmp
            } else if (actions.useMutableState) {
                viewModel.getMutableProduct(productItems[it])
            } else
                MutableStateProductModule(productItems[it])

            // The analytics index counts products only, so the first product reports 0 even when
            // promo tiles come before it.
            val analytics = ExtraAnalyticsEventData(it, list.moduleId, list.title)
            var isAdded: Boolean? = null
            // Only a ViewListViewModel computes membership, by matching productId against its
            // mutableProducts. For every other view model isAdded stays null.
            if (viewModel is ViewListViewModel) {
                isAdded = viewModel.mutableProducts.value.find { listed -> listed.baseProduct.productId == product.baseProduct.productId } != null
            }
            // forPreviousOrder is true for the same two modify-order treatments that set the
            // favourite flag above.
            ProductTile(
                product = product,
                data = data,
                actions = actions,
                eventData = analytics,
                isAddedToList = isAdded,
                isInStoreMode = viewModel.isInStoreMode,
                forPreviousOrder = viewModel.specialTreatment == ProductTreatment.MODIFY_ORDER_SEARCH || viewModel.specialTreatment == ProductTreatment.MODIFY_ORDER_ADD_FROM_PDP
            )
        }
    }

    // Coupons always take their state from the view model, and the redeemed styling follows its
    // specialCouponRedeemedFlag.
    list.items.productCouponItems?.let { coupons ->
        lazyGridScope.items(coupons.size) { itt: Int ->
            CouponTile(viewModel.getMutableCoupon(coupons[itt]),
                data = data,
                actions = actions,
                extraAnalyticsEventData = ExtraAnalyticsEventData(itt, list.moduleId, list.title),
                useRedeemedTreatment = viewModel.specialCouponRedeemedFlag
            )
        }
    }

    // Recipe cells are sized with the view model's cellHeight.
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

// Section header with the list title and optional "view clipped" / "view all" links.
// Switches to a stacked column layout once the title wraps past two lines.
@Composable
fun Header(list: ItemListModule, actions: ComposeActions, clippedCoupons: Boolean? = null) {
    // Each promo unit present counts as one entry, so adCount ranges from 0 to 2.
    val adCount = (if (list.doubleTilePromoUnit != null) 1 else 0) + (if (list.singleTilePromoUnit != null) 1 else 0)
    // All five item kinds are summed. For example, 8 products, 3 coupons and a double tile give
    // 12.
    val count = adCount +
        (list.items.productItems?.size ?: 0) +
        (list.items.productCouponItems?.size ?: 0) +
        (list.items.promoTrackerItems?.size ?: 0) +
        (list.items.recipeItems?.size ?: 0) +
        (list.items.programItems?.size ?: 0)
    // An empty list draws no header at all.
    if (count > 0) {
        // View all appears only for non-grid lists, and only with more than 10 entries or when
        // clippedCoupons is passed at all, true or false. With 12 entries in a row list it shows;
        // a grid list never shows it.
        val showViewAll = list.isGrid().not() && (count > 10 || clippedCoupons != null)
        // Remembered and never set back to false here. Once the title wraps past two lines, the
        // header stays in the stacked layout and cannot flip back and forth.
        val shouldWordWrap = remember { mutableStateOf(false) }
        if (shouldWordWrap.value) {
            Column {
                if (list.showTitle != false) {
                    // Continues only when view all is shown or the title is non-blank. Otherwise
                    // the column stays empty.
                    if (!(showViewAll || !(list.title.isNullOrBlank()))) return@Column
                    // A null title becomes an empty string, which happens only when view all is
                    // shown.
                    val title: String = list.title ?: ""
                    Text(
                        modifier = Modifier
                            .padding(start = 4.dp, top = 4.dp, end = 4.dp)
                            .fillMaxWidth()
                            .semantics { contentDescription = "Header, $title" },
                        text = title,
                        style = semiBoldText(size = 16.sp)
                    )

                    Row(
                        modifier = Modifier.height(IntrinsicSize.Min),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (showViewAll) {
                            // The clipped link and its divider appear only for true. False still
                            // enables view all through showViewAll but shows no clipped link.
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
                                    padding = 4,
                                    verticalPadding = 10,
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
            // Single-row layout: the title's weight of 1 takes the leftover width, which pushes
            // the links to the end.
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (list.showTitle != false) {
                    if (!(showViewAll || !(list.title.isNullOrBlank()))) return@Row
                    val title: String = list.title ?: ""
                    Text(
                        modifier = Modifier
                            .defaultMinSize(48.dp, 48.dp)
                            .padding(start = 4.dp, top = 15.dp, end = 8.dp, bottom = 10.dp)
                            .align(Alignment.CenterVertically)
                            .weight(1f),
                        text = title,
                        onTextLayout = {
                            if (it.lineCount > 2) {
                                // Setting the flag during text layout triggers a recomposition
                                // into the stacked column branch above.
                                shouldWordWrap.value = true
                            }
                        },
                        style = semiBoldText(size = 16.sp)
                    )

                    if (showViewAll) {
                        if (clippedCoupons == true) {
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
                                padding = 4,
                                verticalPadding = 15,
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

/**
 * Horizontal row of up to 10 product tiles, optionally preceded by promo tiles, above a position
 * indicator.
 */
@Composable
fun RowOfProducts(
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState?
) {
    // A null array is treated as empty, and an empty row draws nothing.
    val productItems = list.items.productItems ?: arrayOf()
    if (productItems.isEmpty()) return
    // The persisted row state writes the current index here, and the indicator below reads it.
    val rowPositionIndicatorCurrentIdx = remember { mutableStateOf(0) } //necessary for tracking

    // The row never shows more than 10 products; the rest are reached through the header's
    // view-all link.
    val maxTiles = 10
    // Counts the indicator's dots. For example, 15 products and a single promo give min(15, 10) +
    // 1 = 11.
    val adProductsCount: Int =
        min(productItems.size, maxTiles) + (if (list.singleTilePromoUnit != null) 1 else 0) + (if (list.doubleTilePromoUnit != null) 1 else 0)


    // restores the row's scroll position and keeps the last visible index up to date
    val lazyRowState =
        viewModel.persistedLastVisibleIdxLazyRowState(list.moduleId, rowPositionIndicatorCurrentIdx)

    // When the view model is a ViewListViewModel, promos are left out and every tile is marked as
    // added to the list.
    val isOneProductView: Boolean = viewModel is ViewListViewModel

    Column {
        // The 8dp matches the grid's horizontal content padding, so the row scrolls from screen
        // edge to screen edge.
        LazyRow(
            modifier = Modifier.ignoreHorizontalParentPadding(8.dp),
            state = lazyRowState,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A zero-width spacer still gets the row's 8dp spacing after it. The first real tile
            // therefore rests 8dp in from the edge while the row itself reaches the edge.
            item {
                Spacer(modifier = Modifier.width(0.dp))
            }

            if (!isOneProductView) {
                promosInRow(
                    scope = this,
                    list = list,
                    data = data,
                    actions = actions,
                    lazyRowState = lazyRowState,
                    lazyGridState = lazyGridState
                )
            }

            //todo how to handle double tile promo unit????
            items(min(productItems.size, maxTiles)) { idx ->
                ProductTile(
                    product = viewModel.getMutableProduct(productItems[idx]),
                    data = data,
                    actions = actions,
                    eventData = ExtraAnalyticsEventData(
                        index = idx,
                        listId = list.moduleId,
                        listName = list.title
                    ),
                    isAddedToList = if (isOneProductView) true else null,
                    isInStoreMode = viewModel.isInStoreMode
                )
            }

            item {
                Spacer(modifier = Modifier.width(0.dp))
            }
        }

        // Dots show for more than 2 entries, or for exactly 2 when one is a double tile. One
        // product plus a double tile shows dots; two products do not.
        if (adProductsCount > 2 || (adProductsCount == 2 && list.doubleTilePromoUnit != null)) {
            RowPositionIndicator(adProductsCount, rowPositionIndicatorCurrentIdx.value)
        }
    }
}

// Measures the content [horizontal] wider on each side so it can extend into the parent's horizontal padding.
fun Modifier.ignoreHorizontalParentPadding(horizontal: Dp) = layout { measurable, constraints ->
    val overridenWidth = constraints.maxWidth + 2 * horizontal.roundToPx()

    // Only the maximum width is widened, so the content can be measured up to 2 × horizontal wider
    // than the parent allows.
    val placeable = measurable.measure(
        constraints.copy(maxWidth = overridenWidth)
    )
    // When the reported width exceeds the incoming maximum, Compose clamps the size the parent
    // sees and centres the content. The extra width therefore overhangs equally on the left and
    // right.
    layout(placeable.width, placeable.height) {
        placeable.place(0, 0)
    }
}

// Lays out a lazy row of coupon tiles (at most 10) with any promo tiles, above a position indicator.
@Composable
fun RowOfCoupons(
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState?,
) {
    // A null coupon array is treated as empty, and an empty row draws nothing.
    val coupons = list.items.productCouponItems ?: emptyArray()
    if (coupons.isEmpty()) return

    val firstVisibleItemIdxBeforeScroll = remember { mutableStateOf(0) }
    val couponSize = min(coupons.size, 10)

    val hasDoubleTilePromo = list.doubleTilePromoUnit != null
    val hasSingleTilePromo = list.singleTilePromoUnit != null
    // Dot count: shown coupons, capped at 10, plus one per promo unit. For example, 4 coupons and
    // both promos give 6.
    val totalSize = couponSize + (if (hasDoubleTilePromo) 1 else 0) + (if (hasSingleTilePromo) 1 else 0)

    // Keyed by moduleId plus title (empty when null), so this row's saved position is stored apart
    // from the products row, which keys by moduleId only.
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
            // The edge spacers use half of CPadding, plus the row's 8dp spacing, instead of the
            // zero-width spacers the product row uses.
            item { Spacer(modifier = Modifier.size(CPadding / 2)) }
            // Unlike the product row, coupon rows always include the promo tiles.
            promosInRow(this, list, data, actions, lazyRowState, lazyGridState)
            items(min(coupons.size, 10)) {
                CouponTile(
                    coupon = viewModel.getMutableCoupon(coupons[it]),
                    data = data,
                    actions = actions,
                    extraAnalyticsEventData = ExtraAnalyticsEventData(
                        it,
                        list.moduleId,
                        list.title
                    ),
                    useRedeemedTreatment = viewModel.specialCouponRedeemedFlag
                )
            }
            item { Spacer(modifier = Modifier.size(CPadding / 2)) }
        }

        // Same dot rule as the product row: more than 2 entries, or exactly 2 with a double tile.
        if (totalSize > 2 || (totalSize == 2 && hasDoubleTilePromo)) {
            RowPositionIndicator(
                size = totalSize,
                lastVisibleIdx = firstVisibleItemIdxBeforeScroll.value
            )
        }
    }
}

// Horizontal row of loyalty programs (at most 10), preceded by the module's promo tiles
// and followed by a position indicator when the row can scroll.
@Composable
fun RowOfPrograms(
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState?,
) {
    // A null array is treated as empty, and an empty row draws nothing.
    val programItems = list.items.programItems ?: emptyArray()
    if (programItems.isEmpty()) return

    val lastVisibleIdx = remember { mutableStateOf<Int>(0) }

    // Programs are capped at 10, matching the item count the row adds below.
    val programCount = minOf(programItems.size, 10)
    val numPromosInRow =
        (if (list.doubleTilePromoUnit != null) 1 else 0) +
            (if (list.singleTilePromoUnit != null) 1 else 0)
    val totalItemsInRow = programCount + numPromosInRow

    // Uses the same key form as the coupon row to save and restore this row's position.
    val uniqueKey = "${list.moduleId}${list.title ?: ""}"
    val horizontalState = viewModel.persistedLastVisibleIdxLazyRowState(uniqueKey, lastVisibleIdx)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyRow(
            state = horizontalState,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.ignoreHorizontalParentPadding(horizontal = 8.dp),
        ) {
            item { Spacer(modifier = Modifier.width(0.dp)) }
            // Promo tiles are always added before the programs.
            promosInRow(this, list, data, actions, horizontalState, lazyGridState)
            items(minOf(programItems.size, 10)) { idx ->
                val extraAnalyticsEventData =
                    ExtraAnalyticsEventData(
                        index = idx,
                        listId = list.moduleId,
                        listName = list.title,
                    )
                ProgramTile(programItems[idx], list, actions, extraAnalyticsEventData)
            }
            item { Spacer(modifier = Modifier.width(0.dp)) }
        }
        // The indicator counts programs plus promo units, with the same more-than-two rule as the
        // other rows.
        if (totalItemsInRow > 2 || (totalItemsInRow == 2 && list.doubleTilePromoUnit != null)) {
            RowPositionIndicator(
                totalItemsInRow,
                lastVisibleIdx.value,
            )
        }
    }
}

/**
 * Adds a list's promo units to a horizontal row, the double tile before the single tile. Each gets
 * the same key form gridItems uses.
 */
fun promosInRow(
    scope: LazyListScope,
    list: ItemListModule,
    data: ItemListItems,
    actions: ComposeActions,
    lazyRowState: LazyListState,
    lazyGridState: LazyGridState?,
) {
    // Used only to resolve each promo's destination URL into a route.
    val redirectHelper = RedirectHelper()
    val hasDoubleTile = list.doubleTilePromoUnit != null
    // Resolved once while the row builds, not when the tile is tapped.
    list.doubleTilePromoUnit?.let { doubleTilePromoUnit ->

        val promoRoute = redirectHelper.getRoute(doubleTilePromoUnit.destinationUrl)

        // The first argument is the item key, so the promo keeps its identity and scroll position
        // when row contents shift.
        scope.item("${list.moduleId})(*&^%\$#@!${doubleTilePromoUnit.name}Double") {
            val extraAnalyticsEventData =
                ExtraAnalyticsEventData(
                    index = 0,
                    listId = null,
                    listName = null,
                )

            // Analytics carries no list id or name, unlike the coupon and product tiles, and the
            // double tile always reports index 0.
            PromoUnitWrapper(
                data = data,
                promo = doubleTilePromoUnit,
                actions = actions,
                lazyListState = lazyRowState,
                lazyGridState = lazyGridState,
                list = list,
                isSingle = false,
                eventData = extraAnalyticsEventData,
                altClick =
                    if (promoRoute == null) {
                        { doubleTileModule_, extraAnalyticsEventData_ ->
                            actions.logPromoClick(doubleTileModule_, extraAnalyticsEventData_)
                            // When the destination has no route, a tap logs the promo click and
                            // then opens the list's view-all screen instead.
                            actions.onViewAllClick(list)
                        }
                    } else {
                        // With a resolvable route, altClick is null, leaving the click to
                        // PromoUnitWrapper's own handling.
                        null
                    },
            )
        }
    }

    list.singleTilePromoUnit?.let { singleTilePromoUnit ->

        val promoRoute = redirectHelper.getRoute(singleTilePromoUnit.destinationUrl)

        // The single tile reports index 1 when a double tile precedes it, so both promos share a
        // 0-based count.
        scope.item("${list.moduleId})(*&^%\$#@!${singleTilePromoUnit.name}Single") {
            val extraAnalyticsEventData =
                ExtraAnalyticsEventData(
                    index = if (hasDoubleTile) 1 else 0,
                    listId = null,
                    listName = null,
                )
            PromoUnitWrapper(
                data = data,
                promo = singleTilePromoUnit,
                actions = actions,
                lazyListState = lazyRowState,
                lazyGridState = lazyGridState,
                list = list,
                isSingle = true,
                eventData = extraAnalyticsEventData,
                altClick =
                    if (promoRoute == null) {
                        { singleTileModule_, extraAnalyticsEventData_ ->
                            actions.logPromoClick(singleTileModule_, extraAnalyticsEventData_)
                            // Same fallback as the double tile: log the click, then open view all.
                            actions.onViewAllClick(list)
                        }
                    } else {
                        null
                    },
            )
        }
    }
}

/**
 * Draws one 7dp dot per entry, and the dot at lastVisibleIdx uses the foreground colour.
 */
@Composable
fun RowPositionIndicator(size: Int, lastVisibleIdx: Int) {
    val colorOn = MaterialTheme.colors.onBackground
    val colorOff = colorAccentGray2()

    // Each dot has 7dp of padding on both sides, so dot centres sit 21dp apart. With size 0 only
    // the empty row and its top padding remain.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        (0 until size).forEach { i ->
            Canvas(
                modifier = Modifier
                    .padding(start = 7.dp, top = 2.dp, end = 7.dp, bottom = 10.dp)
                    .size(7.dp),
                onDraw = {
                    drawCircle(
                        color = if (lastVisibleIdx == i) colorOn else colorOff,
                    )
                }
            )
        }
    }
}

/**
 * Horizontal row of up to 10 recipe tiles, optionally led by promo tiles, above a position
 * indicator.
 */
@Composable
fun RowOfRecipes(
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState
) {
    // A null array is treated as empty, and an empty row draws nothing.
    val modules: Array<RecipeModule> = list.items.recipeItems ?: emptyArray()
    if (modules.isEmpty()) return

    val lastVisibleIdx = remember { mutableStateOf(0) }
    val maxItemsAtOnce = 10
    // For example, 14 recipes give 10 tiles.
    val size = minOf(modules.size, maxItemsAtOnce)

    // Calculate how many items we should put
    val hasSingleTilePromoUnit = list.singleTilePromoUnit != null
    val hasDoubleTilePromoUnit = list.doubleTilePromoUnit != null
    // Adds one entry per promo unit present. For example, 10 recipes with both promos give 12.
    val totalSize = when {
        hasSingleTilePromoUnit && hasDoubleTilePromoUnit -> size + 2
        hasSingleTilePromoUnit || hasDoubleTilePromoUnit -> size + 1
        else -> size
    }

    // Keyed by moduleId only, like the product row.
    val lazyRowState = viewModel.persistedLastVisibleIdxLazyRowState(
        list.moduleId,
        lastVisibleIdx
    )
    // A ViewListViewModel leaves out the promo tiles in this row.
    val isShowProductQuickActionPanel = viewModel is ViewListViewModel

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyRow(
            modifier = Modifier.ignoreHorizontalParentPadding(8.dp),
            state = lazyRowState,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                item { SpacerItem() }
                if (isShowProductQuickActionPanel.not()) {
                    // Promos come between the leading spacer and the first recipe, as in the other
                    // rows.
                    promosInRow(this, list, data, actions, lazyRowState, lazyGridState)
                }
                items(size) { index ->
                    RowOfRecipesItem(viewModel, modules, actions, index)
                }
                item { SpacerItem() }
            }
        )

        // Not show the row indicator in case when we have nothing to scroll,
        // or when we have only one promo unit in a list
        if (totalSize <= 2 && (totalSize != 2 || hasDoubleTilePromoUnit.not())) return@Column

        // Reached only when the early return above did not fire, so at least 3 entries, or 2
        // including a double tile.
        RowPositionIndicator(size = totalSize, lastVisibleIdx.value)
    }
}

// Content of a single recipe cell in the RowOfRecipes grid.
@Composable
private fun LazyItemScope.RowOfRecipesItem(
    model: EcommViewModel,
    modules: Array<RecipeModule>,
    actions: ComposeActions,
    i: Int
) {
    // The tile takes the view model's mutable recipe and its shared cellHeight, so every recipe
    // tile in the row has the same height.
    model.getMutableRecipe(modules[i]).let {
        RecipeTile(
            cellHeight = model.cellHeight,
            mutableRecipe = it,
            actions = actions
        )
    }
}

@Preview(widthDp = 360, heightDp = 360)
@Composable
fun ProductPreview() {
    ERetailTheme {
    }
}

@Preview(widthDp = 427, heightDp = 18)
@Composable
fun RowPositionIndicatorPreview() {
    ERetailTheme {
        // The array goes straight to PositionIndicator, and its length, 12, is also added to the
        // range's totalContentWidth before the range is passed in.
        intArrayOf(0,0,0,0,1,1,1,1,1,1,1,1).let {
            PositionIndicator(it, VisibleRange(viewportWidth = 417).apply {
                totalContentWidth += it.size
            })
        }
    }
}

@Preview
@Composable
fun CouponOverlayPreview() {
    ERetailTheme {
    }
}
