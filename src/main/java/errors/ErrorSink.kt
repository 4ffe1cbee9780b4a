/*
 * One-method sink handed each exception to report.
 */
package errors

fun interface ErrorSink {
    fun onException(e: Exception)
}
