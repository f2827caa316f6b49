/*
 * Holds the state behind a contact-info form: a three-field form and the contact info it was built
 * from. Both are Compose mutable state, so replacing either one recomposes any screen that reads
 * it. setup builds the first-name, last-name and phone fields, all required and sharing one
 * editable flag, then prefills them from the given info. newContactInfo reads the same fields back
 * by type and turns them into a new contact info object, or null if any field is blank.
 */
package com.dralenix.android.app.eretail.ui.account.contact_info

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol.Companion.ScreenView
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.ERetailForm
import com.dralenix.android.app.eretail.utils.FieldValidator
import com.dralenix.android.app.eretail.utils.FormField
import com.dralenix.android.app.eretail.utils.FormFieldType

class ContactInfoViewModel(dependencies: ViewModelDependencies) : EcommViewModel(dependencies) {
    /**
     * Starts with no items, so newContactInfo finds no fields and returns null until setup
     * replaces this form.
     */
    var contactInfoForm: ERetailForm by mutableStateOf(ERetailForm(arrayOf(), FieldValidator()))

    var contactInfo: ERetailContactInfo? by mutableStateOf<ERetailContactInfo?>(null)
    /**
     * Read only while setup builds the fields, so changing it afterwards does not affect a form
     * that is already built.
     */
    private var editable = false

    fun setup(contactInfo: ERetailContactInfo?, isIt: Boolean) {
        this.contactInfo = contactInfo
        this.editable = isIt

        contactInfoForm = ERetailForm(
            items = arrayOf(
                FormField(
                    type = FormFieldType.FIRST_NAME,
                    required = true,
                    screen = ScreenView.EditContactInfo,
                    editable = editable
                ),
                FormField(
                    type = FormFieldType.LAST_NAME,
                    required = true,
                    screen = ScreenView.EditContactInfo,
                    editable = editable
                ),
                FormField(
                    type = FormFieldType.PHONE,
                    required = true,
                    screen = ScreenView.EditContactInfo,
                    editable = editable
                )
            ),
            validator = FieldValidator()
        )

        // Prefill the form with the existing contact info
        if (this.contactInfo != null) {
            // A null property on the given info prefills its field with an empty string, which
            // newContactInfo then treats as missing.
            contactInfoForm.completeForm.firstOrNull { it.item.type == FormFieldType.FIRST_NAME }?.input =
                contactInfo?.firstName ?: ""
            contactInfoForm.completeForm.firstOrNull { it.item.type == FormFieldType.LAST_NAME }?.input =
                contactInfo?.lastName ?: ""
            contactInfoForm.completeForm.firstOrNull { it.item.type == FormFieldType.PHONE }?.input =
                contactInfo?.phoneNumber ?: ""
        }

        // Only the first entry is validated, which is the first-name field given the order the
        // form is built in above.
        contactInfoForm.completeForm.firstOrNull()?.validate()
    }

    /**
     * Names are trimmed but the phone is not, so first "  Ann " gives "Ann", while a phone of "
     * " is blank and makes the result null.
     */
    val newContactInfo: ERetailContactInfo?
        get() {
            val firstName =
                contactInfoForm.completeForm.firstOrNull { it.item.type == FormFieldType.FIRST_NAME }?.input?.trim()
            val lastName =
                contactInfoForm.completeForm.firstOrNull { it.item.type == FormFieldType.LAST_NAME }?.input?.trim()
            val phone =
                contactInfoForm.completeForm.firstOrNull { it.item.type == FormFieldType.PHONE }?.input
            if (firstName.isNullOrBlank() || lastName.isNullOrBlank() || phone.isNullOrBlank()) {
                return null
            }
            return ERetailContactInfo(firstName, lastName, phone)
        }
}
