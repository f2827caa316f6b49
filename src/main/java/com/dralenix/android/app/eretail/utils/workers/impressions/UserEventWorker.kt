/*
 * Runs a background job that sends an array of user-event strings, read from the worker input
 * under USER_EVENT_DATA, through the injected ERetailCaller. doWork checks the input and hands it
 * to send, which makes the network call and calls itself again when the response is unsuccessful.
 */
package com.dralenix.android.app.eretail.utils.workers.impressions

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dralenix.android.app.eretail.network.ERetailCaller
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UserEventWorker(appContext: Context, workerParams: WorkerParameters):
        CoroutineWorker(appContext, workerParams), KoinComponent
{
    protected val mCaller: ERetailCaller by inject()
    // Counts calls to send on this worker, so at most four requests go out: the fifth call returns
    // failure before reaching the network.
    var count:Int = 0
    companion object{
        const val TAG = "UserEventWorker"
        const val USER_EVENT_DATA = "USER_EVENT_DATA_KEY"
    }

    override suspend fun doWork(): Result {
        Log.d(TAG, "dowork")
        // A missing or empty array fails at once, without any request being made.
        val data = inputData.getStringArray(USER_EVENT_DATA) ?: return Result.failure()

        if (data.isEmpty()) return Result.failure()

        return send(data)
    }

    // Retries immediately until the call succeeds or more than 4 attempts were made
    suspend fun send(data: Array<String>):Result
    {
        Log.d(TAG, "send")
        count++;
        if (count > 4)
        {
            return Result.failure()
        }

        val response = mCaller.sendUserEvent(data)

        return when(response.isSuccessful())
        {
            true -> Result.success()
            false -> send(data)
        }
    }
}
