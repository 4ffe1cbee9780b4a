// Stand-in for React Native's dev loading banner: it keeps the message it shows.
package com.facebook.react.modules.devloading

class DevLoadingModule {
    var message: String? = null

    companion object {
        @JvmStatic
        fun showMessage(module: DevLoadingModule, message: String) {
            module.message = message
        }
    }
}
