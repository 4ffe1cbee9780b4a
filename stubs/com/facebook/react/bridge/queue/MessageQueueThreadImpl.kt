// Stand-in for React Native's message queue thread and its posted runnables.
package com.facebook.react.bridge.queue

import com.facebook.react.common.futures.SimpleSettableFuture
import crashreport.UserMetadata
import java.util.concurrent.Callable

object MessageQueueThreadImpl {
    /** Calls [callable] and sets its result, or what it threw, on [future]. */
    @JvmStatic
    fun <T> callAndSet(future: SimpleSettableFuture<T>, callable: Callable<T>) {
        try {
            future.set(callable.call())
        } catch (e: Exception) {
            future.setException(e)
        }
    }
}

/** Kind 10 writes the user id of its [target] to disk. */
class QueuedRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        if (kind == 10) {
            (target as UserMetadata).writeUserId()
        }
    }
}
