/*
 * Links reporter, controller and user metadata. writeUserId takes the marked id and clears the
 * mark under the reference's lock, then writes the user_id file outside the lock, so each marked
 * id is written once.
 */
package crashreport

import background.WorkerGroup
import java.io.File
import java.util.concurrent.atomic.AtomicMarkableReference

class CrashReporter(val controller: CrashController)

class CrashController(val userMetadata: UserMetadata)

/** The user's metadata, written to [directory] by [workers]. */
class UserMetadata(val directory: File, val workers: WorkerGroup) {
    /** Marked while not yet written. */
    val userId = AtomicMarkableReference<String?>(null, false)

    /** Writes the marked user id and clears the mark. */
    fun writeUserId() {
        val id =
            synchronized(userId) {
                if (!userId.isMarked) return
                userId.reference.also { userId.set(it, false) }
            }
        // A null id gives an empty file; the file is replaced, not appended to.
        File(directory, "user_id").writeText(id.orEmpty())
    }
}

fun interface DeviceInfoUpdater {
    fun update(value: String?, flag: Boolean)
}
