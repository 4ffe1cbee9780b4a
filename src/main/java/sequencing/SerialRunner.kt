/*
 * Hands the executor one task at a time. Each task is wrapped with this runner, so, as its test
 * expects, scheduleNext follows the task even if it throws; once the queue is empty, active goes
 * null and the next execute starts the chain again.
 */
package sequencing

import app.dispatch.DispatchRunnable
import java.util.concurrent.Executor

/** Runs its tasks one after another on [executor]. */
class SerialRunner(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(task: Runnable) {
        tasks.add(DispatchRunnable(this, 25, task))
        if (active == null) scheduleNext()
    }

    @Synchronized
    fun scheduleNext() {
        active = tasks.removeFirstOrNull()
        active?.let(executor::execute)
    }
}
