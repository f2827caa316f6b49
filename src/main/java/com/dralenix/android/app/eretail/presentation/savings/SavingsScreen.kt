/*
 * Builds the savings screen: a toolbar above a vertically scrolling list that can show a tappable
 * savings summary box, a weekly ad entry, a row of coupons and a row of circular products.
 * SavingsScreen wraps SavingsContent in a loading and message wrapper fed by the view model's
 * state. SavingsContent builds one LazyColumn whose item lambda reads the coupons flag, the
 * savings summary and the coupon and product list modules from the view model. Tenant feature
 * flags pick the summary box style and whether the offer savings cell appears. Taps go to
 * couponsActions, except the product header, which uses circularActions.
 */
package com.dralenix.android.app.eretail.presentation.savings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.gson.Gson
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.configurable.SavingsCenterConfigs
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.coupon_search.SavingsCenterCell
import com.dralenix.android.app.eretail.presentation.coupon_search.convertIntNumberToMoneyString
import com.dralenix.android.app.eretail.presentation.shared.HeaderAccountToolbar
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import com.dralenix.android.app.eretail.presentation.shared.grid.Header
import com.dralenix.android.app.eretail.presentation.shared.grid.RowOfCoupons
import com.dralenix.android.app.eretail.presentation.shared.grid.RowOfProducts
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors

/**
 * Entry composable: toolbar first, then the list, both sharing couponsActions for navigation.
 */
@Composable
fun SavingsScreen(viewModel: SavingsViewModel, couponsActions: ComposeActions, circularActions: ComposeActions) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start)
    {
        HeaderAccountToolbar (R.string.savings_toolbar_title, couponsActions)
        // The current view model state goes to the wrapper, which hosts SavingsContent as its
        // content.
        LoadingAndMessageWrapper(viewModel.state.value, couponsActions) {
            SavingsContent(viewModel, couponsActions, circularActions)
        }
    }
}

/**
 * Emits the whole scrollable list; every row is a single LazyColumn item built from view model
 * data read inside the item lambdas.
 */
