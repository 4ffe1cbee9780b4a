// Stand-in for React Native's choreographer.
package com.facebook.react.modules.core

import android.view.Choreographer
import com.facebook.react.internal.ChoreographerProvider

/**
 * Freely constructed here, while React Native's ReactChoreographer is a singleton.
 */
class ReactChoreographer {
    var choreographer: Choreographer? = null

    companion object {
        @JvmStatic
        fun initChoreographer(reactChoreographer: ReactChoreographer, provider: ChoreographerProvider) {
            reactChoreographer.choreographer = provider.getChoreographer()
        }
    }
}
