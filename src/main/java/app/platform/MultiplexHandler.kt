/*
 * Gathers many small callback implementations into one class whose kind field picks the behaviour
 * of the methods that switch on it: component creation, error codes, result delivery and
 * conversion. The other methods behave the same for every kind: accepting every value, never
 * keeping the splash screen, logging settings fetch failures and removing the top status-bar
 * inset. An instance holds no state besides kind, so the same object can be registered under any
 * of its interfaces, and only the switching methods differ.
 */
package app.platform

import components.ComponentContainer
import components.ComponentFactory
import components.Dependency
import components.RegistrarProcessor
import concurrency.MainThreadExecutor
import errors.ErrorSink
import features.Feature
import graphics.EdgeInsets
import inject.Result
import inject.ResultReceiver
import insets.Api29InsetsBuilder
import insets.Api30InsetsBuilder
import insets.Api34InsetsBuilder
import insets.InsetsBuilderImpl
import insets.InsetsListener
import insets.LegacyInsetsBuilder
import insets.ViewInsets
import insets.ViewInsetsDispatch
import messaging.ProtoEncoders
import runtime.TransportContext
import scheduling.PriorityMapper
import splash.KeepOnScreenCondition
import store.ExceptionHandler
import tasks.Acceptor
import tasks.ErrorInfo
import tasks.Handle
import telemetry.TelemetryEvent
import transport.ErrorCodeProvider
import transport.ResultHandler
import versions.VersionEntry
import versions.VersionPublisher
import versions.VersionRegistry

import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowInsets

import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UIManager
import com.facebook.react.bridge.UIManagerProvider
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar

import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Implements several small callbacks in one class; [kind] selects which behaviour the shared
 * methods take.
 */
class MultiplexHandler(
    val kind: Int,
) : ComponentFactory,
    ErrorCodeProvider,
    Acceptor,
    ResultHandler,
    ExceptionHandler,
    KeepOnScreenCondition,
    InsetsListener,
    ErrorSink,
    RegistrarProcessor,
    ResultReceiver,
    Feature,
    Handle,
    UIManagerProvider {
    private fun onComplete(result: Result) {}

    override fun accept(value: Any?): Boolean = true

    /**
     * Kind 2 reports 403 for every error; every other kind reports -1.
     */
    override fun getErrorCode(error: ErrorInfo): Any =
        when (kind) {
            2 -> 403
            else -> -1
        }

    override fun getComponents(registrar: ComponentRegistrar): List<*> =
        registrar.getComponents()

    override fun createUIManager(context: ReactApplicationContext): UIManager =
        ReactNativeHost.createUIManager(context)

    /**
     * Kinds 0, 7 and 8 defer to registrar factory methods, 23 to 25 return shared executors, 5
     * builds a version publisher, and every other kind yields the main-thread executor.
     */
    override fun create(container: ComponentContainer): Any? =
        when (kind) {
            0 -> FirebaseInstallationsRegistrar.createInstallations(container)
            5 -> {
                // Collects every registered VersionEntry from the container; the publisher holds
                // this set together with the shared registry.
                val set = container.setOf(Dependency.required(VersionEntry::class.java))
                // Lazily created shared registry, double-checked under the class lock.
                var registry = VersionRegistry.instance
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            // Only the first caller that still finds the instance null inside the
                            // lock constructs the registry; every later caller reuses it.
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                VersionPublisher(set, registry)
            }
            7 -> FirebaseSessionsRegistrar.createSettings(container)
            8 -> FirebaseSessionsRegistrar.createSessions(container)
            23 -> ExecutorsRegistrar.a.get()
            24 -> ExecutorsRegistrar.c.get()
            25 -> ExecutorsRegistrar.b.get()
            else -> MainThreadExecutor.INSTANCE
        }

    override fun receive(result: Result) {
        when (kind) {
            21 -> return
            else -> {
                result.get()
                throw ClassCastException()
            }
        }
    }

    override fun onException(e: Exception) {}

    override fun convert(o: Any?): Any {
        return when (kind) {
            4 -> {
                // Kind 4 serializes a telemetry event to bytes; an IOException during encoding is
                // swallowed and whatever bytes were written so far are returned, possibly none.
                val event = o as TelemetryEvent
                val stream = ByteArrayOutputStream()
                try {
                    ProtoEncoders.encoder.encode(event, stream)
                } catch (e: IOException) {
                }
                stream.toByteArray()
            }
            else -> {
                // Any other kind treats the input as a database and returns one TransportContext
                // for each context row referenced by at least one event; DISTINCT keeps a context
                // with many events from appearing more than once.
                val database = o as SQLiteDatabase
                val cursor =
                    database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf(),
                    )
                val contexts = ArrayList<TransportContext>()
                try {
                    while (cursor.moveToNext()) {
                        val builder = TransportContext.builder()
                        builder.setBackendName(cursor.getString(1))
                        builder.priority = PriorityMapper.fromInt(cursor.getInt(2))
                        val extrasEncoded = cursor.getString(3)
                        // A null extras column stays null; otherwise the stored Base64 text is
                        // decoded with default flags.
                        builder.extras = if (extrasEncoded == null) null else Base64.decode(extrasEncoded, Base64.DEFAULT)
                        contexts.add(builder.build())
                    }
                } finally {
                    // Closing in finally keeps the cursor from leaking when building a context
                    // throws.
                    cursor.close()
                }
                contexts
            }
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: ViewInsets,
    ): ViewInsets {
        val insets = ViewInsetsDispatch.onApplyWindowInsets(v, windowInsets)
        val platform = Build.VERSION.SDK_INT
        // Drops the top status bar inset and keeps the other sides.
        return if (platform >= Build.VERSION_CODES.R) {
            // On API 30 and later the status-bar insets are read by type and rewritten with top 0,
            // so only that type changes; for example statusBars (0, 63, 0, 0) becomes (0, 0, 0, 0)
            // while other inset types are untouched.
            val statusBars = insets.impl.getInsets(WindowInsets.Type.statusBars())
            val builder: InsetsBuilderImpl =
                when {
                    platform >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> Api34InsetsBuilder(insets)
                    platform >= Build.VERSION_CODES.R -> Api30InsetsBuilder(insets)
                    platform >= Build.VERSION_CODES.Q -> Api29InsetsBuilder(insets)
                    else -> LegacyInsetsBuilder(insets)
                }
            builder.setInsets(
                WindowInsets.Type.statusBars(),
                EdgeInsets.of(statusBars.left, 0, statusBars.right, statusBars.bottom),
            )
            builder.build()
        } else {
            // Before API 30 there is no per-type path, so the overall left, right and bottom
            // insets are kept and the top becomes 0.
            insets.withInsets(
                insets.leftInset(),
                0,
                insets.rightInset(),
                insets.bottomInset(),
            )
        }
    }

    /**
     * Returning false means the splash screen is never held on screen by this condition.
     */
    override fun shouldKeepOnScreen(): Boolean = false

    override fun onFailure(e: Exception) {
        // Settings fetch failures are only logged, under the FirebaseCrashlytics tag, and are not
        // rethrown.
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
    }
}
