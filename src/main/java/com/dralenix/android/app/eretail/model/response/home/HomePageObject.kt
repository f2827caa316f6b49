/*
 * Bundles the home and banner Retrofit responses with an optional navigation response, so they can
 * be passed around as one value.
 */
package com.dralenix.android.app.eretail.model.response.home

import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.navigation.NavigationResponse
import com.dralenix.android.app.eretail.network.ERetailResponse
import retrofit2.Response

class HomePageObject(
    val homeResponse: Response<DataResponse>,
    val bannerResponse: Response<DataResponse>,
    val navigationResponse: ERetailResponse<NavigationResponse>?
)
