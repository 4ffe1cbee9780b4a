/*
 * One-method handler given each exception to deal with.
 */
package store

fun interface ExceptionHandler {
    fun onException(e: Exception)
}
