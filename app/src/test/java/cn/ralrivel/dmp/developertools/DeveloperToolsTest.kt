/*
 * Robolectric tests of the developer tools. They cover the view model (device info, the adb
 * toggle, USB log export, the password gate and ping), the screenshot controller, the three-finger
 * gesture detector, the floating-ball service and its Compose window, recomposition and frame
 * counting, and the memory trend and stopwatch. The helpers show the ball through the public API,
 * run its service with Start.runServices, find its window through the shadow window manager, click
 * menu items through semantics and drag by dispatching touch events. Results produced on other
 * threads are polled with await. After each test the USB folder is deleted and the ball is hidden,
 * so the next test starts with no ball.
 */
package cn.ralrivel.dmp.developertools

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import cn.ralrivel.dmp.DmpApplication
import cn.ralrivel.dmp.Start
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.clickableShowing
import cn.ralrivel.dmp.semanticsRoot
import cn.ralrivel.dmp.developertools.core.GestureScreenshotDetector
import cn.ralrivel.dmp.developertools.core.MemoryLeakDetector
import cn.ralrivel.dmp.developertools.core.NetworkDiagnostics
import cn.ralrivel.dmp.developertools.core.PerformanceMonitor
import cn.ralrivel.dmp.developertools.core.RecompositionCounter
import cn.ralrivel.dmp.developertools.core.ScreenshotController
import cn.ralrivel.dmp.developertools.core.StopwatchManager
import cn.ralrivel.dmp.developertools.floating.ComposeFloatingView
import cn.ralrivel.dmp.developertools.floating.FloatingBallConfig
import cn.ralrivel.dmp.developertools.floating.FloatingBallManager
import cn.ralrivel.dmp.developertools.floating.FloatingPosition
import cn.ralrivel.dmp.developertools.floating.MenuItemConfig
import cn.ralrivel.dmp.developertools.floating.api.ScreenshotFloatingApi
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class DeveloperToolsTest {
    /**
     * Each test gets a fresh temporary folder for its screenshots.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication() as DmpApplication
    private val viewModel get() = app.developerToolsViewModel
    /** The stand-in for a USB drive: a writable folder under the first mount point LogExporter looks at. */
    private val usbDrive = File("/mnt/usb_storage/dmp-test-drive")

    @After
    fun unplugAndHideTheBall() {
        usbDrive.deleteRecursively()
        ScreenshotFloatingApi.hide(app)
        // hide only records the service stop; running the services destroys it, so no ball is left
        // for the next test.
        Start.runServices(app)
    }

    /**
     * Runs the getprop command in a separate process and returns its trimmed output.
     */
    private fun getprop(key: String) = ProcessBuilder("getprop", key).start().inputStream.bufferedReader().readText().trim()

    /** Shows the floating ball with [config] as the app does, and runs its service. */
    private fun showBall(config: FloatingBallConfig): ComposeFloatingView {
        ScreenshotFloatingApi.show(app, config)
        Start.runServices(app)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        // singleOrNull gives null for zero views or for several, and a width of 0 means the view
        // is not laid out yet; in both cases await keeps polling.
        return await { windows.views.filterIsInstance<ComposeFloatingView>().singleOrNull()?.takeIf { it.width > 0 } }
    }

    /** Clicks the ball's menu item showing [text]. */
    private fun click(ball: ComposeFloatingView, text: String) {
        val root = (ball.getChildAt(0) as ComposeView).semanticsRoot()
        // Polls until the item is composed, then calls its click action directly instead of
        // dispatching touch events.
        await { root.clickableShowing(text) }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger put down on the ball, moved by [dx], [dy] in one step and lifted. */
    private fun drag(ball: ComposeFloatingView, dx: Float, dy: Float) {
        val target = ball.getChildAt(0)
        // Sends three events 50 ms apart: down at (20, 20), then move and up at (20+dx, 20+dy),
        // since f scales the offset from 0 to 1; idling after each event lets the view handle it.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f).forEachIndexed { i, (action, f) ->
            target.dispatchTouchEvent(MotionEvent.obtain(0, i * 50L, action, 20 + dx * f, 20 + dy * f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The floating window's position is read from its layout params.
     */
    private val ViewGroup.window get() = layoutParams as WindowManager.LayoutParams

    @Test
    fun deviceInfoAdbToggleAndProperties() {
        // Starts from mtp, so the adb toggle below has to change the property.
        Runtime.getRuntime().exec(arrayOf("setprop", "persist.sys.usb.config", "mtp")).waitFor()
        // Waits until the view model has loaded device info, which shows as a non-empty serial
        // number.
        val state = await { viewModel.uiState.value.takeIf { it.serialNumber.isNotEmpty() } }
        assertEquals(getprop("ro.serialno"), state.serialNumber)
        viewModel.toggleAdb(true)
        await { viewModel.uiState.value.adbEnabled.takeIf { it } }
        // Turning adb on sets the USB config to "adb"; turning it off sets it to "none", as
        // checked below.
        assertEquals("adb", getprop("persist.sys.usb.config"))
        viewModel.toggleAdb(false)
        await { (!viewModel.uiState.value.adbEnabled).takeIf { it } }
        val properties = viewModel.getSystemProperties()
        assertEquals("none", properties["persist.sys.usb.config"])
        assertEquals(getprop("ro.product.model"), properties["ro.product.model"])
    }

    @Test
    fun logsExportToTheUsbDrive() {
        // mkdirs returns false when the folder already exists, so a leftover folder fails the test
        // here.
        assertTrue(usbDrive.mkdirs())
        viewModel.checkUsbConnection()
        val state = await { viewModel.uiState.value.takeIf { it.usbConnected } }
        assertEquals(usbDrive.absolutePath, state.usbPath)
        var current: String? = null
        var boot: String? = null
        // Both exports run at the same time; each callback receives the exported file's path, and
        // each is awaited separately.
        viewModel.exportCurrentLog { current = it }
        viewModel.exportBootLog { boot = it }
        val log = File(await { current })
        assertEquals(File(usbDrive, "dmp-logs"), log.parentFile)
        // the stand-in device's buffers (stubs/device/log): the current log is the main buffer and the kernel's
        val buffer = { name: String -> File(System.getProperty("standin.dir"), "device/log/$name.log").readText() }
        // The current log holds the main buffer, then the kernel buffer under a KERNEL LOG marker,
        // and never the system buffer.
        assertTrue(log.readText().let { buffer("main") in it && "KERNEL LOG" in it && buffer("kernel") in it && buffer("system") !in it })
        val bootLog = File(await { boot }).readText()
        // The boot log starts with its own header and includes the main, system, events and crash
        // buffers.
        assertTrue(bootLog.startsWith("========== BOOT LOG") && listOf("main", "system", "events", "crash").all { buffer(it) in bootLog })
    }

    @Test
    fun passwordGateRefusesEveryInput() {
        // Stays null until the callback runs, so await waits for the answer; both the empty
        // password and "admin" are refused.
        var accepted: Boolean? = null
        viewModel.updatePassword("")
        viewModel.verifyPassword("") { accepted = it }
        assertFalse(await { accepted })
        assertTrue(viewModel.uiState.value.passwordError)
        assertFalse(viewModel.validatePassword("admin"))
        viewModel.clearPasswordError()
        assertFalse(viewModel.uiState.value.passwordError)
    }

    @Test
    fun pingAndNetworkStatus() {
        var result: NetworkDiagnostics.PingResult? = null
        viewModel.ping("127.0.0.1") { result = it }
        val ping = await { result }
        // Loopback answers every ping sent and yields an average time.
        assertTrue(ping.isReachable && ping.received == ping.sent && ping.averageTimeMs != null)
        viewModel.ping("no-such-host.invalid") { result = it }
        // result still holds the loopback answer, so await waits until the host changes; an
        // unreachable host has no average time.
        assertNull(await { result?.takeIf { it.host != "127.0.0.1" } }.averageTimeMs)
        val status = viewModel.getNetworkStatus()
        // A connection is reported exactly when an IP address is known.
        assertEquals(status.isConnected, status.ipAddress != null)
    }

    @Test
    fun screenshotsByShellAndAutoFallBack() {
        val controller = ScreenshotController(app)
        val shell = controller.captureScreen(tmp.root.path, "shell", ScreenshotController.CaptureMethod.SHELL)
        assertEquals(File(tmp.root, "shell.png").absolutePath, shell)
        // Media projection captures nothing in this environment and returns null.
        assertNull(controller.captureScreen(tmp.root.path, "mp", ScreenshotController.CaptureMethod.MEDIA_PROJECTION))
        val auto = File(controller.captureScreen(tmp.root.path, "auto")!!)
        // With no method given, the automatic choice still produces a file that starts with the
        // PNG signature bytes.
        assertTrue(auto.readBytes().take(4) == listOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))
    }

    @Test
    fun threeFingerSwipeDown() {
        val detector = GestureScreenshotDetector()
        var swipe: GestureScreenshotDetector.SwipeDirection? = null
        detector.setOnGestureListener(object : GestureScreenshotDetector.OnScreenshotGestureListener {
            override fun onThreeFingerSwipe(direction: GestureScreenshotDetector.SwipeDirection) { swipe = direction }
        })
        val view = View(app)
        // Builds an event with several pointers: pointer i sits at x = 100·i, and all of them
        // share the same y.
        fun event(action: Int, time: Long, pointers: Int, y: Float): MotionEvent {
            val props = Array(pointers) { MotionEvent.PointerProperties().apply { id = it } }
            val coords = Array(pointers) { MotionEvent.PointerCoords().apply { x = 100f * it; this.y = y } }
            return MotionEvent.obtain(0, time, action, pointers, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        detector.onTouch(view, event(MotionEvent.ACTION_DOWN, 0, 1, 200f))
        // Fingers go down one at a time, and each new pointer's index is carried in the action's
        // upper bits.
        detector.onTouch(view, event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 2, 200f))
        detector.onTouch(view, event(MotionEvent.ACTION_POINTER_DOWN or (2 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 3, 200f))
        detector.onTouch(view, event(MotionEvent.ACTION_MOVE, 60, 3, 260f))
        // A 60 px move of three fingers is not yet reported as a swipe.
        assertNull(swipe)
        detector.onTouch(view, event(MotionEvent.ACTION_MOVE, 120, 3, 350f))
        // At 150 px below the starting point, the detector reports a downward swipe.
        assertEquals(GestureScreenshotDetector.SwipeDirection.DOWN, swipe)
    }

    @Test
    fun floatingBallServiceStartsWithItsConfig() {
        val config = FloatingBallConfig.default().copy(initialPosition = FloatingPosition.LEFT_TOP, menuExpanded = false)
        ScreenshotFloatingApi.show(app, config)
        // peek leaves the intent queued for runServices; the configuration travels as a bundle
        // extra holding the enum's name.
        val intent = shadowOf(app).peekNextStartedService()
        assertEquals(FloatingPosition.LEFT_TOP.name, intent.getBundleExtra("config")!!.getString("initialPosition"))
        Start.runServices(app)
        val manager = FloatingBallManager.getInstance()
        assertTrue(manager.isServiceRunning())
        // The configuration the running ball reports equals the one it was shown with.
        assertEquals(config, ScreenshotFloatingApi.getConfig())
        ScreenshotFloatingApi.updateConfig(config.copy(menuExpanded = true))
        assertTrue(ScreenshotFloatingApi.getConfig().menuExpanded)
        ScreenshotFloatingApi.hide(app)
        Start.runServices(app)
        assertFalse(manager.isServiceRunning())
    }

    @Test
    fun theBallsCallbacksFire() {
        val clicked = mutableListOf<String>()
        var screenshot: String? = null
        var mine = false
        // Adds a "mine" item to the default menu; onMenuItemClick receives item ids, while the
        // item's own action sets mine.
        val config = FloatingBallConfig.default().copy(
            screenshotSavePath = tmp.root.path, onScreenshotTaken = { screenshot = it }, onMenuItemClick = { clicked += it },
            menuItems = FloatingBallConfig.defaultMenuItems() + MenuItemConfig("mine", "Mine") { mine = true }
        )
        val ball = showBall(config)
        click(ball, "Mine")
        click(ball, "立即截图")
        // The screenshot callback receives the saved file's path, which must be a real file.
        assertTrue(File(await { screenshot }).isFile)
        // Ids are recorded in click order, and the custom item's own action ran as well.
        assertEquals(listOf("mine", "screenshot") to true, clicked to mine)
    }

    @Test
    fun theBallIsDraggedAndSnapsToAnEdge() {
        // With snapping off, the ball stays exactly where it is released.
        val config = FloatingBallConfig.default().copy(initialPosition = FloatingPosition.LEFT_TOP, menuExpanded = false, enableSnapToEdge = false)
        val ball = showBall(config)
        val density = app.resources.displayMetrics.density
        // The collapsed ball is its size in dp times the density, truncated to whole pixels.
        assertEquals((config.collapsedBallSize.value * density).toInt(), ball.width)
        val (x, y) = ball.window.x to ball.window.y
        drag(ball, 150f, 200f)
        // The window moves by exactly the drag offset.
        assertEquals(x + 150 to y + 200, ball.window.x to ball.window.y)
        // released within snapEdgeThreshold of the right edge, it slides to its margin there
        ScreenshotFloatingApi.updateConfig(config.copy(enableSnapToEdge = true))
        drag(ball, 30f, 0f)
        // The snapped x puts the ball's right side at the screen width minus the margin, converted
        // to pixels.
        val right = app.resources.displayMetrics.widthPixels - ball.width - (config.margin.value * density).toInt()
        // The snap slides over time, so the position is polled until it arrives.
        await { ball.window.x.takeIf { it == right } }
    }

    @Test
    fun viewScreenshotsHandsOverAContentUri() {
        click(showBall(FloatingBallConfig.default().copy(screenshotSavePath = tmp.root.path)), "查看截图")
        val view = shadowOf(app).nextStartedActivity
        // The screenshots are handed over as a content URI from the app's file provider, not as a
        // file path.
        assertEquals(Intent.ACTION_VIEW to "content://cn.ralrivel.dmp.fileprovider", view.action to "${view.data!!.scheme}://${view.data!!.authority}")
        // The receiving app is granted read access to that URI.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun closeStopsTheBall() {
        val ball = showBall(FloatingBallConfig.default())
        click(ball, "关闭")
        // Closing stops the service, and runServices then destroys it, whether it was stopped by
        // stopService or by stopSelf.
        Start.runServices(app)
        assertFalse(FloatingBallManager.getInstance().isServiceRunning())
        // The ball's window is removed as well.
        assertFalse(ball.isAttachedToWindow)
    }

    @Test
    fun recompositionCounterCountsEachRecompositionOfItsCaller() {
        val monitor = PerformanceMonitor(app)
        val tick = mutableIntStateOf(0)
        var callerCompositions = 0
        // The counter sits inside a caller that reads tick, so each change of tick recomposes both
        // of them.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            callerCompositions++
            BasicText("tick ${tick.intValue}")
            RecompositionCounter(monitor) {}
        }
        // Each round waits until the caller has composed tick+1 times, then bumps tick; three
        // bumps lead to four compositions in all.
        repeat(3) {
            await { callerCompositions.takeIf { it == tick.intValue + 1 } }
            tick.intValue++
        }
        // The counter ends at the caller's count: the first composition plus three recompositions.
        assertEquals(4L, await { monitor.recompositionCount.value.takeIf { callerCompositions == 4 } })
    }

    @Test
    fun performanceMonitorCountsFramesAndRecompositions() {
        val monitor = PerformanceMonitor(app)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { RecompositionCounter(monitor) {} }
        // Finishes the first composition before monitoring starts.
        shadowOf(Looper.getMainLooper()).idle()
        monitor.startMonitoring()
        // Stepping runs one task at a time, because once monitoring starts, frame callbacks keep
        // reposting themselves.
        val data = await(step = true) {
            monitor.performanceData.value.takeIf { it.frameRate > 0f && it.recompositionCount >= 1 }
        }
        assertTrue(data.frameRate > 0f)
        monitor.stopMonitoring()
    }

    @Test
    fun memoryTrendAndStopwatch() {
        // Uses a window of five samples and a threshold of 1 MB per minute.
        val detector = MemoryLeakDetector(windowSize = 5, thresholdMbPerMin = 1f)
        // The samples grow by 1 MB about every 5 ms, far above 1 MB per minute, so a leak is
        // suspected.
        repeat(5) { detector.addSample(it * 1024L * 1024, 0); Thread.sleep(5) }
        assertTrue(detector.getMemoryGrowthTrend() > 1f && detector.isMemoryLeakSuspected())
        val stopwatch = StopwatchManager()
        stopwatch.start()
        Thread.sleep(30)
        stopwatch.pause()
        val elapsed = stopwatch.getElapsedTime()
        // After the pause, the elapsed time covers at least the 30 ms slept, and the stopwatch no
        // longer runs.
        assertTrue(elapsed >= 30 && !stopwatch.isRunning())
        // 62,003 ms is 1 min, 2 s and 3 ms, shown as "01:02.003".
        assertEquals("01:02.003", stopwatch.formatElapsedTime(62_003))
    }
}
