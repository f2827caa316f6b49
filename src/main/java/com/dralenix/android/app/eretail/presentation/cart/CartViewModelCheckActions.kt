package com.dralenix.android.app.eretail.presentation.cart

import kotlinx.coroutines.delay

internal suspend fun CartViewModel.checkActionsAfterDelay(count: Int) {
    // retries while cart actions are pending; after 3 tries we give up and continue regardless
    if (count < 3 && (mRepo.areActionsRunning || mRepo.hasCartActions())) {
        delay(1000) // wait before trying again
        checkActions(count + 1)
    } else if (!mRepo.areActionsRunning) {
        useFetchedData()
    } else {
        actuallyFetch()
    }
}
