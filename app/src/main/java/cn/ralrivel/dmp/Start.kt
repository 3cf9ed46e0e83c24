/*
 * Boots the app inside Robolectric from a plain JVM main. main turns its command-line words into
 * system properties, runs the Start test class through JUnitCore, and exits with 0 or 1 according
 * to the result. The test reads the application Robolectric created, prints what it created and
 * the developer-tools state, and then either composes the example activity and waits for its image
 * logs, or shows the floating ball and drives its service by hand. runServices keeps one map of
 * service controllers for the whole JVM, so a service started twice is created once and is
 * destroyed when it is stopped.
 */
package cn.ralrivel.dmp

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import android.os.Looper
import android.util.Log
import android.app.Service
import cn.ralrivel.dmp.developertools.floating.FloatingBallManager
import cn.ralrivel.dmp.developertools.floating.api.ScreenshotFloatingApi
import cn.ralrivel.dmp.example.ComponentsExampleActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.StandIns

/**
 * 程序的启动：在 Robolectric（此处的 Android 宿主）中启动 [DmpApplication]，并打印它创建的实例。
 * 参数 `example` 另外打开 [ComponentsExampleActivity]，并打印各图片的加载结果；参数 `ball` 通过
 * [ScreenshotFloatingApi] 显示截图悬浮球。
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // The cast holds only when the runner is configured with a DmpApplication or a subclass of
        // it.
        val app = RuntimeEnvironment.getApplication() as DmpApplication
        println("DmpApplication started; created:")
        app.created().forEach { (name, instance) -> println("  $name: ${instance.javaClass.name}") }
        // Runs every main-looper task posted during startup, so the developer-tools state printed
        // next includes that work.
        shadowOf(Looper.getMainLooper()).idle()
        println("developer tools: ${app.developerToolsViewModel.uiState.value}")
        // Only whether the property is present matters; main sets it, and any value turns the step
        // on.
        if (System.getProperty(EXAMPLE) != null) runExample()
        if (System.getProperty(BALL) != null) showBall(app)
    }

    private fun showBall(app: DmpApplication) {
        // Under Robolectric, show only records the service start; runServices creates and starts
        // the service, so isServiceRunning is read after it.
        ScreenshotFloatingApi.show(app)
        runServices(app)
        println("floating ball service running: ${FloatingBallManager.getInstance().isServiceRunning()}")
    }

    private fun runExample() {
        val activity = Robolectric.buildActivity(ComponentsExampleActivity::class.java).setup().get()
        // Waits at most 10 seconds for three finished loads, one for each image in the example's
        // Row.
        val end = System.currentTimeMillis() + 10_000
        // The loop also ends at the deadline with fewer than three loads; the 50 ms sleep lets
        // loading threads progress between idles of the main looper.
        while (System.currentTimeMillis() < end && imageLoads().size < 3) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("${activity.javaClass.simpleName} composed; image loads:")
        imageLoads().forEach { println("  $it") }
    }

    /**
     * Reads the log entries Robolectric captured under this tag; only messages starting with
     * success or error count as finished loads, so other messages under the tag are ignored.
     */
    private fun imageLoads() = ShadowLog.getLogsForTag("CoilDiagnostics")
        .map { it.msg }.filter { it.startsWith("success") || it.startsWith("error") }

    companion object {
        const val EXAMPLE = "dmp.start.example"
        const val BALL = "dmp.start.ball"

        /**
         * Keyed by service class name and shared by every call, so state carries over between
         * calls and between tests in one JVM.
         */
        private val services = mutableMapOf<String, ServiceController<out Service>>()

        /**
         * Robolectric only records started and stopped services: create and start each started one, and
         * destroy each one stopped by stopService or by itself (stopSelf), as Android would.
         */
        fun runServices(app: DmpApplication) {
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                val name = intent.component!!.className
                @Suppress("UNCHECKED_CAST")
                val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
                // Each start delivers its own intent through withIntent, with flags 0 and start id
                // 1.
                controller.withIntent(intent).startCommand(0, 1)
            }
            while (true) {
                val intent = shadowOf(app).nextStoppedService ?: break
                // remove gives null for a service never started here, so stopping an unknown
                // service does nothing.
                services.remove(intent.component!!.className)?.destroy()
            }
            // The predicate destroys each service that called stopSelf before removeAll drops its
            // controller; running services stay in the map.
            services.values.removeAll { controller -> shadowOf(controller.get()).isStoppedBySelf.also { if (it) controller.destroy() } }
            // Runs main-thread work posted by the onCreate, onStartCommand and onDestroy calls
            // above.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

fun main(args: Array<String>) {
    // the stand-in servers for the music services run in this JVM, reached through the app's own URLs
    StandIns.start()
    @Suppress("NAME_SHADOWING")
    val args = args.flatMap { it.split(' ', ',') }
    if ("example" in args) System.setProperty(Start.EXAMPLE, "true")
    if ("ball" in args) System.setProperty(Start.BALL, "true")
    // JUnitCore honours the class's RunWith, so the test runs under the Robolectric runner.
    val result = JUnitCore().run(Start::class.java)
    // Prints the stack trace of each failed test.
    result.failures.forEach { println(it.trace) }
    StandIns.stop()
    // exitProcess ends the JVM even if other threads are still alive, with the code taken from the
    // test result.
    kotlin.system.exitProcess(if (result.wasSuccessful()) 0 else 1)
}
