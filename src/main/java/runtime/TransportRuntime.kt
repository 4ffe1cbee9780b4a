/*
 * Describes how events are sent: a context of backend name, priority and extras with its builder,
 * an upload callback, a process-wide runtime, and the SQL tables for contexts and their events.
 * getInstance throws IllegalStateException until initialize runs, and each initialize replaces the
 * runtime for later callers.
 */
package runtime

import transport.SendPriority

/**
 * extras is kept by reference; withPriority hands the same array to its copy.
 */
class TransportContext(val backendName: String?, val priority: SendPriority, val extras: ByteArray?) {
    /** A copy at [priority]. */
    fun withPriority(priority: SendPriority) = TransportContext(backendName, priority, extras)

    class Builder {
        private var backendName: String? = null
        var priority = SendPriority.DEFAULT
        var extras: ByteArray? = null

        fun setBackendName(name: String?) = apply { backendName = name }

        fun build() = TransportContext(backendName, priority, extras)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

fun interface Uploader {
    /** Sends [context]'s events. */
    fun upload(context: TransportContext, attempt: Int)
}

class TransportRuntime(val uploader: Uploader) {
    companion object {
        @Volatile private var instance: TransportRuntime? = null

        /** Sets up the runtime that getInstance() returns. */
        fun initialize(uploader: Uploader) {
            instance = TransportRuntime(uploader)
        }

        fun getInstance() = instance ?: throw IllegalStateException("Not initialized!")
    }
}

/** The tables that a context query reads. */
object TransportSchema {
    /**
     * priority holds the SendPriority ordinal, and each event row points at one context row.
     */
    val CREATE =
        listOf(
            "CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, " +
                "priority INTEGER NOT NULL, extras TEXT)",
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id))",
        )
}
