/*
 * Draws the screen of a user's lists, or asks the actions to prompt for login and draws nothing
 * when the view model's caller is not authenticated. A toolbar sits above a loading/message
 * wrapper that gets the view model's state and a content lambda. The content is a lazy column with
 * a row of filter pills first, then sections for favorite recipes, essential lists and my lists.
 * Each list becomes a card with its title, an optional heart icon, an item count, up to three
 * thumbnails and a "+N more" label. Taps go to ComposeActions for creating, opening and leaving
 * lists, and filter taps go back to the view model.
 */
package com.dralenix.android.app.eretail.presentation.list.all

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.presentation.coupon_search.FilterPill
import com.dralenix.android.app.eretail.presentation.shared.helper.resolveString

@Composable
fun AllListsScreen(
    viewModel: ListsViewModel,
    actions: ComposeActions
) {
    // This check runs in the composable body on each composition; when it fails, the login prompt
    // is requested and the early return leaves the screen empty.
    if (!viewModel.mRepo.mCaller.isAuthenticated) {
        actions.promptForLogin()
        return
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The label is resolved once so the visible text and its "button: …" accessibility
        // description always match.
        val addListLabel = stringResource(id = R.string.create_new)
        ERetailToolbar(
            title = when (viewModel.isFavoriteRecipes) {
                // In favorite-recipes mode the toolbar has an empty title and the create action
                // below is not added.
                true -> ""
                false -> stringResource(R.string.lists)
            },
            actions = {
                if (!viewModel.isFavoriteRecipes) {
                    Text(
                        text = addListLabel,
                        style = semiBoldText(size = 16.sp, color = Colors.content_primary),
                        modifier = Modifier
                            .clickable { actions.createList(arrayOf()) }
                            .padding(16.dp)
                            .semantics(mergeDescendants = false) {
                                contentDescription = "button: $addListLabel"
                            },
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            },
            onPop = { actions.navigateUp() },
        )

        LoadingAndMessageWrapper(
            actions = actions,
            state = viewModel.state.value,
        ) { AllListsContent(viewModel, actions) }
    }
}

@Composable
fun AllListsContent(model: ListsViewModel, actions: ComposeActions) {
    // The scroll position comes from persistedLazyScrollState keyed on the model, and the filter
    // row is the first item, so it scrolls away with the sections.
    LazyColumn(state = persistedLazyScrollState(model)) {
        item { ListFilters(model) }
        drawListSection(model.favoriteRecipes, R.string.recipe_details_favorite_recipes, actions)
        drawListSection(model.essentialLists, R.string.essential_lists, actions)
        drawListSection(model.myLists, R.string.lists_favorites_my_lists, actions)
    }
}

@Composable
fun ListFilters(model: ListsViewModel) {
    LazyRow {
        val filters = model.filters
        // The index is ignored; each pill gets only its filter and the model.
        itemsIndexed(filters) { _, filter -> ListFilterOption(filter, model) }

        // add a bit of trailing padding to the list
        item { Spacer(Modifier.size(16.dp)) }
    }
}

@Composable
fun ListFilterOption(filter: ListsViewModel.ListFilter, model: ListsViewModel) =
    FilterPill(filter.isSelected, resolveString(filter.name)) { model.selectFilter(filter) }

fun LazyListScope.drawListSection(lists: List<ItemListModule>?, titleResId: Int, actions: ComposeActions) {
    if (lists == null) return // Show nothing while loading is incomplete

    // The header is added for any non-null list, so an empty section still shows its title
    // followed by the empty message.
    item { ListSectionTitle(titleResId) }

    if (lists.isEmpty()) {
        // Every section uses this same empty-message resource, including favorite recipes and
        // essential lists.
        item { Text(stringResource(R.string.lists_empty_my_list_message)) }
    } else {
        items(lists) { item -> ListOption(item, actions) }
    }
}

@Composable
fun ListOption(list: ItemListModule, actions: ComposeActions) {
    // The count falls back in order: pagingDetails.totalItems, then the number of loaded products,
    // then loaded recipes, then 0. For example, totalItems null with 5 products gives 5. A
    // totalItems value larger than the loaded page is used as is, so the count and "+N more" can
    // include items that are not loaded.
    val itemsCount = list.pagingDetails?.totalItems
        ?: list.items.productItems?.count()
        ?: list.items.recipeItems?.count()
        ?: 0

    Column(
        Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .clickable { actions.navigateToList(list.accountListId ?: "") }
            .background(colorAccentGray1())
            .border(1.dp, colorAccentGray3())
            .padding(vertical = 16.dp)
            .semantics(mergeDescendants = true) {
                // Descendants are merged, so the card reads as one node such as "list: Weekly, 5
                // items".
                contentDescription =
                    "list: ${list.title}, $itemsCount items"
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = list.title ?: "",
                style = primaryBoldText(size = 18.sp),
            )
            // The icon appears only for titles that exactly match those in getIconId.
            getIconId(list.title)?.let { icon ->
                Image(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .offset(y = 2.dp),
                )
            }
        }

        // The count line is shown only for positive counts; a zero count instead shows "No items
        // added yet!" in the thumbnail row below.
        if (itemsCount > 0) {
            val countText = LocalContext.current.resources.getQuantityString(
                R.plurals.order_history_item_product_count_plural,
                itemsCount,
                itemsCount,
            )
            Text(
                text = countText,
                style = primaryMediumText(size = 16.sp),
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 10.dp),
            )
        }

        // There are at most three thumbnails, and never more than itemsCount: with totalItems 2
        // and 5 loaded products, only 2 are shown. coerceAtLeast(0) keeps a negative count from
        // reaching take, which throws on negative n. Non-null productItems win over recipes even
        // when empty. A missing URL becomes an empty string, and recipes use the thumbnail before
        // the full image.
        val imageUrls = list
            .items.productItems?.take(minOf(3, itemsCount).coerceAtLeast(0))?.map { product -> product.imageURL ?: "" }
            ?: list.items.recipeItems?.take(minOf(3, itemsCount).coerceAtLeast(0))?.map { recipe ->
                recipe.basicRecipeConfiguration?.thumbnailImage?.url
                    ?: recipe.basicRecipeConfiguration?.image?.url ?: ""
            }
            ?: listOf()
        val horizontalScrollModifier = Modifier
            .horizontalScroll(rememberScrollState())
        Row(
            modifier = horizontalScrollModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // This spacer and the trailing one give the scrolling row 16dp insets that line up
            // with the card's text padding.
            Spacer(Modifier.size(16.dp))

            imageUrls.forEach { url ->
                PlaceholderImage(
                    modifier = Modifier.height(40.dp)
                        .width(60.dp)
                        .padding(end = 12.dp)
                        .border(1.dp, colorAccentGray3()),
                    imageUrl = url,
                    width = 60.dp,
                    height = 40.dp,
                )
            }

            if (itemsCount == 0) {
                Text(
                    text = "No items added yet!",
                    style = primaryMediumText(size = 16.sp, color = colorText2()),
                )
            }

            // For example, itemsCount 7 shows three thumbnails and "+ 4 more". Clearing its
            // semantics keeps this label from being read on its own, since the card's merged
            // description already states the count.
            if (itemsCount > 3) {
                val countText = "+ ${itemsCount - 3} more"

                Text(
                    text = countText,
                    maxLines = 1,
                    style = semiBoldText(color = colorText2(), size = 16.sp),
                    modifier = Modifier
                        .align(alignment = Alignment.CenterVertically)
                        .clearAndSetSemantics {
                            this.contentDescription = ""

                        }

                )
            }

            Spacer(Modifier.size(16.dp))
        }
    }
}

/**
 * The match is exact and case-sensitive, so any other title, or null, gets no icon.
 */
private fun getIconId(listTitle: String?): Int? = when (listTitle) {
    "Favorites",
    "Favorite Recipes" -> R.drawable.ic_heart_off_vd

    else -> null
}

@Composable
fun ListSectionTitle(titleResId: Int) {
    val label = stringResource(titleResId)
    Text(
        text = label,
        style = primaryBoldText(size = 20.sp),
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
            .semantics(mergeDescendants = false) {
                // The prefix lets screen readers tell section headers apart from list cards, whose
                // descriptions start with "list:".
                contentDescription = "section title: $label"
            },
    )
}
