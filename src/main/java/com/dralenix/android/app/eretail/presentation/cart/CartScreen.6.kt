package com.dralenix.android.app.eretail.presentation.cart

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog

@Composable
fun EmptyCart(isInStoreMode: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .verticalScroll(rememberScrollState())
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_tab_cart_selected_vd),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(128.dp - 16.dp)
                    .padding(bottom = 12.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
            )
            Text(
                text = stringResource(R.string.cart_empty_list_message),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 2.dp),
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.h3
            )
            // The title text depends on the mode.
            Text(
                text = stringResource(
                    id = if (isInStoreMode) {
                        R.string.cart_empty_list_title
                    } else {
                        R.string.cart_empty_cart_title
                    }
                ),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                color = colorText2(),
                style = MaterialTheme.typography.h5
            )
            val pastPurchasesUrl = stringResource(R.string.PAST_PURCHASES_URL)
            val uriHandler = LocalUriHandler.current
            val resluUrlPrefix = stringResource(id = R.string.cart_empty_back_to_message)
            // The leading space separates the two parts; link ranges start at 1 + firstSectionLen
            // so the space is neither underlined nor clickable.
            val resluUrl = " ${stringResource(id = R.string.cart_empty_back_to_link)}"
            val str = "${resluUrlPrefix}${resluUrl}"
            val firstSectionLen = resluUrlPrefix.length
            val len = str.length
            val annotatedString = buildAnnotatedString {
                append(str)
                addStyle(SpanStyle(color = MaterialTheme.colors.onBackground), 0, firstSectionLen)
                addStyle(
                    style = SpanStyle(
                        color = Colors.content_brand,
                        textDecoration = TextDecoration.Underline
                    ),
                    start = 1 + firstSectionLen,
                    end = len
                )
                // The link part carries its target so the click handler can open it.
                addStringAnnotation(
                    tag = "URL",
                    annotation = pastPurchasesUrl,
                    start = 1 + firstSectionLen,
                    end = len
                )
            }
            // The link shows only when a URL is configured and the cart is not in in-store mode.
            if (pastPurchasesUrl.isNotEmpty() && !isInStoreMode) {
                ClickableText(
                    text = annotatedString,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.h6.copy(textAlign = TextAlign.Center),
                    onClick = {
                        annotatedString
                            .getStringAnnotations("URL", it, it)
                            .firstOrNull()?.let { stringAnnotation ->
                                uriHandler.openUri(stringAnnotation.item)
                            }
                    }
                )
            }
        }
    }
}

/**
 * Asks what to do once every item is checked; every choice dismisses the dialog and then hides the
 * list-complete state.
 */
private fun onAllChecked(ctx: Context, viewModel: CartViewModel) {
    ERetailErrorDialog(ctx, 125).apply {
        setPrimaryClickListener {
            // Dismiss comes first so the dialog is closed before the view model changes the cart.
            dismiss()
            // Primary choice closes the menu and removes all items.
            viewModel.toggleIsMenuOpen()
            viewModel.removeAllItems()
            viewModel.hideListComplete()
        }
        setSecondaryClickListener {
            // Secondary choice keeps the items and only unchecks them.
            dismiss()
            viewModel.uncheckAllItems()
            viewModel.hideListComplete()
        }
        setCancelListener {
            // Cancel leaves the items as they are.
            dismiss()
            viewModel.hideListComplete()
        }
    }.show()
}
