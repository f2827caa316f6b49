/*
 * Renders one entry of a form as a Material TextField, picking the keyboard, display mask and
 * error display from the item's FormFieldType. Password types take their own branch, with a
 * show/hide toggle and a length hint, and store each edit unchanged. Other types pass each edit
 * through ERetailFormFieldInputChanged, which cuts it to the digit count of that type's mask
 * before writing it to formItem.input and calling validate(). Both branches share a remembered
 * wasFocused flag, set when a focus event reports no focus, which FieldError needs before it shows
 * formItem.error. Tab key-down and the IME Next action both move focus down.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.ERetailFormItem
import com.dralenix.android.app.eretail.utils.FormFieldType
import com.dralenix.android.app.eretail.utils.TextFieldVisualTransformation
import kotlin.text.take
import kotlin.text.takeLast

/**
 * Field state lives in formItem: input is read as the displayed value and overwritten on every
 * accepted edit, and error decides both the isError styling and the message below the field.
 */
@Composable
fun ERetailFormField(formItem: ERetailFormItem, imeAction: ImeAction = ImeAction.Next) {
    // Taken once per composition so the keyboard action and the Tab handler in either branch move
    // focus through the same manager.
    val focusManager = LocalFocusManager.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This mapping also drives later choices: only PHONE yields KeyboardType.Phone, so the
        // Phone checks for the last-10 display, the mask and the trim all mean the PHONE type.
        val keyboardType = when (formItem.item.type) {
            FormFieldType.EMAIL -> KeyboardType.Email
            FormFieldType.PASSWORD -> KeyboardType.Password
            FormFieldType.OLDPASSWORD -> KeyboardType.Password
            FormFieldType.NEWPASSWORD -> KeyboardType.Password
            FormFieldType.REPEATPASSWORD -> KeyboardType.Password
            FormFieldType.PHONE -> KeyboardType.Phone
            FormFieldType.LOYALTY -> KeyboardType.Number
            FormFieldType.BIRTHDAY -> KeyboardType.Number
            FormFieldType.CARD_NUMBER -> KeyboardType.Number
            FormFieldType.SECURITY_CODE -> KeyboardType.Number
            FormFieldType.EXP_DATE -> KeyboardType.Number
            else -> KeyboardType.Text
        }
        // Remembered per field and never set back to false, so once the field has reported no
        // focus its errors stay visible on later recompositions.
        val wasFocused = remember { mutableStateOf(false) }
        // The four password types share one branch and all get the password keyboard, whatever the
        // keyboardType computed above.
        if ((formItem.item.type in arrayOf(
                FormFieldType.PASSWORD,
                FormFieldType.OLDPASSWORD,
                FormFieldType.NEWPASSWORD,
                FormFieldType.REPEATPASSWORD
            ))
        ) {
            // Starts false, so the text is hidden by PasswordVisualTransformation until the
            // trailing icon is tapped.
            val passwordVisibility = remember { mutableStateOf(false) }
            // The resolved title string serves as the visible label, the accessibility description
            // and the test tag, so tests find the field by its title text.
            val contentDescription = stringResource(id = formItem.editTextTitle)

            // Unlike the other branch there is no length cap or digit filter here; the raw edit is
            // stored and validated on every keystroke.
            TextField(
                value = formItem.input,
                singleLine = false,
                onValueChange = {
                    formItem.input = it
                    formItem.validate()
                },
                visualTransformation = if (passwordVisibility.value) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = imeAction
                ),
                keyboardActions = KeyboardActions(onNext = {
                    focusManager.moveFocus(
                        FocusDirection.Down
                    )
                }),
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { if (!it.hasFocus) wasFocused.value = true }
                    .onPreviewKeyEvent {
                        // Only key-down is consumed, and focus moves down. Key-up and every other
                        // key return false and reach the text field as usual.
                        if (it.key == Key.Tab && it.type == KeyEventType.KeyDown) {
                            focusManager.moveFocus(FocusDirection.Down)
                            return@onPreviewKeyEvent true
                        }
                        return@onPreviewKeyEvent false
                    }
                    .padding(16.dp, 0.dp)
                    .testTag(contentDescription)
                    .semantics {
                        // The qualified receiver is needed because the local val of the same name
                        // shadows the semantics property.
                        this@semantics.contentDescription = contentDescription
                        testTag = contentDescription
                        testTagsAsResourceId = true
                    },
                isError = formItem.error != null,
                shape = RoundedCornerShape(0.dp), //no curve corners
                colors = TextFieldDefaults.textFieldColors(
                    textColor = Colors.content_primary,
                    backgroundColor = MaterialTheme.colors.background
                ),
                trailingIcon = {
                    val image =
                        if (passwordVisibility.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
                    val description =
                        if (passwordVisibility.value) "Hide password" else "Show password"

                    IconButton(onClick = { passwordVisibility.value = !passwordVisibility.value }) {
                        // The icon shows the open eye while the password is visible, and the
                        // spoken description names the action a tap will take.
                        Icon(imageVector = image, description)
                    }
                },
                label = {
                    Text(
                        text = stringResource(id = formItem.editTextTitle),
                        modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 3.dp),
                        style = semiBoldText(12.sp)
                    )
                })

            // The error sits at the start and the length hint at the end, with the weighted Spacer
            // between them taking the leftover width.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                FieldError(formItem, wasFocused.value)
                Spacer(modifier = Modifier.weight(1f))
                // The hint is hidden on the PasswordChange screen and for the repeat field;
                // elsewhere it appears for every password type.
                if (formItem.item.screen != UpdatedAnalyticsProtocol.Companion.ScreenView.PasswordChange && formItem.item.type != FormFieldType.REPEATPASSWORD) {
                    Text(
                        text = "8 or more characters",
                        modifier = Modifier.padding(16.dp, 0.dp),
                        textAlign = TextAlign.End,
                        style = primaryMediumText(12.sp, colorText2())
                    )
                }
            }
        } else {
            // Same title lookup as the password branch, used for label, description and test tag.
            val contentDescription = stringResource(id = formItem.editTextTitle)

            // A phone value longer than 10 characters is shown by its last 10, e.g. stored
            // "15551234567" displays as "5551234567"; any edit sent back is then trimmed to its
            // first 10 by ERetailFormFieldInputChanged.
            val formItemTextValue: String =
                if (keyboardType == KeyboardType.Phone) formItem.input.takeLast(10) else formItem.input
            TextField(
                value = formItemTextValue,
                singleLine = false,
                onValueChange = {
                    if ((formItem.item.type == FormFieldType.LOYALTY || formItem.item.type == FormFieldType.BIRTHDAY)) {
                        // An edit holding a non-digit is dropped for LOYALTY and BIRTHDAY, so the
                        // field keeps its old value. An empty string counts as digits only, which
                        // lets the field be cleared.
                        if (TextUtils.isDigitsOnly(it)) {
                            ERetailFormFieldInputChanged(
                                formItem.item.type,
                                formItem,
                                keyboardType,
                                it
                            )
                        }
                    } else {
                        // Other types are not filtered here; only the length cap in
                        // ERetailFormFieldInputChanged applies to them.
                        ERetailFormFieldInputChanged(formItem.item.type, formItem, keyboardType, it)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { if (!it.hasFocus) wasFocused.value = true }
                    .onPreviewKeyEvent {
                        if (it.key == Key.Tab && it.type == KeyEventType.KeyDown) {
                            focusManager.moveFocus(FocusDirection.Down)
                            return@onPreviewKeyEvent true
                        }
                        return@onPreviewKeyEvent false
                    }
                    .padding(16.dp, 0.dp)
                    .testTag(contentDescription)
                    .semantics {
                        this@semantics.contentDescription = contentDescription
                        testTag = contentDescription
                        testTagsAsResourceId = true
                    },
                label = {
                    Text(
                        text = stringResource(id = formItem.editTextTitle),
                        modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 3.dp),
                        style = semiBoldText(12.sp)
                    )
                },
                keyboardActions = KeyboardActions(onNext = {
                    focusManager.moveFocus(
                        FocusDirection.Down
                    )
                }),
                placeholder = {
                    formItem.placeholder?.let {
                        // With no placeholder set, this slot composes nothing.
                        Text(
                            text = it,
                            modifier = Modifier
                                .padding(3.dp)
                                .alpha(0.7f),
                            style = semiBoldText(12.sp)
                        )
                    }
                },
                isError = formItem.error != null,
                visualTransformation = when {
                    // The count of x in each mask must match the one in
                    // ERetailFormFieldInputChanged, since that count is the stored digit limit,
                    // e.g. "(xxx) xxx-xxxx" gives 10.
                    keyboardType == KeyboardType.Phone -> TextFieldVisualTransformation("(xxx) xxx-xxxx")
                    formItem.item.type == FormFieldType.BIRTHDAY -> TextFieldVisualTransformation("xx/xx/xxxx")
                    formItem.item.type == FormFieldType.EXP_DATE -> TextFieldVisualTransformation("xx/xxxx")
                    formItem.item.type == FormFieldType.CARD_NUMBER -> TextFieldVisualTransformation("xxxx xxxx xxxx xxxx xxx")
                    formItem.item.type == FormFieldType.SECURITY_CODE -> TextFieldVisualTransformation("xxx")
                    else -> VisualTransformation.None
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = keyboardType,
                    imeAction = imeAction
                ),
                shape = RoundedCornerShape(0.dp), //no curve corners
                colors = TextFieldDefaults.textFieldColors(
                    textColor = Colors.content_primary,
                    backgroundColor = MaterialTheme.colors.background
                ),
                readOnly = !formItem.item.editable
            )

            // Under the field here, not in a Row, so this branch has no length hint beside the
            // error.
            FieldError(formItem, wasFocused.value)
            // The disclaimer appears only for the phone field on the AccountRegister screen.
            if (formItem.item.type == FormFieldType.PHONE && formItem.item.screen == UpdatedAnalyticsProtocol.Companion.ScreenView.AccountRegister) {
                Text(
                    text = stringResource(R.string.register_mobile_number_disclaimer),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp, 0.dp),
                    textAlign = TextAlign.Start,
                    style = primaryMediumText(12.sp, colorText2())
                )
            }

        }


    }
}

