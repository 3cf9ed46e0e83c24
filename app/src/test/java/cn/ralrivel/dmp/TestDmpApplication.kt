package cn.ralrivel.dmp

import android.os.Handler
import androidx.compose.ui.platform.AndroidUiDispatcher
import java.lang.reflect.Method
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.TestLifecycleApplication

/**
 * The app as the tests run it (robolectric.properties in this package). Compose keeps its UI dispatchers for the whole
 * JVM, while Robolectric empties the main looper after each test. A dispatch posted as a test ended (a Compose state
 * written off the main thread resumes Compose's snapshot coroutine) is dropped with the looper's queue, and the
 * dispatcher, still marked as scheduled, never posts again: no later test's composition would update. Before each
 * test, a dispatcher left scheduled has its callback posted again.
 */
class TestDmpApplication : DmpApplication(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val dispatcher = context[ContinuationInterceptor] as AndroidUiDispatcher
            synchronized(field("lock").get(dispatcher)) {
                if (field("scheduledTrampolineDispatch").getBoolean(dispatcher)) {
                    (field("handler").get(dispatcher) as Handler).post(field("dispatchCallback").get(dispatcher) as Runnable)
                }
            }
        }
    }

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {}
}
