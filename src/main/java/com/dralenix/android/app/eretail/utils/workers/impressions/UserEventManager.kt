/*
 * Collects event ids and log records into batches of at most 25 entries and sends each batch to
 * WorkManager as a one-time job tagged with the batch's index. A one-time PeriodicWorker job,
 * queued under one unique name with a 10-second delay, acts as a recurring tick. An observer on
 * that unique work calls handleEvents, which reads the tagged jobs' states, empties batches that
 * succeeded, marks failed ones, and resends every non-empty batch that is not running. Each batch
 * list is paired with a status tracker at the same index, and batches are emptied rather than
 * removed, so the indexes stay valid as tags.
 */
package com.dralenix.android.app.eretail.utils.workers.impressions

import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.utils.workers.logging.LogEventWorker
import java.util.concurrent.TimeUnit

class UserEventManager(private val manager: WorkManager?) {

    /**
     * Parallel to eventStatusTrackers: entry i holds the ids of batch i, and tracker i holds that
     * batch's UN_SENT, RUNNING or FAILED status; both lists only grow.
     */
    private val listsOfEvents = arrayListOf<ArrayList<String>>()
    private val eventStatusTrackers = arrayListOf<Int>()

    /**
     * Same pairing for log batches; their job tags carry a " log" suffix so they do not clash with
     * event tags of the same index.
     */
    private val listsOfLogs = arrayListOf<ArrayList<LogData>>()
    private val logStatusTrackers = arrayListOf<Int>()

    init {
        // Runs on every change to the unique tick's work info; hasTrackers becomes true when any
        // batch still holds entries or has left UN_SENT.
        manager?.getWorkInfosForUniqueWorkLiveData(UNIQUE_PERIODIC_NAME)?.observeForever { workList ->
            var hasTrackers = false
            for(i in listsOfEvents.indices){
                val int = eventStatusTrackers[i]
                if(int != UN_SENT || listsOfEvents[i].isNotEmpty()) {
                    hasTrackers = true
                }
            }
            for(i in listsOfLogs.indices){
                val int = logStatusTrackers[i]
                if(int != UN_SENT || listsOfLogs[i].isNotEmpty()) {
                    hasTrackers = true
                }
            }
            var stillWorking = false
            // A null or empty info list counts as still working, so handleEvents runs only if
            // hasTrackers is set.
            if(workList.isNullOrEmpty()){
                // No periodic work info: only handle when there is pending or tracked work
                stillWorking = true
            } else {
                for(info in workList){
                    if(info.state != WorkInfo.State.SUCCEEDED){
                        stillWorking = true
                        break
                    }
                }
            }
            if(!stillWorking){
                handleEvents()
                manager?.pruneWork()
            } else {
                if (hasTrackers) {
                    handleEvents()
                }
                manager?.pruneWork()
            }
        }
        // Queues the first tick at construction so the observer fires even before anything is
        // added.
        schedulePeriodicWork()
    }

    fun addEvent(eventId: String) {
        // Fills the first UN_SENT batch below 25 entries, otherwise opens a new one; with batch 0
        // full and batch 1 RUNNING, a new id starts batch 2.
        if(listsOfEvents.isEmpty()){
            addNewList(eventId)
        } else {
            // First unsent list that still has room
            var index = -1
            for (i in listsOfEvents.indices) {
                if(listsOfEvents[i].size < 25 &&
                            eventStatusTrackers[i] == UN_SENT) {
                    index = i
                    break
                }
            }
            if(index == -1) {
                addNewList(eventId)
            } else {
                listsOfEvents[index].add(eventId)
            }
        }
        // Re-arms the tick only when none is pending, so steady adds do not keep pushing the
        // 10-second delay back.
        if(isPeriodicEmpty()){
            schedulePeriodicWork()
        }
    }

    fun addLog(log: LogData) {
        if(listsOfLogs.isEmpty()){
            addNewLog(log)
        } else {
            // First unsent list that still has room
            var index = -1
            for (i in listsOfLogs.indices) {
                if(listsOfLogs[i].size < 25 &&
                        logStatusTrackers[i] == UN_SENT) {
                    index = i
                    break
                }
            }
            if(index == -1) {
                addNewLog(log)
            } else {
                listsOfLogs[index].add(log)
            }
        }
        if(isPeriodicEmpty()){
            schedulePeriodicWork()
        }
    }

