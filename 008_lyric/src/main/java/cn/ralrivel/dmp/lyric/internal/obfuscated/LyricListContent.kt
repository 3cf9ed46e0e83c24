/*
 * Draws a scrolling list of timed lyric lines and highlights the line that matches the playback
 * time. The incoming time is smoothed by a 250 ms linear animation, and the active index is
 * derived from that smoothed value. An effect keyed on the index and the drag state calls
 * lyricAutoScroll, which shares the remembered drag and last-index states. Each row is drawn by
 * lyricItemContent, and the list fades out at its top and bottom edges.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import cn.ralrivel.dmp.lyric.model.LyricLine
import cn.ralrivel.dmp.lyric.ui.findCurrentLyricIndex

internal class LyricListContent(
    private val currentTime: Long,
    private val lyrics: List<LyricLine>,
    private val highlightColor: Long,
    private val dimColor: Long,
    private val accentColor: Long,
    private val shadowColor: Long,
    private val onLineClick: (Int) -> Unit
) {
    @Composable
    fun BoxWithConstraintsScope.RenderLyrics() {
        // maxHeight sets the bottom padding to half the box, so the last lines can still scroll up
        // toward the middle.
        val height = maxHeight
        val scrollState = rememberLazyListState()
        val isDragged by scrollState.interactionSource.collectIsDraggedAsState()

        // These states are remembered here and handed to lyricAutoScroll, and isUserDragging is
        // also handed to every row, so they all share one instance across recompositions.
        val isUserDragging = remember { mutableStateOf(false) }
        val lastActiveIndexRef = remember { mutableStateOf(-1) }

        // Each new currentTime starts a 250 ms linear glide from the current animated value, so
        // the index and the rows see intermediate times rather than jumps.
        val smoothedTime by animateFloatAsState(
            targetValue = currentTime.toFloat(),
            animationSpec = tween(
                durationMillis = 250,
                easing = LinearEasing
            ),
            label = "smoothedCurrentTime"
        )

        // Recomputed whenever the lyrics or the smoothed time change; -1 means there are no lines,
        // so any consumer must handle a negative index.
        val activeIndex = remember(lyrics, smoothedTime) {
            if (lyrics.isEmpty()) -1
            else findCurrentLyricIndex(smoothedTime.toLong(), lyrics)
        }

        // The effect restarts on a new active line or a change in drag state, and a restart
        // cancels any scroll still running under the previous keys.
        LaunchedEffect(activeIndex, isDragged) {
            lyricAutoScroll(
                lyrics = lyrics,
                activeIndex = activeIndex,
                scrollState = scrollState,
                autoScrollingRef = lastActiveIndexRef,
                isDragged = isDragged,
                isUserDraggingState = isUserDragging
            )
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    alpha = if (isDragged) 0.6f else 1.0f
                    // Offscreen compositing lets the DstIn gradient below mask only the list's own
                    // pixels instead of whatever lies behind it.
                    compositingStrategy = CompositingStrategy.Offscreen
                }
                .drawWithContent {
                    drawContent()
                    // Fade out the top and bottom 20% of the list
                    val fadeHeight = size.height * 0.2f
                    val colors = listOf(Color.Transparent, Color.Black, Color.Black, Color.Transparent)
                    // For a height of 500 px the fade is 100 px, so the stops are 0, 0.2, 0.8 and
                    // 1.
                    val stops = arrayOf(0f, fadeHeight / size.height, 1f - fadeHeight / size.height, 1f)
                    val mainScrim = stops.zip(colors).toTypedArray()
                    // DstIn keeps the content only where the brush is opaque, so the transparent
                    // ends erase the edge lines.
                    drawRect(
                        brush = Brush.verticalGradient(
                            colorStops = *mainScrim,
                            startY = 0f
                        ),
                        blendMode = BlendMode.DstIn
                    )
                },
            state = scrollState,
            contentPadding = PaddingValues(top = 30.dp, bottom = height / 2),
            verticalArrangement = Arrangement.spacedBy(30.dp),
            horizontalAlignment = Alignment.Start
        ) {
            items(
                count = lyrics.size
            ) { index ->
                lyricItemContent(
                    index = index,
                    lyrics = lyrics,
                    activeIndex = activeIndex,
                    highlightColor = highlightColor,
                    dimColor = dimColor,
                    accentColor = accentColor,
                    shadowColor = shadowColor,
                    onLineClick = onLineClick,
                    smoothedTime = smoothedTime,
                    isUserDraggingState = isUserDragging
                )
            }
        }
    }
}
