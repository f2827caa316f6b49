/*
 * Gives a screen a coroutine scope that runs on the main thread and ties its work to the lifecycle
 * it observes.
 */
package com.dralenix.android.app.eretail.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * A main-thread scope for a screen. Added as an observer of the screen's lifecycle, it cancels the
 * work it launched when the screen is destroyed; the scope itself stays usable.
 */
class MainScope : CoroutineScope, DefaultLifecycleObserver {
    /**
     * A SupervisorJob lets one child fail without cancelling its siblings or the scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun onDestroy(owner: LifecycleOwner) {
        // cancelChildren, unlike cancel, keeps the job active, so new launches still run.
        job.cancelChildren()
    }
}
