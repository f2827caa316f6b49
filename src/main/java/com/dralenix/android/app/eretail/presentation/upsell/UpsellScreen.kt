/*
 * Builds the upsell page: a toolbar, then a loading and message wrapper driven by the view model's
 * state, and inside it the upsell item module with a fixed continue button whose tap leads to
 * checkout. UpsellScreen hands the view model's upsellItems to UpsellScreenContent, which uses
 * that parameter only for the toolbar title, while the list body reads viewModel.upsellItems again
 * itself. Tapping continue calls actions.upsellToCheckout first and then hideUpsell on the view
 * model.
 */
package com.dralenix.android.app.eretail.presentation.upsell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.cart.upsell.UpsellViewModel

@Composable
fun UpsellScreen(
    viewModel: UpsellViewModel,
    actions: ComposeActions
) {
    UpsellScreenContent(viewModel, viewModel.upsellItems, actions = actions)
}

@Composable
fun UpsellScreenContent(
    viewModel: UpsellViewModel,
    items : ItemListItems?,
    actions: ComposeActions
) {
    ERetailTheme() {
        Column {
            // When items is null or its pageDetails or title is null, the toolbar falls back to
            // the last_minute_toolbar_title string resource.
            ERetailToolbar(
                title = items?.pageDetails?.title ?: stringResource(id = R.string.last_minute_toolbar_title),
                onPop = { actions.navigateUp() }
            )
            // LoadingAndMessageWrapper gets the current state value and the actions, and decides
            // from them whether the trailing lambda with the item list is shown.
            LoadingAndMessageWrapper(
                state = viewModel.state.value,
                actions = actions
            ) {
                UpsellItemsContent(viewModel.upsellItems, viewModel, actions)
            }
        }
    }
}

@Composable
private fun UpsellItemsContent(
    items: ItemListItems?,
    model: UpsellViewModel,
    actions: ComposeActions
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // weight(1f) gives the module all height left after the bottom bar is measured, which
        // keeps the continue button at the bottom; a null item list leaves this area empty.
        Box(modifier = Modifier.weight(1f)) {
            items?.let {
                ComposeEcommModule(viewModel = model, data = it, actions = actions)
            }
        }
        Box(modifier = Modifier.fillMaxWidth().background(colorAccentGray1())) {
            // The outer 12dp padding sits outside clickable, so only the green background and its
            // inner padding take taps; the modifiers after it size and place that tappable area.
            Text(
                text = stringResource(id = R.string.upsell_btn_continue),
                modifier = Modifier
                    .padding(12.dp)
                    .clickable(onClick = {
                        actions.upsellToCheckout()
                        model.hideUpsell()
                    })
                    .testTag(tag = "btn_checkout_last_minute")
                    .semantics {
                        // testTagsAsResourceId exposes this tag as a resource id to view-based
                        // test tools; the same tag is also set by Modifier.testTag above.
                        testTag = "btn_checkout_last_minute"
                        testTagsAsResourceId = true
                        this.contentDescription = "checkout button"
                    }
                    .background(Colors.background_positive)
                    .padding(horizontal = 15.dp, vertical = 10.dp)
                    .align(Alignment.Center),
                color = Color.White,
                style = semiBoldText(size = 14.sp),
                textAlign = TextAlign.Center
            )
        }
    }
}
