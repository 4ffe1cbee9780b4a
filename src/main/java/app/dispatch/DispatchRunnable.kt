/*
 * Packs many unrelated deferred actions into one Runnable so a single class can be posted to
 * executors, handlers or threads. The constructor only stores a target object, an integer kind and
 * a payload. run() switches on the kind, casts both objects to the types that branch expects and
 * then performs the action. A wrong pairing of kind and objects fails with a ClassCastException
 * only when run() executes, not at construction. Several branches guard shared state with
 * synchronized blocks on the target or its fields, while the rest forward to a static helper or a
 * callback.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.StrictMode
import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.FragmentActivity

import callbacks.Completer
import components.DeferredHolder
import components.PendingValueSet
import concurrency.DelegatingFuture
import concurrency.PolicyThreadFactory
import crashreport.CrashReporter
import crashreport.DeviceInfoUpdater
import events.EventEmitter
import events.NativeEvent
import fonts.FontCallback
import futures.BaseFuture
import inject.Result
import messaging.IntentHandler
import messaging.ValueSource
import referrer.InstallReferrerConnector
import referrer.ReferrerInvocationHandler
import reporting.ReportSender
import runtime.TransportRuntime
import sequencing.SerialRunner
import splash.ExitAnimationListener
import splash.SplashScreenViewProvider
import tasks.ResultSource
import text.StringLimiter
import transport.SendPriority
import webview.WebViewBridge

import com.auth0.android.Auth0Exception
import com.auth0.android.callback.Callback
import com.auth0.android.request.internal.BaseRequest
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.fabric.mounting.SurfaceMountingManager
import com.facebook.react.internal.ChoreographerProvider
import com.facebook.react.modules.core.ReactChoreographer
import com.facebook.react.modules.devloading.DevLoadingModule
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.button.MaterialButton

import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

/**
 * Runs one of several small deferred actions; [kind] selects the action, which works on
 * [target] with [payload].
 */
