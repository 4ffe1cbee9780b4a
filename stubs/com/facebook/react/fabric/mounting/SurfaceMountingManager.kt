// Stand-in for React Native's surface mounting manager: no renderer runs here.
package com.facebook.react.fabric.mounting

import android.view.View

class SurfaceMountingManager {
    var rootView: View? = null

    companion object {
        /** Attaches [view] as the surface's root view. */
        @JvmStatic
        fun attachRootView(manager: SurfaceMountingManager, view: View) {
            manager.rootView = view
        }
    }
}
