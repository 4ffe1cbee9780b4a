/*
 * A one-shot future: a caller sets the value by compare-and-set through ATOMIC_HELPER, then calls
 * complete to open the latch that get waits on. These are two separate steps, so get blocks, with
 * no timeout, until complete runs.
 */
package futures

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReference

/** A future whose value is set once: null until then, a [Failure] when it failed. */
open class BaseFuture {
    private val value = AtomicReference<Any?>()
    private val done = CountDownLatch(1)

    class Failure(val exception: Throwable)

    class AtomicHelper {
        fun casValue(future: BaseFuture, expect: Any?, update: Any?) = future.value.compareAndSet(expect, update)
    }

    /** Waits for the value, then returns it or throws the failure. */
    fun get(): Any? {
        done.await()
        val result = value.get()
        if (result is Failure) {
            throw ExecutionException(result.exception)
        }
        // Null itself means unset, so a null result is stored as NULL_VALUE and mapped back here.
        return if (result === NULL_VALUE) null else result
    }

    companion object {
        /** Stands for a null result. */
        @JvmField val NULL_VALUE = Any()

        @JvmField val ATOMIC_HELPER = AtomicHelper()

        /** Wakes whoever waits on [future]. */
        @JvmStatic
        fun complete(future: BaseFuture) = future.done.countDown()
    }
}
