/*
 * Rebuilds a FloatingBallConfig from a Bundle by key, using a fixed default for each missing key.
 * Stored ints and floats become dp, sp and Color values, and stored enum names become enum
 * constants. Menu items come back with only an id and text, so their onClick stays null.
 */
package cn.ralrivel.dmp.developertools.floating

import android.os.Bundle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.ralrivel.dmp.developertools.core.ScreenshotController

fun FloatingBallConfig.Companion.fromBundle(bundle: Bundle): FloatingBallConfig {
    val menuItemIds = bundle.getStringArrayList("menuItemIds") ?: arrayListOf()
    val menuItemTexts = bundle.getStringArrayList("menuItemTexts") ?: arrayListOf()
    // Items are paired by index, and the id list sets the count. For example, ids [a, b] with
    // texts [x] give (a, x) and (b, ""), and extra texts are ignored.
    val menuItems = menuItemIds.mapIndexed { index, id ->
        MenuItemConfig(id = id, text = menuItemTexts.getOrElse(index) { "" })
    }

    // Colors are ARGB ints, and the default literals need toInt() because they exceed Int's range.
    // A missing enum name falls back to its default, but an unrecognised stored name makes valueOf
    // throw. Both a missing and an empty id list lead to defaultMenuItems().
    return FloatingBallConfig(
        ballSize = bundle.getInt("ballSize", 60).dp,
        collapsedBallSize = bundle.getInt("collapsedBallSize", 40).dp,
        ballBackgroundColor = Color(bundle.getInt("ballBackgroundColor", 0xFF2196F3.toInt())),
        ballLightBackgroundColor = Color(bundle.getInt("ballLightBackgroundColor", 0xFF2196F3.toInt())),
        ballAlpha = bundle.getFloat("ballAlpha", 0.7f),
        ballPressedAlpha = bundle.getFloat("ballPressedAlpha", 0.9f),
        useLightTheme = bundle.getBoolean("useLightTheme", false),
        menuExpanded = bundle.getBoolean("menuExpanded", true),
        initialPosition = FloatingPosition.valueOf(bundle.getString("initialPosition") ?: "RIGHT_CENTER"),
        margin = bundle.getInt("margin", 20).dp,
        enableDrag = bundle.getBoolean("enableDrag", true),
        enableSnapToEdge = bundle.getBoolean("enableSnapToEdge", true),
        snapEdgeThreshold = bundle.getInt("snapEdgeThreshold", 100).dp,
        snapAnimationDuration = bundle.getInt("snapAnimationDuration", 300),
        menuWidth = bundle.getInt("menuWidth", 240).dp,
        menuBackgroundColor = Color(bundle.getInt("menuBackgroundColor", 0xFF2C2C2C.toInt())),
        menuAlpha = bundle.getFloat("menuAlpha", 0.95f),
        menuItems = menuItems.ifEmpty { defaultMenuItems() },
        menuTextSize = bundle.getFloat("menuTextSize", 18f).sp,
        menuIconSize = bundle.getInt("menuIconSize", 28).dp,
        menuItemPadding = PaddingValues(
            horizontal = bundle.getInt("menuItemPaddingHorizontal", 20).dp,
            vertical = bundle.getInt("menuItemPaddingVertical", 16).dp
        ),
        menuDividerPadding = PaddingValues(
            horizontal = bundle.getInt("menuDividerPaddingHorizontal", 16).dp
        ),
        defaultScreenshotMethod = ScreenshotController.CaptureMethod.valueOf(
            bundle.getString("defaultScreenshotMethod") ?: "AUTO"
        ),
        screenshotSavePath = bundle.getString("screenshotSavePath") ?: "/sdcard/Pictures/Screenshots/"
    )
}
