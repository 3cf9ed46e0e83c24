/*
 * Eight anchor spots where the floating ball can be placed initially.
 */
package cn.ralrivel.dmp.developertools.floating

enum class FloatingPosition {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM,
    TOP_CENTER,
    BOTTOM_CENTER
}
