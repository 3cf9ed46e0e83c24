/*
 * Holds every adjustable setting for the floating ball and its menu as an immutable data class
 * with defaults, and flattens the storable part into a Bundle keyed by the property names. Dp
 * values become truncated ints, colors become ARGB ints and enums become their names. Menu items
 * are split into two parallel string lists of ids and texts. The two callback properties are not
 * written to the Bundle.
 */
package cn.ralrivel.dmp.developertools.floating

import android.os.Bundle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.ralrivel.dmp.developertools.core.ScreenshotController

/**
 * 悬浮球配置数据类
 * 包含所有悬浮球和菜单UI相关的可配置参数
 */
data class FloatingBallConfig(
    // ========== 球体尺寸 ==========
    val ballSize: Dp = 60.dp,
    val collapsedBallSize: Dp = 80.dp,

    // ========== 球体颜色 ==========
    val ballBackgroundColor: Color = Color.Transparent,
    val ballLightBackgroundColor: Color = Color.Transparent,

    // ========== 球体透明度 ==========
    val ballAlpha: Float = 0f,
    val ballPressedAlpha: Float = 0f,

    // ========== 球体主题 ==========
    val useLightTheme: Boolean = false,

    // ========== 菜单状态 ==========
    val menuExpanded: Boolean = true,

    // ========== 位置设置 ==========
    val initialPosition: FloatingPosition = FloatingPosition.RIGHT_CENTER,
    val margin: Dp = 20.dp,

    // ========== 拖拽设置 ==========
    val enableDrag: Boolean = true,

    // ========== 吸边设置 ==========
    val enableSnapToEdge: Boolean = true,
    val snapEdgeThreshold: Dp = 100.dp,
    val snapAnimationDuration: Int = 300,

    // ========== 菜单外观 ==========
    val menuWidth: Dp = 240.dp,
    val menuBackgroundColor: Color = Color(0xFF2C2C2C),
    val menuAlpha: Float = 0.95f,

    // ========== 菜单项配置 ==========
    val menuItems: List<MenuItemConfig> = defaultMenuItems(),

    // ========== 菜单文字样式 ==========
    val menuTextSize: TextUnit = 18.sp,
    val menuIconSize: Dp = 28.dp,

    // ========== 菜单项间距 ==========
    val menuItemPadding: PaddingValues = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
    val menuDividerPadding: PaddingValues = PaddingValues(horizontal = 16.dp),

    // ========== 截图配置 ==========
    val defaultScreenshotMethod: ScreenshotController.CaptureMethod = ScreenshotController.CaptureMethod.AUTO,
    val screenshotSavePath: String = "/sdcard/Pictures/Screenshots/",

    // ========== 回调配置 ==========
    val onScreenshotTaken: ((String) -> Unit)? = null,
    val onMenuItemClick: ((String) -> Unit)? = null
) {
    /**
     * 转换为Bundle
     */
    fun toBundle(): Bundle {
        // Builds a new Bundle on each call. Dp sizes are stored through value.toInt(), which drops
        // any fraction, so 60.5.dp would be written as 60.
        return Bundle().apply {
            putInt("ballSize", ballSize.value.toInt())
            putInt("collapsedBallSize", collapsedBallSize.value.toInt())
            // toArgb packs each Color into a 32-bit ARGB int, so the default Color.Transparent is
            // written as 0.
            putInt("ballBackgroundColor", ballBackgroundColor.toArgb())
            putInt("ballLightBackgroundColor", ballLightBackgroundColor.toArgb())
            putFloat("ballAlpha", ballAlpha)
            putFloat("ballPressedAlpha", ballPressedAlpha)
            putBoolean("useLightTheme", useLightTheme)
            putBoolean("menuExpanded", menuExpanded)
            // The position is stored by enum name rather than ordinal, so a reader has to match
            // the constant's name exactly.
            putString("initialPosition", initialPosition.name)
            putInt("margin", margin.value.toInt())
            putBoolean("enableDrag", enableDrag)
            putBoolean("enableSnapToEdge", enableSnapToEdge)
            putInt("snapEdgeThreshold", snapEdgeThreshold.value.toInt())
            putInt("snapAnimationDuration", snapAnimationDuration)
            putInt("menuWidth", menuWidth.value.toInt())
            putInt("menuBackgroundColor", menuBackgroundColor.toArgb())
            putFloat("menuAlpha", menuAlpha)
            // 菜单项转为ArrayList
            putStringArrayList("menuItemIds", ArrayList(menuItems.map { it.id }))
            // This list stays index-aligned with menuItemIds because both keep the order of
            // menuItems, so entry i of each list belongs to the same item.
            putStringArrayList("menuItemTexts", ArrayList(menuItems.map { it.text }))
            // 菜单样式配置
            putFloat("menuTextSize", menuTextSize.value)
            // The icon size is truncated to an int like the other Dp values, but menuTextSize
            // above keeps its float value.
            putInt("menuIconSize", menuIconSize.value.toInt())
            // 菜单项间距配置
            putInt("menuItemPaddingHorizontal", menuItemPadding.calculateStartPadding(LayoutDirection.Ltr).value.toInt())
            // Only the start and top sides are stored. With the default PaddingValues(horizontal =
            // 20.dp, vertical = 16.dp) this gives 20 and 16, and any different end or bottom
            // padding is dropped.
            putInt("menuItemPaddingVertical", menuItemPadding.calculateTopPadding().value.toInt())
            // Divider padding is also read from the start side under LTR, which gives 16 with the
            // default value.
            putInt("menuDividerPaddingHorizontal", menuDividerPadding.calculateStartPadding(LayoutDirection.Ltr).value.toInt())
            // Stored by enum name, the same way as initialPosition.
            putString("defaultScreenshotMethod", defaultScreenshotMethod.name)
            // The path string is copied as given, with no check that the directory exists.
            putString("screenshotSavePath", screenshotSavePath)
        }
    }

    /**
     * default() calls the constructor with every default, so defaultMenuItems() builds a new
     * four-item list for each config.
     */
    companion object {
        // ========== 默认菜单项 ==========
        fun defaultMenuItems(): List<MenuItemConfig> = listOf(
            MenuItemConfig("screenshot", "立即截图"),
            MenuItemConfig("performance", "性能监控"),
            MenuItemConfig("gallery", "查看截图"),
            MenuItemConfig("close", "关闭")
        )

        /**
         * 创建默认配置
         */
        fun default(): FloatingBallConfig = FloatingBallConfig()
    }
}
