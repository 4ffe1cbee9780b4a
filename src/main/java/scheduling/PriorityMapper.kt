/*
 * Turns a stored ordinal back into a SendPriority, e.g. 2 to HIGHEST; negative or too-large values
 * throw.
 */
package scheduling

import transport.SendPriority

object PriorityMapper {
    /** The priority stored as [value], its ordinal. */
    fun fromInt(value: Int) =
        SendPriority.entries.getOrNull(value) ?: throw IllegalArgumentException("Unknown Priority for value $value")
}
