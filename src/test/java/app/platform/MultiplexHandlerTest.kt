/*
 * Checks MultiplexHandler, whose constructor number picks how its many interface methods behave.
 * It covers fixed answers, what create builds from a component container, how convert turns an
 * event into bytes or a database into transport contexts, and how insets are adjusted.
 */
package app.platform

import android.database.sqlite.SQLiteDatabase
import android.graphics.Insets
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.WindowInsets
import com.facebook.react.bridge.ReactApplicationContext
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentContainer
import inject.Result
import insets.ViewInsets
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import runtime.TransportContext
import runtime.TransportSchema
import telemetry.TelemetryEvent
import transport.SendPriority
import versions.VersionEntry
import versions.VersionPublisher
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class MultiplexHandlerTest {
    private val handler = MultiplexHandler(0)

    @Test fun plainAnswers() {
        assertTrue(handler.accept(null))
        assertEquals(403, MultiplexHandler(2).getErrorCode(tasks.ErrorInfo("denied")))
        assertEquals(-1, handler.getErrorCode(tasks.ErrorInfo("denied")))
        assertEquals(listOf("a"), handler.getComponents { listOf("a") })
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        assertSame(context, handler.createUIManager(context).context)
        // Kind 21, DeferredHolder's default handler, must not call get, or the throwing Result
        // would fail the test.
        MultiplexHandler(21).receive(Result { throw AssertionError() })
        assertFalse(handler.shouldKeepOnScreen())
        handler.onException(Exception())
        handler.onFailure(Exception())
        // Only one of the two exception calls may log; single fails if there are no entries or
        // several.
        assertEquals("Error fetching settings.", ShadowLog.getLogsForTag("FirebaseCrashlytics").single().msg)
    }

    @Test fun createByKind() {
        val entry = VersionEntry("lib", "1.0")
        // Requests for VersionEntry get entry; every other dependency gets an empty set.
        val container = ComponentContainer { if (it.type == VersionEntry::class.java) setOf(entry) else emptySet<Any>() }
        fun create(kind: Int) = MultiplexHandler(kind).create(container)
        val first = create(5) as VersionPublisher
        // Kind 5 must reuse one registry across creates, while taking its entries from the
        // container.
        assertSame(first.registry, (create(5) as VersionPublisher).registry)
        assertEquals(setOf(entry), first.entries)
        assertTrue(create(0) is FirebaseInstallationsRegistrar.Installations)
        assertTrue(create(7) is FirebaseSessionsRegistrar.SessionsSettings)
        assertTrue(create(8) is FirebaseSessionsRegistrar.Sessions)
        val executors = (23..25).map { create(it) }
        assertEquals(executors, (23..25).map { create(it) })
        // Kinds 23 to 25 each return the same object every time, three distinct objects in all.
        assertEquals(3, executors.toSet().size)
        var ranOn: Looper? = null
        (create(1) as Executor).execute { ranOn = Looper.myLooper() }
        // Execution is posted to the main looper, so nothing runs until Robolectric idles it.
        assertNull(ranOn)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper(), ranOn)
    }

    @Test fun convertEncodesEvent() {
        // Kind 4 turns the event into bytes, which are compared whole against the expected
        // encoding.
        val bytes = MultiplexHandler(4).convert(TelemetryEvent("start", 1000))
        assertArrayEquals(byteArrayOf(10, 5, 115, 116, 97, 114, 116, 16, -24, 7), bytes as ByteArray)
    }

    @Test fun convertReadsContextsWithEvents() {
        val database = SQLiteDatabase.create(null)
        TransportSchema.CREATE.forEach(database::execSQL)
        // Extras are stored as Base64 text with the default flags, which convert must decode.
        val extras = Base64.encodeToString(byteArrayOf(1, 2), 0)
        database.execSQL("INSERT INTO transport_contexts VALUES (1, 'a', 2, ?), (2, 'b', 0, NULL), (3, 'c', 1, NULL)", arrayOf(extras))
        // Context 3 has no events and must be left out; context 1 must appear once despite having
        // two events.
        database.execSQL("INSERT INTO events (context_id) VALUES (1), (1), (2)")
        // Sorting by name makes the order in which convert returns rows irrelevant.
        val contexts = (handler.convert(database) as List<*>).map { it as TransportContext }.sortedBy { it.backendName }
        assertEquals(listOf("a", "b"), contexts.map { it.backendName })
        // Stored priorities 2 and 0 map by ordinal to HIGHEST and DEFAULT.
        assertEquals(listOf(SendPriority.HIGHEST, SendPriority.DEFAULT), contexts.map { it.priority })
        assertArrayEquals(byteArrayOf(1, 2), contexts[0].extras)
        assertNull(contexts[1].extras)
    }

    @Test fun statusBarTopDropped() {
        val insets = WindowInsets.Builder().setInsets(1, Insets.of(5, 63, 6, 7))
            .setInsets(2, Insets.of(0, 0, 0, 40)).build()
        // Kind 0 must zero only the top of type 1, keep its other sides, and leave type 2 as it
        // was.
        val result = handler.onApplyWindowInsets(View(RuntimeEnvironment.getApplication()), ViewInsets(insets))
        assertEquals(Insets.of(5, 0, 6, 7), result.impl.getInsets(1))
        assertEquals(Insets.of(0, 0, 0, 40), result.impl.getInsets(2))
    }
}
