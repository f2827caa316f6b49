/*
 * Checks single form inputs and reports each outcome by writing a string resource id, or null for
 * a pass, into the item's error property instead of returning it. Every method first tests
 * overrideValidate; when it is true, the method clears the error and stops, so one subclass
 * property switches off all checks at once. Most methods accept a blank optional field and flag a
 * blank required one. They then test length, digit count or a fixed date layout, and they never
 * look at other fields.
 */
package com.dralenix.android.app.eretail.utils

import android.text.TextUtils

import com.dralenix.android.app.eretail.R

import java.util.Calendar

open class FieldValidator {

    /**
     * When a subclass overrides this to true, every validator here clears the item's error and
     * returns without reading the input.
     */
    open val overrideValidate = false

    /**
     * Content decides the kind of input: text made only of digits is taken as a phone number and
     * needs 10 or 11 of them, and anything else must pass isValidEmail. For example, '5551234567'
     * passes as a phone number, while the nine digits '555123456' get error_invalid.
     */
    open fun validateEmailPhone(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        //Calculate error_message
        val errorId = if (eRetailFormItem.input.isBlank()) {
            if (fieldRequired) R.string.error_email_phone_required else null
        } else if (TextUtils.isDigitsOnly(eRetailFormItem.input)) {
            //only numbers -- treat as phone number
            if (eRetailFormItem.input.length != 10 && eRetailFormItem.input.length != 11) {
                // 10 or 11 digits...
                R.string.error_invalid
            } else {
                null    //valid phone number
            }
        } else {
            if (eRetailFormItem.input.isValidEmail()) {
                null    // valid email address
            } else {
                R.string.error_invalid
            }
        }

        eRetailFormItem.error = errorId
    }

    open fun validateUsername(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        eRetailFormItem.error = R.string.error_invalid
    }

    open fun validateFirstName(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        val input = eRetailFormItem.input

        // Only a blank required input is rejected; any non-blank text passes, even a single
        // character.
        val errorId = if (input.isBlank() && fieldRequired) R.string.error_first_name_required else null
        eRetailFormItem.error = errorId
    }

    open fun validateLastName(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        val input = eRetailFormItem.input

        // Same rule as validateFirstName, with the last-name message.
        val errorId = if (input.isBlank() && fieldRequired) R.string.error_last_name_required else null
        eRetailFormItem.error = errorId
    }

    open fun validateName(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        eRetailFormItem.error = R.string.error_invalid
    }

    open fun validateEmail(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        //Calculate error_message
        val errorId = if (!eRetailFormItem.input.isBlank() && !eRetailFormItem.input.isValidEmail()) {
            R.string.error_email
        } else if (!eRetailFormItem.input.isValidEmail() && fieldRequired) {
            R.string.error_email_required
        } else {
            null // All is good
        }
        eRetailFormItem.error = errorId

    }

    open fun validateLoyalty(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val valueRequired = eRetailFormItem.item.required

        // Any length from 1 to 12 passes, whitespace included, so '   ' is accepted. Longer
        // non-blank input, or an empty required field, gets error_loyalty_id_length, and an empty
        // or longer all-blank optional field passes.
        val errorId = if (eRetailFormItem.input.length in 1..12) {
            // All good
            null
        } else if (valueRequired) {
            R.string.error_loyalty_id_length
        }  else if (!eRetailFormItem.input.isBlank()) {
            R.string.error_loyalty_id_length
        } else {
            null
        }
        eRetailFormItem.error = errorId

    }


    open fun validatePhone(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required

        //Calculate error_message
        val errorId =

            if (eRetailFormItem.input.isBlank()) {
                if (fieldRequired) R.string.error_primary_phone_required
                else null
            } else if (eRetailFormItem.input.count { it.isDigit() } >= 10) {
                // All good
                null
            } else {
                // Not enough digits
                R.string.error_phone_number
            }

        eRetailFormItem.error = errorId
    }

    open fun validatePassword(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val valueRequired = eRetailFormItem.item.required
        val errorId =

            when {
                // Only length counts: eight or more characters of any kind pass, even eight
                // spaces. Shorter input fails unless it is blank in an optional field.
                eRetailFormItem.input.length >= 8  -> {
                    // All good
                    null
                }
                valueRequired ||
                !eRetailFormItem.input.isBlank() -> R.string.error_password_length
                else -> null
            }

        eRetailFormItem.error = errorId
    }

    /**
     * Expects eight digits laid out as two-digit month, two-digit day and four-digit year. For
     * example, '07151990' reads as month 7, day 15 and year 1990, and passes.
     */
    open fun validateBirthday(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        val calendar = Calendar.getInstance()

        val errorId =
            when {
                // Because this shape check runs first, the toInt calls below only ever see eight
                // digit characters.
                eRetailFormItem.input.length != 8 ||
                        !TextUtils.isDigitsOnly(eRetailFormItem.input) -> {
                    if (fieldRequired) R.string.error_invalid
                    else if (!eRetailFormItem.input.isBlank()) R.string.error_invalid
                    else null
                }
                // The upper bound of until is excluded, so a year equal to the device's current
                // calendar year fails, as does any year before 1900.
                eRetailFormItem.input.takeLast(4).toInt() !in 1900 until calendar.get(Calendar.YEAR) -> R.string.error_invalid // invalid year
                eRetailFormItem.input.take(2).toInt() !in 1..12 -> R.string.error_invalid // invalid month
                "${eRetailFormItem.input[2]}${eRetailFormItem.input[3]}".toInt() !in 1..31 -> R.string.error_invalid // invalid day
                else -> null // all is good
            }

        eRetailFormItem.error = errorId
    }

