// Stand-in for React Native's contexts and UI manager: no JS runtime or renderer runs here.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

open class ReactContext(base: Context) : ContextWrapper(base) {
    /** The events sent to JS, in order, as name and data. */
    val emitted = ArrayList<Pair<String, Any?>>()

    /**
     * Only records the event; React Native sends it to JS's device event emitter.
     */
    fun emitDeviceEvent(eventName: String, data: Any?) {
        emitted.add(eventName to data)
    }
}

class ReactApplicationContext(base: Context) : ReactContext(base)

/** A UI manager for one [context]. */
class UIManager(val context: ReactApplicationContext)

interface UIManagerProvider {
    fun createUIManager(context: ReactApplicationContext): UIManager
}
