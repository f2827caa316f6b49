/*
 * Holds optional context attached to an analytics event, such as list position, store location,
 * page details, screen view, search filters, correlation id and banner type; only the index is
 * fixed at construction, so callers can fill the rest later.
 */
package com.dralenix.android.app.eretail.model.analytics

import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

class ExtraAnalyticsEventData(
    val index: Int?, var listId: String?, var listName: String?,
    var location: LocationItem? = null,
    var details: PageDetailModule? = null,
    var screenView: UpdatedAnalyticsProtocol.Companion.ScreenView? = null,
    var pimSearchData: FilterBundleObject? = null,
    var correlationId: String? = null,
    var bannerType: BannerModule.BannerType? = null,
) {
    fun setLocation(vm: EcommViewModel) {
        // Replaces any earlier location, and leaves location null when the view model has no
        // session.
        location = vm.session?.currentLocation
    }
}
