package cn.ralrivel.dmp.developertools.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf

/**
 * 重组计数器包装组件
 * 使用方法：在需要监控的组件外层包裹此组件
 * 
 * 示例：
 * ```
 * RecompositionCounter(performanceMonitor) {
 *     MyTargetComposable()
 * }
 * ```
 */
@Composable
fun RecompositionCounter(
    performanceMonitor: PerformanceMonitor,
    content: @Composable () -> Unit
) {
    // 使用 mutableLongStateOf 跟踪内部的重组
    val recompositions = remember { mutableLongStateOf(0L) }
    
    // 每次重组都会执行这个代码
    recompositions.longValue++
    performanceMonitor.incrementRecompositionCount()
    
    // 渲染被包裹的内容
    content()
}
