/*
 * Cuts strings with take, so shorter ones come back whole and a negative limit throws.
 */
package text

object StringLimiter {
    /** [value] cut to [maxLength] characters; null stays null. */
    fun truncate(maxLength: Int, value: String?) = value?.take(maxLength)
}
