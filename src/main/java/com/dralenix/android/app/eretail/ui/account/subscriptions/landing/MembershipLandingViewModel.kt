/*
 * Loads the subscription landing data and exposes it both as LiveData and as Compose state.
 * getLandingPage marks the state as loading and calls the subscription landing endpoint in
 * viewModelScope. On success it keeps the first subscription module, posts the modules to the
 * login or the regular LiveData, updates membership and items, and clears loading. On failure it
 * shows an error whose retry repeats the same call.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.landing

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.launch

class MembershipLandingViewModel(viewModelDependencies: ViewModelDependencies) :
    EcommViewModel(viewModelDependencies) {

    /**
     * Null until a successful load, and also null when the response has no subscription modules.
     */
    var subscriptionsModule: SubscriptionModule? = null

    private val _membershipLiveData = MutableLiveData<Modules>()

    val membershipLiveData: LiveData<Modules>
        get() = _membershipLiveData

    private val _loginControlLiveData = MutableLiveData<Modules>()

    val loginControlLiveData: LiveData<Modules>
        get() = _loginControlLiveData

    var membership by mutableStateOf<Modules?>(null)

    /**
     * Starts from a carousel list built with no data and is replaced by getItemListItems after
     * each successful load.
     */
    var items: ItemListItems by mutableStateOf(getItemListItemsCarousel(null, null))

    init {
        // A forced refresh here only asks for a scroll reset.
        onForceRefresh = {
            requestScrollReset()
        }
    }

    fun hasSubscription(): Boolean {
        return true
    }

    fun getLandingPage(fromLogin: Boolean = false) {
        setLoadingState(state, isLoading = true)
        viewModelScope.launch {
            val response = mCaller.getSubscriptionLanding()
            if (response.isSuccessful) {
                val module = (response.body() as DataResponse).data.item.modules
                subscriptionsModule = module.subscriptionModules?.firstOrNull()
                // fromLogin routes the result to loginControlLiveData instead of
                // membershipLiveData, so observers of each one see only their own loads.
                if (fromLogin) {
                    _loginControlLiveData.postValue(module)
                } else {
                    _membershipLiveData.postValue(module)
                }

                membership = module
                items = getItemListItems(module)
                setLoadingState(state, isLoading = false)
            } else {
                // The retry keeps fromLogin, so a retried load posts where the first one would have.
                setLoadingMessageError(
                    state = state,
                    defaultErrorStrId = R.string.loading_get_memberships_failed,
                    errorResponseContainer = response.parsedError
                ) { getLandingPage(fromLogin) }
            }
        }
    }
}
