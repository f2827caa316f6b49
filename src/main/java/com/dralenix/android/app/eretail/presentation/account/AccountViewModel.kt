/*
 * Backs the account screen. It decides whether to load navigation and profile data or to create a
 * session first, renders the loyalty ID as a pair of stacked barcodes, and handles account
 * deletion, feedback and the settings and feedback dialog flags. Compose state fields such as
 * hasAuth, isLinked, isOffline, name and barcodeBitmap are written here for the UI to read.
 * loadPage is the hub: forced refresh, successful session updates, session creation, offline
 * errors and error retries all lead back to it. handleError routes a failed call to one of five
 * paths: offline mode, session recreation, auth handling, an update prompt or a retryable error
 * message.
 */
package com.dralenix.android.app.eretail.presentation.account

import android.graphics.Bitmap
import android.util.Base64

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.NetworkJWT
import com.dralenix.android.app.eretail.model.request.logging.AppFeedbackData
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.response.account.AccountDetailsModule
import com.dralenix.android.app.eretail.model.response.account.MinimumProfileObject
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.model.response.navigation.NavigationResponse
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.ui.account.NavigationContainer
import com.dralenix.android.app.eretail.ui.account.NavigationContainerIntent
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.barcodeFormat1
import com.dralenix.android.app.eretail.utils.barcodeFormat2
import com.dralenix.android.app.eretail.utils.isAuthError

