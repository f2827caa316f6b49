/*
 * Builds the browse screen in Jetpack Compose, swapping between a top-level menu and one
 * department's sub-category list depending on whether the view model's primaryDepartment is set.
 * The top-level menu stacks a header toolbar, a search button, optional fixed entries, a
 * feature-flagged row of featured events, and the department list read from the view model.
 * Navigation goes out through ExploreActions callbacks. The sub-category view clears
 * primaryDepartment on system back or toolbar navigation, which brings the top-level menu back.
 */
package com.dralenix.android.app.eretail.presentation.explore

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.shared.ColumnListItem
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.HeaderAccountToolbar
import com.dralenix.android.app.eretail.presentation.shared.SearchBarButton
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun ExploreScreen(actions: ExploreActions, viewModel: ExploreViewModel) {
    // The current view-model state and the actions go to LoadingAndMessageWrapper together with
    // the content lambda below.
    LoadingAndMessageWrapper(
        state = viewModel.state.value,
        actions = actions
    ) {
        // primaryDepartment alone picks the view: null shows the top-level menu, non-null shows
        // that department's children.
        if (viewModel.primaryDepartment == null) {
            ExploreContent(actions, viewModel)
        } else {
            SubCategoryContent(actions, viewModel)
        }
    }
}

@Composable
fun ExploreContent(
    actions: ExploreActions,
    viewModel: ExploreViewModel,
) {
    Box(
        modifier = Modifier
            .background(Colors.background_secondary)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            HeaderAccountToolbar(
                headerStrId = R.string.nav_browse,
                actions = actions
            )
            // The scroll state comes from persistedScrollState(viewModel), tied to the view model,
            // whereas SubCategoryContent remembers its scroll state locally.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(persistedScrollState(viewModel)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colors.background)
                        .padding(start = 8.dp, end = 8.dp, bottom = 16.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    val hint = stringResource(R.string.hint_what_can_we_help_you_find)
                    SearchBarButton(hint) { actions.toSearch() }
                }

                Divider(8)
                // The three nullable lambdas decide which fixed entries appear. toDepartment is
                // passed in as the collection handler, so the collection entry opens through the
                // same callback as the departments.
                DefaultListItems(
                    actions.toPastPurchases,
                    actions.toListsAndFavorites,
                    actions.toDepartment,
                    actions.toRecipe,
                    viewModel
                )

                // This emits nothing, not even its leading divider, unless the tenant flag is on
                // and at least one featured event exists.
                FeaturedEventsContent(viewModel, actions)

                Divider(8)
                Text(
                    text = stringResource(R.string.browse_departments),
                    modifier = Modifier
                        .background(MaterialTheme.colors.background)
                        .padding(16.dp)
                        .fillMaxWidth(),
                    color = Colors.content_primary,
                    style = MaterialTheme.typography.h3
                )
                Divider(1)

                RemoteListItems(actions.toDepartment, viewModel)

            }
        }
    }
}

@Composable
fun FeaturedEventsContent(viewModel: ExploreViewModel, actions: ExploreActions) {
    // Tenant feature flag: when it is false the whole featured-events section is skipped.
    if (TenantFeaturesImpl.CONFIGURABLE_NAV_HEADER) {
        val events = viewModel.featuredEvents.value
        if (events.isNotEmpty()) {
            Divider(8)
            Text(
                text = "Featured Events",
                modifier = Modifier
                    .background(MaterialTheme.colors.background)
                    .padding(16.dp)
                    .fillMaxWidth(),
                color = Colors.content_primary,
                style = MaterialTheme.typography.h3
            )

            // IntrinsicSize.Max makes the row as tall as its tallest card, and each card fills
            // that height, so one-line and two-line labels get equal card heights.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
                    .background(Colors.background_primary)
                    .padding(vertical = 16.dp)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
                verticalAlignment = Alignment.Top,
            ) {
                // Index and size are passed so that only the first and last cards get the outer
                // 16dp edge padding.
                events.forEachIndexed { index, item ->
                    FeaturedEventItem(item, actions, index, events.size)
                }
            }
        }
    }
}

