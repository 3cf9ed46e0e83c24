/*
 * Runs the screenshot floating ball as a foreground service that draws a Compose overlay window.
 * onCreate registers with FloatingBallManager. Each onStartCommand goes foreground, picks the
 * config and adds the window once. onDestroy stops monitoring, removes the window, cancels the
 * scope and unregisters. config, menuVisible and monitoring are Compose state, so changing them
 * redraws the ball, while drags move the window through its layout params.
 */
package cn.ralrivel.dmp.developertools.floating

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.animation.ValueAnimator
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import cn.ralrivel.dmp.developertools.core.PerformanceMonitor
import cn.ralrivel.dmp.developertools.core.ScreenshotController
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 截图悬浮球服务
 *
 * 由 [FloatingBallManager] 启动（Intent 附带 "config" Bundle），以前台服务运行，通过 [ComposeFloatingView]
 * 在悬浮窗中显示悬浮球及其菜单（截图、性能监控、查看截图、关闭），并向管理器登记自己。
 */
class ScreenshotFloatingService : Service() {

    companion object {
        private const val CHANNEL_ID = "screenshot_floating"
        /**
         * A foreground notification id must not be 0, or startForeground throws.
         */
        private const val NOTIFICATION_ID = 0x5c01
        /**
         * Colours are assigned one per menu position and cycle, so the fifth item takes the first
         * colour again.
         */
        private val ICON_COLORS = listOf(Color(0xFF42A5F5), Color(0xFF66BB6A), Color(0xFFFFCA28), Color(0xFFEF5350))
    }

    /**
     * A main-thread scope. SupervisorJob keeps one failed screenshot from cancelling the others,
     * and onDestroy cancels everything left.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * FloatingBall reads this state, so replacing it recomposes the ball.
     */
    private var config by mutableStateOf(FloatingBallConfig.default())
    private var menuVisible by mutableStateOf(false)
    private var monitoring by mutableStateOf(false)
    /**
     * Non-null from addView until onDestroy; snapToEdge's animator checks it so it stops updating
     * a removed view.
     */
    private var floatingView: ComposeFloatingView? = null
    /**
     * Created on the first enable and reused for later toggles.
     */
    private var performanceMonitor: PerformanceMonitor? = null
    /**
     * Set in onCreate, which always runs before any onStartCommand.
     */
    private lateinit var screenshotController: ScreenshotController
    private val windowManager get() = getSystemService(WINDOW_SERVICE) as WindowManager

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        screenshotController = ScreenshotController(this)
        FloatingBallManager.getInstance().setService(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Called on every start, before the config and window work.
        startForeground(NOTIFICATION_ID, buildNotification())
        // The manager's config keeps its callbacks; the Bundle, which drops them, stands in when the
        // manager holds none (its default), as after the process was recreated.
        config = FloatingBallManager.getInstance().config.takeIf { it != FloatingBallConfig.default() }
            ?: intent?.getBundleExtra("config")?.let { FloatingBallConfig.fromBundle(it) } ?: config
        // Each start resets the menu to the config's menuExpanded value.
        menuVisible = config.menuExpanded
        // Only the first start adds a window; later starts just swap the config.
        if (floatingView == null) showBall()
        // The system does not recreate the service after killing it unless start intents are
        // pending.
        return START_NOT_STICKY
    }

    /** 应用新配置，悬浮球随之重组 */
    fun updateConfig(config: FloatingBallConfig) {
        // No window call is needed; the state write triggers recomposition.
        this.config = config
    }

    /** 开启或关闭性能监控 */
    fun setPerformanceMonitoringFromExternal(enable: Boolean) {
        // A request for the current state does nothing, so monitoring is never started or stopped
        // twice.
        if (enable == monitoring) return
        val monitor = performanceMonitor ?: PerformanceMonitor(this).also { performanceMonitor = it }
        if (enable) monitor.startMonitoring() else monitor.stopMonitoring()
        monitoring = enable
    }

    override fun onDestroy() {
        performanceMonitor?.stopMonitoring()
        floatingView?.let {
            // The view's own teardown runs before it is removed from the window manager.
            it.onDestroy()
            windowManager.removeView(it)
        }
        // Cleared so that an animator still running in snapToEdge stops updating the removed view.
        floatingView = null
        // Cancels any screenshot coroutine still waiting for its result.
        scope.cancel()
        FloatingBallManager.getInstance().setService(null)
        super.onDestroy()
    }

