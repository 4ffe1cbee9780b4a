/*
 * Fails a future only while it has no value; a lost compare-and-set leaves both the value and the
 * latch alone.
 */
package callbacks

import futures.BaseFuture

/** Completes its [future] from outside. */
class Completer(val future: BaseFuture) {
    fun setException(e: Throwable) {
        if (BaseFuture.ATOMIC_HELPER.casValue(future, null, BaseFuture.Failure(e))) {
            BaseFuture.complete(future)
        }
    }
}