@Composable
fun FeaturedEventItem(config: NavigationItem, actions: ExploreActions, index: Int, size: Int) {
    // An item whose type is exactly "Group" opens its groupConfiguration. Any other type opens its
    // url. If that field is null, the tap does nothing.
    val onClick: () -> Unit = {
        if (config.type == "Group") {
            config.groupConfiguration?.let { actions.onGroupClick(it) }
        } else {
            config.url?.let { actions.onLinkClick(it) }
        }
    }
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .width(170.dp)
            .fillMaxHeight()
            .padding(start = if (index == 0) 16.dp else 0.dp, end = if (index == (size - 1)) 16.dp else 0.dp)
            .background(Colors.background_secondary, RoundedCornerShape(8.dp))
            .padding(horizontal = 4.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_star_vd),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(4.dp),
            colorFilter = ColorFilter.tint(Colors.content_brand)
        )

        // The label is cut with an ellipsis after two lines within the card's fixed 170dp width.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(horizontal = 4.dp),
            text = config.label,
            style = primarySemiBoldText(16.sp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

@Composable
fun DefaultListItems(
    toPastPurchases: (() -> Unit)?,
    toListsAndFavorites: (() -> Unit)?,
    toCollection: (NavigationItem) -> Unit,
    toRecipe: (() -> Unit)?,
    exploreViewModel: ExploreViewModel
) {
    // Each fixed entry and its 1dp divider are emitted only when its callback is non-null.
    toPastPurchases?.let {
        ColumnListItem(R.string.browse_past_purchases, R.drawable.ic_previous_purchase_vd, onClick = { it() })
        Divider(1)
    }
    toListsAndFavorites?.let {
        ColumnListItem(R.string.browse_lists_and_favorites, R.drawable.ic_heart_off_vd, onClick = { it() })
        Divider(1)
    }
    // The collection entry appears only when the view model holds a collection. Its label is
    // overwritten during composition with the localised title, so the item passed to toCollection
    // carries that text.
    exploreViewModel.collection.value?.let { col ->
        col.label = stringResource(R.string.browse_collections)
        ColumnListItem(R.string.browse_collections, R.drawable.ic_star_vd, onClick = { toCollection(col) })
        Divider(1)
    }
    // Recipes follows the same rule: the row and divider appear only when a recipe callback is
    // supplied.
    toRecipe?.let {
        ColumnListItem(
            R.string.browse_recipes,
            R.drawable.ic_bowl_vd,
            onClick = { it() })
        Divider(1)
    }
}

@Composable
fun RemoteListItems(toDepartment: (NavigationItem) -> Unit, exploreViewModel: ExploreViewModel) {
    Column(
        modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // There is one row per department, in list order, each followed by a divider. An empty
        // list leaves only the "browse departments" header above.
        exploreViewModel.departments.value.forEach {
            ColumnListItem(
                string = it.label,
                onClick = { toDepartment(it) },
            )
            Divider(1)
        }
    }

}

@Composable
fun SubCategoryContent(
    actions: ExploreActions, viewModel: ExploreViewModel,
) {
    // System back clears primaryDepartment just as the toolbar's navigation does, so ExploreScreen
    // recomposes into ExploreContent.
    BackHandler {
        viewModel.primaryDepartment = null
    }
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The title falls back to an empty string if primaryDepartment is null at composition.
        ERetailToolbar(viewModel.primaryDepartment?.label ?: "") {
            viewModel.primaryDepartment = null
        }
        // The scroll state here comes from rememberScrollState, not the view model.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Rows come from the department's groupConfiguration items. If the configuration or
            // its items are null, the list is empty. Each tap passes both the parent department
            // and the chosen child to fromSubDepartment.
            viewModel.primaryDepartment?.let { primaryDepartment ->
                primaryDepartment.groupConfiguration?.items?.forEach { it ->
                    ColumnListItem(string = it.label, onClick = { actions.fromSubDepartment(primaryDepartment, it) })
                    Divider(1)
                }
            }
        }
    }
}

@Preview
@Composable
fun ExploreScreenPreview() {
    ERetailTheme {
    }
}
