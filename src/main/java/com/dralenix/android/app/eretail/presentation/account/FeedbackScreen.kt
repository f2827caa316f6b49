/*
 * Builds the app feedback screen: the user picks a star rating, ticks issue checkboxes when the
 * rating is low, types optional text, then submits it through AccountViewModel and sees a
 * thank-you view. FeedbackScreen owns all the input state (rating, one flag per checkbox, text and
 * whether the form is showing) and hands the MutableState objects to FeedbackContent and
 * CheckboxIssuesWithApp, which write to them directly. Derived flags decide when the issue list
 * appears and when the bottom button is enabled. The completion callback of submitFeedback swaps
 * the form for ThanksForTheFeedback, and the back, toolbar and Done actions route to
 * hideAppFeedback or clear showAppFeedback.
 */
package com.dralenix.android.app.eretail.presentation.account

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.checkboxColors
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.underlinedPrimaryBoldText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors

/**
 * Holds the screen state and picks which inner view to show; the submit button sits outside the
 * scrolling area so it stays at the bottom.
 */
@Composable
fun FeedbackScreen(viewModel: AccountViewModel, actions: AccountActions) {
    // Zero means no star chosen yet; the star buttons set it to a value from 1 to 5.
    val starRating = remember { mutableStateOf(0) }
    // True only for ratings 1 and 2: a rating of 2 shows the issue checkboxes, while 3 or 0 hides
    // them.
    val showIssues by remember { derivedStateOf { (starRating.value <= 2) && (starRating.value != 0) } }

    // The resolved label strings themselves are what gets sent to the view model, not the resource
    // ids.
    val checkboxMessages = listOf(
        R.string.app_feedback_checkbox_1,
        R.string.app_feedback_checkbox_2,
        R.string.app_feedback_checkbox_3,
        R.string.app_feedback_checkbox_4
    ).map { stringResource(it) }

    // Holds one remembered flag per label, in the same order, so index i of this list belongs to
    // label i; calling remember inside map stays stable because the list always has four entries.
    val feedbackMessages = checkboxMessages.map { remember { mutableStateOf(false) } }
    val feedbackText = remember { mutableStateOf("") }
    // The button stays disabled until a star is picked, and because the rating is kept after
    // submitting, the Done button on the thanks view is enabled too.
    val enableButton by remember { derivedStateOf { starRating.value != 0 } }

    // Set to false only by the submitFeedback callback below; the other actions read it to decide
    // what "back" or the button means.
    var displayFeedbackForm by remember { mutableStateOf(true) }

    // The lambda reads every .value when it is called, so the remembered instance still sends the
    // current rating and text even though they are not remember keys.
    val pullAppFeedbackFormAction = remember(viewModel, checkboxMessages, feedbackMessages) {
        {
            viewModel.hideAppFeedback(
                starRating.value,
                checkboxMessages.filterIndexed { index, _ -> feedbackMessages[index].value },
                feedbackText.value
            )
        }
    }

    // System back always sends the current input to hideAppFeedback, without checking
    // displayFeedbackForm as the toolbar action does.
    BackHandler(onBack = pullAppFeedbackFormAction)

    Surface {
        // On the thanks view, back only clears showAppFeedback; on the form, it passes whatever
        // was entered so far to hideAppFeedback.
        val goBackAction = remember(viewModel, checkboxMessages, feedbackMessages) {
            {
                if (displayFeedbackForm.not()) viewModel.showAppFeedback = false
                else {
                    viewModel.hideAppFeedback(
                        starRating.value,
                        checkboxMessages.filterIndexed { index, _ -> feedbackMessages[index].value },
                        feedbackText.value
                    )
                }
            }
        }
        Column(Modifier.background(MaterialTheme.colors.background).fillMaxSize()) {
            ERetailToolbar(stringResource(R.string.app_feedback_toolbar), {}, goBackAction)
            LoadingAndMessageWrapper(viewModel.appFeedbackLoadingState.value, actions) {
                Column {
                    // weight(1f) gives this box all the height left over, which pins SubmitButton
                    // to the bottom of the column.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        if (displayFeedbackForm.not()) {
                            ThanksForTheFeedback(starRating.value, actions)
                        } else {
                            FeedbackContent(
                                starRating,
                                showIssues,
                                checkboxMessages,
                                feedbackMessages,
                                feedbackText
                            )
                        }
                    }
                    // The same button submits on the form and acts as Done on the thanks view,
                    // where it calls hideAppFeedback with a zero rating, no issues and empty text.
                    val saveFeedbackAction = remember(viewModel, checkboxMessages, feedbackMessages) {
                        {
                            if (displayFeedbackForm.not()) {
                                viewModel.hideAppFeedback(0, listOf(), "")
                            } else {
                                // Keeps only the labels whose flag at the same index is set, for
                                // example ticking the first and third boxes sends those two
                                // strings.
                                val updatedCheckbox = checkboxMessages.filterIndexed { index, _ ->
                                    feedbackMessages[index].value
                                }
                                // The trailing lambda is the only place that switches the screen
                                // to the thanks view.
                                viewModel.submitFeedback(
                                    starRating.value,
                                    updatedCheckbox,
                                    feedbackText.value
                                ) { displayFeedbackForm = false }
                            }
                        }
                    }
                    // The label follows displayFeedbackForm, so it changes from submit to done
                    // text once the callback has run.
                    SubmitButton(
                        enableButton,
                        stringResource(
                            if (displayFeedbackForm) R.string.app_feedback_submit else R.string.app_feedback_done
                        ), saveFeedbackAction
                    )
                }
            }
        }
    }
}

