/*
 * Lays out a loyalty program's details from ProgramDetailsViewModel. A toolbar titled with the
 * program sits above a loading wrapper. Inside it, ComposeEcommModule shows a header and the
 * program's product grid, with a tab row that switches between product lists. The header draws the
 * image, title, description, end date, the progress area and each reward group with its rewards.
 * It also draws a claim control for each reward the balance already reaches, and claims go through
 * ComposeActions.onRewardClaim.
 */
package com.dralenix.android.app.eretail.presentation.programs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgram
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.ToggleHeaders
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.fromLoyaltyProgram
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.isCouponExpiryOverAYearAway
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate

/**
 * Everything below the toolbar depends on viewModel.loyaltyProgram; while it is null the wrapper's
 * content draws nothing and the title is empty.
 */
@Composable
fun ProgramDetailsScreen(actions: ComposeActions, viewModel: ProgramDetailsViewModel) {
    Column(Modifier.fillMaxSize()) {
        ERetailToolbar(viewModel.loyaltyProgram?.title ?: "", onPop = { actions.navigateUp() })

        LoadingAndMessageWrapper(viewModel.state.value, actions) {
            viewModel.loyaltyProgram?.let { program ->
                // The program's product lists are tabs; only lists holding products are shown,
                // in the order setItemList indexes them.
                val lists = viewModel.module?.itemListModules?.filter { it.items.productItems?.isNotEmpty() == true }
                // The grid gets the module of the currently selected list from itemListModule, and
                // the header is passed as its main content.
                ComposeEcommModule(
                    viewModel,
                    viewModel.itemListModule.value,
                    actions,
                    mainContent = { ProgramDetailsHeader(program, actions) },
                    stickyHeaderContent = {
                        if (!lists.isNullOrEmpty()) {
                            // ToggleHeaders counts tabs from 1, the view model from 0.
                            ToggleHeaders(lists[0].title, lists.getOrNull(1)?.title, viewModel.selectedTab + 1) {
                                // For example, a tap on the second tab gives 2, which becomes
                                // setItemList(1).
                                viewModel.setItemList(it - 1)
                            }
                        }
                    }
                )
            }
        }
    }
}

@Composable
private fun ProgramDetailsHeader(program: LoyaltyProgram, actions: ComposeActions) {
    // Converted once so that enrolment (isClipped), balance and reward groups are read the same
    // way here and in ProgramProgressArea.
    val listItem = program.fromLoyaltyProgram()
    // One analytics payload, carrying the program id as a string and its title, is shared by the
    // enrol button and every reward claim on this screen.
    val extras = ExtraAnalyticsEventData(null, program.id?.toString(), program.title)
    Column(
        Modifier
            .background(MaterialTheme.colors.background)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PlaceholderImage(Modifier.size(160.dp), url = program.imageUrl)
        Text(
            text = program.title ?: "",
            style = primaryBoldText(18.sp),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 12.dp)
        )
        Text(
            text = program.description ?: "",
            style = primaryMediumText(14.sp),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp)
        )
        val date = parseDateStringAsDate(program.endDate)
        // Like the tile, no end date is shown when it is more than a year away.
        if (!date.isCouponExpiryOverAYearAway()) {
            Text(
                text = String.format(stringResource(R.string.program_expiration_prefix), date.getMonthDay(true)),
                style = primaryMediumText(13.sp, colorText2()),
                modifier = Modifier.padding(top = 4.dp)
            )
        }
        ProgramProgressArea(listItem, actions, extras)

        // A reward can be claimed once the balance reaches its group's threshold.
        val balance = (program.targetBalance ?: 0).toFloat()
        program.rewardGroups?.forEach { group ->
            val threshold = (group.targetThreshold ?: 0).toFloat()
            Divider(1, 0)
            Text(
                text = "${threshold.toInt()} points",
                style = semiBoldText(14.sp, Colors.program_content),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
            )
            group.rewards?.forEach { reward ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PlaceholderImage(Modifier.size(56.dp), url = reward.imageUrl)
                    Text(
                        text = reward.shortDescription ?: "",
                        style = primaryMediumText(13.sp),
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 8.dp)
                    )
                    // A claim control is shown only when the program is enrolled and the balance
                    // meets this group's threshold: a balance of 250 shows it for a 200 threshold
                    // and hides it for 300.
                    if (listItem.isClipped && balance >= threshold) {
                        // The claim reports (busy, claimed); claimed is true once the reward is clipped.
                        var claimed by remember(reward) { mutableStateOf(reward.isClipped) }
                        var claiming by remember(reward) { mutableStateOf(false) }
                        Text(
                            text = stringResource(if (claimed) R.string.coupons_btn_clipped else R.string.coupons_btn_clip),
                            style = semiBoldText(14.sp, Colors.program_content),
                            modifier = Modifier
                                .width(120.dp)
                                .clickable(enabled = !claimed && !claiming) {
                                    // claiming follows busy on every report; claimed is only ever
                                    // set to true, so a null or false result leaves the button
                                    // clickable again.
                                    actions.onRewardClaim(reward, extras) { busy, done -> claiming = busy; if (done == true) claimed = true }
                                }
                                .padding(8.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Enrolled programs show their balance against the highest reward threshold; the button below
 * enrolls, or reads "ENROLLED" once enrolled.
 */
@Composable
fun ProgramProgressArea(
    program: LoyaltyProgramListItem,
    actions: ComposeActions,
    extraAnalyticsEventData: ExtraAnalyticsEventData
) {
    Column(Modifier.fillMaxWidth()) {
        if (program.isClipped) {
            // A missing balance shows as 0.
            val balance = (program.targetBalance ?: 0).toFloat()
            // The goal is the largest threshold over all groups, with missing thresholds counted
            // as 0; with no groups the goal is 0.
            val goal = program.rewardGroups?.maxOfOrNull { (it.targetThreshold ?: 0).toFloat() } ?: 0f
            Text(
                text = "${balance.toInt()} / ${goal.toInt()} points",
                style = primaryMediumText(13.sp, Colors.program_content),
                modifier = Modifier.padding(top = 8.dp)
            )
            // Progress is balance over goal, clamped to the bar: 150 of 400 gives 0.375 and 500 of
            // 400 gives 1. A goal of 0 gives an empty bar instead of dividing by zero.
            LinearProgressIndicator(
                progress = if (goal > 0f) (balance / goal).coerceIn(0f, 1f) else 0f,
                color = Colors.program_content,
                backgroundColor = colorAccentGray2(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
                    .height(8.dp)
            )
        }
        // The enrol button is drawn whether or not the program is enrolled.
        ClipProgramButton(program, actions, extraAnalyticsEventData)
    }
}
