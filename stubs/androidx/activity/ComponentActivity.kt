// Stand-in for AndroidX Activity's back-press dispatcher and the helper that feeds it.
package androidx.activity

import android.os.Build
import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.F_2

/** The back-press dispatcher: holds the platform dispatcher handed to it. */
class I_2 {
    var invoker: OnBackInvokedDispatcher? = null
}

object p {
    /** Hands [activity]'s platform back dispatcher (API 33 and up) to [dispatcher]. */
    @JvmStatic
    fun `_access$addObserverForBackInvoker`(activity: F_2, dispatcher: I_2) {
        if (Build.VERSION.SDK_INT >= 33) {
            dispatcher.invoker = activity.onBackInvokedDispatcher
        }
    }
}
