/*
 * Drives adding a CommerceHub card. On creation it fetches the CommerceHub payment-provider
 * configuration, then starts a tokenization session and exposes the result as Compose state. Once
 * the UI has a tokenization id, createPaymentMethod registers the card and reports success through
 * paymentMadeLiveData. The configuration fetch must finish before tokenization can start. Each
 * failed request shows an error message whose retry action re-runs that step.
 */
package com.dralenix.android.app.eretail.ui.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.account.AddPaymentBodyV3
import com.dralenix.android.app.eretail.model.request.account.CardConfigurationV3
import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.model.response.payment.CommercehubProviderConfiguration
import com.dralenix.android.app.eretail.model.response.payment.CommercehubTokenizationConfiguration
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommerceHubViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(
    viewModelDependencies
) {
    /**
     * Receives Event(true) only when addPaymentMethod succeeds; failures are reported through
     * state instead.
     */
    private val _paymentMadeLiveData = MutableLiveData<Event<Boolean>>()
    val paymentMadeLiveData: LiveData<Event<Boolean>> = _paymentMadeLiveData

    /**
     * Stays null until getConfiguration succeeds, and startTokenization uses that null to decide
     * whether it must fetch the configuration first.
     */
    var configResponse: Array<KeyValue>? = null

    /**
     * Snapshot state, so composables that read it recompose when a session arrives or is cleared
     * for a retry.
     */
    var tokenizationConfiguration: CommercehubTokenizationConfiguration? by mutableStateOf(null)

    init {
        // configResponse is always null here, so the first call goes through getConfigValues,
        // which calls startTokenization again once the configuration is stored.
        startTokenization()
    }

    fun createPaymentMethod(tokenizationId: String) {
        setLoadingState(state, true)
        viewModelScope.launch {
            val provider = CommercehubProviderConfiguration(tokenizationId)
            // Wraps the tokenization id in a "commercehub" card configuration, leaving the two
            // middle fields null.
            val payment = CardConfigurationV3("commercehub", null, null, provider)
            val body = AddPaymentBodyV3(payment)
            val response = mCaller.addPaymentMethod(body)
            // Results are handled on the main thread before LiveData or Compose state is touched.
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    _paymentMadeLiveData.postValue(Event(true))
                } else {
                    state.setLoadingMessageError(
                        R.string.loading_add_payment_method_failed,
                        response.parsedError
                    ) {
                        // Retry with a fresh tokenization session
                        tokenizationConfiguration = null
                        startTokenization()
                    }
                }
            }
        }
    }

    private fun startTokenization() {
        setLoadingState(state, true)
        // On the first call, configResponse is null, so getConfigValues runs and this call
        // returns. The second call, made after the configuration is stored, passes this check and
        // requests the session.
        if (configResponse == null) {
            getConfigValues()
            return
        }
        viewModelScope.launch {
            val response = mCaller.startTokenization()
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    tokenizationConfiguration =
                        response.body().data.item.commercehubProviderConfiguration
                } else {
                    val parsedError = response.parsedError
                    // Auth errors go to onAuthError instead of a retry message. Any other failure,
                    // including one with no parsed error, shows the default message with a retry.
                    if (parsedError != null && parsedError.errorCode.isAuthError) {
                        onAuthError()
                    } else {
                        state.setLoadingMessageError(
                            R.string.loading_default_error_message,
                            response.parsedError
                        ) {
                            startTokenization()
                        }
                    }
                }
            }
        }
    }

    private fun getConfigValues() {
        viewModelScope.launch {
            val response = mCaller.getConfiguration("providers/payment/commercehub")
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    // The configuration must be stored before startTokenization is called, or the
                    // null check would start another fetch.
                    configResponse = response.body()
                    startTokenization()
                } else {
                    state.setLoadingMessageError(
                        R.string.loading_default_error_message,
                        response.parsedError
                    ) {
                        getConfigValues()
                    }
                }
            }
        }
    }

    /**
     * Reports failures detected outside this view model, with no retry action.
     */
    fun postPaymentAddFailureError() {
        state.setLoadingMessageError(R.string.loading_add_payment_method_failed, null)
    }

    fun postPaymentSetupError() {
        state.setLoadingMessageError(R.string.loading_server_error, null)
    }

    fun invalidCardToast() {
        toast(R.string.toast_payment_card_issue)
    }
}
