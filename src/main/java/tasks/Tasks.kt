/*
 * Task callbacks, plus ResultSource, which keeps whatever was set last; setting the result never
 * clears the exception, nor the other way round.
 */
package tasks

/** Completed by setResult or setException; its holder reads the outcome back. */
class ResultSource {
    var result: Any? = null
        private set
    var exception: Exception? = null
        private set

    fun setResult(value: Any?) {
        result = value
    }

    fun setException(e: Exception) {
        exception = e
    }
}

class ErrorInfo(val message: String?)

fun interface Acceptor {
    fun accept(value: Any?): Boolean
}

fun interface Handle {
    fun onFailure(e: Exception)
}