    open fun validateOldPassword(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        // Eight or more characters pass. Shorter input gets the current-password message when
        // blank and the generic invalid message otherwise. The required flag never changes the
        // outcome, so a blank optional field still gets an error.
        eRetailFormItem.error = if (eRetailFormItem.input.length < 8) {
            if (fieldRequired && eRetailFormItem.input.isBlank()) {
                R.string.password_field_current_password_error_message_text
            } else if (fieldRequired) {
                R.string.password_field_default_error_message_invalid_text
            } else if (!eRetailFormItem.input.isBlank()) {
                R.string.password_field_default_error_message_invalid_text
            } else {
                R.string.password_field_current_password_error_message_text
            }
        } else {
            null
        }
    }

    open fun validateNewPassword(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        // Same shape as validateOldPassword with the new-password messages: blank gives the plain
        // message, short non-blank text gives the invalid one, and required makes no difference.
        eRetailFormItem.error = if (eRetailFormItem.input.length < 8) {
            if (fieldRequired && eRetailFormItem.input.isBlank()) {
                R.string.password_field_new_password_error_message_text
            } else if (fieldRequired) {
                R.string.password_field_new_password_error_message_invalid_text
            } else if (!eRetailFormItem.input.isBlank()) {
                R.string.password_field_new_password_error_message_invalid_text
            } else R.string.password_field_new_password_error_message_text
        } else null
    }

    /**
     * Card number validation: 15-20 characters (after trimming) will do fine.
     */
    open fun validateCardNumber(eRetailFormItem: ERetailFormItem) {
        // Declared before the early return and assigned exactly once by the when below.
        val errorId: Int?
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        // Trimming drops surrounding spaces, but inner characters are not checked, so '1234 5678
        // 9012 345' (18 characters with spaces) passes.
        val card = eRetailFormItem.input.trim()

        errorId = when {
            card.length in 15..20 -> {
                // Success.
                null
            }
            card.isBlank() && fieldRequired -> {
                R.string.product_details_configurable_required_error
            }
            !card.isBlank() -> {
                R.string.error_card_number
            }
            else -> {
                // Input is blank.
                null
            }
        }

        eRetailFormItem.error = errorId
    }

    /**
     * <p>
     *
     * Credit card expiration date: The format of this information is as follows:
     * <ul>
     *     <li>mm: two-digit month</li>
     *     <li>yyyy: four-digit year</li>
     * </ul>
     *
     * Example: mmyyyy
     *
     * </p>
     */
    open fun validateCardExpDate(eRetailFormItem: ERetailFormItem) {
        val errorId: Int?
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        val input = eRetailFormItem.input
        // Only six-digit input reaches the parseInt calls below, so they never see non-digits.
        if (input.length == 6 && TextUtils.isDigitsOnly(input)) {
            val currentDate = Calendar.getInstance()
            val laMonth = Integer.parseInt(input.substring(0, 2))
            val laYear = Integer.parseInt(input.substring(2, 6))
            val currentMonth = currentDate.get(Calendar.MONTH)
            val currentYear = currentDate.get(Calendar.YEAR)
            // The expiration month should be 1..12
            errorId = if (laMonth !in 1..12 || laYear < currentYear) {
                R.string.error_expiration_date
            } else if (laYear <= currentYear && laMonth < currentDate.get(Calendar.MONTH) + 1) {
                R.string.error_expiration_date
            } else {
                null
            }
        } else {
            // Input that is not six digits, such as '12/30', gets error_expiration_date unless it
            // is blank; blank input is an error only for a required field.
            errorId = if (input.isBlank() && fieldRequired) {
                R.string.product_details_configurable_required_error
            } else if (!input.isBlank()) {
                R.string.error_expiration_date
            } else {
                null
            }
        }

        eRetailFormItem.error = errorId
    }

    /**
     * Unlike the other validators this method is not open, so a subclass cannot replace it; only a
     * blank required input is rejected.
     */
    fun validateFullName(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        val errorId = if (eRetailFormItem.input.isBlank() && fieldRequired) R.string.product_details_configurable_required_error else null
        eRetailFormItem.error = errorId
    }

    open fun validateSecurityCode(eRetailFormItem: ERetailFormItem) {
        if (overrideValidate) {
            eRetailFormItem.error = null
            return
        }
        val fieldRequired = eRetailFormItem.item.required
        val errorId =
                when {
                    // 3 until 5 covers lengths 3 and 4 only, and the characters are not checked,
                    // so 'abc' passes.
                    eRetailFormItem.input.length in 3 until 5 ->  null     // we good!
                    eRetailFormItem.input.isBlank() && fieldRequired -> R.string.product_details_configurable_required_error
                    !eRetailFormItem.input.isBlank() -> R.string.error_cvc
                    else -> null // field not required, doesn't matter.
                }

        eRetailFormItem.error = errorId
    }

}
