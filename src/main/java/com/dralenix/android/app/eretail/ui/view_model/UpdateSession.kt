package com.dralenix.android.app.eretail.ui.view_model

import com.dralenix.android.app.eretail.model.response.account.MinimumProfileObject
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.network.ERetailResponse

suspend fun RepositoryImpl.updateSession(createSessionForcedId: String?, callback: (ERetailResponse<SessionModule>?) -> Unit, forceFetch: Boolean, fromLogin: Boolean) {
    //check whether the stored session is already up to date
    val sessionHasProps = sessionHasNothingNew(createSessionForcedId)

    //***************************condition checking start***************************
    var shouldFetchSession = true

    // A null result means there is no stored session, so the callback gets null and a new session
    // is created instead of being fetched.
    if (sessionHasProps == null) { //no session details existing yet, create session
        callback.invoke(null)
        createSession(false) { }
        return
    }
    else if (forceFetch) shouldFetchSession = true //if forceFetch = true update the current session
    else if (sessionHasProps == true) { //no need to update
        shouldFetchSession = false
    }

    // Fetch unless the stored session is current and forceFetch is false.
    if(!shouldFetchSession) {
        callback.invoke(null)
        return
    }
    //***************************condition checking end***************************

    val resp = mCaller.getSessionDetails()
    if (!resp.isSuccessful) {
        // Error code 412 raises the forced-update prompt, and the callback still gets the failed
        // response.
        if (resp.parsedError?.errorCode == 412) {
            //MUST UPDATE
            shouldPromptUpdate.value = true
        }
        callback.invoke(resp)
        return
    }
    if (forceFetch) getSlots()
    val sessionModule = resp.body()
    mutableSession = sessionModule
    // The session counts as linked when it carries either an account id or a loyalty id.
    setUserLinkedSession(if (!sessionModule.accountId.isNullOrEmpty() || !sessionModule.loyaltyId.isNullOrEmpty()) "linked" else null) //update user linked status from the session

    //if /session is called right after login
    if (fromLogin) mAnalytics2.identify(sessionModule, null, null)

    onSessionSuccessUpdateCartProducts(sessionModule)
    onSessionUpdated(sessionModule)

    //skip userPreference as we already have it
    if (!isAuth() || mUserPreference != null) {
        callback.invoke(resp)
        return
    }

    //get userPreference as we don't really have it
    val detailsResp = mCaller.accountDetails()
    // If account details fail, userPreference stays unset and the callback still gets the session
    // response.
    if (detailsResp.isSuccessful) {
        mAnalytics2.identify(sessionModule, detailsResp.body(), null)
        // When SMS is not allowed, email is set to true and SMS to false. Otherwise both come from
        // the response.
        setUserPreference(MinimumProfileObject(
            detailsResp.body().firstName,
            detailsResp.body().loyaltyId,
            if (detailsResp.body().allowSMSNotifications == true) detailsResp.body().allowEmailNotifications else true,
            if (detailsResp.body().allowSMSNotifications == true) detailsResp.body().allowSMSNotifications else false,
            detailsResp.body().allowSubstitutionsByDefault,
            detailsResp.body().bagPreference
        ))
    }

    callback.invoke(resp)
}
