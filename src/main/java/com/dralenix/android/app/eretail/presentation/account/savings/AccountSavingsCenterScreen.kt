/*
 * Renders the account savings center as a toolbar over a loading and message wrapper, whose main
 * content is a grid of savings cells followed by coupon filter rows. AccountSavingsCenterScreen
 * passes straight through to AccountSavingsCenterContent, which hands AccountSavingsLayout to
 * ComposeEcommModule as its main content. The layout reads the view model's savings and
 * offerFilters state and builds its cells from a JSON configuration string resource. It then emits
 * CouponFilterOption rows whose clicks call ComposeActions navigation methods. A tenant flag
 * switches the styling of the box that holds the cells and rows.
 */
package com.dralenix.android.app.eretail.presentation.account.savings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.google.gson.Gson
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.configurable.SavingsCenterConfigs
import com.dralenix.android.app.eretail.model.response.filtersort.SingleSelectOption
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.coupon_search.SavingsCenterCell
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.columnListText
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun AccountSavingsCenterScreen(viewModel: AccountSavingsCenterViewModel, actions: ComposeActions) {
    AccountSavingsCenterContent(viewModel, actions)
}

@Composable
fun AccountSavingsCenterContent(viewModel: AccountSavingsCenterViewModel, actions: ComposeActions) {
    ERetailTheme {
        Column {
            // The toolbar's second action is an empty lambda, so only the up action does anything,
            // and it calls actions.navigateUp.
            ERetailToolbar(stringResource(id = R.string.account_savings_center_title), {}, { actions.navigateUp() })
            // Reading viewModel.state.value here makes this composable recompose when the loading
            // state changes; the savings layout is only passed as content to the wrapper.
            LoadingAndMessageWrapper(state = viewModel.state.value, actions = actions) {
                ComposeEcommModule(viewModel, viewModel.itemListData, actions, mainContent = {
                    AccountSavingsLayout(viewModel, actions)
                })
            }

        }
    }
}

