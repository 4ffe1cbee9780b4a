/*
 * Sends native events to JavaScript through the ReactContext, but only while isReady is true and a
 * context is set. flush keeps the queue's order and removes just the events that have a listener
 * and were sent, so the rest wait for a later flush.
 */
package events

import com.facebook.react.bridge.ReactContext

class NativeEvent(val eventName: String, val body: Any?)

/** Sends events to JS once it is ready, queueing them until then. */
class EventEmitter {
    /** Listener counts by event name, kept by the JS side. */
    val listeners = HashMap<String, Int>()
    val queuedEvents = ArrayList<NativeEvent>()
    /**
     * Null counts as not ready.
     */
    var isReady: Boolean? = null
    var reactContext: ReactContext? = null

    /** Says whether [event] was sent. */
    fun emit(event: NativeEvent): Boolean {
        val context = reactContext
        if (isReady != true || context == null) return false
        context.emitDeviceEvent(event.eventName, event.body)
        return true
    }

    /** Sends, in order, the queued events that have a listener; the rest stay queued. */
    fun flush() {
        synchronized(listeners) {
            queuedEvents.removeAll { listeners.containsKey(it.eventName) && emit(it) }
        }
    }
}
