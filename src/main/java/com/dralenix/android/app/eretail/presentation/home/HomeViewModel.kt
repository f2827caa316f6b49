/*
 * Loads the home screen's item list, promo banner and next upcoming order into Compose state that
 * the screen reads. getHome starts at most one home-page request at a time, and only when mCaller
 * already has an info session. createSession runs the inherited session creation and forces a home
 * fetch when it succeeds. Inside the request, a session-not-found error loops back to
 * createSession, and other errors show a message whose retry calls getHome again. A force refresh
 * clears all three state fields before it refetches.
 */
package com.dralenix.android.app.eretail.presentation.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.order.NextUpcomingOrderModule
import com.dralenix.android.app.eretail.model.response.promo.V3PromoUnits
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Response

class HomeViewModel(
    viewModelDependencies: ViewModelDependencies
) : EcommViewModel(viewModelDependencies) {

    /**
     * Holds the running fetch so that getHome can tell when a request is still active.
     */
    private var homeJob: Job? = null

    /**
     * Null until the first successful fetch, and set back to null by a force refresh.
     */
    var _homeItems: ItemListItems? by mutableStateOf(null)
    var _homeBanner: V3PromoUnits? by mutableStateOf(null)
    var _homeNextOrder: NextUpcomingOrderModule? by mutableStateOf(null)

    companion object {
        private const val TAG = "HomeViewModel"
    }

    init {
        screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.HOME

        // Clearing first drops stale content, and getHome(true) turns loading on because
        // forceFetch is set.
        onForceRefresh = {
            _homeItems = null
            _homeNextOrder = null
            _homeBanner = null
            getHome(true)
            requestScrollReset()
        }
    }

    fun createSession(overrideLocation: Boolean = false) {
        createSession(overrideLocation) { response ->
            if (response.isSuccessful) {
                getHome(true)
            } else {
                // The retry shows loading again and calls createSession with overrideLocation left
                // false.
                setLoadingMessageError(
                    state = state,
                    defaultErrorStrId = R.string.loading_home_failed,
                    errorResponseContainer = response.parsedError,
                    onClick = {
                        state.setLoadingState(true)
                        createSession()
                    }
                )
            }
        }
    }

    fun getHome(forceFetch: Boolean = false) {
        // A call made during an active fetch returns without touching the loading state or
        // needsSession.
        if (homeJob?.isActive == true) {
            return
        }

        // Loading shows only when there is nothing to display or the fetch is forced, so a plain
        // call with items already present refetches without a spinner.
        if (_homeItems?.itemListModules.isNullOrEmpty() || forceFetch) {
            state.setLoadingState(true)
        }

        needsSession = mCaller.infoSession == null

        // With no info session, no request starts here.
        if (!needsSession) {
            setHomeJob()
        }
    }

    private fun setHomeJob() {
        homeJob = viewModelScope.launch {

            val response =
                mCaller.getHomePage(location = mRepo.configs.defaultLocationId)

            if (response.isSuccessful) {

                // The navigation part is applied on its own, and a failed navigation response is
                // skipped.
                response.body().navigationResponse?.let {
                    if (it.isSuccessful) {
                        setNavigationModule(it.body())
                    }
                }

                val home: Response<DataResponse> = response.body().homeResponse
                val homeBanner: Response<DataResponse> = response.body().bannerResponse
                pimCorrelationId = response.correlationId

                home.body()?.data?.item?.modules?.let {
                    if (it.itemListModules == null) {
                    }
                }

                home.body()?.data?.item?.modules?.bannerModules?.size
                var module: V3PromoUnits? = null

                // The banner is kept only for HTTP 200 with both a name and a mobile display
                // format. In every other case module stays null and replaces any earlier banner.
                if (homeBanner.code() == 200) {
                    module = homeBanner.body()?.data?.item.let {
                        if (it?.name != null && it.displayFormats?.mobile != null) {
                            V3PromoUnits(
                                displayFormats = it.displayFormats,
                                name = it.name,
                                destinationUrl = it.destinationUrl,
                                userEvents = it.userEvents
                            )
                        } else {
                            null
                        }
                    }
                }

                _homeNextOrder = home.body()?.data?.item?.modules?.let {
                    // Only the first upcoming order module is used, and the value is null when
                    // that list is empty or missing.
                    it.nextUpcomingOrderModules?.getOrNull(0)
                }

                this@HomeViewModel._homeBanner = module

                _homeItems = getItemListItems(home.body()?.data?.item?.modules)

                // While isSessionLoading is true, the loading state is left on.
                if (!isSessionLoading) {
                    state.setLoadingState(false)
                }
            } else if (response.parsedError?.isSessionNotFound() == true) {
                // After the toast, loading is shown and a session is created, and that session's
                // success path calls getHome(true).
                toast(R.string.toast_session_expired)
                state.setLoadingState(true)
                createSession()
            } else {
                setLoadingMessageError(
                    state,
                    R.string.loading_home_failed,
                    errorResponseContainer = response.parsedError,
                    onClick = {
                        getHome(true)
                    }
                )

                // An error code of 412 also sets the update-prompt flag after the error message is
                // shown.
                if (response.parsedError?.errorCode == 412) {
                    mRepo.shouldPromptUpdate.value = true
                }
            }
        }
    }
}
