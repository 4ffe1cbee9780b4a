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

open class InsetsBuilderImpl {
    private val builder = WindowInsets.Builder()

    fun setInsets(type: Int, insets: EdgeInsets) {
        builder.setInsets(type, Insets.of(insets.left, insets.top, insets.right, insets.bottom))
    }

    fun build() = ViewInsets(builder.build())
}

class Api34InsetsBuilder : InsetsBuilderImpl()

class Api30InsetsBuilder : InsetsBuilderImpl()

class Api29InsetsBuilder : InsetsBuilderImpl()

class LegacyInsetsBuilder : InsetsBuilderImpl()

fun interface InsetsListener {
    fun onApplyWindowInsets2(v: View, windowInsets: ViewInsets): ViewInsets
}
