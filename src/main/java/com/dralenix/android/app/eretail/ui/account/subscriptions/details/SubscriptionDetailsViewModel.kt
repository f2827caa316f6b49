/*
 * Holds the account's membership details and the period the user has picked but not saved. The
 * screen reads dates, the selected period and the auto-renew flag from it. pollSubscription and
 * enableAutoRenew run on viewModelScope, and they report through one-shot Event LiveData:
 * poll-complete with whether a membership is active, and renew-complete with what the confirmation
 * shows. Auth errors go to onAuthError, and other failures post the subscriptions failure state.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.model.request.account.AutoRenewRequestBody
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.formatToCurrency
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.isAuthError
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The account's membership. A purchase can take a while to show as active, so pollSubscription
 * asks again a few times before giving up.
 */
class SubscriptionDetailsViewModel(dependencies: ViewModelDependencies) : EcommViewModel(dependencies) {

    /**
     * What the message after an auto-renew change shows: cancelled or enrolled, the price and the
     * period.
     */
    class RenewContainer(private val cancel: Boolean, private val price: String, private val perTime: String) {
        fun isCancel() = cancel
        fun getPrice() = price
        fun getPerTime() = perTime
    }

    // 49 and 51 finish the activity on back, 50 pops the back stack.
    var mRoute: Int = 49

    /**
     * Set from outside by setTheDetails and replaced by each successful fetch in pollSubscription
     * or enableAutoRenew.
     */
    private var mDetails: SubscriptionModule? = null
    // The period the user has checked and not saved yet.
    private var mTempId: String? = null

    /**
     * Wrapped in Event so that each result is handled once, even if an observer attaches again
     * later.
     */
    private val _pollCompleteLiveData = MutableLiveData<Event<Boolean>>()
    private val _renewCompleteLiveData = MutableLiveData<Event<RenewContainer>>()

    fun getPollCompleteLiveData(): LiveData<Event<Boolean>> = _pollCompleteLiveData
    fun getRenewCompleteLiveData(): LiveData<Event<RenewContainer>> = _renewCompleteLiveData

    fun setTheDetails(details: SubscriptionModule?) {
        mDetails = details
    }

    fun getMDetails(): SubscriptionModule? = mDetails

    fun getMTempId(): String? = mTempId

    fun setMTempId(id: String?) {
        mTempId = id
    }

    /**
     * The product id of the active membership; null when there are no details or no active
     * membership.
     */
    fun getSelectedId(): String? = mDetails?.activeMembership?.productId

    /**
     * False when the details or the active membership are missing.
     */
    fun willAutoRenew(): Boolean = mDetails?.activeMembership?.willAutoRenew == true

    /**
     * Both dates are null when absent; otherwise they are parsed and formatted as month and day.
     */
    fun getMStartDate(): String? = mDetails?.activeMembership?.startDate?.let { parseDateStringAsDate(it).getMonthDay(true) }

    fun getMEndDate(): String? = mDetails?.activeMembership?.endDate?.let { parseDateStringAsDate(it).getMonthDay(true) }

    /**
     * Fetches the membership until it is active, up to POLL_TRIES times. Posts true when it is
     * active and false when it is still not after the last try.
     */
    fun pollSubscription(showLoading: Boolean = true) {
        // Passing false refreshes without the loading state.
        if (showLoading) postLoadingState(LoadingAndMessageView.LOADING)
        viewModelScope.launch {
            // Attempts run from 0 to 4. If the membership is still inactive every time, four
            // 2-second waits pass before false is posted on the fifth response.
            repeat(POLL_TRIES) { attempt ->
                val response = mCaller.getAccountMemberships()
                when {
                    response.isSuccessful() -> {
                        mDetails = response.body()
                        // Stops early on the first active membership; on the last attempt it posts
                        // false even if the membership is still inactive.
                        if (mDetails?.activeMembership != null || attempt == POLL_TRIES - 1) {
                            _pollCompleteLiveData.postValue(Event(mDetails?.activeMembership != null))
                            return@launch
                        }
                    }
                    // An auth error ends polling at once, with no further tries.
                    response.errorCode().isAuthError -> {
                        onAuthError()
                        return@launch
                    }
                    else -> {
                        // Any other failure shows the failure state and ends polling without
                        // retrying.
                        postLoadingState(LoadingAndMessageView.SUBSCRIPTIONS_ACCOUNT_FAIL, response.parsedError)
                        return@launch
                    }
                }
                // Reached only after a successful response with no active membership, so the wait
                // falls between tries.
                delay(POLL_DELAY_MS)
            }
        }
    }

    /**
     * Turns auto-renew on for productId, or off. The membership is fetched again afterwards so the
     * dates and the selected period are current.
     */
    fun enableAutoRenew(enable: Boolean, productId: String) {
        postLoadingState(LoadingAndMessageView.LOADING)
        viewModelScope.launch {
            val response = mCaller.updateMembership(AutoRenewRequestBody(productId = productId, willAutoRenew = enable))
            when {
                response.isSuccessful() -> {
                    val refreshed = mCaller.getAccountMemberships()
                    // If the refresh fails, the previous details are kept and the confirmation
                    // still posts.
                    if (refreshed.isSuccessful()) mDetails = refreshed.body()
                    // The unsaved choice is cleared once the server has accepted the change.
                    mTempId = null
                    // The period matching productId supplies the price and length; if none
                    // matches, both strings are empty.
                    val period = mDetails?.periods?.firstOrNull { it.productId == productId }
                    // The first argument is !enable, so turning auto-renew off produces a cancel
                    // confirmation.
                    _renewCompleteLiveData.postValue(
                        Event(
                            RenewContainer(
                                !enable,
                                period?.let { formatToCurrency(it.orderPrice) } ?: "",
                                period?.let { "${it.timeUnitQuantity} ${it.timeUnit}" } ?: ""
                            )
                        )
                    )
                    // Also posts true on poll-complete, whether or not a membership is active, so
                    // screens listening for a poll result redraw.
                    _pollCompleteLiveData.postValue(Event(true))
                }
                response.errorCode().isAuthError -> onAuthError()
                else -> postLoadingState(LoadingAndMessageView.SUBSCRIPTIONS_ACCOUNT_FAIL, response.parsedError)
            }
        }
    }

    companion object {
        private const val POLL_TRIES = 5
        private const val POLL_DELAY_MS = 2000L
    }
}
