package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.gson.Gson
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.configurable.CartSavingsConfig
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.coupon_search.SavingsCenterCell
import com.dralenix.android.app.eretail.presentation.coupon_search.convertIntNumberToMoneyString
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors

/**
 * Renders nothing until the cart total has loaded. Once it has, the middle column scrolls between
 * the savings bar and the cart footer.
 */
@Composable
private fun CartSavingsContent(model: CartViewModel, actions: ComposeActions) {
    val data = model.totalValue.value
    if (data != null) {
        // Trackers still in progress, then trackers already satisfied
        val list1 = data.trackers?.filter { !it.isSatisfied() }?.toTypedArray() ?: emptyArray()
        val list2 = data.trackers?.filter { it.isSatisfied() }?.toTypedArray() ?: emptyArray()

        // The labels and tooltips come from a JSON string resource. It is parsed into
        // CartSavingsConfig each time this composable recomposes.
        val cartUiDataString = stringResource(id = R.string.cart_ui_data_json_string)

        val jsonSample = Gson().fromJson(cartUiDataString, CartSavingsConfig::class.java)

        val ineligibleText = jsonSample.totalSavings.eligibleItemsText

        Column {
            SavingsBarProper(model)
            // weight(1f) gives this scrolling column whatever height is left, so SavingsBarProper
            // stays at the top and CartFooter at the bottom.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(15.dp)
                    .weight(weight = 1f)
            ) {
                Row() {
                    // Missing savings amounts are shown as zero rather than hidden.
                    SavingsCenterCell(
                        convertIntNumberToMoneyString(data.offerSavings ?: 0),
                        jsonSample.totalSavings.title,
                        tooltipText = jsonSample.totalSavings.offerSavings.tooltip,
                        actions
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    SavingsCenterCell(
                        convertIntNumberToMoneyString(data.tprSavings ?: 0),
                        jsonSample.totalSavings.everydaySavings.text,
                        tooltipText = jsonSample.totalSavings.everydaySavings.tooltip,
                        actions
                    )
                }
                Text(
                    text = jsonSample.totalSavings.partialOffers.title,
                    modifier = Modifier.padding(top = 15.dp, bottom = 10.dp),
                    style = primaryBoldText(20.sp),
                )

                // An empty list shows only the placeholder, because the loop below then draws
                // nothing.
                if (list1.isEmpty())
                    Text(
                        text = jsonSample.totalSavings.noOffersText,
                        modifier = Modifier
                            .padding(vertical = 10.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = primaryMediumText(14.sp, Colors.content_secondary)
                    )
                list1?.forEach {
                    // Each in-progress tracker also gets the ineligible-items text, and a tap
                    // passes its offer id to onComplexClick.
                    PromoTrackerItemCart(tracker = it, ineligibleText) { offerId ->
                        actions.onComplexClick(offerId)
                    }
                    // The 10dp gap follows every item, including the last.
                    Spacer(modifier = Modifier.size(10.dp))
                }
                Row(
                    modifier = Modifier.padding(vertical = 15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only the text is clickable. The chevron beside it has no click handler.
                    Text(
                        text = jsonSample.totalSavings.viewMoreOffersText,
                        modifier = Modifier
                            .padding(end = 2.dp)
                            .clickable {
                                actions.goToCoupons()
                            },
                        style = primaryBoldText(16.sp, color = Colors.content_brand)
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_chevron_vd),
                        contentDescription = "Chevron icon",
                        modifier = Modifier.rotate(270f),
                        colorFilter = ColorFilter.tint(color = Colors.content_brand)
                    )
                }
                Text(
                    text = jsonSample.totalSavings.fullyQualifiedOffers.title,
                    modifier = Modifier.padding(top = 15.dp, bottom = 10.dp),
                    style = primaryBoldText(20.sp),
                )
                if (list2.isEmpty())
                    Text(
                        text = jsonSample.totalSavings.noOffersText,
                        modifier = Modifier
                            .padding(vertical = 10.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = primaryMediumText(14.sp, Colors.content_secondary)
                    )
                list2?.forEach {
                    // Completed trackers get the view model and actions directly instead of a
                    // click callback.
                    PromoTrackerItemCartComplete(model, it, actions)
                    Spacer(modifier = Modifier.size(10.dp))
                }
            }
            CartFooter(model)
        }
    }
}
