/*
 * Renders product prices in Compose. The entry composables each pick which total to show for a
 * product module and pass it to MoneyViewFormatting. That function turns cent amounts into
 * US-dollar strings, chooses the top line and the colour, and hands the strings to MoneyViewUI for
 * layout. MoneyViewUI draws an optional small top line over a row made of a quantity prefix, an
 * optional small "$", the main amount and an optional "each" label. The highlight background
 * appears only when the colour chosen in MoneyViewFormatting equals colorPriceHighlight() and the
 * tenant flag is on, so those two checks must stay in step.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorPriceHighlight
import com.dralenix.android.app.eretail.presentation.colorPriceHighlightBackground
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.theme.Colors
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

@Preview
@Composable
fun MoneyPreview() {
    ERetailTheme {
        MoneyViewUI(mainPrice = "$1.99", topPrice = "$2.05", mainColor = Colors.content_sale)
    }
}
/**
 * Lays out strings that are already formatted and does no number formatting itself. The top line
 * is struck through only when it begins with "$", so a price shown there is crossed out while a
 * text label is not.
 */
@Composable
fun MoneyViewUI(mainPrice: String, topPrice: String?, showEach: Boolean = false,
    mainColor:Color, strikeThrough: Boolean = false, showSmallDollar: Boolean = false
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        topPrice?.let {
            Text(
                text = it,
                modifier = Modifier
                    .offset(y = 3.dp)
                    .semantics { contentDescription = "" },
                style = primaryBoldText(fontSize = 13.sp, color = Colors.content_secondary),
                textDecoration = if(it.startsWith("$")) TextDecoration.LineThrough else null
            )
        }
        // The row is shifted 6dp left and then padded 6dp inside the rounded background, so the
        // digits land at the same x as without the box.
        val modifier = if (mainColor == colorPriceHighlight() && TenantFeaturesImpl.SHOW_SALES_PRICE_HIGHLIGHT) Modifier
            .then(Modifier.offset(x = (-6).dp))
            .then(Modifier.padding(start = 0.dp, end = 0.dp, top = 1.dp, bottom = 0.dp))
            .then(
                Modifier
                    .background(
                        colorPriceHighlightBackground(), RoundedCornerShape(4.dp)
                    )
                    .padding(6.dp, 2.dp)
            )
        else Modifier
        Row(
            modifier=modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            var dollars=mainPrice
            var quantityPrefix=""
            // Split "quantity/price" so the quantity part is shown before the small dollar sign
            val index=minOf(mainPrice.indexOf('/')+1, mainPrice.length-1)
            // For example, "2/$5.00" gives index 2, prefix "2/" and amount "5.00". Without a "/",
            // only the "$" is removed.
            if (showSmallDollar && mainPrice.contains("/")) {
                // The quantity prefix is drawn before the small "$"; the "$" is stripped from the
                // rest so it isn't drawn twice.
                quantityPrefix = mainPrice.substring(0,index); dollars=mainPrice.substring(index).replace("$",""); }
            else if (showSmallDollar) dollars=mainPrice.replace("$","")

            // This is composed even when the prefix is empty, and it takes the same strike-through
            // as the amount.
            Text(
                text = quantityPrefix,
                style = primaryBoldText(fontSize = 18.sp, color = mainColor),
                textDecoration = if (strikeThrough) TextDecoration.LineThrough else null
            )

            if (showSmallDollar) {
                Text(
                    text = "$",
                    modifier= Modifier.align(Alignment.Top).padding(top=3.dp),
                    style = primaryBoldText(fontSize = 12.sp, color = mainColor),
                )
            }

            Text(
                text = dollars,
                style = primaryBoldText(fontSize = 18.sp, color = mainColor),
                textDecoration = if (strikeThrough) TextDecoration.LineThrough else null
            )


            if (showEach) {
                // The label is aligned to the bottom of the row while the other parts align to the
                // top.
                Text(text = stringResource(id = R.string.cart_each),
                    modifier = Modifier
                        .padding(start = 2.dp, bottom = 2.dp)
                        .align(alignment = Alignment.Bottom),
                    style = primaryBoldText(fontSize = 13.sp, color = mainColor),
                    textDecoration = if (strikeThrough) TextDecoration.LineThrough else null
                )
            }

        }
    }
}

/**
 * On the PDP path, product prices are used only for non-configurable products. A null module falls
 * back to true, but the amount is then 0.0 anyway. Other screens call getActualTotal with its
 * defaults.
 */
@Composable
fun MoneyView(module: ProductModule?, strikeThrough: Boolean = false,
    addedInPicking: Boolean = false, forPDP: Boolean = false
) {
    if (forPDP) {
        val useProductPrices = module?.isConfigurable()?.not() ?: true
        MoneyViewFormatting(item = module,
            amount = module?.getActualTotal(useProductPrices = useProductPrices) ?: 0.0, showTPR = true,
            strikeThrough = strikeThrough, forPDP = true)
    }
    else
        MoneyViewFormatting(item = module,
            amount = module?.getActualTotal() ?: 0.0, showTPR = true,
            strikeThrough = strikeThrough)
}

