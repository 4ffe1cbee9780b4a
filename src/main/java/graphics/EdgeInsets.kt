/*
 * Immutable four-side integer insets, made only through of.
 */
package graphics

class EdgeInsets private constructor(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    companion object {
        @JvmStatic
        fun of(left: Int, top: Int, right: Int, bottom: Int) = EdgeInsets(left, top, right, bottom)
    }
}
