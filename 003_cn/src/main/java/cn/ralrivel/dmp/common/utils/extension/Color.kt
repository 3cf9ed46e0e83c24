/*
 * Converts Compose colors to and from packed RGB ints and reads their hue.
 */
package cn.ralrivel.dmp.common.utils.extension

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

fun Color.toRgbInt(): Int {
    // Drops the alpha byte, so 0xFFFF0000 becomes 0xFF0000.
    return this.toArgb() and 0x00FFFFFF
}

fun Int.toComposeColor(): Color {
    // Forces alpha to 0xFF, so the result is always opaque.
    return Color(this or 0xFF000000.toInt())
}

val Color.hue: Float
    get() {
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(toArgb(), hsv)
        // Hue in degrees, from 0 up to 360.
        return hsv[0]
    }
