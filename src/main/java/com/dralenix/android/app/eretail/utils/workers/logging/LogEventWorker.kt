/*
 * Runs a background job that turns JSON strings from the worker input into LogData objects and
 * posts them through the injected ERetailCaller. doWork parses the strings, then send makes the
 * call and calls itself with a higher attempt number while responses are unsuccessful.
 */
package com.dralenix.android.app.eretail.utils.workers.logging

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.network.ERetailCaller
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LogEventWorker(appContext: Context, workerParams: WorkerParameters): CoroutineWorker(appContext, workerParams), KoinComponent
{
    protected val mCaller: ERetailCaller by inject()

    companion object{
        const val TAG = "LogEventWorker"
        const val LOG_DATA = "USER_EVENT_DATA_KEY"
    }

    override suspend fun doWork(): Result {
        val data = inputData.getStringArray(LOG_DATA) ?: return Result.failure()

        if (data.isEmpty())
            return Result.failure()

        val deserialize = arrayListOf<LogData>().apply {
            data.forEach {
                // Strings for which deserializeFromJson returns null are dropped, so the list can
                // be shorter than the input array.
                LogData.deserializeFromJson(it)?.let { add(it) }
            }
        }

        return send(deserialize)
    }

    private suspend fun send(data: ArrayList<LogData>, attempts:Int = 0):Result
    {
        // Attempts 0 and 1 each make one request, so at most two requests go out before failure.
        if (attempts >= 2)
            return Result.failure()

        val response = mCaller.log(data)

        return when(response.isSuccessful()) {
            true -> Result.success()
            false -> send(data, (attempts + 1))
        }
    }
}
