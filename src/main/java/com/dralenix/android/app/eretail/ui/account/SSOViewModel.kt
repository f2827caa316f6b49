/*
 * Drives a web-based sign-in. loadWebView publishes the user session token and email for the UI,
 * and creates a session first if there is none. gotTokens then reads the callback URL. With both
 * tokens present, it stores them, marks the session linked, records the login time and analytics,
 * and fires the success event. Without them, it logs, shows a toast, and either recreates the
 * session or reloads. Events are exposed as Compose state wrapped in Event, and loading ends 350
 * ms after gotTokens.
 */
package com.dralenix.android.app.eretail.ui.account

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.getESTTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

class SSOViewModel(dependencies: ViewModelDependencies) : EcommViewModel(dependencies) {
    /**
     * Sent to analytics with the sign-in, and the value 337 also triggers a password-updated toast
     * in loggedIn.
     */
    var source: Int = 400

    val leavePageEvent = mutableStateOf(Event(false))
    val leavePageOnSuccessEvent = mutableStateOf(Event(false))
    /**
     * Stays null until loadWebView finds a user session token; the email half may be null.
     */
    val sessionEmailPair = mutableStateOf<Pair<String, String?>?>(null)

    fun leavePage() {
        leavePageEvent.value = Event(true)
    }

    /**
     * The retry action on either error message reruns loadWebView.
     */
    fun setStateVisibility(trueIfTimeOutErrorFalseIfInternetError: Boolean) {
        state.setLoadingMessageError(
            defaultErrorStrId =
            if (trueIfTimeOutErrorFalseIfInternetError) {
                R.string.loading_timeout_error
            } else {
                R.string.loading_505_default
            },
            errorResponseContainer = null,
            onClick = {
                loadWebView()
            }
        )
    }

    fun closeLoadingWithSlightDelay() {
        // Delaying the closing of loading slightly
        viewModelScope.launch {
            delay(350)
            setLoading(false)
        }
    }

    fun loadWebView() {
        // Loading is turned on before the session check, and only gotTokens or an error state ends
        // it.
        setLoading(true)

        val authToken = mRepo.userSession
        if (authToken == null) {
            // On success, needsSession calls loadWebView again, which rereads userSession.
            needsSession()
            return
        }

        val session = mRepo.session
        sessionEmailPair.value = Pair(authToken, session?.email)
    }

    fun gotTokens(url: String) {
        var ssoAction = ""
        // Setting the Auth/Refresh tokens
        val sentUri = try {
            // Characters outside the allowed set are escaped, and '%' stays allowed so existing
            // escapes are kept; a space, for example, becomes %20.
            Uri.parse(
                Uri.encode(
                    url, "@#&=*+-_.,:!?()/~'%"
                )
            )
        } catch (e: Exception) {
            null
        }
        var gotTokens = false
        if (sentUri != null) {
            val refreshToken = sentUri.getQueryParameter("refreshToken") ?: ""
            // idToken is preferred, then accessToken, then an empty string, so authToken is never
            // null below.
            var authToken = sentUri.getQueryParameter("idToken")

            if (authToken == null) {
                authToken = sentUri.getQueryParameter("accessToken")
            }
            if (authToken == null) {
                authToken = ""
            }
            // Both tokens must be non-blank; a refresh token alone is not enough.
            gotTokens = authToken.isNotBlank() && refreshToken.isNotBlank()
            if (gotTokens) {
                ssoAction = sentUri.getQueryParameter("ssoAction") ?: ""
                mCaller.setAuthTokens(authToken, refreshToken, true)
                mRepo.setUserLinkedSession("linked")
                mRepo.prefs.userLastLogin = getESTTime()
                mAnalytics2.signed_in(source, ssoAction)
                loggedIn()
                mRepo.refreshScreens()
            } else {
                val authError = sentUri.getQueryParameter("authError")
                var extra = ""
                if (authError != null) {
                    extra = "authError=$authError length: ${url.length}"

                    // Takes at most the first 25 characters; for a 10-character URL, min(25, 9)
                    // gives the first 9.
                    val somethingAtEnd = url.substring(
                        0, min(25, url.length - 1)
                    )

                    extra += " -- somethingAtEnd: $somethingAtEnd"
                }

                dependencies.logger.addLog(
                    LogData.w(
                        "SSO auth error- Missing AuthToken:${authToken.isBlank()} "
                                + "-- Missing RefreshToken:${refreshToken.isBlank()} "
                                + "-- extra: $extra",
                        null, Thread.currentThread()
                    )
                )
                toast(R.string.account_toast_error)
                // An auth error means a new session is needed; otherwise the web view is simply
                // reloaded.
                if (authError != null) {
                    needsSession()
                } else {
                    loadWebView()
                }
            }
        } else {
            dependencies.logger.addLog(
                LogData.w(
                    "SSO auth error- url parse error: ${url.substring(0, 25)}",
                    null, Thread.currentThread(), mRepo.prefs.userLastLogin
                )
            )
            toast(R.string.account_toast_error)
            needsSession()
        }
        // Runs after every outcome, so the loading indicator always closes after the delay.
        closeLoadingWithSlightDelay()
    }

    private fun loggedIn() {
        leavePageOnSuccessEvent.value = Event(true)
        // Fetches session details once the success event has been fired.
        getSessionDetails(false, true, true)

        if (source == 337) {
            toast(R.string.toast_password_updated)
        }
    }

    private fun needsSession() {
        // The boolean is passed as false; the callback result decides between retrying the load
        // and showing the SSO failed error with the parsed response.
        mRepo.createSession(false) {
            if (it.isSuccessful) {
                loadWebView()
            } else {
                state.setLoadingMessageError(
                    defaultErrorStrId = R.string.loading_sso_failed,
                    errorResponseContainer = it.parsedError,
                    onClick = {
                        loadWebView()
                    }
                )
            }
        }
    }
}
