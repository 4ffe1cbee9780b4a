/*
 * Keeps one single-thread executor, so disk writes queued on it run in submission order and never
 * together.
 */
package background

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The background workers; disk writes run one at a time. */
class WorkerGroup {
    val diskWrite: ExecutorService = Executors.newSingleThreadExecutor()
}
