// Stand-in for React Native's settable future.
package com.facebook.react.common.futures

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

@Suppress("UNCHECKED_CAST")
class SimpleSettableFuture<T> {
    private val done = CountDownLatch(1)
    private var value: T? = null
    private var exception: Exception? = null

    /**
     * Unlike React Native's version, setting a result twice does not throw here.
     */
    fun set(value: T) {
        this.value = value
        done.countDown()
    }

    fun setException(e: Exception) {
        exception = e
        done.countDown()
    }

    /** Waits for set() or setException(), then returns the value or throws. */
    fun get(): T {
        done.await()
        exception?.let { throw ExecutionException(it) }
        return value as T
    }
}
