/*
 * WorkManager coroutine job that asks the injected caller to refresh the auth token on each run
 * and then reports success.
 */
package com.dralenix.android.app.eretail.utils.workers.impressions

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dralenix.android.app.eretail.network.ERetailCaller
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PeriodicWorker(appContext: Context, workerParams: WorkerParameters): CoroutineWorker(appContext, workerParams), KoinComponent {

    /**
     * Injected lazily from Koin and first resolved inside doWork.
     */
    private val mCaller: ERetailCaller by inject()

    companion object {
        const val TAG = "PeriodicWorker"
    }

    // Each tick refreshes the login once its token is mostly used up, then reports success
    override suspend fun doWork(): Result {
        Log.d(TAG, "doWork")
        mCaller.periodicRefreshAuthToken()
        // Success is returned whatever the refresh call produced, unless that call throws.
        val result = Result.success()

        return result
    }
}
