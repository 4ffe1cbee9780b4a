/*
 * Callbacks for a lazily read value and for a receiver that is handed one.
 */
package inject

fun interface Result {
    fun get(): Any?
}

fun interface ResultReceiver {
    fun receive(result: Result)
}
