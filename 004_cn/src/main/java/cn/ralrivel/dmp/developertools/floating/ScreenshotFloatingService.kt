package cn.ralrivel.dmp.developertools.floating

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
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
        private const val NOTIFICATION_ID = 0x5c01
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var config by mutableStateOf(FloatingBallConfig.default())
    private var menuVisible by mutableStateOf(false)
    private var monitoring by mutableStateOf(false)
    private var floatingView: ComposeFloatingView? = null
    private var performanceMonitor: PerformanceMonitor? = null
    private lateinit var screenshotController: ScreenshotController
    private val windowManager get() = getSystemService(WINDOW_SERVICE) as WindowManager

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        screenshotController = ScreenshotController(this)
        FloatingBallManager.getInstance().setService(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, buildNotification())
        intent?.getBundleExtra("config")?.let { config = FloatingBallConfig.fromBundle(it) }
        menuVisible = config.menuExpanded
        if (floatingView == null) showBall()
        return START_NOT_STICKY
    }

    /** 应用新配置，悬浮球随之重组 */
    fun updateConfig(config: FloatingBallConfig) {
        this.config = config
    }

    /** 开启或关闭性能监控 */
    fun setPerformanceMonitoringFromExternal(enable: Boolean) {
        if (enable == monitoring) return
        val monitor = performanceMonitor ?: PerformanceMonitor(this).also { performanceMonitor = it }
        if (enable) monitor.startMonitoring() else monitor.stopMonitoring()
        monitoring = enable
    }

    override fun onDestroy() {
        performanceMonitor?.stopMonitoring()
        floatingView?.let {
            it.onDestroy()
            windowManager.removeView(it)
        }
        floatingView = null
        scope.cancel()
        FloatingBallManager.getInstance().setService(null)
        super.onDestroy()
    }

    private fun showBall() {
        val view = ComposeFloatingView(this)
        view.setContent { FloatingBall() }
        val margin = (config.margin.value * resources.displayMetrics.density).toInt()
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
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
            x = margin
            y = margin
        }
        windowManager.addView(view, params)
        floatingView = view
    }

    @Composable
    private fun FloatingBall() {
        val ballColor = if (config.useLightTheme) config.ballLightBackgroundColor else config.ballBackgroundColor
        Column(horizontalAlignment = Alignment.End) {
            Box(
                modifier = Modifier
                    .size(config.ballSize)
                    .background(ballColor.copy(alpha = config.ballAlpha), CircleShape)
                    .border(2.dp, Color.White, CircleShape)
                    .clickable { menuVisible = !menuVisible },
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
                    config.menuItems.forEach { item ->
                        BasicText(
                            text = item.text,
                            style = TextStyle(color = Color.White, fontSize = config.menuTextSize),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onMenuItem(item) }
                                .padding(config.menuItemPadding)
                        )
                    }
                }
            }
        }
    }

    private fun onMenuItem(item: MenuItemConfig) {
        item.onClick?.invoke()
        config.onMenuItemClick?.invoke(item.id)
        when (item.id) {
            "screenshot" -> scope.launch {
                val path = withContext(Dispatchers.IO) {
                    screenshotController.captureScreen(config.screenshotSavePath, null, config.defaultScreenshotMethod)
                }
                Timber.d("[ScreenshotFloatingService] 截图: $path")
                path?.let { config.onScreenshotTaken?.invoke(it) }
            }
            "performance" -> setPerformanceMonitoringFromExternal(!monitoring)
            "gallery" -> try {
                startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(File(config.screenshotSavePath)), "image/*")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: Exception) {
                Timber.e(e, "[ScreenshotFloatingService] 无法打开截图目录")
            }
            "close" -> stopSelf()
        }
    }

    private fun buildNotification(): Notification {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "截图悬浮球", NotificationManager.IMPORTANCE_LOW))
        }
        @Suppress("DEPRECATION")
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(this, CHANNEL_ID) else Notification.Builder(this)
        return builder.setSmallIcon(android.R.drawable.ic_menu_camera)
            .setContentTitle("截图悬浮球运行中")
            .build()
    }
}
