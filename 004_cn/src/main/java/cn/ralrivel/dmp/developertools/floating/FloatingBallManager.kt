/*
 * A process-wide singleton that keeps the current config and starts or stops
 * ScreenshotFloatingService, passing the config as a Bundle extra. The running service registers
 * itself through setService, so updateConfig and the monitoring switch reach it. While no service
 * is registered, those calls only store the config or do nothing.
 */
package cn.ralrivel.dmp.developertools.floating

import android.content.Context
import android.content.Intent
import android.os.Build

class FloatingBallManager private constructor() {
    companion object {
        @Volatile
        private var instance: FloatingBallManager? = null

        fun getInstance(): FloatingBallManager {
            // Double-checked locking, with @Volatile making the instance created under the lock
            // visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: FloatingBallManager().also { instance = it }
            }
        }
    }

    var config: FloatingBallConfig = FloatingBallConfig.default()
        private set

    private var service: ScreenshotFloatingService? = null

    fun initialize(config: FloatingBallConfig) {
        // Only stores the config for the next show call, unlike updateConfig, which also pushes it
        // to a registered service.
        this.config = config
    }

    fun show(context: Context) {
        val intent = Intent(context, ScreenshotFloatingService::class.java).apply {
            putExtra("config", config.toBundle())
        }
        // From API 26 a service started in the background must be started as a foreground service,
        // which then has to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    fun hide(context: Context) {
        context.stopService(Intent(context, ScreenshotFloatingService::class.java))
    }

    fun updateConfig(newConfig: FloatingBallConfig) {
        config = newConfig
        service?.updateConfig(newConfig)
    }

    internal fun setService(service: ScreenshotFloatingService?) {
        this.service = service
    }

    /**
     * This reflects only whether a service has registered, not the system's own record of running
     * services.
     */
    fun isServiceRunning(): Boolean = service != null

    /**
     * 外部启用/禁用性能监控
     */
    fun setPerformanceMonitoringEnabled(enable: Boolean) {
        service?.setPerformanceMonitoringFromExternal(enable)
    }
}
