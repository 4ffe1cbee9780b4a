// Stand-in for React Native's host.
package com.facebook.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UIManager

/**
 * A singleton object here, while React Native's ReactNativeHost is an abstract class.
 */
object ReactNativeHost {
    @JvmStatic
    fun createUIManager(context: ReactApplicationContext) = UIManager(context)
}