    private fun showBall() {
        val view = ComposeFloatingView(this)
        view.setContent { FloatingBall() }
        // Converts the margin from dp to pixels; for example, 16 dp at density 2.75 is 44 px.
        val margin = (config.margin.value * resources.displayMetrics.density).toInt()
        // The window is sized to its content. The overlay type needs the draw-over-apps
        // permission, and FLAG_NOT_FOCUSABLE leaves key input to the app behind.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            // x and y count inward from the edges named by gravity; on a centred axis they offset
            // from the centre.
            gravity = when (config.initialPosition) {
                FloatingPosition.LEFT_TOP -> Gravity.START or Gravity.TOP
                FloatingPosition.LEFT_CENTER -> Gravity.START or Gravity.CENTER_VERTICAL
                FloatingPosition.LEFT_BOTTOM -> Gravity.START or Gravity.BOTTOM
                FloatingPosition.RIGHT_TOP -> Gravity.END or Gravity.TOP
                FloatingPosition.RIGHT_CENTER -> Gravity.END or Gravity.CENTER_VERTICAL
                FloatingPosition.RIGHT_BOTTOM -> Gravity.END or Gravity.BOTTOM
                FloatingPosition.TOP_CENTER -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                FloatingPosition.BOTTOM_CENTER -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
            // The same margin applies to both axes, so a RIGHT_CENTER ball also sits margin pixels
            // below the vertical centre.
            x = margin
            y = margin
        }
        windowManager.addView(view, params)
        floatingView = view
    }

    /** Moves the window by [dx], [dy] on screen, whichever edges its gravity counts from. */
    private fun moveBy(dx: Float, dy: Float) {
        val view = floatingView ?: return
        val params = view.layoutParams as WindowManager.LayoutParams
        // Gravity.END contains the RIGHT bits, so END-anchored windows count x from the right: a
        // 10 px move to the right lowers x from 44 to 34. Centre gravities lack those bits, so
        // they add normally.
        params.x += if (params.gravity and Gravity.RIGHT == Gravity.RIGHT) -dx.toInt() else dx.toInt()
        params.y += if (params.gravity and Gravity.BOTTOM == Gravity.BOTTOM) -dy.toInt() else dy.toInt()
        windowManager.updateViewLayout(view, params)
    }

    /** With edge snapping on, a window released within snapEdgeThreshold of a side edge slides to its margin there. */
    private fun snapToEdge() {
        // Does nothing when enableSnapToEdge is off or no window exists.
        val view = floatingView?.takeIf { config.enableSnapToEdge } ?: return
        val params = view.layoutParams as WindowManager.LayoutParams
        val density = resources.displayMetrics.density
        // The horizontal room the window can travel; only x is snapped.
        val free = resources.displayMetrics.widthPixels - view.width
        val fromRight = params.gravity and Gravity.RIGHT == Gravity.RIGHT
        val centered = params.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL
        // the window's distance from the left edge, and back to x
        val left = when { centered -> free / 2 + params.x; fromRight -> free - params.x; else -> params.x }
        val toX = { l: Int -> when { centered -> l - free / 2; fromRight -> free - l; else -> l } }
        val threshold = config.snapEdgeThreshold.value * density
        val margin = (config.margin.value * density).toInt()
        // For example, take a screen 1080 px wide and a view 200 px wide, so free is 880. With END
        // gravity and x 30, left is 850, and free − left is 30, within a threshold of 55 (20 dp at
        // density 2.75). The target is then 880 − 44 = 836, which toX turns back into x 44. A
        // window away from both edges stays where it is.
        val target = when {
            left <= threshold -> margin
            free - left <= threshold -> free - margin
            else -> return
        }
        // Animates from the current x to the target over snapAnimationDuration milliseconds,
        // writing the params each frame.
        ValueAnimator.ofInt(params.x, toX(target)).apply {
            duration = config.snapAnimationDuration.toLong()
            addUpdateListener {
                params.x = it.animatedValue as Int
                // The update is skipped once the window has been removed or replaced.
                if (floatingView === view) windowManager.updateViewLayout(view, params)
            }
            start()
        }
    }

    /** Drags the window with the finger once it passes the touch slop, when dragging is on; a release may snap. */
    private fun Modifier.dragsWindow(): Modifier = if (!config.enableDrag) this else pointerInput(Unit) {
        awaitEachGesture {
            // requireUnconsumed = false lets a drag start even if another handler, such as
            // clickable, has already consumed the down.
            val down = awaitFirstDown(requireUnconsumed = false)
            var dragging = false
            while (true) {
                // Only the first finger is tracked; the loop ends when it lifts or drops out of
                // the event.
                val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                if (!change.pressed) break
                // The window follows the finger, so the finger's offset from where it went down is the move
                val offset = change.position - down.position
                // Once the finger passes the touch slop, the gesture stays a drag until release.
                dragging = dragging || offset.getDistance() > viewConfiguration.touchSlop
                if (dragging) {
                    // Consuming the change makes the ball's clickable cancel its tap, so a drag
                    // does not toggle the menu.
                    change.consume()
                    moveBy(offset.x, offset.y)
                }
            }
            // Only a real drag snaps; a plain tap leaves the window where it is.
            if (dragging) snapToEdge()
        }
    }

