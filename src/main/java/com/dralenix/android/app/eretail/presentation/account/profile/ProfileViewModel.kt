/*
 * Configures the shared profile view model base with a fixed list of profile form fields and a
 * validator whose overrideValidate is always true. Every field is tied to the Profile analytics
 * screen view. The update click does not send the form anywhere itself; it only raises an event
 * for an observer of the base class's SSO profile event to act on.
 */
package com.dralenix.android.app.eretail.presentation.account.profile

import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.FieldValidator
import com.dralenix.android.app.eretail.utils.FormField
import com.dralenix.android.app.eretail.utils.FormFieldType

/**
 * The array order fixes the on-screen order and which field is last. LOYALTY is the only field
 * built with required = false.
 */
class ProfileViewModel(dependencies: ViewModelDependencies) : ProfileViewModelBase(
        dependencies,
        formFields = arrayOf(
            FormField(
                type = FormFieldType.FIRST_NAME,
                required = true,
                screen = UpdatedAnalyticsProtocol.Companion.ScreenView.Profile,
                false
            ),
            FormField(
                type = FormFieldType.LAST_NAME,
                required = true,
                screen = UpdatedAnalyticsProtocol.Companion.ScreenView.Profile,
                false
            ),
            FormField(
                type = FormFieldType.LOYALTY,
                required = false,
                screen = UpdatedAnalyticsProtocol.Companion.ScreenView.Profile,
                false
            ),
            FormField(
                type = FormFieldType.PHONE,
                required = true,
                screen = UpdatedAnalyticsProtocol.Companion.ScreenView.Profile,
                false
            ),
            FormField(
                type = FormFieldType.EMAIL,
                required = true,
                screen = UpdatedAnalyticsProtocol.Companion.ScreenView.Profile,
                false
            )
        ),
        validator = object : FieldValidator() {
            /**
             * This getter returns a constant true, so the value never changes at run time for this
             * form; what the flag changes is handled inside FieldValidator.
             */
            override val overrideValidate: Boolean
                get() = true
        }
    ) {

    // Reads no field values and does no validation of its own; the screen's isValid check is the
    // only gate before this is called.
    override fun onProfileUpdateClick() {
        // Posts a fresh Event(true) each time, so every click produces a new event object on
        // _ssoProfileEvent.
        _ssoProfileEvent.postValue(Event(true))
    }

}
