/*
 * An event's name and its time in milliseconds, the two fields the encoder writes.
 */
package telemetry

class TelemetryEvent(val name: String, val timeMillis: Long)
