/*
 * Wraps platform WindowInsets so callers can read and replace system-window insets, pass them
 * through a view's own onApplyWindowInsets, and rebuild them per type. Each operation returns a
 * new wrapper rather than changing the one it was given. The API-level builder subclasses add
 * nothing, so each behaves exactly as InsetsBuilderImpl.
 */
package insets

import android.graphics.Insets
import android.view.View
import android.view.WindowInsets
import graphics.EdgeInsets

/** Wraps the platform's insets as [impl]. */
@Suppress("DEPRECATION")
class ViewInsets(val impl: WindowInsets) {
    fun withInsets(left: Int, top: Int, right: Int, bottom: Int) =
        ViewInsets(impl.replaceSystemWindowInsets(left, top, right, bottom))

    fun leftInset() = impl.systemWindowInsetLeft

    fun rightInset() = impl.systemWindowInsetRight

    fun bottomInset() = impl.systemWindowInsetBottom
}

object ViewInsetsDispatch {
    fun onApplyWindowInsets(view: View, insets: ViewInsets) = ViewInsets(view.onApplyWindowInsets(insets.impl))
}

/** Starts from [insets], so each type that is not set again is kept. */
open class InsetsBuilderImpl(insets: ViewInsets) {
    private val builder = WindowInsets.Builder(insets.impl)

    fun setInsets(type: Int, insets: EdgeInsets) {
        // Sides map in left, top, right, bottom order; setting the same type twice keeps the last
        // call.
        builder.setInsets(type, Insets.of(insets.left, insets.top, insets.right, insets.bottom))
    }

    fun build() = ViewInsets(builder.build())
}

class Api34InsetsBuilder(insets: ViewInsets) : InsetsBuilderImpl(insets)

class Api30InsetsBuilder(insets: ViewInsets) : InsetsBuilderImpl(insets)

class Api29InsetsBuilder(insets: ViewInsets) : InsetsBuilderImpl(insets)

class LegacyInsetsBuilder(insets: ViewInsets) : InsetsBuilderImpl(insets)

fun interface InsetsListener {
    fun onApplyWindowInsets(v: View, windowInsets: ViewInsets): ViewInsets
}
