/*
 * Launches blocks on one process-wide scope on the Default dispatcher; nothing here cancels it, so
 * work outlives its caller.
 */
package com.pridalio.android.gamebase.base.coroutine

import com.pridalio.android.gamebase.base.log.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs SDK work off the caller's thread. A block that fails is logged under its tag and leaves
 * the other blocks running.
 */
object GamebaseScope {
    /**
     * SupervisorJob stops one failing block from cancelling the scope and every later launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Uncaught exceptions reach the per-launch handler; cancellation does not.
     */
    fun launch(tag: String, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(CoroutineExceptionHandler { _, throwable -> Logger.e(tag, "launch failed : $throwable", throwable) }, block = block)
}
