/*
 * Draws the account preferences screen as one of three bodies, chosen by the view model's
 * screenState: a default list of settings, a bag-type choice list, or a notification channel list.
 * The screen title and the body are both chosen from that same state. The toolbar's back action
 * leaves the screen only when viewModel.goBackIsFinished() returns true. The body is wrapped in
 * LoadingAndMessageWrapper with the current state value. Each row reports taps back to the view
 * model, and the screen redraws from the values the view model exposes.
 */
package com.dralenix.android.app.eretail.presentation.account

import android.net.Uri
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.checkboxColors
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.account.preferences.PreferencesViewModel
import com.dralenix.android.app.eretail.utils.isValidEmail
import kotlinx.coroutines.delay

@Composable
fun AccountPreferencesScreen(viewModel: PreferencesViewModel, actions: PreferencesActions) {
    Column {
        // The when covers all three screen states, so adding a state needs a branch here and in
        // the when below.
        val screenTitle = stringResource(
            when (viewModel.screenState) {
                PreferencesViewModel.PreferenceScreenState.DEFAULT_VIEW -> R.string.account_preferences
                PreferencesViewModel.PreferenceScreenState.BAGGING_VIEW -> R.string.preferences_bag_type
                PreferencesViewModel.PreferenceScreenState.NOTIFICATIONS_VIEW -> R.string.preferences_notifications
            },
        )

        ERetailToolbar(
            title = screenTitle
        ) {
            // When goBackIsFinished returns false, the screen stays open, and what it shows next
            // depends only on the view model's state.
            if (viewModel.goBackIsFinished()) {
                actions.navigateUp()
            }
        }

        // The view chosen from screenState is drawn inside the wrapper, which is given the current
        // state value and the actions.
        LoadingAndMessageWrapper(viewModel.state.value, actions) {
            when (viewModel.screenState) {
                PreferencesViewModel.PreferenceScreenState.DEFAULT_VIEW -> AccountPreferencesContent(
                    viewModel, actions
                )
                PreferencesViewModel.PreferenceScreenState.BAGGING_VIEW -> BaggingView(viewModel)
                PreferencesViewModel.PreferenceScreenState.NOTIFICATIONS_VIEW -> NotificationsView(
                    viewModel
                )
            }
        }
    }

}

@Composable
private fun NotificationsView(model: PreferencesViewModel) {
    Column {
        // notificationPreference holds string resource ids, so a channel counts as checked when
        // its resource id is in the list.
        val textMessagesChecked = model.notificationPreference.contains(R.string.preferences_text_messages)
        // The click sends only the text argument, set to the opposite of what is shown now.
        PreferenceSelectionItem(
            stringResource(R.string.preferences_text_messages),
            isSelected = textMessagesChecked,
            onClick = {
               model.updateAccount(
                   text = !textMessagesChecked
               )
            }
        )

        // Email works the same way as text messages, passing only the email argument.
        val emailChecked = model.notificationPreference.contains(R.string.preferences_email)
        PreferenceSelectionItem(
            stringResource(R.string.preferences_email),
            isSelected = emailChecked,
            onClick = {
                model.updateAccount(
                    email = !emailChecked
                )
            }
        )
    }
}

@Composable
private fun BaggingView(model: PreferencesViewModel) {
    // A single-choice list. The saved values are fixed English strings, while the visible labels
    // come from resources, so each literal below must match the value the view model stores. If
    // bagPreference equals none of the three, no row shows a check.
    Column {
        PreferenceSelectionItem(
            stringResource(R.string.preferences_no_preference),
            model.bagPreference == "No Preference"
        ) {
            model.selectBagPreference("No Preference")
        }
        PreferenceSelectionItem(
            stringResource(R.string.preferences_paper),
            model.bagPreference == "Paper"
        ) {
            model.selectBagPreference("Paper")
        }
        PreferenceSelectionItem(
            stringResource(R.string.preferences_plastic),
            model.bagPreference == "Plastic"
        ) {
            model.selectBagPreference("Plastic")
        }
    }
}

@Composable
fun AccountPreferencesContent(viewModel: PreferencesViewModel, actions: PreferencesActions) {
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        // The current bag preference is shown as the subtitle of this row.
        PreferenceArrowItem(stringResource(R.string.preferences_bag_type), viewModel.bagPreference, onClick = {
            viewModel.selectBagType()
        })

        // Shown only when hasSMS is true. The subtitle is each stored resource id turned into its
        // string and joined with ", ", so two ids give two labels with a comma between them, and
        // an empty list gives an empty subtitle.
        if (viewModel.hasSMS) {
            PreferenceArrowItem(stringResource(R.string.preferences_notifications), viewModel.notificationPreference
                .map { stringResource(it) }
                .joinToString(", "),
                onClick = {
                    viewModel.selectNotification()

                }
            )
        }

        // The substitutions checkbox is hidden when the tenant flag is set.
        if (!TenantFeaturesImpl.IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE) {
            PreferenceCheckBoxItem(stringResource(R.string.preferences_enable_substitutions_by_default),
                stringResource(R.string.preferences_this_can_be_overwritten),
                viewModel.substitutionsByDefault,
                onClick = {
                    viewModel.toggleSubstitutions()

                }
            )

        }
        val unsubscribeLink = TenantFeaturesImpl.MARKETING_UNSUBSCRIBE_LINK
        // A missing session or email becomes an empty string, which fails isValidEmail and hides
        // the row below, as a blank link also does.
        val email = viewModel.session?.email ?: ""
        if (unsubscribeLink.isNotBlank() && email.isValidEmail()) {
            // The email bytes are Base64-encoded with NO_WRAP, so no line breaks are added.
            // Uri.encode then escapes characters such as '+', '/' and '='. For example, a 20-byte
            // email gives 28 Base64 characters before escaping.
            val encodedEmail = Uri.encode(Base64.encodeToString(email.toByteArray(), Base64.NO_WRAP))

            // The encoded email is appended straight after the link with no separator, so the link
            // itself must end where the value goes.
            PreferenceArrowItem(
                header = "Communications",
                belowHeader = "Unsubscribe/Subscribe from promotional and marketing emails.",
                external = true,
                onClick = {
                    actions.onMarketingUnsubscribe("$unsubscribeLink$encodedEmail")
                }
            )
        }
    }
}

