/*
 * Draws a parametric EQ response chart on a Compose Canvas: a horizontal dB grid with labels,
 * log-spaced vertical frequency lines with labels, then optional per-band curves, an optional
 * active-band curve and the aggregate curve. Every point, grid line and curve vertex is placed
 * through freqToX and dbToY with the same padding, so curves and grid stay aligned. Text goes
 * through the native canvas, which needs integer ARGB colors, hence toArgbInt. Later draws paint
 * over earlier ones, so the order of the six steps sets the layering.
 */
package cn.ralrivel.dmp.uicomponents.peq

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import cn.ralrivel.dmp.common.audio.peq.FreqMagPoint
import kotlin.math.abs
import kotlin.math.log10

/**
 * 彩色 PEQ 多频带曲线图组件。
 *
 * 绘制频率响应曲线、各频带子曲线（彩色线）、活动频带子曲线、
 * 0dB 基准线和频率刻度坐标。
 *
 * ## 曲线绘制顺序
 *
 * 1. 背景网格（水平 dB 线，其中 0dB 基准线为加粗线）
 * 2. 垂直频率线 + 频率刻度标签
 * 3. dB 刻度标签
 * 4. 所有频带子曲线（彩色线，可选）
 * 5. 活动频带子曲线（可选）
 * 6. 总频率响应曲线
 *
 * **频率坐标映射**：对数坐标轴，低频密集、高频稀疏，符合音频特征。
 */
