/*
 * Renders a store flyer with a bottom sheet that shows details for the deal selected in the view
 * model. FenrolorFlyerScreen draws the supplied flyer under a close toolbar and a loading wrapper.
 * Whenever viewModel.selectedDeal is non-null it overlays a dimmed area and an animated sheet that
 * hosts DealDetailsWidget inside ComposeEcommModule. The widget reads the deal's fields to build
 * image, price, validity, promotion, clip button, description, disclaimer and toggle sections.
 * Tapping the dim area or the sheet's indicator calls viewModel.setItemList(true), and clipping
 * appends the coupon's external id to viewModel.clippedResponseItems, which sets the button's
 * clipped state.
 */
package com.dralenix.android.app.eretail.ui.coupons

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.coupon.FenrolorProduct
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumItalicText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.shared.ERetailCloseToolbar
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.grid.ignoreHorizontalParentPadding
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.nullableStringResource
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.ClipCouponButton
import com.dralenix.android.app.eretail.presentation.shared.ui.ToggleHeaders
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.circular.FenrolorDigitalCircularViewModel
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The flyer is a composable slot, so callers choose what is drawn beneath the deal overlay while
 * this function owns the toolbar, loading handling and sheet.
 */
@Composable
fun FenrolorFlyerScreen(
    viewModel: FenrolorDigitalCircularViewModel,
    actions: ComposeActions,
    flyer: @Composable () -> Unit,
) {
    ERetailTheme {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ERetailCloseToolbar(
                viewModel.mStoreName,
                onPop = { actions.navigateUp() })
            // Read during composition, so the wrapper gets whatever value the view model holds
            // each time this composes.
            val loadingState = viewModel.state.value
            LoadingAndMessageWrapper(
                state = loadingState,
                actions = actions
            ) {
                Box(contentAlignment = Alignment.TopStart) {
                    // The flyer is emitted first in the Box, so the overlay column drawn after it
                    // paints on top of the flyer.
                    flyer()

                    val selectedDeal: FenrolorProduct? = viewModel.selectedDeal
                    val modifier = Modifier.fillMaxSize()
                    // One flag drives both the dim area and the sheet's visibility, so they appear
                    // and disappear together.
                    val isVisible = selectedDeal != null
                    Column(modifier = modifier) {
                        if (isVisible) {
                            // weight(1f) makes the dim area take all height the sheet leaves,
                            // which pushes the sheet to the bottom; clickable comes before
                            // background so the whole tinted area responds to taps.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .clickable {
                                        viewModel.setItemList(true)
                                    }
                                    .background(
                                        Colors.background_inverse.copy(
                                            alpha = 0.7f
                                        )
                                    )
                            ) {
                            }
                        }
                        // The offset lambdas return the full height, so the sheet slides up from
                        // below its own size on enter and back down on exit.
                        AnimatedVisibility(
                            modifier = Modifier.background(Colors.background_inverse.copy(alpha = 0.7f)),
                            enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                            exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
                            visible = isVisible
                        ) {
                            // Checking again here lets the local selectedDeal be smart-cast to
                            // non-null for DealDetailsWidget; while the exit animation runs with
                            // isVisible false, nothing is drawn inside the sheet.
                            if (isVisible) {
                                Surface(
                                    shape = RoundedCornerShape(topStart = 16.dp,
                                        topEnd = 16.dp),
                                    border = BorderStroke(1.dp, Colors.border_primary),
                                    elevation = 8.dp,
                                ) {
                                    Column(
                                        verticalArrangement = Arrangement.Top,
                                    ) {
                                        // The drawer indicator is rotated 90 degrees after padding
                                        // and aligned to the end of the column; tapping it calls
                                        // setItemList(true), the same call as the dim area.
                                        Image(
                                            painter = painterResource(id = R.drawable.ic_drawer_indicator_open),
                                            contentDescription = "Close",
                                            modifier = Modifier
                                                .clickable { viewModel.setItemList(true) }
                                                .padding(top = 20.dp, end = 20.dp)
                                                .rotate(90f)
                                                .align(Alignment.End),
                                            colorFilter = ColorFilter.tint(
                                                Colors.content_primary
                                            )
                                        )
                                        ComposeEcommModule(
                                            viewModel = viewModel,
                                            data = viewModel.itemListModule,
                                            actions = actions,
                                            mainContent = {
                                                Column(
                                                    modifier = Modifier.ignoreHorizontalParentPadding(8.dp),
                                                    verticalArrangement = Arrangement.Top,
                                                    horizontalAlignment = Alignment.Start,
                                                ) {
                                                    // selectedDeal is a local val, so the check above
                                                    // smart-casts it to the non-null type the widget
                                                    // requires.
                                                    DealDetailsWidget(selectedDeal, viewModel, actions)
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
* Scope so we can use column level modifiers
*/
@Composable
fun ColumnScope.DealDetailsWidget(
    deal: FenrolorProduct,
    viewModel: FenrolorDigitalCircularViewModel,
    actions: ComposeActions
) {
    // The image appears only when large_image_url is non-null, centred through the ColumnScope
    // receiver's align.
    deal.large_image_url?.let { url ->
        PlaceholderImage(
            modifier = Modifier
                .padding(15.dp)
                .size(200.dp)
                .align(Alignment.CenterHorizontally),
            url = url
        )
    }

    deal.brand?.let {
        Text(
            text = it,
            modifier = Modifier.padding(start = 15.dp, top = 14.dp, end = 15.dp),
            style = primaryBoldText(15.sp, Colors.content_secondary)
        )
    }


    // The name is the only text shown without a null check.
    Text(
        text = deal.name,
        modifier = Modifier.padding(start = 15.dp, top = 8.dp, end = 15.dp),
        style = primaryBoldText(17.sp)
    )

    // Prices are always formatted in US currency style regardless of device locale, e.g. 5 becomes
    // "$5.00".
    val currencyInstance = NumberFormat.getCurrencyInstance(Locale.US)
    val tagModifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 15.dp)
        .background(Colors.background_secondary)
        .padding(15.dp)
    // Padding, then background, then padding gives a 15dp vertical margin outside the tinted box
    // and 15dp of inset inside it.
    Column(
        modifier = tagModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The price line joins prefix, formatted price and uppercased suffix with spaces: pre
        // "2/", price "5", post "ea" traces to "2/ ", then "2/ $5.00 ", then "2/ $5.00 EA".
        var priceText = "${deal.pre_price_text ?: ""} "
        // A price_text that is not a number throws NumberFormatException here; it is caught and
        // the price segment is left out while prefix and suffix are kept.
        try {
            val price = deal.price_text?.toDouble()
            priceText = "$priceText${currencyInstance.format(price) ?: ""} "
        } catch (ignore: Exception) {
        }
        priceText = "$priceText${deal.post_price_text?.uppercase(Locale.US) ?: ""}"
        // When all three parts are missing the string is only spaces, so the blank check hides the
        // line.
        if (priceText.isNotBlank()) {
            Text(
                text = priceText,
                modifier = Modifier.padding(top = 14.dp),
                style = primaryBoldText(19.sp, Colors.content_sale)
            )
        }

        // Original price uses the same US currency formatter as the sale price.
        deal.original_price?.let {
            Text(
                text = "Original Price ${currencyInstance.format(it.toDouble())}",
                modifier = Modifier.padding(
                    top = 6.dp
                ),
                style = primaryMediumText(14.sp, Colors.content_secondary)
            )
        }

        deal.sale_story?.let { sale_story ->
            Text(
                text = sale_story,
                modifier = Modifier.padding(top = 8.dp),
                style = primaryMediumText(16.sp)
            )
        }
        // Both dates are parsed as yyyy-MM-dd and reformatted with the device locale; the start
        // date has no year and the end date does.
        val from = parseDateStringAsDate(deal.valid_from, "yyyy-MM-dd")?.let {
            SimpleDateFormat(
                "MMMM d",
                Locale.getDefault()
            ).format(it)
        }
        val validTo = parseDateStringAsDate(deal.valid_to, "yyyy-MM-dd")?.let {
            SimpleDateFormat(
                "MMMM d yyyy",
                Locale.getDefault()
            ).format(it)
        }
        // With both dates the text reads "Valid start - end"; with only the end it reads "Valid
        // end"; with only the start it keeps a trailing "Valid start - ".
        var validStr = from?.let {
            "Valid $it - "
        } ?: "Valid "
        validTo?.let {
            validStr += it
        }
        Text(
            text = validStr,
            modifier = Modifier.padding(top = 14.dp),
            style = primaryMediumText(16.sp)
        )

    }
    // The promotion box shows raw valid_from and valid_to strings, not the parsed and reformatted
    // dates used above.
    deal.promotion_text?.let { promo ->
        Column(
            modifier = Modifier
                .background(Colors.background_secondary)
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            promo.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 14.dp),
                    style = primaryBoldText(16.sp)
                )

                Text(
                    text = "Valid ${deal.valid_from} ${deal.valid_to}",
                    modifier = Modifier.padding(top = 14.dp),
                    style = primaryMediumText(16.sp, Colors.content_secondary)
                )
            }
        }
    }
    // First coupon that carries a usable external id
    val externalId = deal.coupons?.firstOrNull { !it.external_id.isNullOrBlank() }?.external_id

    // isPreview is true when the view model reports no authenticated user, and it decides whether
    // getClipped runs after a clip.
    val isPreview = !viewModel.isAuth()
    // The clip button appears only when some coupon has a non-blank external_id and the tenant
    // enables Fenrolor clip UI.
    if (externalId != null && TenantFeaturesImpl.SUPPORTED_FENROLOR_CLIP_UI) {
        // The button shows as clipped when this external id is already in clippedResponseItems.
        val clicked = viewModel.clippedResponseItems.any { it == externalId }
        Column(
            modifier = Modifier.padding(horizontal = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Even when an external id exists, the button is drawn only if deal.coupon is
            // non-null; the analytics extras use -1 and nulls.
            deal.coupon?.let { coupon -> ClipCouponButton(
                isClipped = clicked,
                isRedeemed = false,
                coupon = coupon,
                actions = actions,
                extraAnalyticsEventData = ExtraAnalyticsEventData(-1, null, null)
            ) {
                // The + operator builds a new collection that is reassigned, so the next
                // composition reads this id as clipped; getClipped is called only in preview mode.
                viewModel.clippedResponseItems = viewModel.clippedResponseItems + externalId
                if (isPreview) {
                    viewModel.getClipped()
                }
            } }
        }
    }

    // The underlined heading and the body appear together, and only when a description exists.
    deal.description?.let { description ->
        Text(
            text = "Description",
            modifier = Modifier.padding(start = 15.dp, top = 14.dp),
            style = primaryMediumUnderlineText(16.sp)
        )
        Text(
            text = description,
            modifier = Modifier.padding(start = 15.dp, top = 14.dp),
            style = primaryMediumText(16.sp)
        )
    }

    // Fixed gap between the deal body and the disclaimer texts.
    Spacer(modifier = Modifier.height(24.dp))

    deal.disclaimer_text?.let { disclaimer ->
        Text(
            text = disclaimer,
            modifier = Modifier.padding(start = 15.dp),
            style = primaryMediumItalicText(14.sp, Colors.content_secondary)
        )
    }

    // This notice is always shown, after any deal-specific disclaimer.
    Text(
        text = "In the event of disagreement between the flyer and this popup, the flyer shall take precedence.",
        modifier = Modifier.padding(start = 15.dp, top = 6.dp, end = 15.dp, bottom = 12.dp),
        style = primaryMediumItalicText(14.sp, Colors.content_secondary)
    )

    // This checks viewModel.selectedDeal again instead of the deal parameter, and the toggles
    // appear only when selectedTab is not -1.
    val productExists = viewModel.selectedDeal != null
    if (productExists && viewModel.selectedTab.value != -1) {
        // Header labels come from resource ids in headerOptions through nullableStringResource.
        val toggleOneText = nullableStringResource(id = viewModel.headerOptions.headerOne)
        val toggleTwoText = nullableStringResource(id = viewModel.headerOptions.headerTwo)
        ToggleHeaders(
            toggleOneText,
            toggleTwoText,
            selected = viewModel.selectedTab.value,
        ) {
            // The value ToggleHeaders passes to its callback goes straight to setTab; the shown
            // selection is read back from selectedTab.
            viewModel.setTab(it)
        }
    }
}