/**
 * Shows the thank-you message, and also a link to the store when the rating is positive and the
 * tenant flag allows it.
 */
@Composable
fun ThanksForTheFeedback(starRating: Int, actions: AccountActions) {
    Column(
        Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.size(32.dp))
        Image(painterResource(R.drawable.ic_thumbs_up_outline_vd), null)
        Spacer(Modifier.size(32.dp))
        Text(
            stringResource(R.string.app_feedback_submit_header),
            textAlign = TextAlign.Center,
            style = primaryBoldText(20.sp)
        )
        Spacer(Modifier.size(16.dp))
        Text(
            stringResource(R.string.app_feedback_submit_subheader),
            textAlign = TextAlign.Center,
            style = primaryMediumText(14.sp)
        )
        // A rating of 4 with the flag on shows the review link; a rating of 2 never does, whatever
        // the flag.
        if (starRating >= 3 && TenantFeaturesImpl.SUPPORTED_FEATURE_SIMPLE_REVIEW_PROMPT) {
            Spacer(Modifier.size(16.dp))
            Text(
                stringResource(R.string.app_feedback_leave_a_review_header),
                textAlign = TextAlign.Center,
                style = primaryMediumText(14.sp)
            )
            Spacer(Modifier.size(16.dp))
            // Keyed on actions so the click lambda is only rebuilt when a different actions object
            // arrives.
            val submitReviewAction = remember(actions) { {
                actions.goToStore()
            } }
            Row(
                Modifier.clickable(onClick = submitReviewAction),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(R.drawable.ic_notes_on_vd),
                    null,
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                )
                Spacer(Modifier.size(4.dp))
                Text(
                    stringResource(R.string.app_feedback_leave_review_button),
                    textAlign = TextAlign.Center,
                    style = underlinedPrimaryBoldText(16.sp, MaterialTheme.colors.onBackground)
                )
                Spacer(Modifier.size(4.dp))
            }
        }
    }
}

/**
 * Writes directly to the MutableState objects owned by FeedbackScreen; showIssues arrives as a
 * plain value already derived by the caller.
 */
@Composable
private fun FeedbackContent(
    starRating: MutableState<Int>,
    showIssues: Boolean,
    checkboxMessages: List<String>,
    feedbackMessages: List<MutableState<Boolean>>,
    feedbackText: MutableState<String>
) {
    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)
    ) {
        Text(
            stringResource(R.string.app_feedback_header),
            style = primaryBoldText(18.sp)
        )
        Spacer(Modifier.size(4.dp))
        Text(
            stringResource(R.string.app_feedback_subheader),
            style = primaryMediumText(14.sp, colorText2())
        )
        Spacer(Modifier.size(24.dp))
        Text(
            stringResource(R.string.app_feedback_select_stars_header),
            style = primaryBoldText(18.sp)
        )
        Spacer(Modifier.size(4.dp))
        // The subheading under the star header follows the rating, showing a prompt while it is 0.
        Text(
            getStarDescription(starRating.value),
            style = primaryMediumText(14.sp, colorText2())
        )
        Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Star index 0 to 4 maps to rating 1 to 5: tapping index 2 sets the rating to 3, and
            // stars 0, 1 and 2 then draw full because index + 1 <= 3.
            repeat(5) { index ->
                val onIndexAction = remember(starRating, index) { { starRating.value = index + 1 } }
                // Screen readers announce each button by its star number, merged over the image
                // inside it.
                val buttonContentDescription = (index + 1).toString()
                IconButton(
                    onClick = onIndexAction,
                    modifier = Modifier.semantics(mergeDescendants = true) {
                        this.contentDescription = buttonContentDescription
                    }
                ) {
                    // Each star image uses the description of the whole current rating, not of its
                    // own position.
                    Image(
                        painterResource(
                            if (starRating.value >= index + 1) R.drawable.ic_star_full_vd else R.drawable.ic_star_vd
                        ),
                        getStarDescription(starRating.value),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                    )
                }
            }
        }
        Spacer(Modifier.size(24.dp))
        // The issue list slides in only for ratings 1 and 2, and its tick states live on in
        // FeedbackScreen while it is hidden.
        AnimatedVisibility(
            showIssues,
            enter = slideInHorizontally() + fadeIn(),
            exit = slideOutHorizontally() + fadeOut()
        ) { CheckboxIssuesWithApp(checkboxMessages, feedbackMessages) }
        // The free-text box appears once any star is chosen and stays for every rating from 1 to
        // 5.
        AnimatedVisibility(
            starRating.value > 0,
            enter = slideInHorizontally() + fadeIn(),
            exit = slideOutHorizontally() + fadeOut()
        ) {
            Column {
                Text(
                    stringResource(R.string.app_feedback_edit_box_header),
                    style = primaryBoldText(18.sp)
                )
                Spacer(Modifier.size(8.dp))
                // A change that would make the text 501 characters is dropped whole rather than
                // cut short, so a long paste leaves the field unchanged.
                TextField(
                    feedbackText.value,
                    // Input longer than 500 characters is ignored
                    onValueChange = remember(feedbackText) {
                        { newString -> if (newString.length <= 500) feedbackText.value = newString }
                    },
                    Modifier.border(1.dp, colorAccentGray2(), RoundedCornerShape(2.dp))
                        .fillMaxWidth().height(200.dp),
                    placeholder = { Text(stringResource(R.string.app_feedback_edit_box_placeholder)) },
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = Colors.content_primary,
                        backgroundColor = MaterialTheme.colors.background
                    )
                )
            }
        }
    }
}

