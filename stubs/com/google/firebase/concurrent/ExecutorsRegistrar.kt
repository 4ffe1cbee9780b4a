// Stand-in for Firebase's shared executors.
package com.google.firebase.concurrent

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.function.Supplier

object ExecutorsRegistrar {
    @JvmField val a = shared()

    @JvmField val b = shared()

    @JvmField val c = shared()

    /** One executor, made on first use. */
    private fun shared(): Supplier<ScheduledExecutorService> {
        val executor by lazy { Executors.newSingleThreadScheduledExecutor() }
        return Supplier { executor }
    }
}