    /**
     * Blocks on get() until WorkManager answers; true when no tick exists or all have SUCCEEDED,
     * and false when there is no manager.
     */
    private fun isPeriodicEmpty() : Boolean {
        manager?.let {
            val workStatuses = manager.getWorkInfos(WorkQuery.Builder.fromUniqueWorkNames(arrayListOf(UNIQUE_PERIODIC_NAME)).build())
            val works = workStatuses.get()
            if(works.isNullOrEmpty()){
                return true
            }
            for(info in works){
                if(info.state != WorkInfo.State.SUCCEEDED){
                    return false
                }
            }
            return true
        }
        return false
    }

    private fun addNewList(eventId: String) {
        val arr = arrayListOf<String>()
        arr.add(eventId)
        listsOfEvents.add(arr)
        eventStatusTrackers.add(UN_SENT)
    }

    private fun addNewLog(eventLog: LogData) {
        val arr = arrayListOf<LogData>()
        arr.add(eventLog)
        listsOfLogs.add(arr)
        logStatusTrackers.add(UN_SENT)
    }

    private fun sendOffEvent(listIdx: Int) {
        manager?.let {
            // Marked RUNNING before enqueueing so handleEvents skips this batch until the job's
            // state is read back.
            eventStatusTrackers[listIdx] = RUNNING
            val data =
                Data.Builder().putStringArray("USER_EVENT_DATA_KEY", listsOfEvents[listIdx].toTypedArray()).build()
            val sendOffImpressionWork =
                OneTimeWorkRequestBuilder<UserEventWorker>()
                    .addTag(listIdx.toString())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                    .setInputData(data)
                    .build()
            it.enqueue(sendOffImpressionWork)
        }
    }

    private fun sendOffLog(listIdx: Int){
        manager?.let {
            logStatusTrackers[listIdx] = RUNNING

            // A record that serializes to null is sent as an empty string.
            val logs = listsOfLogs[listIdx].map { obj -> LogData.serializeToJson(obj) ?: "" }.toTypedArray<String?>()
            try {
                val data = Data.Builder().putStringArray("USER_EVENT_DATA_KEY", logs).build()
                val sendOffImpressionWork =
                    OneTimeWorkRequestBuilder<LogEventWorker>()
                        .addTag("$listIdx log")
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .build()
                it.enqueue(sendOffImpressionWork)
            } catch(e: IllegalStateException){
                val size = listsOfLogs[listIdx].size
                val halfIdx = size / 2
                // A lone oversized record empties its batch; an already trimmed record is replaced
                // by a short error log, otherwise it is trimmed, prefixed and re-added through
                // addLog, which may place it in this emptied batch.
                if(size == 1) {
                    val log = listsOfLogs[listIdx].firstOrNull()
                    listsOfLogs[listIdx] = ArrayList()
                    logStatusTrackers[listIdx] = UN_SENT
                    if(log?.isTrim == true){
                        var msg = e.stackTraceToString()
                        // Traces longer than 10 characters are cut to their first 50; a
                        // 300-character trace keeps 50.
                        if (msg.length > 10) {
                            msg = msg.substring(0, minOf(50, msg.length))
                        }
                        addLog(LogData.f("The Log could not be trimmed to be sent: ${e.message ?: ""}: ${e.localizedMessage ?: ""}: $msg "))
                        sendOffLog(listIdx)
                    } else if(log?.isTrim == false) {
                        log.trimLargeProperties()
                        log.msg = "Log truncated - ${log.msg}"
                        addLog(log)
                        sendOffLog(listIdx)
                    }
                } else {
                    // With 7 logs, halfIdx is 3: entries 3..6 move to a new UN_SENT batch at the
                    // end, entries 0..2 stay and are retried; the new batch waits for a later
                    // handleEvents.
                    listsOfLogs.add(ArrayList(listsOfLogs[listIdx].slice(halfIdx until size)))
                    logStatusTrackers.add(UN_SENT)
                    listsOfLogs[listIdx] = ArrayList(listsOfLogs[listIdx].slice(0 until halfIdx))
                    sendOffLog(listIdx)
                    addLog(LogData.w("too many logs to process at once: re-batching"))
                }
            }
        }
    }

