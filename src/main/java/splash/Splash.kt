/*
 * Gives exit listeners the splash view through Impl, and asks a condition whether the splash stays
 * shown.
 */
package splash

import android.view.View

class SplashScreenViewProvider(view: View) {
    val impl = Impl(view)

    class Impl(private val view: View) {
        fun getSplashScreenView() = view
    }
}

fun interface ExitAnimationListener {
    fun onSplashScreenExit(provider: SplashScreenViewProvider)
}

fun interface KeepOnScreenCondition {
    fun shouldKeepOnScreen(): Boolean
}
