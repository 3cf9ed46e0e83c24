/*
 * Shows image, EQ-curve and lyric components together. On create, the activity copies the cover
 * asset into the cache directory once, parses the bundled lrc text with the application's lyric
 * parser, and sets ComponentsExample as its content with a fixed three-band PEQ. The composable
 * places three image components side by side, then a chart of the aggregate curve with one
 * coloured curve per band, then a lyric list whose current time is local state that each seek
 * moves.
 */
package cn.ralrivel.dmp.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.ralrivel.dmp.DmpApplication
import cn.ralrivel.dmp.common.audio.peq.PeqBand
import cn.ralrivel.dmp.common.audio.peq.PeqConfig
import cn.ralrivel.dmp.common.audio.peq.PeqFilterType
import cn.ralrivel.dmp.common.audio.peq.PeqMath
import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.ui.LyricComponent
import cn.ralrivel.dmp.uicomponents.component.image.FastThumbnailImage
import cn.ralrivel.dmp.uicomponents.component.image.NetworkOrLocalImage
import cn.ralrivel.dmp.uicomponents.component.image.ThumbnailImage
import cn.ralrivel.dmp.uicomponents.peq.PeqCurveChart
import java.io.File

/** 示例：006 的图片组件（本地图片文件与 SVG 资源）、PEQ 曲线图（由 003 的 PeqMath 计算）和 008 的歌词列表（点击一行即跳到该行）。 */
class ComponentsExampleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = File(cacheDir, "example_cover.png")
        // The file components need a real file, so the asset is copied out, but only when the file
        // is absent; later launches reuse the copy.
        if (!image.exists()) assets.open("example_cover.png").use { input -> image.outputStream().use { input.copyTo(it) } }
        // The whole asset is read into one string before parsing, and the reader is closed by use.
        val lyrics = (application as DmpApplication).lyricParser.parse(assets.open("example.lrc").bufferedReader().use { it.readText() })
        setContent { ComponentsExample(image, EXAMPLE_PEQ, lyrics) }
    }

    companion object {
        /**
         * Three bands at 48 kHz: a low shelf at 60 Hz with +4 dB, a peak at 1 kHz with −6 dB and a
         * high shelf at 8 kHz with +3 dB, plus −2 dB of global gain.
         */
        val EXAMPLE_PEQ = PeqConfig(
            sampleRate = 48000,
            bands = listOf(
                PeqBand(60.0, 4.0, 0.71, PeqFilterType.lowShelf),
                PeqBand(1000.0, -6.0, 1.4, PeqFilterType.peak),
                PeqBand(8000.0, 3.0, 0.71, PeqFilterType.highShelf),
            ),
            globalGainDb = -2.0
        )
    }
}

@Composable
fun ComponentsExample(image: File, peq: PeqConfig, lyrics: List<LyricItem>) {
    // Starts at the first lyric's start time, or at 0 when the list is empty; remember keeps the
    // value across recompositions.
    var playTime by remember { mutableLongStateOf(lyrics.firstOrNull()?.startTime ?: 0L) }
    // Band colours are picked by index modulo 3, so a fourth band would reuse the first colour.
    val bandColors = listOf(Color(0xFFE53935), Color(0xFF43A047), Color(0xFF1E88E5))
    Column {
        Row {
            // The same file is given here as an absolute path string and, in the third image, as a
            // File.
            NetworkOrLocalImage(model = image.absolutePath, contentDescription = "local image", modifier = Modifier.size(96.dp))
            ThumbnailImage(model = "example.svg", contentDescription = "svg asset", modifier = Modifier.size(96.dp))
            FastThumbnailImage(model = image, contentDescription = "thumbnail", modifier = Modifier.size(96.dp))
        }
        // Both curves are computed again on every composition of this function, because they are
        // not remembered.
        PeqCurveChart(
            aggregateCurve = PeqMath.aggregateCurve(peq),
            bandCurves = peq.bands.mapIndexed { i, band -> bandColors[i % bandColors.size] to PeqMath.spectrumCurve(band, peq.sampleRate) },
            modifier = Modifier.fillMaxWidth().height(200.dp)
        )
        // onSeek writes playTime, which recomposes the list with the tapped line as the current
        // one.
        LyricComponent(
            currentTime = playTime, lyrics = lyrics, modifier = Modifier.fillMaxWidth().height(240.dp), onSeek = { playTime = it },
            inactiveFontSize = 18.sp, activeFontSize = 22.sp
        )
    }
}
