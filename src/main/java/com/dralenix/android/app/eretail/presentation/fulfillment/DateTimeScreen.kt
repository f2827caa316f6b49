/*
 * Renders a two-step fulfillment picker in Compose: first a list of days, then the time slots of
 * the chosen day, both driven by a DateTimeFragmentViewModel. DateTimeScreen picks the step from
 * the view model's mViewState, so writing that field is how the steps switch; TimeScreen writes
 * 222 on system back or toolbar pop. Day rows call selectDay, time rows call
 * updateFulfillmentInfo, and both kinds of row mark the view model's selectedSlot as the current
 * choice. Each step wraps its list in LoadingAndMessageWrapper fed with the view model's state,
 * and isPickup is read only to choose toolbar titles.
 */
package com.dralenix.android.app.eretail.presentation.fulfillment

import android.text.SpannableString
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailCloseToolbar
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.getSlotStringAsDate
import com.dralenix.android.app.eretail.utils.getWindowTimeFormatted
import com.dralenix.android.app.eretail.utils.isThisDay
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun DateTimeScreen(
    viewModel: DateTimeFragmentViewModel,
    actions: ComposeActions,
) {
    ERetailTheme {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 223 shows the time selection, any other state the day selection
            if (viewModel.mViewState == 223) {
                TimeScreen(viewModel, actions)
            } else {
                DateScreen(viewModel, actions)
            }
        }
    }
}

@Composable
fun NoSlots() {
    // The message carries its own Center alignment, so it sits in the middle of the filled space
    // despite the box's TopStart default.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.string.time_picker_no_slots),
            modifier = Modifier
                .padding(15.dp)
                .align(Alignment.Center),
            style = primarySemiBoldText(fontSize = 16.sp, color = Colors.content_warning)
        )
    }
}

@Composable
fun DateScreen(
    viewModel: DateTimeFragmentViewModel,
    actions: ComposeActions,
) {
    // Only the title differs between pickup and delivery; the day list itself is built the same
    // way for both.
    val toolbarTitle = stringResource(
        id = if (viewModel.isPickup) R.string.time_picker_pickup_date_toolbar else R.string.time_picker_delivery_date_toolbar
    )
    // This close toolbar leaves the picker through navigateUp, unlike TimeScreen's toolbar, which
    // only steps back to this day list.
    ERetailCloseToolbar(
        title = toolbarTitle,
        onPop = { actions.navigateUp() })
    LoadingAndMessageWrapper(state = viewModel.state.value, actions = actions) {
        // The day list uses rememberScrollState, so its scroll position lives only in the
        // composition; TimeScreen passes the view model to persistedScrollState instead.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Emptiness is judged by slots, while the rows come from days, so NoSlots appears only
            // when the slots list has no entries.
            if (viewModel.slots.size != 0) {
                viewModel.days.forEachIndexed { index: Int, slot: FulfillmentSlot ->
                    val selectedSlot = viewModel.selectedSlot
                    DateRow(
                        slot = slot,
                        index = index,
                        selectedSlot = selectedSlot,
                        onClick = { viewModel.selectDay(slot = slot) }
                    )
                }
            } else {
                NoSlots()
            }
        }
    }
}

@Composable
fun getDayOfWeek(date: Date?): String = date?.let {
    when (date.isThisDay()) {
        1 -> stringResource(R.string.date_picker_today)
        3 ->
            SimpleDateFormat("EEEE", Locale.getDefault()).format(date)
        else -> stringResource(R.string.date_picker_tomorrow)
    }
} ?: ""


