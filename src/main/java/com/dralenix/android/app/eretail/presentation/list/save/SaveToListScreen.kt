/*
 * Shows a screen where the user picks one of their item lists and adds a product to it, or starts
 * creating a new list. SaveToListScreen puts a toolbar above a loading/message wrapper driven by
 * the view model's state. It passes the view model's lists and two callbacks into RadioListItem.
 * RadioListItem keeps the chosen list in local Compose state and draws one radio row per list, an
 * optional create-list row, and a bottom button. The button hands the chosen list's id and title
 * to addToList, and supplying a createList callback loosens which rows and which button states are
 * enabled.
 */
package com.dralenix.android.app.eretail.presentation.list.save

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

@Composable
fun SaveToListScreen(
    actions: ComposeActions,
    viewModel: SaveToListViewModel
) {
    val title = stringResource(id = R.string.lists_favorites_toolbar_title_save_to_list)
    Column {
        ERetailToolbar(title = title, onPop = { actions.navigateUp() })
        // The list UI is drawn only inside the wrapper's content slot, so what shows for
        // viewModel.state.value is decided by LoadingAndMessageWrapper.
        LoadingAndMessageWrapper(state = viewModel.state.value, actions = actions) {
            Column(modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background),
            ) {
                // Because a createList callback is always passed here, every row and the bottom
                // button stay enabled on this screen.
                RadioListItem(
                    viewModel = viewModel,
                    lists = viewModel.lists,
                    createList = {
                        actions.createList(arrayOf(viewModel.mProductId?: ""))
                    },
                    addToList = { listId, name -> viewModel.addToList(listId, name) }
                )
            }
        }
    }
}

/**
 * Reads lists.value, so it recomposes when that state changes, and draws nothing while it is null.
 * Passing createList as null makes empty lists unselectable and gates the button on the chosen
 * list having an id or title.
 */
@Composable
fun RadioListItem(
    lists: MutableState<Array<ItemListModule>?>,
    @StringRes ctaButtonStrId: Int = R.string.btn_add_to_list,
    viewModel: EcommViewModel,
    createList: (() -> Unit)?,
    addToList: (accountListId: String, title: String) -> Unit
) {
    lists.value?.let { listsData ->
        // Preselect the first list that already holds products, otherwise the first list
        var selectedList by remember {
            // remember has no key, so this starting choice is computed once. A later change to
            // lists does not reset it. With an empty array, selectedList starts as null.
            mutableStateOf(listsData.firstOrNull { !it.items.productItems.isNullOrEmpty() } ?: listsData.firstOrNull())
        }

        Column(modifier = Modifier.background(MaterialTheme.colors.background)) {
            // weight(1f) gives the scrolling part all the height left after the button, which
            // keeps the button pinned at the bottom. The scroll state comes from the view model
            // rather than being remembered locally.
            Column(
                modifier = Modifier.weight(1f)
                    .verticalScroll(state = viewModel.persistedScrollState())
                    .padding(top = 8.dp)
            ) {
                listsData.forEachIndexed { index, list ->
                    val title = list.title ?: ""
                    // Only the row at index 0 is treated as favorites, and only when the tenant
                    // feature flag is on; that row gets a heart icon and a divider below it.
                    val isFavoritesList =
                        index == 0 && TenantFeaturesImpl.SUPPORTED_FEATURE_LISTS_FAVORITES
                    // For example, a list with 0 products is disabled when createList is null but
                    // enabled when createList is supplied. A null productItems counts as 0.
                    val isEnabled = (list.items.productItems?.size ?: 0) > 0 || createList != null
                    val isSelected =  list == selectedList

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = isSelected,
                                onClick = { selectedList = list },
                                enabled = isEnabled
                            )
                            .padding(horizontal = 16.dp),
                        horizontalArrangement =  Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = isSelected,
                            enabled = isEnabled,
                            onClick = { selectedList = list },
                            colors = RadioButtonDefaults.colors(
                                selectedColor = MaterialTheme.colors.primary,
                                unselectedColor = colorAccentGray3()
                            )
                        )
                        // Disabled rows are dimmed to 60% opacity, since the text itself is not
                        // otherwise styled by enabled state.
                        Text(
                            modifier = Modifier
                                .alpha(if (isEnabled) 1f else 0.6f)
                                .padding(top = 16.dp, end = 16.dp, bottom = 16.dp)
                                .align(Alignment.CenterVertically),
                            text = title,
                            style = primaryMediumText(13.sp)
                        )
                        if (isFavoritesList) {
                            Image(
                                modifier = Modifier
                                    .align(Alignment.CenterVertically),
                                painter = painterResource(R.drawable.ic_heart_off_vd),
                                contentDescription = null
                            )
                        }
                    }
                    // The spacers and divider sit outside the Row, so they separate the favorites
                    // entry from the lists below it.
                    if (isFavoritesList) {
                        Spacer(modifier = Modifier.padding(vertical = 4.dp))
                        Divider(1, 16)
                        Spacer(modifier = Modifier.padding(vertical = 4.dp))
                    }
                }

                // This row appears only when a createList callback is given, and it runs that
                // callback directly without touching selectedList.
                createList?.let {
                    Row(
                        modifier = Modifier
                            .clickable { createList() }
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        horizontalArrangement =  Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            modifier = Modifier.padding(8.dp),
                            painter = painterResource(R.drawable.ic_notes_off_vd),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                        )
                        Text(
                            text = stringResource(R.string.create_list_btn),
                            style = primaryBoldText(
                                fontSize = 13.sp,
                                color = MaterialTheme.colors.onBackground
                            )
                        )
                    }
                }
            }
            // The id and title fall back to each other. A list with accountListId null and title
            // "Wishlist" sends ("Wishlist", "Wishlist"), and with neither present both are "". The
            // button label comes from ctaButtonStrId.
            GradientButton(
                text = stringResource(id = ctaButtonStrId),
                onClick = {
                    val listId = selectedList?.accountListId ?: selectedList?.title ?: ""
                    val title = selectedList?.title ?: selectedList?.accountListId ?: ""
                    addToList(listId, title)
                },
                enabled = if (selectedList?.items?.productItems?.isNullOrEmpty() != false &&
                    createList == null
                ) {
                    // This branch applies only when createList is null and the chosen list has no
                    // products or nothing is chosen; a null selection makes the check "!= false"
                    // true. Then the button is enabled only if the list has a non-empty title or
                    // id, and every other case enables it.
                    selectedList?.title?.isNotEmpty() == true ||
                            selectedList?.accountListId?.isNotEmpty() == true
                } else true,
                contentPadding = PaddingValues(horizontal = 16.dp)
            )
        }
    }
}