// Trims the input to the number of digits the field's mask allows, then stores and validates it.
private fun ERetailFormFieldInputChanged(
    type: FormFieldType,
    formItem: ERetailFormItem,
    keyboardType: KeyboardType,
    it: String
) {
    // Starts as the whole edit, so types with no branch below keep their full input.
    var maxInput = it
    if (keyboardType == KeyboardType.Phone) {
        // Each limit is the count of x in the mask: phone 10, birthday 8, expiry 6, card 19,
        // security code 3. For example, a pasted 20-digit card number keeps its first 19; take
        // returns a shorter string unchanged.
        val maxLength = "(xxx) xxx-xxxx".count { it == 'x' }
        maxInput = it.take(maxLength)
    } else if (type == FormFieldType.BIRTHDAY) {
        val maxLength = "xx/xx/xxxx".count { it == 'x' }
        maxInput = it.take(maxLength)
    } else if (type == FormFieldType.EXP_DATE) {
        val maxLength = "xx/xxxx".count { it == 'x' }
        maxInput = it.take(maxLength)
    } else if (type == FormFieldType.CARD_NUMBER) {
        val maxLength = "xxxx xxxx xxxx xxxx xxx".count { it == 'x' }
        maxInput = it.take(maxLength)
    } else if (type == FormFieldType.SECURITY_CODE) {
        val maxLength = "xxx".count { it == 'x' }
        maxInput = it.take(maxLength)
    }
    // Stored before validate() runs, so validation and the error it sets describe the trimmed
    // value.
    formItem.input = maxInput
    formItem.validate()
}

/**
 * Shows the error message for a field only after its wasFocused flag is set, and never on the
 * AccountLogin screen. There the field still gets isError styling from the caller, but no message
 * text. formItem.error holds a string resource id, resolved here.
 */
@Composable
fun FieldError(formItem: ERetailFormItem, wasFocused: Boolean) {
    // Before the first focus-loss report nothing is shown, even when formItem.error is already
    // set.
    if (!wasFocused) {
        return
    }

    formItem.error?.let {
        // The login screen is left out, so a failing login field shows only the error colouring on
        // the field itself.
        if (formItem.item.screen != UpdatedAnalyticsProtocol.Companion.ScreenView.AccountLogin) {
            Text(
                text = stringResource(id = it),
                modifier = Modifier.padding(16.dp, 0.dp, 0.dp, 0.dp),
                textAlign = TextAlign.Start,
                style = semiBoldText(12.sp, Colors.content_negative)
            )
        }
    }
}
