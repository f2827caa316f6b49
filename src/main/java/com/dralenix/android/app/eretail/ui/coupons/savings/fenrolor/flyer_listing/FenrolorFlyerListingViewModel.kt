/*
 * Loads the flyer list for one store and exposes it, plus the chosen delivery location, as Compose
 * state so the screen recomposes when either changes. The store number comes from
 * specialDeliveryLocationForFenrolor, falling back to pickUpAddress. A 422 response triggers a
 * single retry with a leading zero added or removed, depending on the tenant's zero-adjustment
 * setting. The init block routes forced refreshes to loadFlyers, which checkScreenRefresh fires
 * while the repository still lists this screen for refresh.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.flyer_listing

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorFlyer
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.launch

class FenrolorFlyerListingViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

    init {
        onForceRefresh = { loadFlyers() }
    }

    var flipDeliveryLocation: LocationItem? by mutableStateOf(null)

    var flyerList by mutableStateOf<List<FenrolorFlyer>>(emptyList())

    fun checkScreenRefresh() {
        // 3 is this screen's entry in the repository's refresh list
        if (mRepo.screensToRefresh.contains(3)) onForceRefresh?.invoke()
    }
    /**
     * fixZero overrides the location's store number and is passed only by the 422 retries. With
     * adjustment <= 0, "0123" becomes "123". If that also returns 422, its first character is '1',
     * so it falls through to the error branch. The other direction behaves the same way, so each
     * load retries at most once.
     */
    fun loadFlyers(fixZero: String? = null) {
        setLoadingState(state, true)
        val location = specialDeliveryLocationForFenrolor ?: pickUpAddress
        val number = fixZero ?: location?.locationStoreNumber ?: ""
        // Without any store number, the request is never sent and the error's retry action simply
        // re-reads the location.
        if (number.isEmpty()) {
            postLoadingState(306)
            setLoadingMessageError(state, R.string.fenrolor_flyer_failed_msg, null) {
                loadFlyers()
            }
        } else {
            viewModelScope.launch {
                val response = mCaller.loadFenrolorFlyers(number, "en-US")
                if (response.isSuccessful) {
                    flyerList = response.body()!!
                    // Removing 3 keeps checkScreenRefresh from reloading again until something
                    // re-adds it.
                    mRepo.screensToRefresh.remove(3)
                    setLoadingState(state, false)
                } else if (response.errorCode() == 422 && TenantFeaturesImpl.FENROLOR_STORE_ZERO_ADJUSTMENT <= 0 && number[0] == '0') {
                    // Store number rejected: retry without the leading zero
                    loadFlyers(number.drop(1))
                } else if (response.errorCode() == 422 && TenantFeaturesImpl.FENROLOR_STORE_ZERO_ADJUSTMENT > 0 && number[0] != '0') {
                    // Store number rejected: retry with a leading zero
                    loadFlyers("0$number")
                } else {
                    // The retry action calls loadFlyers() without arguments, so it drops any
                    // adjusted number and starts again from the location.
                    setLoadingMessageError(state, R.string.fenrolor_flyer_failed_msg, null) {
                        loadFlyers()
                    }
                }
            }
        }
    }

    /**
     * Uses the same location precedence as loadFlyers, so the displayed store matches the one
     * whose flyers were requested.
     */
    fun setDeliveryStore() {
        flipDeliveryLocation = specialDeliveryLocationForFenrolor ?: pickUpAddress
    }
}
