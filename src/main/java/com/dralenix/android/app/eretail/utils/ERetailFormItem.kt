/*
 * Wraps one form field as Compose state: the current input text and an error string resource id.
 * Display labels come from the field's type. validate sends the item to the validator method that
 * matches its type; that method is expected to set error. It then calls checkAll so the owning
 * form recomputes its validity. Forms build these items and pass their own checkForm as checkAll.
 */
package com.dralenix.android.app.eretail.utils

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dralenix.android.app.eretail.R

/**
 * checkAll is the owning form's validity check, run after every validate.
 */
class ERetailFormItem (val item: FormField, private val validator: FieldValidator, private val checkAll: () -> Unit){
    /**
     * A null initial value becomes an empty string, so required-field checks treat it as blank.
     */
    var input by mutableStateOf(item.initialValue ?: "")
    /**
     * Holds a string resource id, or null when the field currently passes.
     */
    var error by mutableStateOf<Int?>(null)
    /**
     * The when is exhaustive over FormFieldType, so adding a type requires a new label here and a
     * branch in validate.
     */
    val editTextTitle = when (item.type) {
        FormFieldType.EMAIL_PHONE -> { R.string.hint_email_phone }
        FormFieldType.USERNAME -> { R.string.hint_username }
        FormFieldType.PHONE -> { R.string.hint_mobile_number_recommended }
        FormFieldType.EMAIL -> { R.string.hint_email }
        FormFieldType.PASSWORD -> { R.string.hint_password }
        FormFieldType.FIRST_NAME -> { R.string.hint_first_name }
        FormFieldType.LAST_NAME -> { R.string.hint_last_name }
        FormFieldType.FULL_NAME,
        FormFieldType.NAME -> { R.string.hint_full_name }
        // A required loyalty field gets the ID label; otherwise it gets the optional-number label.
        FormFieldType.LOYALTY -> { if (item.required) R.string.hint_loyalty_id else R.string.hint_loyalty_number_optional }
        FormFieldType.BIRTHDAY -> { R.string.hint_birthday_optional }
        FormFieldType.REPEATPASSWORD -> { R.string.hint_repeat_new_password }
        FormFieldType.OLDPASSWORD -> { R.string.hint_old_password }
        FormFieldType.NEWPASSWORD -> { R.string.hint_new_password }
        FormFieldType.CARD_NUMBER -> { R.string.hint_card_number }
        FormFieldType.EXP_DATE -> { R.string.hint_expiration }
        FormFieldType.SECURITY_CODE -> { R.string.hint_security_code }
    }
    val placeholder = if (item.type == FormFieldType.BIRTHDAY) "eg: MM/DD/YYYY" else null

    fun validate() {
        when (item.type) {
            FormFieldType.EMAIL_PHONE -> validator.validateEmailPhone(this)
            FormFieldType.USERNAME -> validator.validateUsername(this)
            FormFieldType.PHONE -> validator.validatePhone(this)
            FormFieldType.EMAIL -> validator.validateEmail(this)
            FormFieldType.PASSWORD -> validator.validatePassword(this)
            FormFieldType.FIRST_NAME -> validator.validateFirstName(this)
            FormFieldType.LAST_NAME -> validator.validateLastName(this)
            FormFieldType.NAME -> validator.validateName(this)
            FormFieldType.LOYALTY -> validator.validateLoyalty(this)
            FormFieldType.BIRTHDAY -> validator.validateBirthday(this)
            // Repeat-password has no validator call; ERetailPasswordResetForm checks it against
            // the new password.
            FormFieldType.REPEATPASSWORD -> {}
            FormFieldType.OLDPASSWORD -> validator.validateOldPassword(this)
            FormFieldType.NEWPASSWORD -> validator.validateNewPassword(this)
            FormFieldType.FULL_NAME -> validator.validateFullName(this)
            FormFieldType.CARD_NUMBER -> validator.validateCardNumber(this)
            FormFieldType.EXP_DATE -> validator.validateCardExpDate(this)
            FormFieldType.SECURITY_CODE -> validator.validateSecurityCode(this)
        }
        // Runs even when the validator leaves error unchanged, so form validity always reflects
        // the latest input.
        checkAll()
    }
}
