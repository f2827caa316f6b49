package com.dralenix.android.app.eretail.network

import android.content.Context
import com.dralenix.android.app.eretail.model.request.coupon.ClipProgramBody
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.utils.PrefsUtils

/**
 * Each instance builds its own request client and parser, so subclasses share nothing through this
 * base beyond the analytics instance.
 */
abstract class ERetailCallerMaster (val context: Context) {

    private val analytics2 = UpdatedAnalyticsHandler.getInstance(context)
    private val eretailRetrofit = ERetailPlatformRetrofit()
    protected val parser = FalconParser()

    private var infoSession: SessionModule? = null

    val prefsUtils = PrefsUtils(context)

    suspend fun getCouponDetail(offerId: String) : ERetailResponse<DataResponse> = dothing("/coupons/*") { url ->
        val dataResponse = eretailRetrofit.getCouponDetail(url, offerId)
        ERetailResponse(dataResponse, dataResponse)
    }

    suspend fun getPrograms() : ERetailResponse<DataResponse> = dothing("/programs") { url ->
        val dataResponse = eretailRetrofit.getPrograms(url)
        ERetailResponse(dataResponse, dataResponse)
    }

    // The two callback values are passed to the request in reverse order
    suspend fun clipProgram(programId: String) : ERetailResponse<String> = dothing("/programs/clip") { url, extra ->
        parser.parseAsString2(eretailRetrofit.clipProgram(extra, url, ClipProgramBody(programId)))
    }

    suspend fun getProgramDetail(programId: String) : ERetailResponse<DataResponse> = dothing("/programs/*") { url ->
        val dataResponse = eretailRetrofit.getProgramDetails(url, programId)
        ERetailResponse(dataResponse, dataResponse)
    }

    suspend fun getPromotionsTracker(productId: String) : ERetailResponse<Array<PromotionsTracker>> = dothing("/promotionsTracker") { url ->
        parser.parsePromotionsTracker(eretailRetrofit.getPromotionsTracker(url, productId))
    }

    suspend fun getConfiguration(prefixes: String) : ERetailResponse<Array<KeyValue>> = dothing("/configuration") { url ->
        parser.parseConfiguration(eretailRetrofit.getConfiguration(url, "shop_lowes_foods", infoSession?.currentLocation?.locationId ?: "", infoSession?.preferredLanguage ?: "en", prefixes))
    }

    suspend fun getDepartmentPage(id: String,
                          filters: Array<FilterTagConfiguration>?,
                          sort: String?,
                          map: Map<String, String>) : ERetailResponse<DataResponse> = dothing("/departments/*") { url ->
        val dataResponse = eretailRetrofit.getDepartmentPage(url, id, filters?.removeSpaces(), sort?.takeUnless {
            it.isEmpty()
        }, map)
        ERetailResponse(dataResponse, dataResponse)
    }

    /**
     * The parsed response is returned whether or not it succeeded. Only the analytics side effect
     * depends on success.
     */
    suspend fun updateFulfillmentInfo(fulfillment: Fulfillment) : ERetailResponse<SessionModule> = dothing("/fulfillmentInfo") { url ->
        parser.parseAsSessionModule(eretailRetrofit.updateFulfillmentInfo(url, fulfillment)).also {
            // The user is identified in analytics only after a successful update, with the
            // response body and the stored user profile.
            if (it.isSuccessful) analytics2.identify(it.body(), null, prefsUtils.userProfile)
        }
    }

}
