/*
 * Detects a vertical swipe made with several fingers together, fed raw touch events as a
 * View.OnTouchListener. onTouch sends each masked action to a handler, and all handlers share the
 * set of down pointer ids, the start time, the baseline average Y and the tracking flag. Tracking
 * starts only when a pointer-down brings the set to exactly fingerCount. Moves then compare the
 * average Y of those pointers with the baseline and fire the listener once the threshold is
 * crossed within the time window. A cancel, a lift below the count, a timeout or a fired swipe
 * clears all of this state.
 */
package cn.ralrivel.dmp.developertools.core

import android.view.MotionEvent
import android.view.View
import timber.log.Timber

/**
 * @desc :   手势截屏检测器
 * 策略：监听多指同时上下滑动触发截屏
 */
class GestureScreenshotDetector : View.OnTouchListener {

    // 手势截屏监听器
    interface OnScreenshotGestureListener {
        /**
         * 触发三指滑动手势
         * @param direction 滑动方向（上/下）
         */
        fun onThreeFingerSwipe(direction: SwipeDirection)
    }

    // 滑动方向
    enum class SwipeDirection { UP, DOWN }

    // 配置参数（支持自定义）
    data class GestureConfig(
        val fingerCount: Int = 3,          // 手指数量
        val swipeThreshold: Float = 100f,  // 滑动阈值（像素）
        val timeWindow: Long = 300L,       // 手势时间窗口（ms）
        val enabled: Boolean = true        // 是否启用手势截屏
    )

    // 默认配置
    private var config: GestureConfig = GestureConfig()
    // 手势监听器
    private var gestureListener: OnScreenshotGestureListener? = null

    // 手势跟踪状态
    private var touchStartTime: Long = 0L          // 手势开始时间
    /**
     * Set to the first finger's Y on ACTION_DOWN, then replaced by the average of all tracked
     * fingers when tracking starts.
     */
    private var initialTouchY: Float = 0f          // 初始Y坐标（活跃手指平均值）
    private val activePointerIds = mutableSetOf<Int>() // 活跃手指ID
    private var isTrackingGesture = false          // 是否正在跟踪手势

    /**
     * 设置手势监听器
     */
    fun setOnGestureListener(listener: OnScreenshotGestureListener?) {
        gestureListener = listener
    }

    /**
     * 动态修改配置
     */
    fun setGestureConfig(config: GestureConfig) {
        this.config = config
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // When disabled the event is not consumed and no tracking state is updated.
        if (!config.enabled) return false

        when (event.actionMasked) {
            // 手指按下（第一指）
            MotionEvent.ACTION_DOWN -> handleActionDown(event)
            // 新手指按下（后续手指）
            MotionEvent.ACTION_POINTER_DOWN -> handlePointerDown(event)
            // 手指移动（计算滑动）
            MotionEvent.ACTION_MOVE -> handleActionMove(event)
            // 手指抬起（重置状态）
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> handleActionUp(event)
            // 取消事件（重置状态）
            MotionEvent.ACTION_CANCEL -> resetGestureState()
        }

        // 拦截触摸事件（仅在跟踪手势时）
        return isTrackingGesture
    }

    // 手指按下（初始化跟踪）
    private fun handleActionDown(event: MotionEvent) {
        resetGestureState() // 重置历史状态
        touchStartTime = event.eventTime
        initialTouchY = event.getY(0) // 第一指Y坐标
        activePointerIds.add(event.getPointerId(0))
        Timber.d("手指按下: pointerId=${event.getPointerId(0)}, y=$initialTouchY")
    }

    // 新手指按下（累计手指数量）
    private fun handlePointerDown(event: MotionEvent) {
        val newPointerIndex = event.actionIndex
        val newPointerId = event.getPointerId(newPointerIndex)
        activePointerIds.add(newPointerId)

        // 达到目标手指数量时，记录初始Y坐标（平均值）
        if (activePointerIds.size == config.fingerCount && !isTrackingGesture) {
            // The check uses ==, so a finger beyond fingerCount never starts tracking. The clock
            // restarts here, so the window counts from the last finger down, not the first.
            isTrackingGesture = true
            touchStartTime = event.eventTime
            initialTouchY = calculateAverageY(event)
            Timber.d("达到目标手指数量: ${config.fingerCount}, 开始跟踪手势, 初始Y=$initialTouchY")
        }
        Timber.d("新增手指: pointerId=$newPointerId, 当前总数=${activePointerIds.size}")
    }

    // 手指移动（核心跟踪）
    private fun handleActionMove(event: MotionEvent) {
        // While more than fingerCount fingers are down, moves are ignored without a reset.
        if (!isTrackingGesture || activePointerIds.size != config.fingerCount) return

        // 超时检测（超过时间窗口则重置）
        val elapsed = event.eventTime - touchStartTime
        // With timeWindow 300, a start at 1000 and a move at 1350, elapsed is 350, so state is
        // cleared. Fingers still down are then forgotten until new down events refill the set.
        if (elapsed > config.timeWindow) {
            Timber.d("手势超时: ${elapsed}ms > ${config.timeWindow}ms")
            resetGestureState()
            return
        }

        // 计算当前平均Y坐标
        val currentAvgY = calculateAverageY(event)
        // Screen Y grows downward, so a baseline of 400 and a current 520 give deltaY 120, which
        // is at least 100 and reads as DOWN.
        val deltaY = currentAvgY - initialTouchY

        // 判断滑动方向和距离
        if (Math.abs(deltaY) >= config.swipeThreshold) {
            val direction = if (deltaY > 0) SwipeDirection.DOWN else SwipeDirection.UP
            Timber.d("触发三指${if (direction == SwipeDirection.DOWN) "下" else "上"}滑: 偏移量=${deltaY}像素")
            gestureListener?.onThreeFingerSwipe(direction)
            // Clearing the ids right after firing means one gesture calls the listener only once.
            resetGestureState() // 触发后重置
        }
    }

    // 手指抬起（更新手指数量）
    private fun handleActionUp(event: MotionEvent) {
        // ACTION_UP is sent for the last remaining pointer, so index 0 identifies it.
        val upPointerIndex = if (event.actionMasked == MotionEvent.ACTION_UP) 0 else event.actionIndex
        val upPointerId = event.getPointerId(upPointerIndex)
        activePointerIds.remove(upPointerId)

        // 手指减少时重置跟踪
        if (activePointerIds.size < config.fingerCount && isTrackingGesture) {
            Timber.d("手指提前抬起, 剩余=${activePointerIds.size}, 重置手势状态")
            resetGestureState()
        }
    }

    // 计算活跃手指的平均Y坐标
    private fun calculateAverageY(event: MotionEvent): Float {
        var sumY = 0f
        var count = 0
        for (i in 0 until event.pointerCount) {
            val pointerId = event.getPointerId(i)
            if (activePointerIds.contains(pointerId)) {
                sumY += event.getY(i)
                count++
            }
        }
        // Returns 0f if no pointer in the event is in the active set.
        return if (count > 0) sumY / count else 0f
    }

    // 重置手势状态
    private fun resetGestureState() {
        isTrackingGesture = false
        touchStartTime = 0L
        initialTouchY = 0f
        activePointerIds.clear() // 清空活跃手指
    }
}
