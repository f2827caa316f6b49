package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlotsModule
import com.dralenix.android.app.eretail.model.response.home.HomePageObject
import com.dralenix.android.app.eretail.model.response.locations.LocationResponse
import com.dralenix.android.app.eretail.model.response.navigation.NavigationResponse
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class ERetailCallerMaster {

    internal var infoSession: SessionModule? = null
    private var mUserLocation: LocationItem? = null
    internal val prefsUtils: PrefsUtils
    internal val eretailRetrofit: ERetailPlatformRetrofit
    private val parser: FalconParser
    private val logger: UserEventManager

    companion object

    suspend fun getFulfillmentSlots(locationId: String?): ERetailResponse<FulfillmentSlotsModule> = dothing("/fulfillmentSlots") {
        // A null locationId falls back to the stored user location, which can also be null.
        getParser().parseGetFulfillmentSlots(eretailRetrofit.getFulfillmentSlots(it, locationId ?: mUserLocation?.locationId))
    }

    suspend fun getHomePage(location: String?): ERetailResponse<HomePageObject> = dothing("/home") { service ->
        // prepare coroutines
        val asyncHome = CoroutineScope(Dispatchers.IO).async { deferredHome(service) }
        // Home and banner run at the same time on the IO dispatcher. Both are awaited before
        // either result is checked, so the banner is fetched even when home fails.
        val asyncBanner = CoroutineScope(Dispatchers.IO).async { deferredSiteBanner(service, location) }

        // wait until both are done
        val home = asyncHome.await()
        val deferredBanner = asyncBanner.await()

        if (home.isSuccessful) {
            val homeData = home.body()?.data?.item?.modules
            // The warning is logged only when item-list, banner and text modules are all null or
            // empty. A missing body or missing modules counts as empty too, because homeData is
            // then null.
            if (homeData?.itemListModules.isNullOrEmpty() && homeData?.bannerModules.isNullOrEmpty() && homeData?.textModules.isNullOrEmpty()) {
                logger.addLog(LogData.e(" Content_Error Home_Missing_Data", lastLogin = prefsUtils.userLastLogin))
            }
        }

        // Navigation is requested only after the home call succeeds. Otherwise null is passed to
        // the parser in its place.
        val deferredNavigation = if (home.isSuccessful) {
            val locationId = infoSession?.currentLocation?.locationId ?: ""
            eretailRetrofit.getNavigation(
                    service,
                    infoSession?.preferredLanguage ?: "en",
                    "shop_lowes_foods",
                    if (locationId.isBlank()) location else locationId
            )
        } else {
            null
        }

        return@dothing getParser().parseHomePage(home, deferredBanner, deferredNavigation)
    }

    suspend fun getLocations(
        method: String,
        distance: Int? = null,
        latitude: Double? = null,
        longitude: Double? = null,
        deliveryPostalCode: String? = null,
        searchTerms: String? = null
    ): ERetailResponse<LocationResponse> = dothing("/locations") {
        getParser().parseLocations(
                eretailRetrofit.getLocations(
                        it,
                        method,
                        distance,
                        latitude,
                        longitude,
                        deliveryPostalCode,
                        searchTerms
                )
        )
    }

    suspend fun getNavigation(location: String?): ERetailResponse<NavigationResponse> = dothing("/navigation") { service ->
        getParser().parseNavigation(eretailRetrofit.getNavigation(
                service,
                infoSession?.preferredLanguage ?: "en",
                "shop_lowes_foods",
                infoSession?.currentLocation?.locationId?.run {
                    // This follows the same rule as the home page. A blank session location id
                    // uses the location argument, and a null id reaches it through the elvis
                    // below.
                    if (isBlank())
                        location
                    else
                        this
                } ?: location
        )) as ERetailResponse<NavigationResponse>
    }

    suspend fun getInStoreOrderHistory(): ERetailResponse<Array<InStoreOrderItem>> = dothing("/inStoreOrders") {
        getParser().parseInStoreOrderHistory(eretailRetrofit.getInStoreOrderHistory(authToken(), it))
    }

}
