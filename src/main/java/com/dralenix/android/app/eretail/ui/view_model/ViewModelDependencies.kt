/*
 * Bundles the repository, analytics handler and user-event logger that each view model needs, so a
 * factory passes one object instead of three.
 */
package com.dralenix.android.app.eretail.ui.view_model

import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager

/**
 * What every [EcommViewModel] is built from; [EcommViewModelFactory] hands it to the view model's
 * constructor.
 */
class ViewModelDependencies(
    val repository: Repository,
    val analytics2: UpdatedAnalyticsHandler,
    val logger: UserEventManager,
) {
    /**
     * getMock passes inPreview || networkRepo to MockRepository, so setting either flag gives the
     * same repository; the analytics handler gets an empty array.
     */
    companion object {
        /**
         * Dependencies for previews: a [MockRepository] (signed in when [inPreview]), no analytics
         * destinations and no WorkManager.
         */
        fun getMock(inPreview: Boolean = false, networkRepo: Boolean = false) = ViewModelDependencies(
            MockRepository(inPreview || networkRepo), UpdatedAnalyticsHandler(arrayOf()), UserEventManager(null)
        )
    }
}