@Composable
private fun PreferenceArrowItem(header: String, belowHeader: String, external:Boolean = false, onClick: () -> Unit) {

    // Modifier order matters here. clickable covers the whole row, and the outer 16dp side padding
    // insets what follows. The gray background with 1dp bottom padding, drawn under the theme
    // background, leaves a 1dp gray divider at the bottom. The last padding adds 16dp top and
    // bottom inside.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .clickable(
                onClick = onClick
            )
            .padding(start = 16.dp, end = 16.dp)
            .background(colorAccentGray1())
            .padding(start = 0.dp, end = 0.dp, top = 0.dp, bottom = 1.dp)
            .background(MaterialTheme.colors.background)
            .padding(top = 16.dp, bottom = 16.dp, start = 0.dp, end = 0.dp)
    ) {

        val smallText = primaryMediumText(16.sp)
        // weight(1f) makes the text column take the remaining width, which pushes the icon to the
        // end of the row.
        Column(
            modifier = Modifier
                .weight(1f)
        ) {
            Text(text = header, style = primaryBoldText(16.sp))
            Text(text = belowHeader, modifier = Modifier.padding(top = 8.dp), style = smallText)
        }

        // The external-link icon is used when external is true, otherwise the arrow icon. Its null
        // content description marks it as decorative.
        Image(
            painter = if (external) {
                painterResource(R.drawable.ic_external_link_vd)
            } else {
                painterResource(R.drawable.ic_drawer_indicator_open)
            },
            contentDescription = null,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
        )
    }

}

@Composable
private fun PreferenceCheckBoxItem(header: String, belowHeader: String, isEnabled:Boolean, onClick: () -> Unit) {

    // This uses the same divider layering, but with no outer side padding, so the divider spans
    // the full width. The content then gets 16dp padding on every side.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .clickable(
                onClick = onClick
            )
            .background(colorAccentGray1())
            .padding(start = 0.dp, end = 0.dp, top = 0.dp, bottom = 1.dp)
            .background(MaterialTheme.colors.background)
            .padding(16.dp)
    ) {

        val smallText = primaryMediumText(16.sp)
        Column(
            modifier = Modifier
                .weight(1f)
        ) {
            Text(text = header, style = primaryBoldText(16.sp))
            Text(text = belowHeader, modifier = Modifier.padding(top = 8.dp), style = smallText)
        }

        // The checkbox ignores the new checked value and just calls onClick, as a tap on the row
        // does, so the caller decides the new state.
        Checkbox(
            checked = isEnabled,
            onCheckedChange = {
                onClick.invoke()
            },
            colors = checkboxColors()
        )
    }

}


@Composable
fun PreferenceSelectionItem(text: String, isSelected: Boolean, onClick: () -> Unit) {

    // The requester is remembered so the same instance survives recomposition and stays attached
    // to the row.
    val checkboxFocusRequester = remember { FocusRequester() }

    // The spoken description follows the selection. mergeDescendants makes the row one
    // accessibility node with this description.
    val contentDescription = stringResource(
        if (isSelected) {
            R.string.content_description_checkbox_checked
        } else {
            R.string.content_description_checkbox_not_checked
        }
    )
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .clickable(
                onClick = onClick
            )
            .padding(start = 16.dp, end = 16.dp)
            .background(colorAccentGray1())
            .padding(start = 0.dp, end = 0.dp, top = 0.dp, bottom = 1.dp)
            .background(MaterialTheme.colors.background)
            .padding(16.dp)
            .focusRequester(checkboxFocusRequester)
            .focusable()
            .semantics(mergeDescendants = true) {
                this.contentDescription = contentDescription
            }
    ) {

        val smallText = primaryMediumText(16.sp, MaterialTheme.colors.onBackground)
        Text(text, modifier = Modifier.weight(1f), style = smallText)

        // Only the selected row shows the check icon.
        if (isSelected) {
            Image(
                painter = painterResource(R.drawable.ic_check_vd),
                contentDescription = null,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
            )
        }
    }
    // Move focus to the newly selected item once it has settled
    LaunchedEffect(isSelected) {
        if (isSelected) {
            // The effect restarts whenever isSelected changes. If the row is deselected within 500
            // ms, the pending delay is cancelled, so focus is not requested.
            delay(500)
            checkboxFocusRequester.requestFocus()
        }
    }
}

/**
 * The preview renders only an empty themed area.
 */
@Preview
@Composable
fun AccountPreferencesScreenPreview() {
    ERetailTheme {
    }
}
