/*
 * Library versions gathered for publishing, with one registry shared through a volatile field.
 */
package versions

/** A library's name and version. */
class VersionEntry(val name: String, val version: String)

class VersionRegistry(val id: Int) {
    companion object {
        @Volatile var instance: VersionRegistry? = null
    }
}

class VersionPublisher(val entries: Set<*>, val registry: VersionRegistry?)
