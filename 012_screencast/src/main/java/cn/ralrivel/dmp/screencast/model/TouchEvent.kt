package cn.ralrivel.dmp.screencast.model

/**
 * 触摸事件模型定义
 */
sealed class TouchEvent {
    
    /**
     * 手指按下事件
     */
    data class Down(
        val x: Float,
        val y: Float
    ) : TouchEvent()
    
    /**
     * 手指短按事件
     */
    data class ShowPress(
        val x: Float,
        val y: Float,
        val duration: Long = 200
    ) : TouchEvent()
    
    /**
     * 单击事件（点击释放）
     */
    data class SingleTapUp(
        val x: Float,
        val y: Float
    ) : TouchEvent()
    
    /**
     * 长按事件
     */
    data class LongPress(
        val x: Float,
        val y: Float,
        val duration: Long = 500
    ) : TouchEvent()
    
    /**
     * 滚动事件
     */
    data class Scroll(
        val startX: Float,
        val startY: Float,
        val endX: Float,
        val endY: Float,
        val distanceX: Float,
        val distanceY: Float,
        val duration: Long = 300
    ) : TouchEvent()
    
    /**
     * 快速滑动事件（惯性滚动）
     */
    data class Fling(
        val startX: Float,
        val startY: Float,
        val endX: Float,
        val endY: Float,
        val velocityX: Float,
        val velocityY: Float,
        val duration: Long = 100
    ) : TouchEvent()
    
    /**
     * 单击确认事件
     */
    data class SingleTapConfirmed(
        val x: Float,
        val y: Float
    ) : TouchEvent()
    
    /**
     * 双击事件
     */
    data class DoubleTap(
        val x: Float,
        val y: Float
    ) : TouchEvent()
    
    /**
     * 多点触控事件
     */
    data class MultiTouch(
        val points: List<TouchPoint>
    ) : TouchEvent()
    
    /**
     * 单个触摸点
     */
    data class TouchPoint(
        val x: Float,
        val y: Float,
        val startTime: Long = 0
    )
    
    /**
     * 拖动开始事件
     */
    data class PanStart(
        val x: Float,
        val y: Float
    ) : TouchEvent()
    
    /**
     * 拖动事件
     */
    data class PanUpdate(
        val x: Float,
        val y: Float
    ) : TouchEvent()
    
    /**
     * 拖动结束事件
     */
    data class PanEnd(
        val velocityX: Float = 0f,
        val velocityY: Float = 0f
    ) : TouchEvent()
}