@Composable
fun SavingsContent(viewModel: SavingsViewModel, couponsActions: ComposeActions, circularActions: ComposeActions) {

    // The scroll state comes from the view model extension and is handed to LazyColumn at the
    // bottom.
    val state: LazyListState = viewModel.persistedLazyScrollState()
    // The list-building lambda is remembered with viewModel, couponsActions and circularActions as
    // keys, so the same lambda instance is reused until one of those three changes.
    val listContent: LazyListScope.() -> Unit =
        remember(viewModel, couponsActions, circularActions) {
            {

                // The summary box is shown only when coupons are enabled and a summary exists;
                // with either missing the list starts with the weekly ad row.
                if ( viewModel.couponsFeature ) {

                    val savingsSummary = viewModel.savingsSummary

                    if ( savingsSummary != null ) {

                        item {

                            // This tenant flag chooses the box style: true gives a square bordered
                            // box on the primary background, false a gray box with 8dp rounded
                            // corners.
                            val clientDataVersion = TenantFeaturesImpl.INVERSE_SAVINGS_CENTER_BOX_COLORS

                            var modifier = Modifier
                                .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 8.dp)

                            // Padding is applied before background and border, so the 12dp side
                            // margins and 8dp bottom margin stay outside the drawn box.
                            modifier =
                                if (clientDataVersion)
                                    modifier
                                        .background(Colors.background_primary)
                                        .border(1.dp, Colors.border_primary)
                                else
                                    modifier
                                        .background(
                                            color = colorAccentGray2(),
                                            RoundedCornerShape(8.dp)
                                        )

                            // The click handler is remembered per couponsActions so the same
                            // lambda is passed to clickable across recompositions.
                            val boxListener = remember ( couponsActions ) { { couponsActions.toSavingsCenter() } }

                            // Because clickable follows the padding, the tap area matches the
                            // drawn box and leaves out the margins; IntrinsicSize.Max sizes the
                            // row to its tallest child's intrinsic height.
                            Row(modifier = modifier
                                .clickable(onClick = boxListener)
                                .height(IntrinsicSize.Max)
                                .fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,

                                ) {

                                // Cell titles and tooltips come from a JSON string resource that
                                // Gson parses into SavingsCenterConfigs each time this row
                                // composes.
                                val configs: SavingsCenterConfigs =
                                    Gson().fromJson<SavingsCenterConfigs>(
                                        stringResource(
                                            id = R.string.savings_center_ui_data_v3_json_string
                                        ),
                                        SavingsCenterConfigs::class.java
                                    )

                                // When the flag is false the money cell comes first; a null
                                // totalOfferSavings is shown as convertIntNumberToMoneyString(0).
                                if (! TenantFeaturesImpl.DISABLE_AVAILABLE_SAVINGS_CELL) {

                                    SavingsCenterCell(
                                        value = convertIntNumberToMoneyString(savingsSummary.totalOfferSavings ?: 0),
                                        title = configs.totalOfferSavings.text,
                                        tooltip = configs.totalOfferSavings.tooltip,
                                        couponsActions,
                                        true,
                                    )
                                }

                                // The offer count cell is always shown; a null totalOfferCount
                                // displays as "0".
                                SavingsCenterCell(
                                    value = savingsSummary.totalOfferCount?.toString() ?: "0",
                                    title = configs.totalOfferCount.text,
                                    tooltip = configs.totalOfferCount.tooltip,
                                    couponsActions,
                                    true,
                                )

                                // With the savings cell hidden, only the count cell remains, and
                                // this weighted spacer takes the free width so the chevron sits at
                                // the right edge.
                                if ( TenantFeaturesImpl.DISABLE_AVAILABLE_SAVINGS_CELL ) {
                                    Spacer(Modifier.weight(1f))
                                }

                                // The chevron drawable is turned 270 degrees and tinted with the
                                // theme's onBackground color; it is the same treatment as the
                                // weekly ad row's chevron.
                                Image(
                                    painter = painterResource(id = R.drawable.ic_chevron_vd),
                                    contentDescription = null,
                                    modifier
                                    = Modifier
                                        .padding(
                                            start = 0.dp,
                                            top = 16.dp,
                                            end = 16.dp,
                                            bottom = 16.dp
                                        )
                                        .rotate(270f)
                                        .width(24.dp)
                                        .height(24.dp),
                                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                                )


                            }

                        }

                    }

                }


                if ("YOUR_WEEKLY_AD_ID".isNotEmpty() || TenantFeaturesImpl.ALT_WEEKLY_AD_URL.isNotBlank() ) {

                    item {

                        // The weekly ad row uses the same 12dp margins and gray rounded box as the
                        // non-inverse summary style; a tap calls couponsActions.goToWeeklyAd().
                        val modifier = Modifier
                            .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 8.dp)
                            .background(
                                color = colorAccentGray2(),
                                RoundedCornerShape(8.dp)
                            )
                            .clickable { couponsActions.goToWeeklyAd() }

                        Row(modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically) {

                            Image(painter = painterResource(id = R.drawable.ic_weeklyad_vd ),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(
                                        start = 16.dp,
                                        top = 16.dp,
                                        end = 0.dp,
                                        bottom = 16.dp
                                    )
                                    .width(40.dp)
                                    .height(40.dp))

                            // The weighted text column takes the width left between the 40dp icon
                            // and the 24dp chevron.
                            Column(modifier = Modifier
                                .weight(1f)
                                .padding(16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start) {
                                Text(text = stringResource(R.string.savings_view_weekly_ad), color = colorText2(), style = MaterialTheme.typography.button)
                            }

                            Image(painter = painterResource(id = R.drawable.ic_chevron_vd ),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(
                                        start = 0.dp,
                                        top = 16.dp,
                                        end = 16.dp,
                                        bottom = 16.dp
                                    )
                                    .rotate(270F)
                                    .width(24.dp)
                                    .height(24.dp),
                                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground))

                        }

                    }

                }

                // The coupon carousel is governed by the same couponsFeature flag as the summary
                // box, but it does not depend on savingsSummary.
                if ( viewModel.couponsFeature ) {

                    item {

                        // Only the first entry of itemListModules is rendered; a null module list
                        // skips the coupon section.
                        val module = viewModel.couponListModule.itemListModules?.first()

                        if (module != null) {

                            // The module's title is overwritten with the localized coupons title
                            // at each composition of this item, before Header reads it.
                            module.title = stringResource(R.string.coupons_toolbar_title)

                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 8.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            )
                            {
                                // The coupon header takes isSessionLinked as clippedCoupons, along
                                // with couponsActions.
                                Header(
                                    list = module,
                                    actions = couponsActions,
                                    clippedCoupons = viewModel.isSessionLinked
                                )
                                // lazyGridState is null here because the row is nested inside this
                                // LazyColumn item rather than driving a grid of its own.
                                RowOfCoupons(
                                    list = module,
                                    viewModel = viewModel,
                                    data = viewModel.couponListModule,
                                    actions = couponsActions,
                                    lazyGridState = null
                                )
                            }
                        }

                    }

                }

                // The product section has no feature flag; it appears whenever productListModule
                // yields a first module.
                item {

                    val module = viewModel.productListModule.itemListModules?.first()

                    if ( module != null ) {

                        // As with coupons, the product module's title is replaced with the
                        // localized digital circular title before the header renders.
                        module.title = stringResource(R.string.digital_circular_toolbar_title)

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        )
                        {
                            // This header is the only element on the screen given circularActions;
                            // the product row below receives couponsActions.
                            Header(list = module, actions = circularActions)
                            RowOfProducts(
                                list = module,
                                viewModel = viewModel,
                                data = viewModel.productListModule,
                                actions = couponsActions,
                                lazyGridState = null
                            )
                        }
                    }

                }

            }
        }

    // The remembered content lambda and the scroll state obtained above are combined here into the
    // single scrolling list.
    LazyColumn (state = state, content = listContent)

}
