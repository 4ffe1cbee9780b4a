/*
 * Execution helpers: a future type with nothing of its own, a thread factory whose threads run
 * each task through DispatchRunnable, and a main-looper executor.
 */
package concurrency

import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import app.dispatch.DispatchRunnable
import futures.BaseFuture
import java.util.concurrent.Executor
import java.util.concurrent.ThreadFactory

class DelegatingFuture : BaseFuture()

/** Makes threads that run at [priority] under [threadPolicy]. */
class PolicyThreadFactory(
    val priority: Int,
    val threadPolicy: StrictMode.ThreadPolicy?,
) : ThreadFactory {
    override fun newThread(task: Runnable) = Thread(DispatchRunnable(this, 11, task))
}

/** Runs each task on the main looper. */
enum class MainThreadExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) {
        // Posting always queues, so the command runs later even when execute is called on the main
        // thread.
        Handler(Looper.getMainLooper()).post(command)
    }
}