@Composable
fun AccountSavingsLayout(viewModel: AccountSavingsCenterViewModel, actions: ComposeActions) {
    // While savings is null the layout emits nothing, not even the filter rows below, because the
    // return leaves the whole function.
    val savings = viewModel.savings.value ?: return
    val savingsCenterJsonConfig = stringResource(id = R.string.savings_center_ui_data_v3_json_string)
    // The configuration is parsed with Gson from the string resource each time this function runs,
    // and it supplies both the cell items and the see-more label used in the last row.
    val savingsCenterConfigs = Gson().fromJson(savingsCenterJsonConfig, SavingsCenterConfigs::class.java)
    val items = savingsCenterConfigs.getAccountPageItems(savings)
    val size = items.size
    Column {
        // When this tenant flag is true, the box gets a 1dp border, the primary background and
        // square corners; otherwise it uses the gray accent background with 12dp rounded corners.
        val configElseLabel = TenantFeaturesImpl.INVERSE_SAVINGS_CENTER_BOX_COLORS
        // Exactly two items skip this full-width row and sit side by side in the box instead; with
        // no items, neither this row nor the loop below draws anything.
        if (size == 1 || size > 2) {
            val centerItem = items[0]
            Row(modifier = Modifier
                .padding(8.dp)
                .height(IntrinsicSize.Max)
                .fillMaxWidth()) {
                SavingsCenterCell(
                    centerItem.value,
                    centerItem.item.text,
                    centerItem.item.tooltip,
                    actions,
                    true,
                    true, true)
            }
        }
        val boxModifier = if (configElseLabel) Modifier.border(1.dp, Colors.border_primary) else Modifier
        val boxBgColor = if (configElseLabel) Colors.background_primary else colorAccentGray2()
        val boxShape = if (configElseLabel) RectangleShape else RoundedCornerShape(12.dp)
        Column(modifier = boxModifier
            .padding(8.dp)
            .background(boxBgColor, boxShape)
        ) {
            // The first item is shown on its own above when there is one item or more than two
            var step = if (size == 1 || size > 2) 1 else 0
            // Items are laid out two per row starting at step, so for size 4 the rows are (1,2)
            // and (3, filler), for size 5 they are (1,2) and (3,4), and for size 2 the single row
            // is (0,1).
            while (step < size) {
                Row(modifier = Modifier
                    .padding(12.dp, 12.dp, 12.dp, 8.dp)
                    .height(IntrinsicSize.Max)
                    .fillMaxWidth()
                ) {
                    val savingCenterItem = items[step]
                    SavingsCenterCell(savingCenterItem, actions, accountPadding = true)
                    Spacer(modifier = Modifier.width(12.dp))
                    // This check also keeps step + 1 within range: on a leftover last item, the
                    // weighted spacer fills the rest of the row in place of a second cell.
                    if (step == items.size - 1) {
                        Spacer(modifier = Modifier.weight(1f))
                    } else {
                        val savingCenterItem1 = items[step + 1]
                        SavingsCenterCell(savingCenterItem1, actions, accountPadding = true)
                    }
                }
                step += 2
            }
            val offerFilterOptions = viewModel.offerFilters.value
            offerFilterOptions?.apply {
                // A null clipped count is replaced with 0 on the option held in offerFilters, so
                // the clipped row always shows a count, while the fully-qualified row below is
                // skipped when its count is null.
                clipped?.apply {
                    if (count == null) {
                        count = 0
                    }
                }
                clipped?.let {
                    CouponFilterOption(it, R.drawable.ic_scissors_unclipped_vd) {
                        // The clipped row opens clipped coupons with no argument, whereas the
                        // fully-qualified row passes its own option to the same action.
                        actions.goToClippedCoupons()
                    }
                }
            }

            val offerFilterOptions1 = viewModel.offerFilters.value
            offerFilterOptions1?.apply {
                fullyQualified?.let {
                    if (it.count != null) {
                        CouponFilterOption(it, R.drawable.ic_cart_small_white_vd) {
                            actions.goToClippedCoupons(it)
                        }
                    }
                }
            }

            // The fixed id "all" makes this the only row emitted here without a divider after it;
            // its label comes from seeMoreSavings in the parsed configuration, and clicking it
            // calls onDoneAction.
            CouponFilterOption(
                SingleSelectOption("all", savingsCenterConfigs.seeMoreSavings, null, null),
                R.drawable.ic_savings_center_vd
            ) {
                actions.onDoneAction()
            }
        }
    }
}

/**
 * Draws one tappable row with a brand-tinted leading icon, the option name taking the remaining
 * width, the count when it is not null, and a trailing indicator icon; the whole row is the click
 * target and carries the given content description in its semantics.
 */
@Composable
fun CouponFilterOption(option: SingleSelectOption, drawableId: Int, contentDescription: String? = null, onClick: () -> Unit) {
    Column {
        Row(
            modifier = Modifier
                .clickable { onClick() }
                .fillMaxWidth()
                .semantics {
                    this.contentDescription = contentDescription ?: ""
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(drawableId),
                null,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 12.dp).width(24.dp).height(24.dp),
                colorFilter = ColorFilter.tint(Colors.content_brand)
            )

            Text(text = option.name, modifier = Modifier.weight(1f), style = columnListText())
            option.count?.let {
                Text(text = it.toString(), modifier = Modifier.padding(horizontal = 4.dp), style = columnListText())
            }

            Image(
                painter = painterResource(R.drawable.ic_drawer_indicator_open),
                null,
                modifier = Modifier.padding(top = 16.dp, end = 16.dp, bottom = 16.dp).width(24.dp).height(24.dp)
            )
        }
    }
    // The divider sits outside the row's Column, so it is emitted into the caller's layout, here
    // the surrounding box Column, and every option except "all" gets a 1dp inset line beneath it.
    if (option.id != "all") {
        Spacer(modifier = Modifier
            .padding(start = 32.dp, end = 24.dp)
            .background(colorAccentGray3())
            .fillMaxWidth()
            .height(1.dp))
    }
}
