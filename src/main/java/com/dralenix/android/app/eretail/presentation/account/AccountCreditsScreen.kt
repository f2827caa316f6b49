/*
 * Shows the account credits screen: a toolbar whose back action navigates up, then a wrapper given
 * the view model's state that hosts the balance row, a summary header and either a no-transactions
 * message or a lazy transaction list. Every amount badge, both the balance and each transaction's,
 * reads and raises the view model's shared maxWidth, so all badges settle on the widest one
 * measured. Each transaction row is drawn from stacked backgrounds and paddings, giving a
 * sign-colored left stripe and a gray bottom line, and it splits the date and note by fixed
 * weights.
 */
package com.dralenix.android.app.eretail.presentation.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.account.credits.AccountCreditsViewModel
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate

/**
 * Entry composable; takes the view model for data and ComposeActions for navigation, which the
 * toolbar and the loading wrapper share.
 */
@Composable
fun AccountCreditsScreen(
        viewModel: AccountCreditsViewModel,
        actions: ComposeActions
) {
    Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
        ERetailToolbar(stringResource(R.string.credits_toolbar_title),
                onPop = { actions.navigateUp() })

        LoadingAndMessageWrapper(viewModel.state.value, actions) {
            AccountCreditsContent(viewModel)
        }
    }
}


@Composable
private fun AccountCreditsContent(viewModel: AccountCreditsViewModel) {
    Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {

        // Padding comes before background here, so the gray fill sits inside the 16dp margin
        // instead of reaching the screen edges.
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .background(colorAccentGray2()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) takes all width the badge leaves, pushing the balance badge to the row's
            // end.
            Text(stringResource(R.string.credits_available_credit), modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, bottom = 8.dp)
                    .weight(1f),

                    style = primaryMediumText(fontSize = 13.sp))
            AccountCreditsAmount(viewModel.credits, viewModel)
        }

        Text(stringResource(R.string.credits_transaction_summary),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = primaryBoldText(fontSize = 16.sp))

        Spacer(modifier = Modifier.height(16.dp))

        // Only a list with zero transactions shows the message; any entry switches to the lazy
        // list.
        if (viewModel.transactions.size == 0)
            Text(stringResource(R.string.credits_no_transactions),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = primaryMediumText(fontSize = 12.sp, color = MaterialTheme.colors.onBackground))
        else
            TransactionItems(viewModel)
    }
}

@Composable
fun TransactionItems(viewModel: AccountCreditsViewModel) = LazyColumn() {
    items(viewModel.transactions) {
        // Modifier order builds layers: after the outer margins, gray fills and the 1dp bottom
        // padding leaves it showing as a line; the sign color then shows as a 4dp start stripe;
        // the theme background covers the rest. An amount of 0 counts as non-negative and gets the
        // brand color. Reordering these calls changes which layer is visible.
        Row(
                modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                        .fillMaxWidth()
                        .background(colorAccentGray1())
                        .padding(bottom = 1.dp)
                        .background(if (it.amount >= 0) Colors.background_brand else Colors.content_negative)
                        .padding(start = 4.dp)
                        .background(MaterialTheme.colors.background)
                        .padding(start = 8.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            // IntrinsicSize.Max gives the inner row a fixed height taken from its tallest child,
            // so the divider's fillMaxHeight matches the taller of date and note.
            Row(
                    modifier = Modifier.weight(1f).height(IntrinsicSize.Max),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
            ) {
                val date: String =
                        parseDateStringAsDate(it.createdAt).getMonthDay(true)
                // Weights 7 and 10 split the width left after the 1dp divider, so the date gets
                // 7/17 and the note 10/17.
                Text(
                        date,
                        modifier = Modifier
                                .weight(7f)
                                .align(Alignment.CenterVertically),

                        style = primaryMediumText(fontSize = 13.sp))
                Spacer(modifier = Modifier
                        .background(colorAccentGray1())
                        .width(1.dp)
                        .fillMaxHeight())
                Text(

                        it.publicNote,
                        modifier = Modifier
                                .weight(10f)
                                .padding(start = 8.dp)
                                .align(Alignment.CenterVertically)
                        ,

                        style = primaryMediumText(fontSize = 13.sp))
            }

            AccountCreditsAmount(viewModel.formatTransactionToNumber(it), viewModel)
        }

    }
}

/**
 * RowScope receiver is needed for align(CenterVertically) inside the parent row.
 */
@Composable
fun RowScope.AccountCreditsAmount(text: String, viewModel: AccountCreditsViewModel) {

    // Reading maxWidth during composition means every badge recomposes after any badge raises it.
    val maxWidth = viewModel.maxWidth.value
    val density = LocalDensity.current
    // onGloballyPositioned sits after the 8dp outer padding, so it measures the badge including
    // its 6dp side padding and the min-size floor. Example: 30dp of text measures 42dp; if
    // maxWidth was 36dp it becomes 42dp, and every other badge then gets at least 42dp.
    Text(text, modifier = Modifier
            .padding(8.dp)
            .defaultMinSize(minWidth = maxWidth)
            .onGloballyPositioned { coordinates ->
                // Widen the shared minimum so every amount badge lines up with the widest one
                val width: Dp = with(density) { coordinates.size.width.toDp() }
                // The value only ever grows; an equal width writes nothing, so a badge already at
                // the shared width does not trigger a further update.
                if (width > maxWidth) {
                    viewModel.maxWidth.value = width
                }
            }
            .background(MaterialTheme.colors.primary)
            .padding(horizontal = 6.dp, vertical = 4.dp)
            .align(Alignment.CenterVertically) ,
            textAlign = TextAlign.Center,
            style = primaryMediumText(
                    fontSize = 13.sp,
                    color = MaterialTheme.colors.onPrimary))

}
