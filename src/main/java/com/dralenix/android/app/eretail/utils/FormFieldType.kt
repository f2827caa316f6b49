/*
 * Kinds of form field, each naming the input a field expects, from contact and name fields to
 * passwords and card details.
 */
package com.dralenix.android.app.eretail.utils

enum class FormFieldType {
    EMAIL_PHONE,
    USERNAME,
    PHONE,
    EMAIL,
    PASSWORD,
    FIRST_NAME,
    LAST_NAME,
    FULL_NAME,
    NAME,
    LOYALTY,
    BIRTHDAY,
    REPEATPASSWORD,
    OLDPASSWORD,
    NEWPASSWORD,
    CARD_NUMBER,
    EXP_DATE,
    SECURITY_CODE
}