/**
 * Maps ratings 1 to 5 to their labels; any other value, including 0, falls back to the "select a
 * rating" prompt.
 */
@Composable
fun getStarDescription(starRating: Int) = stringResource(
    when(starRating) {
        1 -> R.string.app_feedback_rate_1_star
        2 -> R.string.app_feedback_rate_2_star
        3 -> R.string.app_feedback_rate_3_star
        4 -> R.string.app_feedback_rate_4_star
        5 -> R.string.app_feedback_rate_5_star
        else -> R.string.app_feedback_select_rating
    }
)

/**
 * messages and isSelected are parallel lists read by the same index, so isSelected must have at
 * least as many entries as messages.
 */
@Composable
private fun CheckboxIssuesWithApp(
    messages: List<String>,
    isSelected: List<MutableState<Boolean>>
) {
    Column {
        Text(
            stringResource(R.string.app_feedback_checkbox_header),
            style = primaryBoldText(18.sp)
        )
        Spacer(Modifier.size(4.dp))
        // The description string is chosen from the current checked state, so it updates on every
        // toggle.
        messages.forEachIndexed { index, message ->
            val checkboxContentDescription = stringResource(
                if (isSelected[index].value) R.string.content_description_checkbox_checked
                else R.string.content_description_checkbox_not_checked
            )
            // Flips the flag at this index; the caller reads the same flag when it builds the
            // submitted list.
            val onIndexAction = remember(isSelected, index) {
                { isSelected[index].value = !isSelected[index].value }
            }
            // The whole row takes the tap because the Checkbox below gets a null change handler.
            Row(
                Modifier.clickable(onClick = onIndexAction)
                    .padding(horizontal = 4.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    isSelected[index].value,
                    null,
                    Modifier.semantics(mergeDescendants = false) {
                        contentDescription = checkboxContentDescription
                    },
                    colors = checkboxColors()
                )
                Spacer(Modifier.size(8.dp))
                Text(message, style = primaryMediumText(14.sp))
            }
        }
        Spacer(Modifier.size(16.dp))
    }
}

/**
 * Draws a text label styled as a button; the click handling and the gradient both follow
 * enableButton.
 */
@Composable
private fun SubmitButton(enableButton: Boolean, label: String, onClick: () -> Unit) {
    // Remembered on onClick so the modifier gets the same lambda across recompositions while the
    // caller's action stays the same.
    val onClickAction = remember(onClick) { { onClick() } }
    // Padding applied before clickable keeps the outer margin out of the tap area, and the final
    // 8.dp padding sits inside the gradient background.
    Text(
        label,
        modifier = Modifier.padding(top = 0.dp, start = 16.dp, bottom = 16.dp, end = 16.dp)
            .clickable(onClick = onClickAction, enabled = enableButton)
            .gradientButtonBackground(enabled = enableButton, roundedCorner = 4.dp)
            .fillMaxWidth()
            .padding(8.dp),
        textAlign = TextAlign.Center,
        style = primaryBoldText(20.sp, Colors.content_button)
    )
}
