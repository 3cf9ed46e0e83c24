package cn.ralrivel.dmp.developertools.floating.api

import android.content.Context
import cn.ralrivel.dmp.developertools.floating.FloatingBallConfig
import cn.ralrivel.dmp.developertools.floating.FloatingBallManager

/**
 * 截图浮球统一调用 API
 * 
 * 提供简洁的接口控制截图浮球的显示、隐藏、配置和状态查询。
 */
object ScreenshotFloatingApi {
    
    /**
     * 显示浮球（使用当前配置）
     * 
     * @param context 上下文
     */
    @JvmStatic
    fun show(context: Context) {
        // No config is passed here, so the ball uses whatever config the manager currently holds.
        FloatingBallManager.getInstance().show(context)
    }
    
    /**
     * 显示浮球（指定配置）
     * 
     * @param context 上下文
     * @param config 浮球配置
     */
    @JvmStatic
    fun show(context: Context, config: FloatingBallConfig) {
        val manager = FloatingBallManager.getInstance()
        // Apply the given config before show(), so the ball appears with it rather than with the
        // config the manager held before.
        manager.initialize(config)
        manager.show(context)
    }
    
    /**
     * 隐藏浮球
     * 
     * @param context 上下文
     */
    @JvmStatic
    fun hide(context: Context) {
        FloatingBallManager.getInstance().hide(context)
    }
    
    /**
     * 更新配置（动态）
     * 
     * @param config 新的配置
     */
    @JvmStatic
    fun updateConfig(config: FloatingBallConfig) {
        FloatingBallManager.getInstance().updateConfig(config)
    }
    
    /**
     * 获取当前配置
     * 
     * @return 当前配置
     */
    @JvmStatic
    fun getConfig(): FloatingBallConfig {
        // isShowing compares this value with FloatingBallConfig.default(), so a config equal to
        // the default reads as not showing.
        return FloatingBallManager.getInstance().config
    }
    
    /**
     * 检查浮球是否已显示
     * 
     * 注意：这里只能检查配置是否已初始化，无法准确检查 View 是否真的显示
     * 
     * @return 如果配置已初始化返回 true，否则返回 false
     */
    @JvmStatic
    fun isShowing(): Boolean {
        // 简单判断：如果配置不是默认实例，则认为已初始化
        // 无法准确判断 View 是否真的显示在屏幕上
        return FloatingBallManager.getInstance().config != FloatingBallConfig.default()
    }
}