@Composable
fun DateRow(
    slot: FulfillmentSlot,
    selectedSlot: FulfillmentSlot?,
    index: Int,
    onClick: () -> Unit
) {
    // The selected slot below is parsed with the same flag, so the two month-day strings are built
    // alike and can be compared.
    val slotDate = getSlotStringAsDate(slot.fulfillmentSlotTime, true)
    val selectedDateFormatted = selectedSlot?.let {
        getMonthDay(getSlotStringAsDate(selectedSlot.fulfillmentSlotTime, true))
    }
    val slotDateFormatted = getMonthDay(slotDate)
    // Selection is matched by month-day text, not by slot id, so this row is marked when the
    // selected slot falls on the same day, whatever time either slot has. With nothing selected
    // the left side is null and never equals the non-null text, so no row is marked.
    val isAlreadySelected = selectedDateFormatted == slotDateFormatted
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .fillMaxWidth()
                .background(
                    if (!isAlreadySelected) MaterialTheme.colors.background
                    else colorAccentGray2()
                )
                .padding(start = 0.dp, top = 20.dp, end = 16.dp, bottom = 20.dp)
                .testTag("Date item $index")
                .semantics(mergeDescendants = true) {
                    // mergeDescendants turns the whole row into one accessibility node, whose
                    // description joins the Date's toString output and the month-day text.
                    contentDescription = "Day selection ${slotDate} $slotDateFormatted"
                    // testTagsAsResourceId exposes the semantics test tag as a resource id, so
                    // UiAutomator-based tests can locate each row by its index.
                    testTagsAsResourceId = true
                    testTag = "Date item $index"
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp)
            ) {
                // The weekday label, or today or tomorrow, is shown uppercased above the month-day
                // line.
                Text(
                    text = getDayOfWeek(slotDate).uppercase(),
                    style = primaryMediumText(
                        fontSize = 13.sp,
                        color = MaterialTheme.colors.onBackground,
                    ),
                )
                Text(
                    style = primaryMediumText(
                        fontSize = 16.sp,
                        color = colorAccentGray4(),
                    ),
                    text = slotDateFormatted,
                    modifier = Modifier
                )
                // Only the marked day gets the current choice label under its date.
                if (isAlreadySelected) {
                    Text(
                        text = stringResource(R.string.current_choice),
                        style = primarySemiBoldText(
                            fontSize = 12.sp,
                            color = Colors.content_brand,
                        ),
                        modifier = Modifier
                            .padding(top = 5.dp)
                    )
                }
            }

            // The icon is decorative with a null description, because the merged row semantics
            // already describe the day.
            Image(
                painter = painterResource(
                    if (isAlreadySelected) {
                        R.drawable.ic_check_vd
                    } else {
                        R.drawable.ic_drawer_indicator_open
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
            )
        }
        Divider(1)
    }
}

@Composable
fun TimeRow(
    slot: FulfillmentSlot,
    selectedSlot: FulfillmentSlot?,
    onClick: () -> Unit
) {
    // Time rows match on fulfillmentSlotId, so only the exact selected slot is marked, whereas
    // DateRow marks every slot sharing its day.
    val isAlreadySelected = selectedSlot?.fulfillmentSlotId == slot.fulfillmentSlotId
    // The formatted time window is placed into the formatting resource, and that result is used
    // both as the visible text and in the descriptions.
    val formatted = stringResource(
        R.string.time_picker_time_window_formatting,
        getWindowTimeFormatted(slot.fulfillmentSlotTime)
    )
    val timeWithTag = SpannableString(formatted)
    val slotTimeFormatted = timeWithTag.toString()

    val availableTextStyle =
        primaryMediumText(fontSize = 16.sp, color = MaterialTheme.colors.onBackground)
    val unavailableTextStyle =
        availableTextStyle.copy(textDecoration = TextDecoration.LineThrough)
    // isAvailable is a nullable Boolean and only true counts as available; false and null both get
    // the struck-through style.
    val textStyle =
        if (slot.isAvailable == true) availableTextStyle
        else unavailableTextStyle
    // Read here because stringResource is composable and cannot be called inside the
    // non-composable semantics block further down.
    val conflictsSlot = stringResource(R.string.conflicts_slot)

    // The click handler covers the whole row, including the marked background and icons.
    Column(
        modifier = Modifier
            .clickable(onClick = {
                if (slot.isAvailable == true) {
                    // Taps on unavailable slots are swallowed, so updateFulfillmentInfo is never
                    // reached for them.
                    onClick()
                }
            })
            .semantics(mergeDescendants = true) {
                testTag = "TestTag Semantics Time Row"
                contentDescription = "Time selection ${timeWithTag}"
                testTagsAsResourceId = true
            }
            .testTag("TestTag Time Row"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .background(
                    if (!isAlreadySelected) MaterialTheme.colors.background
                    else colorAccentGray2()
                )
                .padding(start = 0.dp, top = 20.dp, end = 16.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .align(Alignment.CenterVertically)
                    .weight(1f)
            ) {
                Text(
                    text = slotTimeFormatted,
                    style = textStyle,
                    modifier = Modifier.semantics {
                        // For an unavailable slot the text's description becomes the conflicts
                        // string, a space and the time window, so screen readers announce why the
                        // struck-through slot cannot be chosen.
                        if (slot.isAvailable != true) {
                            this.contentDescription =
                                conflictsSlot + " " + timeWithTag
                        }
                    }
                )
                if (isAlreadySelected) {
                    Text(
                        text = stringResource(R.string.current_choice),
                        style = primarySemiBoldText(
                            fontSize = 12.sp,
                            color = Colors.content_brand,
                        ),
                        modifier = Modifier
                            .padding(top = 5.dp)
                    )
                }
            }
            // The same alcohol-or-age test drives the banner in TimeScreen, so a day with any
            // flagged slot shows both the banner and an icon on each flagged row.
            if (slot.isAgeRestricted == true || slot.isAlcoholRestricted == true) {
                Image(
                    painter = painterResource(R.drawable.ic_alert_age_restriction_vd),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 15.dp)
                )
            }
            Image(
                painter = painterResource(
                    if (isAlreadySelected) {
                        R.drawable.ic_check_vd
                    } else {
                        R.drawable.ic_drawer_indicator_open
                    }
                ),
                contentDescription = null
            )
        }
        Divider(1)
    }
}

