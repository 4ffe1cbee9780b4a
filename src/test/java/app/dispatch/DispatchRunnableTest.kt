/*
 * Checks under Robolectric what DispatchRunnable does for each kind number, given a target and a
 * payload. Each test builds real objects, runs one or more kinds and asserts the visible effect.
 * Work that a kind hands to another thread or executor is awaited explicitly, by joining the
 * thread or by queueing an empty task behind it.
 */
package app.dispatch

import android.app.Application
import android.content.Intent
import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.FragmentActivity
import background.WorkerGroup
import callbacks.Completer
import com.android.installreferrer.api.InstallReferrerClient
import com.auth0.android.Auth0Exception
import com.auth0.android.callback.Callback
import com.auth0.android.request.internal.BaseRequest
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.fabric.mounting.SurfaceMountingManager
import com.facebook.react.internal.ChoreographerProvider
import com.facebook.react.modules.core.ReactChoreographer
import com.facebook.react.modules.devloading.DevLoadingModule
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.button.MaterialButton
import components.DeferredHolder
import components.PendingValueSet
import concurrency.DelegatingFuture
import concurrency.PolicyThreadFactory
import crashreport.CrashController
import crashreport.CrashReporter
import crashreport.DeviceInfoUpdater
import crashreport.UserMetadata
import events.EventEmitter
import events.NativeEvent
import fonts.FontCallback
import inject.Result
import inject.ResultReceiver
import messaging.IntentHandler
import messaging.ValueSource
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import referrer.InstallReferrerConnector
import reporting.ReportBackend
import reporting.ReportSender
import runtime.TransportContext
import runtime.TransportRuntime
import sequencing.SerialRunner
import splash.ExitAnimationListener
import splash.SplashScreenViewProvider
import tasks.ResultSource
import transport.SendPriority
import webview.BridgeWebView
import webview.WebViewBridge
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    @get:Rule val folder = TemporaryFolder()
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Builds the wrapper and runs it at once on the test thread; what the payload must be depends
     * on the kind.
     */
    private fun run(target: Any?, kind: Int, payload: Any?) = DispatchRunnable(target, kind, payload).run()

    @Test fun buttonAppliesPendingParamsOnce() {
        val button = MaterialButton(app)
        val params = ViewGroup.LayoutParams(3, 4)
        // Kind 0 runs the runnable that stores params as pending. The params must then be applied,
        // and the pending pair reset: params to null and width to Int.MIN_VALUE as a float.
        run(button, 0, Runnable { button.originalLayoutParams = params })
        assertSame(params, button.layoutParams)
        assertEquals(null to Int.MIN_VALUE.toFloat(), button.originalLayoutParams to button.originalWidth)
    }

    @Test fun referrerKeptOnlyWhenStoreAnswersOk() {
        val connector = InstallReferrerConnector()
        // With no referrer set, the store's reply is not OK, so nothing is stored.
        run(connector, 1, app)
        assertNull(connector.installReferrer)
        InstallReferrerClient.referrer = "utm_source=test"
        // With a referrer set, setup reports 0 and the handler copies the referrer from the
        // details.
        run(connector, 1, app)
        assertEquals("utm_source=test", connector.installReferrer)
    }

    @Test fun callersListenersGetPayload() {
        val got = ArrayList<Any?>()
        val intent = Intent("open")
        run(FontCallback { got.add(it) }, 2, Typeface.DEFAULT)
        run(IntentHandler { got.add(it) }, 3, intent)
        // Kind 23 hands the string on with the flag false, as the expected pair shows.
        run(DeviceInfoUpdater { value, flag -> got.add(value to flag) }, 23, "id")
        assertEquals(listOf(Typeface.DEFAULT, intent, "id" to false), got)
    }

    @Test fun valueSourceCompletesResultOrException() {
        val ok = ResultSource()
        val failed = ResultSource()
        val error = IOException()
        run(ValueSource { 7 }, 4, ok)
        // The thrown IOException must land in failed.exception instead of escaping run, while ok
        // gets 7.
        run(ValueSource { throw error }, 4, failed)
        assertEquals(7 to error, ok.result to failed.exception)
    }

    @Test fun jobFinishedAndWebViewMessage() {
        val service = Robolectric.setupService(JobInfoSchedulerService::class.java)
        // Kind 5 needs no payload and must mark the job finished, which the service's shadow
        // records.
        run(service, 5, null)
        assertTrue(shadowOf(service).isJobFinished)
        var got: List<String?>? = null
        val webView = object : BridgeWebView(app) {
            override fun onMessage(message: String?, url: String?) {
                got = listOf(message, url)
            }
        }
        // Loading sets the URL that kind 6 must pass to onMessage along with the message.
        webView.loadUrl("https://example.test/")
        run(WebViewBridge(webView), 6, "hi")
        assertEquals(listOf("hi", "https://example.test/"), got)
    }

    @Test fun splashRaisedThenExits() {
        val view = View(app)
        // The splash view is added first, so kind 7 raising it shows up as the view moving to
        // index 1; the exit listener must then get this provider.
        val parent = FrameLayout(app).apply { addView(view); addView(View(app)) }
        val provider = SplashScreenViewProvider(view)
        var exited: SplashScreenViewProvider? = null
        run(provider, 7, ExitAnimationListener { exited = it })
        assertEquals(view to provider, parent.getChildAt(1) to exited)
    }

    @Test fun deferredProvidedOnce() {
        val holder = DeferredHolder()
        val result = Result { 1 }
        var got: Result? = null
        holder.handler = ResultReceiver { got = it }
        run(holder, 8, result)
        assertEquals(result to result, holder.delegate to got)
        // Once delegate is no longer NOT_PROVIDED, providing again must throw
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { run(holder, 8, result) }
    }

    @Test fun pendingSetQueuesThenResolves() {
        val set = PendingValueSet()
        run(set, 9, Result { "a" })
        // Before the first get, kind 9 only queues the provider, so values stays null.
        assertNull(set.values)
        assertEquals(setOf("a"), set.get())
        // Once values exists, get no longer reads providers, so kind 9 must resolve the provider
        // itself and add b to values.
        run(set, 9, Result { "b" })
        assertEquals(setOf("a", "b"), set.values)
    }

    @Test fun priorityAndPolicyApplyBeforeTask() {
        val seen = ArrayList<Any>()
        // Kind 10 with no target runs the task on this thread at priority 10.
        run(null, 10, Runnable { seen.add(Process.getThreadPriority(Process.myTid())) })
        val policy = StrictMode.ThreadPolicy.Builder().detectAll().build()
        // Factory threads take the factory's priority and policy before the task runs; join makes
        // seen complete before the assertion.
        PolicyThreadFactory(5, policy).newThread {
            seen.addAll(listOf(Process.getThreadPriority(Process.myTid()), StrictMode.getThreadPolicy().toString()))
        }.apply { start() }.join()
        // getThreadPolicy returns a new object, so policies are compared by their text.
        assertEquals(listOf(10, 5, policy.toString()), seen)
    }

    @Test fun callableCompletesFuture() {
        val future = DelegatingFuture()
        val failed = DelegatingFuture()
        val error = IOException()
        run(Callable { null }, 12, Completer(future))
        run(Callable { throw error }, 12, Completer(failed))
        assertNull(future.get())
        // get rethrows a stored Failure inside ExecutionException, so its cause must be the
        // callable's own IOException.
        assertSame(error, assertThrows(ExecutionException::class.java) { failed.get() }.cause)
    }

    @Test fun eventsQueueUntilReadyWithContext() {
        val emitter = EventEmitter()
        val event = NativeEvent("tick", 1)
        val unheard = NativeEvent("other", 2)
        emitter.listeners["tick"] = 1
        run(emitter, 15, event)
        run(emitter, 13, true)
        run(emitter, 15, unheard)
        // Nothing is sent yet: the first event came before ready and the second before any
        // context, so both stay queued in order.
        assertEquals(listOf(event, unheard), emitter.queuedEvents)
        val react = ReactContext(app)
        // Setting the context flushes: tick has a listener and is sent, while other has none and
        // stays.
        run(emitter, 14, react)
        assertEquals(listOf("tick" to 1), react.emitted)
        run(emitter, 13, false)
        run(emitter, 15, event)
        // Turning ready off queues the event again; turning it back on flushes it, which makes the
        // second emit.
        run(emitter, 13, true)
        assertEquals(2, react.emitted.size)
        assertEquals(listOf(unheard), emitter.queuedEvents)
    }

    @Test fun backDispatcherHandedOn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dispatcher = OnBackPressedDispatcher()
        run(activity, 16, dispatcher)
        // Holds only where the SDK is 33 or higher, where the activity's platform dispatcher is
        // handed over.
        assertSame(activity.onBackInvokedDispatcher, dispatcher.invoker)
    }

    @Test fun signInCallbacks() {
        val got = ArrayList<Any?>()
        val callback = object : Callback<Any?, Auth0Exception> {
            override fun onSuccess(result: Any?) {
                got.add(result)
            }

            override fun onFailure(error: Auth0Exception) {
                got.add(error)
            }
        }
        val error = Auth0Exception("denied")
        run(callback, 17, "token")
        run(callback, 18, error)
        // Kind 19 runs execute and reports to the callback: a value goes to onSuccess and a thrown
        // Auth0Exception to onFailure.
        run(object : BaseRequest<Any?, Auth0Exception>() { override fun execute(): Any? = "ok" }, 19, callback)
        run(object : BaseRequest<Any?, Auth0Exception>() { override fun execute(): Any? = throw error }, 19, callback)
        assertEquals(listOf("token", error, "ok", error), got)
    }

    @Test fun reactNativeCalls() {
        val future = SimpleSettableFuture<Any?>()
        val manager = SurfaceMountingManager()
        val choreographer = ReactChoreographer()
        val module = DevLoadingModule()
        val view = View(app)
        // Each kind hands its payload to one React Native object; the single assertion then reads
        // all four results.
        run(future, 20, Callable { 5 })
        run(manager, 21, view)
        run(choreographer, 22, ChoreographerProvider { Choreographer.getInstance() })
        run(module, 99, "Loading")
        assertEquals(listOf(5, view, Choreographer.getInstance(), "Loading"),
            listOf(future.get(), manager.rootView, choreographer.choreographer, module.message))
    }

    @Test fun userIdWrittenWhenChanged() {
        val metadata = UserMetadata(folder.root, WorkerGroup())
        val file = File(folder.root, "user_id")
        fun write(id: String?): String? {
            run(CrashReporter(CrashController(metadata)), 24, id)
            // The executor runs one task at a time, in order, so this empty task finishing means
            // the earlier write is done.
            metadata.workers.diskWrite.submit {}.get()
            return file.takeIf { it.exists() }?.readText()?.also { file.delete() }
        }
        assertEquals("alice", write("alice"))
        // Setting the same id again is expected to leave the mark clear, so no file appears.
        assertNull(write("alice"))
        // 1500 characters come back as 1024, so the id is cut before it is written.
        assertEquals("x".repeat(1024), write("x".repeat(1500)))
    }

    @Test fun serialRunnerGoesOnAfterThrow() {
        val handed = ArrayList<Runnable>()
        val runner = SerialRunner { handed.add(it) }
        var ran = false
        runner.execute { throw IllegalStateException() }
        runner.execute { ran = true }
        // Only the first task reaches the executor while it has not ended.
        assertEquals(1, handed.size)
        // The task's exception escapes run, yet the next task must already be handed on.
        assertThrows(IllegalStateException::class.java) { handed[0].run() }
        handed[1].run()
        assertTrue(ran)
    }

    @Test fun reportUploadedAtHighestAndLatchReleased() {
        val sender = ReportSender(ReportBackend(TransportContext.builder().setBackendName("cct").build()))
        val uploads = ArrayList<Any?>()
        val latch = CountDownLatch(2)
        // The uploader records backend name, priority and attempt; the context was built at
        // DEFAULT but must arrive at HIGHEST.
        TransportRuntime.initialize { context, attempt -> uploads.addAll(listOf(context.backendName, context.priority, attempt)) }
        run(sender, 26, latch)
        TransportRuntime.initialize { _, _ -> throw IOException() }
        // This upload throws, yet the latch must still count down, ending at 0.
        run(sender, 26, latch)
        assertEquals(listOf("cct", SendPriority.HIGHEST, 1, 0L), uploads + latch.count)
    }
}
