/*
 * Decides whether a form for changing a password (current, new and repeated new) can be submitted,
 * and exposes the result as Compose state in isValid. Each FormField becomes an ERetailFormItem
 * that shares the one FieldValidator and gets checkForm as its checkAll callback. That callback
 * re-reads all three items, then sets isValid and the repeat field's error.
 */
package com.dralenix.android.app.eretail.utils

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.dralenix.android.app.eretail.R

class ERetailPasswordUpdateForm(items: Array<FormField>, validator: FieldValidator) {

    /**
     * This starts as true only when the validator skips validation, so a form built with such a
     * validator can be submitted before any input.
     */
    var isValid : Boolean by mutableStateOf(validator.overrideValidate)

    val completeForm : Array<ERetailFormItem> = items.map {
        ERetailFormItem(it, validator, checkAll = {
            checkForm()
        })
    }.toTypedArray()


    private fun checkForm() {
        // first throws NoSuchElementException if items has no field of this type, so all three
        // password types must be supplied.
        val oldPassword : ERetailFormItem = completeForm.first { it.item.type == FormFieldType.OLDPASSWORD }
        val newPassword : ERetailFormItem = completeForm.first { it.item.type == FormFieldType.NEWPASSWORD }
        val confirmNewPassword : ERetailFormItem = completeForm.first { it.item.type == FormFieldType.REPEATPASSWORD }
        var hasError = false
        if ((oldPassword.error != null) || oldPassword.input.isBlank()) {
            hasError = true
        }
        else if ((newPassword.error != null) || newPassword.input.isBlank() || confirmNewPassword.input.isBlank()) {
            hasError = true
        }
        else if (oldPassword.input == newPassword.input) {
            // For example, if the current and new password are both 'abcdefgh', checkForm lands
            // here, the repeat field shows the invalid message and isValid becomes false.
            hasError = true
            confirmNewPassword.error = R.string.password_field_default_error_message_invalid_text
        }
        else if (newPassword.input != confirmNewPassword.input) {
            hasError = true
            confirmNewPassword.error = R.string.password_field_confirm_new_password_error_message_invalid_text
        }
        // Only this path clears the repeat field's error; the first two failing branches leave
        // whatever it already shows.
        if (!hasError) {
            confirmNewPassword.error = null
        }
        isValid = !hasError
    }

}