    private fun handleEvents(){
        manager?.let {
            // Queries every job tag this manager has issued: "0", "1", … for events and "0 log",
            // "1 log", … for logs.
            val tags = arrayListOf<String>().apply {
                for (i in listsOfEvents.indices) {
                    add(i.toString())
                }
                for (i in listsOfLogs.indices) {
                    add("$i log")
                }
            }
            if (tags.isNotEmpty()) {
                it.getWorkInfos(WorkQuery.Builder.fromTags(tags).build()).get()
                    .filter { info ->
                        val num = info.tags.firstOrNull { str -> str?.toIntOrNull() != null }?.toIntOrNull()
                        val logNum = info.tags.firstOrNull { str -> str?.split(" ")?.firstOrNull()?.toIntOrNull() != null }?.split(" ")?.firstOrNull()?.toIntOrNull()
                        num != null || logNum != null
                    }.forEach { info ->
                        val num = info.tags.firstOrNull { str -> str?.toIntOrNull() != null }?.toIntOrNull()
                        val logNum = info.tags.firstOrNull { str -> str?.split(" ")?.firstOrNull()?.toIntOrNull() != null }?.split(" ")?.firstOrNull()?.toIntOrNull()
                        // SUCCEEDED empties the batch for reuse, RUNNING and ENQUEUED leave it
                        // alone, and any other state marks it FAILED so it is resent below.
                        when(info.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                if(num != null) {
                                    listsOfEvents[num] = ArrayList()
                                    eventStatusTrackers[num] = UN_SENT
                                } else if(logNum != null) {
                                    listsOfLogs[logNum] = ArrayList()
                                    logStatusTrackers[logNum] = UN_SENT
                                }
                            }
                            WorkInfo.State.RUNNING -> { }
                            WorkInfo.State.ENQUEUED -> { }
                            else -> {
                                if(num != null) {
                                    eventStatusTrackers[num] = FAILED
                                } else if (logNum != null) {
                                    logStatusTrackers[logNum] = FAILED
                                }
                            }
                        }
                    }

                // Pruning drops finished jobs, so a stale SUCCEEDED result cannot later clear a
                // batch that has been refilled under the same tag.
                it.pruneWork()

                var scheduleNext = false
                // Sends every non-empty batch not RUNNING, whether UN_SENT or FAILED.
                for(i in listsOfEvents.indices){
                    if(listsOfEvents[i].size > 0 && eventStatusTrackers[i] != RUNNING){
                        scheduleNext = true
                        sendOffEvent(i)
                    }
                }
                for(i in listsOfLogs.indices){
                    if(listsOfLogs[i].size > 0 && logStatusTrackers[i] != RUNNING){
                        scheduleNext = true
                        sendOffLog(i)
                    }
                }

                // The tick is re-armed only when something was sent, so polling stops once all
                // batches are empty or in flight.
                if (scheduleNext) {
                    schedulePeriodicWork()
                }
            }
        }
    }

    private fun schedulePeriodicWork(){
        manager?.let {
            // REPLACE cancels any pending tick, so each call restarts the 10-second countdown.
            val create = OneTimeWorkRequestBuilder<PeriodicWorker>().setInitialDelay(10, TimeUnit.SECONDS).build()
            manager.enqueueUniqueWork(UNIQUE_PERIODIC_NAME, ExistingWorkPolicy.REPLACE, create)
        }
    }

    companion object {
        private const val TAG = "UserEventManger"

        /**
         * These codes are only compared with each other; their values carry no other meaning.
         */
        private const val RUNNING = 4
        private const val UN_SENT = 3
        private const val FAILED = 5

        private const val UNIQUE_PERIODIC_NAME = "uniquePeriodicWorkName"
    }
}