@Composable
fun PeqCurveChart(
    aggregateCurve: List<FreqMagPoint>,
    activeBandCurve: List<FreqMagPoint>? = null,
    bandCurves: List<Pair<Color, List<FreqMagPoint>>> = emptyList(),
    modifier: Modifier = Modifier,
    config: PeqCurveChartConfig = PeqCurveChartConfig(),
) {
    // Density is read in composable scope; the draw lambda uses it to turn every Dp in config into
    // pixels.
    val density = LocalDensity.current
    // Converted once per composition because android.graphics.Paint takes an int color, not a
    // Compose Color.
    val labelTextColor = config.freqLabelColor.toArgbInt()
    val dbLabelTextColor = config.dbLabelColor.toArgbInt()

    Canvas(modifier = modifier.fillMaxSize()) {
        val width = size.width
        val height = size.height
        val padPx = with(density) { config.contentPadding.toPx() }
        val gridStrokePx = with(density) { config.gridStrokeWidth.toPx() }
        // The 0 dB line is drawn at twice the normal grid stroke width.
        val zeroDbStrokePx = with(density) { (config.gridStrokeWidth * 2).toPx() }

        // ====================== 1. 背景水平网格线 ======================
        var db = config.minDb
        // The 0.001 tolerance keeps maxDb itself in the loop despite float drift; with minDb -12,
        // maxDb 12 and step 3 this draws 9 lines. dbGridStep must be positive for the loop to end.
        while (db <= config.maxDb + 0.001f) {
            val y = dbToY(db, height, config.minDb, config.maxDb, padPx)
            // Repeated float addition may land near 0 without equalling it, so zero is matched
            // within a tolerance; a 0 dB line appears only if 0 lies on the minDb + n*step grid.
            val isZero = abs(db) < 0.001f
            val lineColor = if (isZero) config.zeroDbLineColor else config.gridLineColor
            val strokeWidth = if (isZero) zeroDbStrokePx else gridStrokePx
            drawLine(
                color = lineColor,
                start = Offset(padPx, y),
                end = Offset(width - padPx, y),
                strokeWidth = strokeWidth,
            )
            // Steps are accumulated from minDb rather than computed per index, so rounding error
            // grows with each line.
            db += config.dbGridStep
        }

        // ====================== 2. 垂直频率网格线 + 频率刻度标签 ======================
        // 复用 Paint 对象，避免在绘制循环中重复创建导致 GC 压力
        val freqLabelPaint = Paint().apply {
            color = labelTextColor
            textSize = with(density) { config.labelTextSize.toPx() }
            isAntiAlias = true
        }
        // 频率标签 Y 偏移量，预计算避免循环重复乘法
        val freqLabelOffsetY = with(density) { 12.dp.toPx() }
        config.freqTicks.forEachIndexed { index, freq ->
            val x = freqToX(freq, width, config.minFreq, config.maxFreq, padPx)
            // 垂直网格线
            drawLine(
                color = config.gridLineColor,
                start = Offset(x, padPx),
                end = Offset(x, height - padPx),
                strokeWidth = gridStrokePx,
            )
            // 频率标签 — 末尾标签右对齐，避免越界
            val freqLabel = when {
                // Integer truncation drops fractions: 1500 becomes "1k", 20000 becomes "20k", 500
                // stays "500".
                freq >= 1000 -> "${(freq / 1000).toInt()}k"
                else -> freq.toInt().toString()
            }
            val labelWidth = freqLabelPaint.measureText(freqLabel)
            // Labels are centered on their line, but the left edge is clamped to padPx; a 30 px
            // label on the first tick at x = padPx would start at padPx - 15 and is pushed to
            // padPx.
            val labelX = when (index) {
                // 最后一个刻度 → 右对齐到图表右边界
                config.freqTicks.lastIndex -> (width - padPx - labelWidth).coerceAtLeast(padPx)
                // 其他刻度 → 居中，但不超出左边界
                else -> (x - labelWidth / 2).coerceAtLeast(padPx)
            }
            // The baseline sits 12 dp below the plot's bottom edge, inside the bottom padding.
            drawContext.canvas.nativeCanvas.drawText(
                freqLabel,
                labelX,
                height - padPx + freqLabelOffsetY,
                freqLabelPaint,
            )
        }

        // ====================== 3. 垂直 dB 刻度标签 ======================
        val dbLabelOffsetX = with(density) { 4.dp.toPx() }
        // The copy constructor carries over text size and anti-aliasing, so only the color differs
        // from the frequency labels.
        val dbLabelPaint = Paint(freqLabelPaint).apply { color = dbLabelTextColor }
        db = config.minDb
        while (db <= config.maxDb + 0.001f) {
            val y = dbToY(db, height, config.minDb, config.maxDb, padPx)
            val labelText = when {
                // toInt truncates toward zero, so a fractional step such as 2.5 is labelled "2".
                abs(db) < 0.001f -> "0"
                else -> db.toInt().toString()
            }
            // 左对齐：标签右边缘距图表左边界 dbLabelOffsetX
            val labelWidth = dbLabelPaint.measureText(labelText)
            // The label's right edge ends dbLabelOffsetX left of the plot area; adding a third of
            // the text size to y roughly centers the text on its grid line.
            drawContext.canvas.nativeCanvas.drawText(
                labelText,
                padPx - labelWidth - dbLabelOffsetX,
                y + dbLabelPaint.textSize / 3,
                dbLabelPaint,
            )
            db += config.dbGridStep
        }

        // ====================== 4. 彩色各频带子曲线 ======================
        bandCurves.forEach { (color, curve) ->
            if (curve.size < 2) return@forEach
            // Segments join consecutive list entries, so the list order, not the frequency value,
            // decides the shape; lists with fewer than two points are skipped.
            val path = Path()
            curve.forEachIndexed { index, point ->
                val x = freqToX(point.frequency, width, config.minFreq, config.maxFreq, padPx)
                val y = dbToY(
                    point.magnitudeDb.toFloat(),
                    height, config.minDb, config.maxDb, padPx,
                )
                // The first point starts the path; each later point adds a straight segment.
                if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            // Band curves share the active band's stroke width and differ only by their paired
            // color.
            drawPath(
                path = path,
                color = color,
                style = Stroke(
                    width = with(density) { config.activeBandStrokeWidth.toPx() },
                    cap = config.strokeCap,
                ),
            )
        }

        // ====================== 5. 活动频带曲线 ======================
        activeBandCurve?.let { curve ->
            if (curve.size >= 2) {
                val path = Path()
                curve.forEachIndexed { index, point ->
                    val x = freqToX(point.frequency, width, config.minFreq, config.maxFreq, padPx)
                    val y = dbToY(
                        point.magnitudeDb.toFloat(),
                        height, config.minDb, config.maxDb, padPx,
                    )
                    if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                // Drawn after all band curves so the active band stays visible above them.
                drawPath(
                    path = path,
                    color = config.activeBandCurveColor,
                    style = Stroke(
                        width = with(density) { config.activeBandStrokeWidth.toPx() },
                        cap = config.strokeCap,
                    ),
                )
            }
        }

        // ====================== 6. 总频率响应曲线 ======================
        if (aggregateCurve.size >= 2) {
            // Drawn last so the aggregate response lies on top of every other curve and the grid.
            val aggregatePath = Path()
            aggregateCurve.forEachIndexed { index, point ->
                val x = freqToX(point.frequency, width, config.minFreq, config.maxFreq, padPx)
                val y = dbToY(
                    point.magnitudeDb.toFloat(),
                    height, config.minDb, config.maxDb, padPx,
                )
                if (index == 0) aggregatePath.moveTo(x, y) else aggregatePath.lineTo(x, y)
            }
            drawPath(
                path = aggregatePath,
                color = config.aggregateCurveColor,
                style = Stroke(
                    width = with(density) { config.aggregateStrokeWidth.toPx() },
                    cap = config.strokeCap,
                ),
            )
        }
    }
}

/**
 * 将频率映射到 Canvas X 坐标（对数坐标轴）。
 *
 * 对数映射比线性映射更符合人耳感知：低频区间分辨率高，高频区间扁平。
 *
 * @param freq      当前频率（Hz）
 * @param width     Canvas 宽度（px）
 * @param minFreq   最低频率（Hz）
 * @param maxFreq   最高频率（Hz）
 * @param padX      左右边距（px）
 * @return Canvas X 坐标（px）
 */
private fun freqToX(
    freq: Double,
    width: Float,
    minFreq: Double,
    maxFreq: Double,
    padX: Float,
): Float {
    // Example with minFreq 20 and maxFreq 20000: 632 Hz gives log ratio (2.80 - 1.30) / 3.00 ≈
    // 0.5, the horizontal midpoint. minFreq must be above 0 and below maxFreq for a finite ratio.
    val logMin = log10(minFreq)
    val logMax = log10(maxFreq)
    // Frequencies outside the range are clamped, so such points stick to the left or right edge
    // instead of leaving the plot.
    val logFreq = log10(freq.coerceIn(minFreq, maxFreq))
    val ratio = ((logFreq - logMin) / (logMax - logMin)).toFloat()
    return padX + ratio * (width - 2 * padX)
}

/**
 * 将幅度（dB）映射到 Canvas Y 坐标。
 *
 * 线性 dB 映射：dB 增大 → Y 坐标减小（上方为高幅度）。
 *
 * @param db        当前幅度（dB）
 * @param height    Canvas 高度（px）
 * @param minDb     最小 dB 值
 * @param maxDb     最大 dB 值
 * @param padY      上下边距（px）
 * @return Canvas Y 坐标（px）
 */
private fun dbToY(
    db: Float,
    height: Float,
    minDb: Float,
    maxDb: Float,
    padY: Float,
): Float {
    // Example with minDb -12, maxDb 12, height 200 and padY 10: 6 dB gives ratio 0.75 and y = 200
    // - 10 - 0.75 * 180 = 55. Values outside the range are not clamped and can land in the padding
    // or off the canvas.
    val ratio = (db - minDb) / (maxDb - minDb)
    return height - padY - ratio * (height - 2 * padY)
}

/** Color 转 Android Canvas 整数色值 */
private fun Color.toArgbInt(): Int = android.graphics.Color.argb(
    (alpha * 255).toInt().coerceIn(0, 255),
    (red * 255).toInt().coerceIn(0, 255),
    (green * 255).toInt().coerceIn(0, 255),
    (blue * 255).toInt().coerceIn(0, 255),
)
