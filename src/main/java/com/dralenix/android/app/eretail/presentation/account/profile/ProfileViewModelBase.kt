/*
 * Loads the account into the profile form's fields and saves edits back, reporting loading, errors
 * and auth failures through the shared view-model state. getAccount must run first: it stores the
 * account in mAccount, which onProfileUpdateClick needs for the fields the form doesn't hold. Both
 * calls run on viewModelScope and refill the form from the server's reply through onAccount.
 */
package com.dralenix.android.app.eretail.presentation.account.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.account.AccountDetailsModule
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.ERetailForm
import com.dralenix.android.app.eretail.utils.FieldValidator
import com.dralenix.android.app.eretail.utils.FormField
import com.dralenix.android.app.eretail.utils.FormFieldType
import com.dralenix.android.app.eretail.utils.isAuthError
import kotlinx.coroutines.launch

/**
 * The profile form over the account details. getAccount fills the fields; the update click saves
 * them and posts iceProfileEvent. Subclasses that hand the update to sign-in post ssoProfileEvent
 * instead.
 */
open class ProfileViewModelBase(
    dependencies: ViewModelDependencies,
    formFields: Array<FormField>,
    validator: FieldValidator
) : EcommViewModel(dependencies) {

    /**
     * Built from the constructor's fields and validator; onAccount writes into it and
     * onProfileUpdateClick reads back from it.
     */
    val profileForm = ERetailForm(formFields, validator)

    /**
     * The last account the server returned; it stays null until getAccount or an update succeeds.
     */
    private var mAccount: AccountDetailsModule? = null

    private val _iceProfileEvent = MutableLiveData<Event<Boolean>>()
    val iceProfileEvent: LiveData<Event<Boolean>> get() = _iceProfileEvent

    /**
     * Protected so that subclasses can post to it; this class never does.
     */
    protected val _ssoProfileEvent = MutableLiveData<Event<Boolean>>()
    val ssoProfileEvent: LiveData<Event<Boolean>> get() = _ssoProfileEvent

    /**
     * Returns the first form field of the given type, or null when the form has none, so callers
     * skip fields the form lacks.
     */
    private fun field(type: FormFieldType) = profileForm.completeForm.firstOrNull { it.item.type == type }

    fun getAccount() {
        // The loading flag is cleared only on success; the error path replaces it with a message
        // whose retry calls getAccount again.
        state.setLoadingState(true)
        viewModelScope.launch {
            val response = mCaller.accountDetails()
            when {
                response.isSuccessful() -> {
                    onAccount(response.body())
                    state.setLoadingState(false)
                }
                response.errorCode().isAuthError -> onAuthError()
                else -> state.setLoadingMessageError(R.string.loading_default_error_message, response.parsedError) { getAccount() }
            }
        }
    }

    private fun onAccount(account: AccountDetailsModule) {
        mAccount = account
        // A null account value becomes empty input, so the field's old text is not left behind.
        mapOf(
            FormFieldType.FIRST_NAME to account.firstName,
            FormFieldType.LAST_NAME to account.lastName,
            FormFieldType.LOYALTY to account.loyaltyId,
            FormFieldType.PHONE to account.primaryPhoneNumber,
            FormFieldType.EMAIL to account.emailAddress
        ).forEach { (type, value) -> field(type)?.input = value ?: "" }
        // Re-validates after every field is set, so the form's validity reflects the loaded
        // values.
        profileForm.checkForm()
    }

    /**
     * Sends the form's values with the rest of the loaded account unchanged. Does nothing before
     * getAccount has loaded the account.
     */
    open fun onProfileUpdateClick() {
        val account = mAccount ?: return
        // Uses the field's input when the form has that field and the account's old value
        // otherwise; e.g. a form without LOYALTY keeps account.loyaltyId.
        fun input(type: FormFieldType, old: String?) = field(type)?.input ?: old
        val updated = AccountDetailsModule(
            emailAddress = input(FormFieldType.EMAIL, account.emailAddress),
            firstName = input(FormFieldType.FIRST_NAME, account.firstName),
            lastName = input(FormFieldType.LAST_NAME, account.lastName),
            moduleId = account.moduleId,
            primaryPhoneNumber = input(FormFieldType.PHONE, account.primaryPhoneNumber),
            loyaltyId = input(FormFieldType.LOYALTY, account.loyaltyId),
            birthday = account.birthday,
            allowEmailNotifications = account.allowEmailNotifications,
            allowSMSNotifications = account.allowSMSNotifications,
            allowSubstitutionsByDefault = account.allowSubstitutionsByDefault,
            bagPreference = account.bagPreference
        )
        // Unlike getAccount, a failed update shows its error with no retry action.
        state.setLoadingState(true)
        viewModelScope.launch {
            val response = mCaller.updateAccount(updated)
            when {
                response.isSuccessful() -> {
                    onAccount(response.body())
                    state.setLoadingState(false)
                    // Posted only on success, after the form has been refilled from the server's
                    // reply.
                    _iceProfileEvent.postValue(Event(true))
                }
                response.errorCode().isAuthError -> onAuthError()
                else -> state.setLoadingMessageError(R.string.loading_update_profile_failed, response.parsedError)
            }
        }
    }
}
