/*
 * Backs the account preferences screen: it switches between a default view and bagging or
 * notification subviews, loads the account details, and sends edits back to the server. Both
 * loading and updating end in onAccountSuccess. That method caches the account, saves a minimal
 * profile through the repository and refreshes the Compose state the UI observes. getAccount must
 * succeed before updateAccount is called, because an update sends the cached account object.
 */
package com.dralenix.android.app.eretail.ui.account.preferences

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.account.AccountDetailsModule
import com.dralenix.android.app.eretail.model.response.account.MinimumProfileObject
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import kotlinx.coroutines.launch

class PreferencesViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(
    viewModelDependencies) {

    enum class PreferenceScreenState {
        DEFAULT_VIEW,
        BAGGING_VIEW,
        NOTIFICATIONS_VIEW
    }

    /**
     * Held as Compose state so the UI recomposes whenever a subview is selected or left.
     */
    var screenState by mutableStateOf(PreferenceScreenState.DEFAULT_VIEW)

    fun selectBagType() {
        screenState = PreferenceScreenState.BAGGING_VIEW
    }

    fun selectNotification() {
        screenState = PreferenceScreenState.NOTIFICATIONS_VIEW
    }

    fun toggleSubstitutions() {
        // The shown value only changes once the server answers, through onAccountSuccess.
        updateAccount(substitutions = !substitutionsByDefault)
    }

    /**
     * Returns false and returns to the default view when a subview is open, so the back press is
     * consumed. True means the caller may leave the screen.
     */
    fun goBackIsFinished(): Boolean {
        return if(screenState != PreferenceScreenState.DEFAULT_VIEW) {
            screenState = PreferenceScreenState.DEFAULT_VIEW
            false
        } else true
    }

    fun selectBagPreference(s: String) {
        updateAccount(bag = s)
    }

    private var mAccount: AccountDetailsModule? = null
    var substitutionsByDefault by mutableStateOf(false)
    var bagPreference by mutableStateOf("")
    var notificationPreference by mutableStateOf(listOf<Int>())
    /**
     * When false, email is forced on and SMS off, both when sending updates and when storing the
     * profile.
     */
    var hasSMS = true

    fun getAccount() {
        // This loading state is cleared by onAccountSuccess or replaced by an error whose retry
        // reloads the account.
        setLoadingState(state, true)
        viewModelScope.launch {
            val response = mCaller.accountDetails()
            if(response.isSuccessful()) {
                onAccountSuccess(response.body())
            }
            else if(response.errorCode().isAuthError) {
                onAuthError()
            } else setLoadingMessageError(state, R.string.loading_product_details_failed,
                response.getParsedError(), onClick = { getAccount() })
        }
    }

    fun updateAccount(
        substitutions: Boolean? = null,
        email: Boolean? = null,
        text: Boolean? = null,
        bag: String? = null
    ) {
        setLoadingState(state, true)

        // without SMS, only email notifications are possible
        var isEmailAllowed = if(!hasSMS) true else email ?: mAccount?.allowEmailNotifications
        var isTextEnabled = if(!hasSMS) false else text ?: mAccount?.allowSMSNotifications
        // Null flags, for example when no account is cached yet, pass this check.
        if(isEmailAllowed == false && isTextEnabled == false) {
            setLoadingState(state, false)
            toast(R.string.toast_preferences_select_one)
            return
        }

        // The cached object is changed in place before the request, so it keeps the edit even if
        // the request fails.
        mAccount?.allowSubstitutionsByDefault = substitutions ?: mAccount?.allowSubstitutionsByDefault
        mAccount?.allowEmailNotifications = isEmailAllowed
        mAccount?.allowSMSNotifications = isTextEnabled
        mAccount?.bagPreference = bag ?: mAccount?.bagPreference
        viewModelScope.launch {
            val response = mCaller.updateAccount(mAccount as AccountDetailsModule)
            // On failure, retry runs getAccount, which reloads the account instead of resending
            // the update.
            if(response.isSuccessful()){
                onAccountSuccess(response.body())
            } else if(response.errorCode().isAuthError) {
                onAuthError()
            } else setLoadingMessageError(state, R.string.loading_update_profile_failed,
                response.getParsedError(), onClick = { getAccount() })
        }
    }

    private fun onAccountSuccess(acct: AccountDetailsModule) {
        mAccount = acct

        // write to user preference
        val firstName = acct.firstName
        val loyaltyId = acct.loyaltyId
        // The stored profile applies the hasSMS override, while notificationPreference below reads
        // the raw account flags.
        val allowEmailNotifications: Boolean? =
            if(!hasSMS) true else acct.allowEmailNotifications
        val allowSMSNotifications: Boolean? =
            if(!hasSMS) false else acct.allowSMSNotifications
        val allowSubstitutionsByDefault = acct.allowSubstitutionsByDefault
        val bagPreference = acct.bagPreference

        val accountInfoData = MinimumProfileObject(//store essential profile information
            firstName,
            loyaltyId,
            allowEmailNotifications,
            allowSMSNotifications,
            allowSubstitutionsByDefault,
            bagPreference
        )
        mRepo.setUserPreference(accountInfoData)

        substitutionsByDefault = acct.allowSubstitutionsByDefault ?: false
        this.bagPreference =acct.bagPreference ?: ""
        // Holds string resource ids, SMS first. With both flags true the list is
        // [preferences_text_messages, preferences_email].
        val prefs = mutableListOf<Int>()
        if(acct.allowSMSNotifications == true)
            prefs.add(R.string.preferences_text_messages)
        if(acct.allowEmailNotifications == true)
            prefs.add(R.string.preferences_email)
        notificationPreference = prefs

        setLoadingState(state, false)
    }



}
