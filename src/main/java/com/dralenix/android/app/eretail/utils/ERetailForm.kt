/*
 * Holds a Compose-observable validity flag for a set of form fields. Each field item calls back
 * into checkForm after it validates itself.
 */
package com.dralenix.android.app.eretail.utils

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ERetailForm (items: Array<FormField>, validator: FieldValidator) {
    /**
     * Starts at the validator's override value and stays there until some field first calls
     * validate.
     */
    var isValid by mutableStateOf(validator.overrideValidate)

    val completeForm = items.map {
        ERetailFormItem(it, validator) {
            checkForm()
        }
    }.toTypedArray()

    fun checkForm() {
        var hasError = false
        completeForm.forEach {
            if (it.error != null || (it.item.required && it.input.isBlank())) {
                hasError = true
                // Ends only this element's lambda; later fields are still visited, but hasError
                // stays true.
                return@forEach
            }
        }
        isValid = !hasError
    }
}