@Suppress("UNCHECKED_CAST")
class DispatchRunnable(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
) : Runnable {
    override fun run() {
        // A kind not matched by 0 to 26 falls through to the else branch and is treated as a
        // DevLoadingModule message, so any out-of-range kind is still cast to that pairing.
        when (kind) {
            0 -> {
                // The payload runs before originalLayoutParams is read, so anything it stores there
                // is applied in this same pass.
                val button = target as MaterialButton
                (payload as Runnable).run()
                val params = button.originalLayoutParams
                // They are applied once and then cleared, and originalWidth is reset to
                // Int.MIN_VALUE; a later run that finds them null only requests layout.
                if (params != null) {
                    button.layoutParams = params
                    button.originalLayoutParams = null
                    button.originalWidth = Int.MIN_VALUE.toFloat()
                }
                button.requestLayout()
            }
            1 -> {
                // The context is wrapped in an array because it is spread into the reflective
                // invoke of the static newBuilder(Context) method.
                val args = arrayOf<Any?>(payload as Context?)
                val connector = target as InstallReferrerConnector
                try {
                    val clientClass = InstallReferrerConnector.clientClass
                    val builder = clientClass.getMethod("newBuilder", Context::class.java).invoke(null, *args)
                    connector.client = builder.javaClass.getMethod("build").invoke(builder)
                    val listenerClass = InstallReferrerConnector.listenerClass
                    // The listener is a dynamic proxy implementing the listener interface, with
                    // every call routed to a ReferrerInvocationHandler that holds the connector;
                    // startConnection then receives that proxy.
                    connector.listenerProxy =
                        Proxy.newProxyInstance(
                            listenerClass.classLoader,
                            arrayOf(listenerClass),
                            ReferrerInvocationHandler(0, connector),
                        )
                    clientClass.getMethod("startConnection", listenerClass)
                        .invoke(connector.client, connector.listenerProxy)
                } catch (e: Exception) {
                    // Any reflection failure is printed to stderr and not rethrown, so client or
                    // listenerProxy may be left unset when it happens partway through.
                    System.err.println(
                        "RNInstallReferrerClient exception. getInstallReferrer will be unavailable: " +
                            e.message,
                    )
                    e.printStackTrace(System.err)
                }
            }
            2 -> (target as FontCallback).onFontRetrieved(payload as Typeface?)
            3 -> (target as IntentHandler).handleIntent(payload as Intent?)
            4 -> {
                // Bridges a value producer to a ResultSource: an Exception thrown by produce()
                // becomes the source's failure instead of escaping run().
                val source = payload as ResultSource
                val valueSource = target as ValueSource
                try {
                    source.setResult(valueSource.produce())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            // The false argument tells the job scheduler that this job does not need to be
            // rescheduled.
            5 -> (target as JobInfoSchedulerService).jobFinished(payload as JobParameters?, false)
            6 -> {
                // The page URL is read when this runs and passed with the message, so it reflects
                // what the view shows at that moment.
                val webView = (target as WebViewBridge).webView
                val url = webView.url
                webView.onMessage(payload as String?, url)
            }
            7 -> {
                val provider = target as SplashScreenViewProvider
                val listener = payload as ExitAnimationListener
                // The splash view is raised above its siblings before the exit listener is called.
                provider.impl.getSplashScreenView().bringToFront()
                listener.onSplashScreenExit(provider)
            }
            8 -> {
                val holder = target as DeferredHolder
                val provider = payload as Result
                // The once-only check happens outside the lock; the pending handler is then
                // swapped out and the delegate set together under the holder's lock, and the
                // handler is called only after the lock is released.
                if (holder.delegate !== DeferredHolder.NOT_PROVIDED) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler =
                    synchronized(holder) {
                        val pending = holder.handler
                        holder.handler = null
                        holder.delegate = provider
                        pending
                    }
                handler.receive(provider)
            }
            9 -> {
                val set = target as PendingValueSet
                val provider = payload as Result
                // While values is null the provider is parked in providers; once values exists,
                // the provider is resolved at once with get() and its value added, all under the
                // set's lock.
                synchronized(set) {
                    val values = set.values
                    if (values == null) {
                        set.providers.add(provider)
                    } else {
                        values.add(provider.get())
                    }
                }
            }
            10 -> {
                val runnable = payload as Runnable
                try {
                    // Lowering to background priority is best effort; any Throwable is swallowed
                    // so the task still runs.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
                } catch (e: Throwable) {
                }
                runnable.run()
            }
            11 -> {
                val factory = target as PolicyThreadFactory
                // The priority and, when present, the StrictMode policy are applied to the current
                // thread and are not restored after the task returns.
                android.os.Process.setThreadPriority(factory.priority)
                val policy = factory.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (payload as Runnable).run()
            }
            12 -> {
                val callable = target as Callable<*>
                val completer = payload as Completer
                try {
                    // Because the cast of completer.future also sits inside the try, a failure
                    // there is reported through setException just like a failure from the
                    // callable.
                    val result = callable.call()
                    val future = completer.future as DelegatingFuture
                    // A null result is stored as NULL_VALUE so a completed future differs from an
                    // unset one; the compare-and-set from null succeeds only if nothing completed
                    // the future first, and only then is complete called.
                    val value = result ?: BaseFuture.NULL_VALUE
                    if (BaseFuture.ATOMIC_HELPER.casValue(future, null, value)) {
                        BaseFuture.complete(future)
                    }
                } catch (e: Exception) {
                    completer.setException(e)
                }
            }
            13 -> {
                val emitter = target as EventEmitter
                // Kinds 13 and 14 each update one piece of emitter state and then call flush right
                // after the change.
                emitter.isReady = payload as Boolean?
                emitter.flush()
            }
            14 -> {
                val emitter = target as EventEmitter
                emitter.reactContext = payload as ReactContext?
                emitter.flush()
            }
            15 -> {
                val emitter = target as EventEmitter
                val event = payload as NativeEvent
                synchronized(emitter.listeners) {
                    // Events without a listener, or that could not be sent, wait in the queue.
                    if (!emitter.listeners.containsKey(event.eventName) || !emitter.emit(event)) {
                        emitter.queuedEvents.add(event)
                    }
                }
            }
            16 -> ComponentActivity.addObserverForBackInvoker(
                target as FragmentActivity,
                payload as OnBackPressedDispatcher,
            )
            // Kinds 17 to 19 forward success, failure and request start to BaseRequest helpers
            // with the callback cast to the Auth0 callback type.
            17 -> BaseRequest.onSuccess(target as Callback<Any?, Auth0Exception>, payload)
            18 -> BaseRequest.onFailure(target as Callback<Any?, Auth0Exception>, payload as Auth0Exception)
            19 -> BaseRequest.start(
                target as BaseRequest<Any?, Auth0Exception>,
                payload as Callback<Any?, Auth0Exception>,
            )
            // Kinds 20 to 22 hand their pair to a static React Native helper for the future, the
            // surface root view and the choreographer provider.
            20 -> MessageQueueThreadImpl.callAndSet(target as SimpleSettableFuture<Any?>, payload as Callable<Any?>)
            21 -> SurfaceMountingManager.attachRootView(target as SurfaceMountingManager, payload as View)
            22 -> ReactChoreographer.initChoreographer(target as ReactChoreographer, payload as ChoreographerProvider)
            23 -> (target as DeviceInfoUpdater).update(payload as String?, false)
            24 -> {
                val reporter = target as CrashReporter
                val userId = payload as String?
                val metadata = reporter.controller.userMetadata
                // The id passes through StringLimiter.truncate with 1024 before the comparison, so
                // the value compared is the same limited form that is stored.
                val sanitized = StringLimiter.truncate(1024, userId)
                // The check and the set run under the userId holder's lock so two concurrent
                // updates cannot both see the old value; the return exits run() entirely, skipping
                // the disk write.
                synchronized(metadata.userId) {
                    val current = metadata.userId.reference
                    // Nothing to persist when the id has not changed.
                    if (sanitized == current) {
                        return
                    }
                    metadata.userId.set(sanitized, true)
                }
                // Persisting is handed to the disk-write worker and only after the lock has been
                // released.
                metadata.workers.diskWrite.submit(
                    com.facebook.react.bridge.queue.QueuedRunnable(10, metadata),
                )
            }
            25 -> {
                val task = payload as Runnable
                val runner = target as SerialRunner
                try {
                    task.run()
                } finally {
                    // scheduleNext runs in finally so the serial queue keeps advancing even when
                    // the task throws; that exception still propagates to the caller.
                    runner.scheduleNext()
                }
            }
            26 -> {
                val sender = target as ReportSender
                try {
                    // The upload uses the sender's backend context with its priority raised to
                    // HIGHEST.
                    val context = sender.backend.context.withPriority(SendPriority.HIGHEST)
                    TransportRuntime.getInstance().uploader.upload(context, 1)
                } catch (e: Exception) {
                    // Sending is best effort; the latch is released either way.
                }
                (payload as CountDownLatch).countDown()
            }
            else -> DevLoadingModule.showMessage(target as DevLoadingModule, payload as String)
        }
    }
}
