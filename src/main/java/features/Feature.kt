/*
 * One-method check that says whether a value is accepted.
 */
package features

fun interface Feature {
    fun accept(value: Any?): Boolean
}
