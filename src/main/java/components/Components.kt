/*
 * Holds what passes between the component runtime and component code: a set whose providers
 * resolve lazily, a class-keyed dependency, and factory and registrar callbacks.
 * PendingValueSet.get runs under the set's own lock, so concurrent first reads resolve each
 * provider once and every caller gets the same stored set.
 */
package components

import com.google.firebase.components.ComponentRegistrar
import inject.Result

/** Values whose [providers] resolve when the set is first read. */
class PendingValueSet {
    val providers = HashSet<Result>()

    @Volatile var values: MutableSet<Any?>? = null

    /** Turns each pending provider into its value, once, and returns the values. */
    fun get(): Set<Any?> =
        synchronized(this) {
            values ?: HashSet<Any?>().also { resolved ->
                providers.forEach { resolved.add(it.get()) }
                providers.clear()
                // Stored only after every provider ran; later get calls return it and never read
                // providers again.
                values = resolved
            }
        }
}

/** Handed in by the component runtime. */
fun interface ComponentContainer {
    /** The values of the components of [dependency]'s type. */
    fun setOf(dependency: Dependency): Set<*>
}

class Dependency private constructor(val type: Class<*>) {
    companion object {
        @JvmStatic
        fun required(type: Class<*>) = Dependency(type)
    }
}

fun interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}

fun interface RegistrarProcessor {
    fun getComponents(registrar: ComponentRegistrar): List<*>
}
