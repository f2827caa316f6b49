/*
 * Stores one composable that draws ClipCouponButton with ComposeActions.mockActions and an
 * ExtraAnalyticsEventData built from three nulls.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.runtime.Composable
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

object `ComposableSingletons$ClipCouponButtonKt` {
    /**
     * The trailing lambda is empty, so taps on this instance do nothing.
     */
    internal val `lambda$-457982362`: @Composable () -> Unit = {
        ClipCouponButton(
            actions = ComposeActions.mockActions,
            extraAnalyticsEventData = ExtraAnalyticsEventData(null, null, null)
        ) {}
    }
}