import java.io.UnsupportedEncodingException

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountViewModel(
    viewModelDependencies: ViewModelDependencies,
) : EcommViewModel(viewModelDependencies) {

    var mNavContainerIntent: NavigationContainerIntent? = null

    var mNavContainer: NavigationContainer? = null

    /**
     * Set and cleared only by the open and hide methods below.
     */
    var showAppSettings by mutableStateOf(false)
    var showAppFeedback by mutableStateOf(false)

    /**
     * Used only by submitFeedback, so a feedback failure shows its own error and leaves the page's
     * state alone.
     */
    var appFeedbackLoadingState = mutableStateOf(LoadingAndMessageState())

    val barcodeBitmap = mutableStateOf<Bitmap?>(null)
    /**
     * Holds the loyalty ID last passed to the barcode encoder, or an empty string when no profile
     * is cached.
     */
    var barcodeNumber = ""

    var hasAuth by mutableStateOf(false)

    /**
     * Read once at construction and read again on every loadPage.
     */
    var isLinked by mutableStateOf(mRepo.isSessionLinked())

    /**
     * Set true only by a 505 error and set false after a successful session update. While it is
     * true, loadPage never creates a session and getNavAndAccount makes no network calls.
     */
    var isOffline by mutableStateOf(false)

    val name = mutableStateOf<String?>(null)


    var isDeletingAccount by mutableStateOf(false)

    init {
        // Makes forced refreshes from the base view model rebuild the whole page.
        onForceRefresh = { loadPage() }
    }

    private fun loadPage() {
        isLinked = mRepo.isSessionLinked()
        hasAuth = isAuth()

        // When online with no session, createSession runs first and calls loadPage again once it
        // succeeds.
        if (isOffline || mRepo.userSession != null) {
            getNavAndAccount()
        } else {
            createSession(fromLogout = false)
        }
    }

    fun checkAuth() {
        val wasLinked = isLinked
        val isLinkedNow = mRepo.isSessionLinked()
        // Clears the name only on a change from linked to unlinked; a session that stays linked
        // keeps its name until loadPage refills it.
        if (isLinkedNow != wasLinked && !isLinkedNow) {
            name.value = null
        }

        checkSessionUpdate()
    }

    fun checkSessionUpdate() {
        state.value = LoadingAndMessageState(ERetailState.LOADING)
        viewModelScope.launch {
            val response = sessionUpdateCall()

            if (response.isSuccessful) {
                isOffline = false
                loadPage()
            } else {
                // A failed update goes through handleError, which may switch to offline mode,
                // recreate the session or show a retryable error.
                handleError(response.parsedError)
            }
        }
    }

    /**
     * The synchronous tail below runs at once with the cached profile, before any launched call
     * finishes. For example, with hasAuth true and no cached profile, the barcode is first cleared
     * and the name set to null, then both are overwritten when the account response arrives.
     */
    private fun getNavAndAccount() {
        // setup navigation header/footer
        val profile = userProfile
        if (!isOffline) {
            var navResponse: ERetailResponse<NavigationResponse>? = null
            val needsNavigation = navigationModule.value == null
            var accountResponse: ERetailResponse<AccountDetailsModule>? = null
            // Profile details are fetched only for an authenticated user with no cached profile.
            val needsProfile = hasAuth && (profile == null)

            // With both navigation and profile already cached, the page goes straight to LOADED
            // without any call.
            if (!needsNavigation && !needsProfile) {
                state.value = LoadingAndMessageState(ERetailState.LOADED)
            } else {
                state.value = LoadingAndMessageState(ERetailState.LOADING)

                viewModelScope.launch {
                    // The two calls run one after the other in the same coroutine, not in
                    // parallel.
                    if (needsNavigation) {
                        navResponse =
                            mCaller.getNavigation(mRepo.configs.defaultLocationId)
                    }
                    if (needsProfile) {
                        accountResponse = mCaller.accountDetails()
                    }

                    withContext(Dispatchers.Main) {
                        navResponse?.let {
                            if (it.isSuccessful) {
                                setNavigationModule(it.body())
                            }
                        }

                        accountResponse?.let {
                            if (it.isSuccessful) {
                                val module = it.body()
                                val minProfile = MinimumProfileObject(
                                    module.firstName, module.loyaltyId,
                                    module.allowEmailNotifications, module.allowSMSNotifications,
                                    module.allowSubstitutionsByDefault, module.bagPreference
                                )

                                // Caches the profile, so later loads skip the account call until
                                // createSession clears it.
                                mRepo.setUserPreference(minProfile)

                                name.value = module.firstName
                                module.loyaltyId?.let { loyaltyId ->
                                    barcodeNumber = loyaltyId
                                    encodeBarcode(loyaltyId)
                                }
                            }
                        }

                        // A navigation failure takes precedence, and only one error is passed to
                        // handleError even when both calls failed.
                        val errorResponse = navResponse?.takeIf { !it.isSuccessful }
                            ?: accountResponse?.takeIf { !it.isSuccessful }

                        if (errorResponse != null) {
                            handleError(errorResponse.parsedError)
                        } else {
                            state.value = LoadingAndMessageState(ERetailState.LOADED)
                        }
                    }
                }
            }
        }

        barcodeNumber = profile?.loyaltyId ?: ""
        encodeBarcode(barcodeNumber)

        // An unlinked session shows no name even when a cached profile has one.
        name.value = if (isLinked) {
            profile?.firstName
        } else {
            null
        }
    }

    fun createSession(fromLogout: Boolean = true) {
        // Does nothing while an update prompt is pending, leaving the state as it was.
        if (shouldPromptUpdate) return
        state.value = LoadingAndMessageState(ERetailState.LOADING)
        if (fromLogout) {
            mAnalytics2.signed_out()
        }
        mRepo.createSession(false) {
            if (it.isSuccessful) {
                // Clears the cached profile and auth flags so the next loadPage treats the new
                // session as signed out.
                mRepo.setUserPreference(null)
                hasAuth = false
                isLinked = false
                name.value = null
                getSessionDetails(showLoading = false)
                loadPage()
            } else {
                // fromLogout only selects the logout-specific failure message in the generic
                // branch.
                handleError(it.parsedError, fromLogout)
            }
        }
    }

    /**
     * The checks run in order, so a 505 is treated as offline before anything else. A null error
     * falls through to the generic retryable message.
     */
    private fun handleError(error: ERetailErrorResponseContainer?, fromLogout: Boolean? = null) {
        if (error?.errorCode == 505) {
            isOffline = true
            // isOffline is set before loadPage so that it loads the page offline without calling
            // the network instead of creating a session.
            loadPage()
            setLoadingState(state, false)
        } else if (error?.errorCode == 400 && error.isSessionNotFound()) {
            mRepo.logout(true)
            hasAuth = false
            isLinked = false
            name.value = null
            toast(R.string.toast_session_expired)
            createSession(fromLogout = false)
        } else if (error != null && error.errorCode.isAuthError) {
            onAuthError()
        } else if (error?.errorCode == 412) {
            // Setting this flag also makes createSession return early until it is cleared.
            mRepo.shouldPromptUpdate.value = true
            setLoadingState(state, false)
        } else {
            state.value = getLoadingMessageError(
                if (fromLogout == true) {
                    R.string.loading_logout_failed
                } else {
                    R.string.loading_default_error_message
                },
                error,
                R.string.OK
            ) {
                loadPage()
            }
        }
    }

    private suspend fun sessionUpdateCall(): ERetailResponse<String> = withContext(Dispatchers.IO) {
        // Requires mCaller to be an ERetailCallerMaster; any other implementation throws
        // ClassCastException here. Runs on the IO dispatcher.
        val callerMaster = mCaller as ERetailCallerMaster
        callerMaster.getSessionUpdated()
    }

    fun encodeBarcode(loyaltyId: String) {
        // An empty ID, or the barcode feature switched off, clears the bitmap and skips encoding.
        if (loyaltyId.isEmpty() || !TenantFeaturesImpl.SHOW_ACCOUNT_BARCODE) {
            barcodeBitmap.value = null
            return
        }

        try {
            val bitMatrix1D: BitMatrix = MultiFormatWriter().encode(loyaltyId, barcodeFormat1, 1000, 100)
            val bitMatrix2D: BitMatrix = MultiFormatWriter().encode(loyaltyId, barcodeFormat2, 1000, 100)
            // Both formats are encoded at 1000 by 100, so rows 0 to 99 hold the first barcode and
            // rows 100 to 199 hold the second.
            val bitmap = Bitmap.createBitmap(1000, 200, Bitmap.Config.RGB_565)


            for (x in 0 until 1000) { // draws the two barcodes stacked one above the other
                for (y in 0 until 100) {
                    // Each set module in the matrix gets one fixed pixel value and each unset
                    // module gets the other.
                    bitmap.setPixel(x, y, (if (bitMatrix1D[x, y]) -16777216 else -1))
                }
                for (y in 0 until 100) {
                    bitmap.setPixel(x, y + 100, (if (bitMatrix2D[x, y]) -16777216 else -1))
                }
            }

            barcodeBitmap.value = bitmap
        } catch (e: Exception) {
            // Any encoding failure is logged with the ID and clears the bitmap, so the UI shows no
            // partial barcode.
            mLogger.addLog(
                LogData.e(
                    "Barcode failed to be rendered:  $loyaltyId",
                    LogData.createErrorData(e), null, mRepo.prefs.userLastLogin
                )
            )

            barcodeBitmap.value = null
        }
    }

    fun revisitTutorial() {
        mRepo.shouldRevisitTutorial = true
    }

    fun openAppSettings() {
        showAppSettings = true
    }

    fun hideAppSettings() {
        showAppSettings = false
    }

    fun openAppFeedback() {
        showAppFeedback = true
    }

    fun deleteAccount() {
        isDeletingAccount = true
        state.value = LoadingAndMessageState(ERetailState.LOADING)
        viewModelScope.launch {
            val response = mCaller.deleteAccount()
            // Cleared before the result is checked, so it drops on both success and failure.
            isDeletingAccount = false
            if (response.isSuccessful) {
                // Uses the default fromLogout = true, so the signed-out analytics event fires and
                // a failure shows the logout error message.
                createSession()
            } else {
                state.value = getLoadingMessageError(
                    R.string.account_delete_error,
                    response.parsedError, R.string.OK
                ) {
                    loadPage()
                }
            }
        }
    }

    fun hideAppFeedback(rating: Int, bubbles: List<String>, comments: String) {
        showAppFeedback = false

        // don't log if nothing's set
        if (rating == 0 && bubbles.isEmpty() && comments.isEmpty()) return

        viewModelScope.launch {
            val data = AppFeedbackData()
            data.format(
                session,
                rating,
                bubbles,
                comments,
                mRepo.prefs.getSimpleCrashRecord(),
                true
            )
            // Runs in the background; the response is not checked and nothing is shown to the
            // user.
            mCaller.logAppFeedback(data)
        }
    }

    fun submitFeedback(
        rating: Int, bubbles: List<String>, comments: String,
        onSuccess: () -> Unit
    ) {
        setLoadingState(appFeedbackLoadingState, true)

        viewModelScope.launch {
            val data = AppFeedbackData()
            data.format(
                session,
                rating,
                bubbles,
                comments,
                mRepo.prefs.getSimpleCrashRecord()
            )
            val response = mCaller.logAppFeedback(data)
            // onSuccess runs before the loading indicator is cleared.
            if (response.isSuccessful) {
                onSuccess()
                setLoadingState(appFeedbackLoadingState, false)
            } else {
                setLoadingMessageError(
                    appFeedbackLoadingState,
                    R.string.toast_generic_error,
                    response.parsedError, 0, null
                ) {
                    // The retry action resubmits the same arguments and callback.
                    submitFeedback(rating, bubbles, comments, onSuccess)
                }
            }
        }
    }

    fun breakAuth() {
        // Appends text to the current auth token, or uses the text alone when there is none, and
        // stores the result.
        mCaller.setAuthToken("${mCaller.getAuth() ?: ""}something is wrong with this token... it has an extra bit", true)
    }

    fun breakRefresh() {
        mCaller.setRefreshToken("something is wrong with this token... it is formatted incorrectly", true)
    }

    fun expireAuth() {
        // Does nothing when there is no auth token or its payload cannot be decoded.
        mCaller.getAuth()?.let {
            decodeNetworkJWT(it)?.let { jwt ->
                jwt.exp = 0L
            }
        }
    }

    fun deleteTokens() {
        mRepo.logout(false)
    }

    private fun decodeJWT(JWTEncoded: String?): String? {
        if (JWTEncoded == null) return null
        try {
            // Splits on dots and drops trailing empty parts. For "a.b.c", parts[1] is "b", the
            // payload segment, which is then decoded as URL-safe Base64 into UTF-8 text.
            val parts = JWTEncoded.split("\\.".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()

            val decodedBytes = Base64.decode(parts[1], Base64.URL_SAFE)
            return String(decodedBytes, Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    private fun decodeNetworkJWT(JWTEncoded: String): NetworkJWT? {
        decodeJWT(JWTEncoded)?.let {
            // Parses the decoded payload JSON into a NetworkJWT with Gson.
            return Gson().fromJson(it, NetworkJWT::class.java)
        }

        return null
    }

}