    @Composable
    private fun FloatingBall() {
        val ballColor = if (config.useLightTheme) config.ballLightBackgroundColor else config.ballBackgroundColor
        // Shared with clickable, so the pressed state drives the ball's alpha.
        val interaction = remember { MutableInteractionSource() }
        val pressed by interaction.collectIsPressedAsState()
        Column(horizontalAlignment = Alignment.End) {
            // The ball grows to ballSize while the menu is open and shrinks to collapsedBallSize
            // otherwise; the wrap-content window resizes with it.
            Box(
                modifier = Modifier
                    .dragsWindow()
                    .size(if (menuVisible) config.ballSize else config.collapsedBallSize)
                    .background(ballColor.copy(alpha = if (pressed) config.ballPressedAlpha else config.ballAlpha), CircleShape)
                    .border(2.dp, Color.White, CircleShape)
                    .clickable(interaction, LocalIndication.current) { menuVisible = !menuVisible },
                contentAlignment = Alignment.Center
            ) {
                BasicText(if (monitoring) "监控中" else "截图", style = TextStyle(color = Color.White))
            }
            if (menuVisible) {
                Column(
                    modifier = Modifier
                        .width(config.menuWidth)
                        .background(config.menuBackgroundColor.copy(alpha = config.menuAlpha))
                ) {
                    // A divider goes before every item except the first, so n items get n − 1
                    // dividers.
                    config.menuItems.forEachIndexed { index, item ->
                        if (index > 0) {
                            Box(Modifier.padding(config.menuDividerPadding).fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.2f)))
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onMenuItem(item) }
                                .padding(config.menuItemPadding)
                        ) {
                            // The item's icon: a plain solid mark, one colour per place in the menu
                            Box(Modifier.size(config.menuIconSize).background(ICON_COLORS[index % ICON_COLORS.size], CircleShape))
                            BasicText(
                                text = item.text,
                                style = TextStyle(color = Color.White, fontSize = config.menuTextSize),
                                modifier = Modifier.padding(start = 12.dp)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The item's own callback and the config's callback run first for every item, then the
     * built-in action for its id. An unknown id gets only the callbacks.
     */
    private fun onMenuItem(item: MenuItemConfig) {
        item.onClick?.invoke()
        config.onMenuItemClick?.invoke(item.id)
        // "close" stops the service, and onDestroy then removes the window.
        when (item.id) {
            "screenshot" -> scope.launch {
                // The capture runs on IO, and the result returns to Main. A null path skips
                // onScreenshotTaken.
                val path = withContext(Dispatchers.IO) {
                    screenshotController.captureScreen(config.screenshotSavePath, null, config.defaultScreenshotMethod)
                }
                Timber.d("[ScreenshotFloatingService] 截图: $path")
                path?.let { config.onScreenshotTaken?.invoke(it) }
            }
            "performance" -> setPerformanceMonitoringFromExternal(!monitoring)
            // A file:// URI would throw FileUriExposedException; the app's FileProvider hands over a content URI
            "gallery" -> try {
                // Throws unless a FileProvider with this authority is declared and its paths cover
                // screenshotSavePath. The catch logs that case as well as a missing viewer app.
                val folder = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(config.screenshotSavePath))
                // NEW_TASK is required to start an activity from a service, and the grant lets the
                // viewer read the content URI.
                startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(folder, "image/*")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            } catch (e: Exception) {
                Timber.e(e, "[ScreenshotFloatingService] 无法打开截图目录")
            }
            "close" -> stopSelf()
        }
    }

    private fun buildNotification(): Notification {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only on Android O and later. Creating one again with the same id leaves
        // the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "截图悬浮球", NotificationManager.IMPORTANCE_LOW))
        }
        // Before O, the builder without a channel id is the only one available.
        @Suppress("DEPRECATION")
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(this, CHANNEL_ID) else Notification.Builder(this)
        return builder.setSmallIcon(android.R.drawable.ic_menu_camera)
            .setContentTitle("截图悬浮球运行中")
            .build()
    }
}