@Composable
fun MoneyViewMutable( module: MutableStateProductModule?, strikeThrough: Boolean = false,
    forPDP: Boolean = false
) {
    // Nothing is drawn when the quantity is at or below -900. A null module or quantity counts as
    // 0.0, so it still renders "$0.00".
    if ((module?.quantity?.value ?: 0.0) > -900.0) {
        // Outside the PDP, product prices are never used for this total.
        val useProductPrices =
            if (forPDP) module?.baseProduct?.isConfigurable()?.not() ?: true
            else false
        MoneyViewFormatting(item = module?.baseProduct,
            amount = module?.baseProduct?.getActualTotal(useProductPrices = useProductPrices) ?: 0.0, showTPR = true,
            strikeThrough = strikeThrough, forPDP = forPDP)
    }
}

@Composable
fun MoneyViewOrderDetails( module: MutableStateProductModule?, strikeThrough: Boolean = false) {
    if ((module?.quantity?.value ?: 0.0) > -900.0) {
        // Uses the ordered total with showTPR off, so the quantity prefix is never added and the
        // line shows a plain amount.
        MoneyViewFormatting(item = module?.baseProduct,
            amount = module?.baseProduct?.getOrderedTotal() ?: 0.0, showTPR = false,
            strikeThrough = strikeThrough)
    }
}

@Composable
fun ProductTileMoneyView( module: MutableStateProductModule?, strikeThrough: Boolean = false,
    detailed: Boolean = false
) {
    // With forCard set, the original price is not multiplied by quantity. With showMaxHeight set,
    // the top line becomes an empty string instead of null when there is no promotion, so an empty
    // Text keeps the block's height. "detailed" switches on the small dollar sign.
    MoneyViewFormatting(item = module?.baseProduct,
        amount = module?.baseProduct?.getActualTotal(useProductPrices = true) ?: 0.0, showTPR = true,
        strikeThrough = strikeThrough, showMaxHeight = true, showSmallDollar = detailed,
        forCard = true)
}

@Composable
fun MoneyViewFormatting(amount: Double, item: ProductModule?, showTPR: Boolean = false,
    strikeThrough: Boolean = false, showMaxHeight: Boolean = false, showSmallDollar: Boolean = false,
    forCard: Boolean = false, forPDP: Boolean = false
) {
    val showEach = item?.showApproximatePriceEa(false) ?: false
    // Amounts are in cents, so 199.4 rounds to 199 and formats as "$1.99".
    var price=amount.roundToInt()
    // The multi-quantity price needs showTPR and a quantity other than null, 0 or 1. It then
    // replaces the amount with multipleProductOrderPrice, or 1 if that is null.
    val showTPRPrice = item != null && item.multipleProductOrderPriceQuantity!=1
            && (item.multipleProductOrderPriceQuantity ?: 0) != 0 && showTPR
    if (item != null && showTPRPrice)
        price = item.multipleProductOrderPrice ?: 1
    // For example, quantity 2 and price 500 give "2/$5.00". For order-by-weight items, orderByUOM
    // is placed between the number and the "/".
    var tprQuantity = if (item != null && showTPRPrice)
        (item.multipleProductOrderPriceQuantity?.toString() ?: "") +
                (if (item.orderByWeight) item.orderByUOM else "") + "/" else ""
    val sellingPrice=tprQuantity+NumberFormat.getCurrencyInstance(Locale.US).format(price/100.0)

    val promotion = item?.promotion != null
    var originalOrderPrice = item?.promotion?.originalOrderPrice?.toDouble() ?: 0.0
    val quantity = item?.getQuantity() ?: 0.0
    // Outside cards and the PDP, the promotion's original unit price is scaled by quantity, so 300
    // cents times 2 shows "$6.00". A quantity of 0 keeps the unit price.
    if (!forCard && quantity > 0 && !forPDP) originalOrderPrice *= quantity
    val originalPrice=if (promotion)
        NumberFormat.getCurrencyInstance(Locale.US).format(originalOrderPrice/100.0) else ""

    // The approximate-price label takes priority over the original price. Because MoneyViewUI
    // strikes through only text starting with "$", this label is never crossed out.
    val messageText = if (TenantFeaturesImpl.SHOW_ABOUT_ON_APPROXIMATE_PRICE && item?.approximatePrice() == true) stringResource(R.string.cart_about)
    else if (promotion || showMaxHeight) originalPrice else null
    val showSalePriceHighlight = promotion && TenantFeaturesImpl.SHOW_SALES_PRICE_HIGHLIGHT
    // A promotion gives the highlight colour when the flag is on, otherwise the sale colour.
    // Everything else uses the primary colour.
    val color = if (promotion) if (showSalePriceHighlight) colorPriceHighlight() else Colors.content_sale else Colors.content_primary
    MoneyViewUI(mainPrice = sellingPrice, topPrice = messageText, showEach = showEach, mainColor = color,
        strikeThrough = strikeThrough, showSmallDollar = showSmallDollar)
}
