/*
 * Tracks validity for a password change made of a new password and its confirmation. Every item's
 * validate calls checkForm, which compares the two fields and sets the confirmation field's error.
 */
package com.dralenix.android.app.eretail.utils

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dralenix.android.app.eretail.R

class ERetailPasswordResetForm (items: Array<FormField>, validator: FieldValidator) {
    var isValid by mutableStateOf(validator.overrideValidate)

    val completeForm = items.map {
        ERetailFormItem(it, validator) {
            checkForm()
        }
    }.toTypedArray()

    private fun checkForm() {
        var hasError = false
        // first throws NoSuchElementException if the items lack a NEWPASSWORD or REPEATPASSWORD
        // field.
        val newPassword = completeForm.first { it.item.type == FormFieldType.NEWPASSWORD }
        val confirmNewPassword = completeForm.first { it.item.type == FormFieldType.REPEATPASSWORD }
        if (newPassword.error != null || newPassword.input.isBlank() || confirmNewPassword.input.isBlank())
            hasError = true
        if (!hasError) {
            // The mismatch check runs only when both inputs are filled and the new password has no
            // error of its own.
            hasError = newPassword.input != confirmNewPassword.input
            if (hasError)
                confirmNewPassword.error = R.string.password_field_confirm_new_password_error_message_invalid_text
        }
        // A matching pair clears any earlier mismatch error on the confirmation field.
        if (!hasError)
            confirmNewPassword.error = null
        isValid = !hasError
    }
}
