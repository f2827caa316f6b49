/*
 * Pairs a loyalty program list item with analytics data, defaulting to an ExtraAnalyticsEventData
 * built from 0 and two nulls.
 */
package com.dralenix.android.app.eretail.model.response.coupon

import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem

data class ProgramWithAnalytics(
    val program: LoyaltyProgramListItem,
    val extraAnalyticsEventData: ExtraAnalyticsEventData = ExtraAnalyticsEventData(0, null, null)
)
