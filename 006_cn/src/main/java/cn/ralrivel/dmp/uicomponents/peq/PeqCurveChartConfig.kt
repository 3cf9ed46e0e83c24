package cn.ralrivel.dmp.uicomponents.peq

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Visual and scaling parameters for the PEQ frequency response chart.
 *
 * Override individual fields to customize the appearance.
 *
 * @property minFreq Low edge of the frequency axis in Hz.
 * @property maxFreq High edge of the frequency axis in Hz.
 * @property minDb Low edge of the dB axis.
 * @property maxDb High edge of the dB axis.
 * @property dbGridStep dB interval between grid lines.
 * @property freqTicks Frequency tick values in Hz.
 * @property zeroDbLineColor Color of the 0 dB reference line.
 * @property gridLineColor Color of the grid lines.
 * @property freqLabelColor Color of frequency axis labels.
 * @property dbLabelColor Color of dB axis labels.
 * @property aggregateCurveColor Stroke color of the combined response curve.
 * @property activeBandCurveColor Stroke color of the active band curve.
 * @property aggregateStrokeWidth Stroke width for the combined response curve.
 * @property activeBandStrokeWidth Stroke width for the active band curve.
 * @property gridStrokeWidth Stroke width for grid lines.
 * @property labelTextSize Font size for axis labels.
 * @property contentPadding Padding around the chart content.
 * @property strokeCap Line cap style for curve strokes.
 */
data class PeqCurveChartConfig(
    val minFreq: Double = 20.0,
    val maxFreq: Double = 20_000.0,
    val minDb: Float = -24f,
    val maxDb: Float = 24f,
    val dbGridStep: Float = 6f,
    val freqTicks: List<Double> = listOf(20.0, 50.0, 100.0, 200.0, 500.0, 1_000.0, 2_000.0, 5_000.0, 10_000.0, 20_000.0),
    val zeroDbLineColor: Color = Color(0xFF888888),
    val gridLineColor: Color = Color(0xFF444444),
    val freqLabelColor: Color = Color(0xFFAAAAAA),
    val dbLabelColor: Color = Color(0xFFAAAAAA),
    val aggregateCurveColor: Color = Color(0xFF4CAF50),
    val activeBandCurveColor: Color = Color(0xFFFF9800),
    val aggregateStrokeWidth: Dp = 2.dp,
    val activeBandStrokeWidth: Dp = 1.5.dp,
    val gridStrokeWidth: Dp = 0.5.dp,
    val labelTextSize: TextUnit = 9.sp,
    val contentPadding: Dp = 28.dp,
    val strokeCap: StrokeCap = StrokeCap.Round
)
