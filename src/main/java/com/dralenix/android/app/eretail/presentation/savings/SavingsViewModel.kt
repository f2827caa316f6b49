/*
 * Builds the savings screen state by fetching coupons and the digital circular in parallel and
 * publishing the results as Compose state. loadAll runs at construction and on force refresh or
 * retry. It marks loading, starts both requests on the IO dispatcher and awaits both before
 * deciding. Any failure goes down one error path, which can renew the session, show a retryable
 * error or flag an app update. Otherwise the product carousel, coupon carousel and savings summary
 * are all replaced and loading is cleared.
 */
package com.dralenix.android.app.eretail.presentation.savings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.coupon.SavingsSummary
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SavingsViewModel(
    viewModelDependencies: ViewModelDependencies,
) : EcommViewModel(viewModelDependencies) {

    /**
     * Starts as an empty carousel so the UI can render before the first load completes.
     */
    var productListModule by mutableStateOf(
        getItemListItemsCarousel(emptyArray<ProductModule>(), null)
    )

    var couponListModule by mutableStateOf(
        getCouponItemsCarousel(emptyArray<Coupon>())
    )

    var savingsSummary: SavingsSummary? by mutableStateOf(null)

    /**
     * Read when loadAll launches; when false the coupon request is skipped and coupon-derived
     * state ends up empty or null.
     */
    var couponsFeature by mutableStateOf(true)

    init {
        // Registered before the first load so a refresh re-runs the same combined fetch.
        onForceRefresh = { loadAll() }
        loadAll()
    }

    private fun loadAll() {
        setLoadingState(state, true)

        viewModelScope.launch() {
            var deferredCoupon: Deferred<ERetailResponse<DataResponse>>? = null
            if (couponsFeature) {
                deferredCoupon = CoroutineScope(Dispatchers.IO).async {
                    mRepo.getCoupons()
                }
            }


            val deferredProduct = CoroutineScope(Dispatchers.IO).async {
                mRepo.getDigitalCircular()
            }

            // Null here means the coupon request was never started, not that it failed.
            val coupons: ERetailResponse<DataResponse>? = deferredCoupon?.await()
            val products: ERetailResponse<DataResponse> = deferredProduct.await()


            // A skipped coupon request never counts as a failure; only a completed, unsuccessful
            // one does.
            if ((coupons != null && !coupons.isSuccessful)|| !products.isSuccessful) {
                // Report the error of the request that failed
                val errorContainer =
                    if (coupons == null || coupons.isSuccessful) products.parsedError
                    else coupons.parsedError
                if (errorContainer?.isSessionNotFound() == true) {
                    toast(R.string.toast_session_expired)
                    // The session is recreated in addition to showing the retryable error below,
                    // not instead of it.
                    createSession(false) { }
                }
                // The retry lambda re-runs the whole load, refetching both sources even if only
                // one failed.
                setLoadingMessageError(state, R.string.loading_get_products, errorContainer) {
                    loadAll()
                }
                if (errorContainer?.errorCode == 412) {
                    mRepo.shouldPromptUpdate.value = true
                }
                return@launch
            }

            val itemListModule = products.body().data.item.modules.itemListModules?.firstOrNull()
            val couponItemListModule =
                coupons?.body()?.data?.item?.modules?.itemListModules?.firstOrNull()
            // Falls back to an empty array so the coupon carousel is rebuilt empty when coupons
            // were skipped or had no list module.
            val coupon = couponItemListModule?.items?.productCouponItems ?: emptyArray()
            val pageDetailModule = PageDetailModule("", "Savings")
            savingsSummary = coupons?.body()?.data?.item?.savingsSummary
            productListModule = getItemListItemsCarousel(
                itemListModule,
                pageDetailModule
            )


            val pageDetails: String? = couponItemListModule?.pagingDetails?.pagingToken

            couponListModule = getCouponItemsCarousel(coupon, pageDetails)

            // Reached only on success; the error branch returns earlier and leaves the loading
            // state as setLoadingMessageError set it.
            setLoadingState(state, false)
        }
    }
}