@Composable
fun TimeScreen(viewModel: DateTimeFragmentViewModel, actions: ComposeActions) {
    // The title is formatted with selectedDayTitle, so it names the day picked in the first step.
    val toolbarTitle = stringResource(
        id = if (viewModel.isPickup) R.string.time_picker_toolbar_pickup else R.string.time_picker_toolbar_delivery,
        viewModel.selectedDayTitle
    )
    // Going back returns to the day selection (state 222)
    BackHandler {
        viewModel.mViewState = 222
    }
    // The toolbar's pop does what the system back handler does, returning to the day list instead
    // of leaving the picker.
    ERetailToolbar(
        title = toolbarTitle,
        onPop = { viewModel.mViewState = 222 })

    // persistedScrollState receives the view model, so the time list's scroll position is tied to
    // it rather than only to the composition.
    LoadingAndMessageWrapper(state = viewModel.state.value, actions = actions) {
        Column(
            modifier = Modifier
                .verticalScroll(state = persistedScrollState(viewModel)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // fulfillmentFee is divided by 100 and formatted as US currency whatever the device
            // locale; for example 499.0 becomes 4.99 and shows as "$4.99", and a missing
            // orderFulfillment or fee shows "$0.00".
            Text(
                text = stringResource(
                    id = R.string.time_picker_fee_disclaimer,
                    NumberFormat.getCurrencyInstance(Locale.US)
                        .format((viewModel.orderFulfillment?.fulfillmentFee ?: 0.0) / 100)
                ),
                textAlign = TextAlign.Center,
                style = primaryMediumText(fontSize = 12.sp),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorAccentGray1())
                    .padding(8.dp)
            )
            // One banner is shown for the whole day when any of its slots has either restriction
            // flag set to true; null flags count as unrestricted.
            val isAgeRestrictionApplied = viewModel.selectedDaySlots.any {
                it.isAlcoholRestricted == true || it.isAgeRestricted == true
            }
            if (isAgeRestrictionApplied) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Colors.background_warning.copy(alpha = 0.2f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_alert_age_restriction_vd),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(15.dp, 8.dp, 10.dp, 8.dp)
                            .align(Alignment.CenterVertically)
                    )
                    Text(
                        text = stringResource(R.string.time_picker_alcohol_age_restricted_title),
                        textAlign = TextAlign.Center,
                        style = primaryMediumText(fontSize = 12.sp, color = Colors.content_warning),
                        modifier = Modifier
                            .align(Alignment.CenterVertically)

                    )
                }
            }
            // Rows follow the order of selectedDaySlots, and each row's tap hands that slot to
            // updateFulfillmentInfo, subject to TimeRow's availability check.
            viewModel.selectedDaySlots.forEach { slot: FulfillmentSlot ->
                val selectedSlot = viewModel.selectedSlot
                TimeRow(
                    slot,
                    selectedSlot,
                    onClick = { viewModel.updateFulfillmentInfo(slot) }
                )
            }
        }
    }
}
