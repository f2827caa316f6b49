package com.dralenix.android.app.eretail.utils.workers.impressions

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class PeriodicWorker(appContext: Context, workerParams: WorkerParameters): CoroutineWorker(appContext, workerParams) {

    companion object {
        const val TAG = "PeriodicWorker"
    }

    // Only logs the run and reports success
    override suspend fun doWork(): Result {
        Log.d(TAG, "doWork")
        // Returning success on every run means WorkManager never schedules a retry or backoff for
        // this work.
        val result = Result.success()

        return result
    }
}
