// Stand-in for AndroidX Activity's activity base and back-press dispatcher.
package androidx.activity

import android.os.Build
import android.window.OnBackInvokedDispatcher

/** The back-press dispatcher: holds the platform dispatcher handed to it. */
class OnBackPressedDispatcher {
    /**
     * Only stored here; AndroidX also registers its back callbacks with this platform dispatcher.
     */
    var invoker: OnBackInvokedDispatcher? = null
}

open class ComponentActivity : android.app.Activity() {
    companion object {
        /** Hands [activity]'s platform back dispatcher (API 33 and up) to [dispatcher]. */
        @JvmStatic
        fun addObserverForBackInvoker(activity: ComponentActivity, dispatcher: OnBackPressedDispatcher) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                dispatcher.invoker = activity.onBackInvokedDispatcher
            }
        }
    }
}
