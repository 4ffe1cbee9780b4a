/*
 * Declares callbacks for intents, produced values and event encoding, and a protobuf encoder for
 * telemetry events.
 */
package messaging

import android.content.Intent
import com.google.protobuf.CodedOutputStream
import telemetry.TelemetryEvent
import java.io.OutputStream

fun interface IntentHandler {
    fun handleIntent(intent: Intent?)
}

fun interface ValueSource {
    fun produce(): Any?
}

fun interface EventEncoder {
    fun encode(event: TelemetryEvent, stream: OutputStream)
}

object ProtoEncoders {
    /** Protobuf wire format: field 1 the name, field 2 the time. */
    val encoder =
        EventEncoder { event, stream ->
            val out = CodedOutputStream.newInstance(stream)
            out.writeString(1, event.name)
            out.writeInt64(2, event.timeMillis)
            // Pushes the coded stream's buffer into the caller's stream, which is left open;
            // without it the bytes could stay unwritten.
            out.flush()
        }
}
