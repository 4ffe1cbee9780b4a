/*
 * Send priorities, whose order fixes their stored numbers, plus error-code and result conversion
 * callbacks.
 */
package transport

import tasks.ErrorInfo

/** Stored as its ordinal. */
enum class SendPriority { DEFAULT, VERY_LOW, HIGHEST }

fun interface ErrorCodeProvider {
    fun getErrorCode(error: ErrorInfo): Any
}

fun interface ResultHandler {
    fun convert(o: Any?): Any
}
