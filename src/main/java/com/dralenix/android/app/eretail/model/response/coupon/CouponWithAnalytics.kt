/*
 * Pairs a coupon with the extra analytics event data that goes with it.
 */
package com.dralenix.android.app.eretail.model.response.coupon

import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData

class CouponWithAnalytics(
    val coupon: Coupon,
    val extraAnalyticsEventData: ExtraAnalyticsEventData
)
