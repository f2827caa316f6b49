package com.dralenix.android.app.eretail.ui.view_model

import kotlinx.coroutines.delay

// waits until running cart actions are done, then flags the pending quantity changes to be sent
suspend fun RepositoryImpl.sendCartChangesIfNoUpdatesAfter500MS() {
        // Only flag the send if the pending quantity job still exists and has not been cancelled
        // after the wait.
        delay(500)
        while (areActionsRunning)
            delay(100)
        if(quantityJob != null && !quantityJob!!.isCancelled) mShouldRunActions = true
}
