/*
 * Shows a scrolling lyric list in which the line whose start time was most recently reached is
 * highlighted with animated opacity, size and colour, and tapping any line hands it to a click
 * action built around onSeek. The current index is recomputed from currentTime on each
 * composition. When the highlighted line carries word timings, KaraokeLine draws it instead of
 * plain Text. KaraokeLine stacks two copies of the same text: the bottom copy, in the inactive
 * colour, reports its layout, and the top copy, in the accent colour, is clipped to the boxes of
 * the words already sung, so the accent fill sweeps across the line as progress grows.
 */
package cn.ralrivel.dmp.lyric.ui

import android.annotation.SuppressLint
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.ralrivel.dmp.lyric.internal.obfuscated.LyricItemSeekAction
import cn.ralrivel.dmp.lyric.internal.obfuscated.LyricLineClickAction
import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricWord

@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun LyricComponent(
    currentTime: Long,
    lyrics: List<LyricItem>,
    modifier: Modifier = Modifier,
    onSeek: (Long) -> Unit,
    baseColor: Color = Color(0xFFD15050),
    inactiveFontSize: TextUnit = 78.sp,
    activeFontSize: TextUnit = 84.sp,
    shadowColor: Color = Color.DarkGray,
    accentColor: Color = baseColor,
) {
    BoxWithConstraints(modifier = modifier) {
        // This is recomputed on every recomposition of this scope, so it follows currentTime
        // without any remembered state; an empty list gives 0, which matches no row.
        val currentIndex = findCurrentLyricIndex(currentTime, lyrics)
        // Holds the latest time as a Float, the form KaraokeLine compares against word start
        // times.
        val progress = rememberUpdatedState(currentTime.toFloat())
        // A single state object, remembered for the whole list and handed to every
        // LyricLineClickAction.
        val lineLayout = remember { mutableStateOf(true) }

        LazyColumn {
            itemsIndexed(lyrics) { index, lyricItem ->
                val isSelected = index == currentIndex

                // The selected line fades to full opacity and the others to half over 300 ms, so a
                // change of current line cross-fades the old and new rows.
                val alpha by animateFloatAsState(
                    targetValue = if (isSelected) 1f else 0.5f,
                    animationSpec = tween(300),
                    label = "alpha"
                )

                val targetTextSize = if (isSelected) activeFontSize else inactiveFontSize
                // The sp number is animated as dp and turned back into sp where it is used; for
                // example, 78.sp to 84.sp animates 78.dp to 84.dp on a soft spring.
                val textSize by animateDpAsState(
                    targetValue = targetTextSize.value.dp,
                    animationSpec = spring(stiffness = 200f),
                    label = "textSize"
                )

                // This animated colour is used only by the plain Text branch, while KaraokeLine
                // receives accentColor and shadowColor directly.
                val textColor by animateColorAsState(
                    targetValue = if (isSelected) accentColor else shadowColor,
                    animationSpec = tween(300),
                    label = "textColor"
                )

                // Shadows the function parameter: this per-row modifier carries the animated alpha
                // and full width, and is chained into whichever row composable is chosen below.
                val modifier = Modifier
                    .alpha(alpha)
                    .fillMaxWidth()
                // Only the current line with word timings gets the sweep; a current line without
                // words falls back to bold Text in the animated colour.
                if (isSelected && lyricItem.words.isNotEmpty()) {
                    // The following line's start time ends the last word's sweep; on the final
                    // line it is null, and KaraokeLine falls back to a fixed 500 ms.
                    val nextLyricStartTime = lyrics.getOrNull(index + 1)?.startTime
                    KaraokeLine(
                        items = lyricItem.words,
                        progress = progress.value,
                        nextStartTime = nextLyricStartTime,
                        activeColor = accentColor,
                        inactiveColor = shadowColor,
                        fontSize = textSize.value.sp,
                        modifier = Modifier
                            .then(modifier)
                            .clickable(onClick = remember(onSeek, lyricItem) {
                                // Keyed on onSeek and the line, so the click action is not rebuilt
                                // on every animation frame.
                                LyricLineClickAction(onSeek, lyricItem, lineLayout)
                            })
                    )
                } else {
                    Text(
                        text = lyricItem.content,
                        modifier = Modifier
                            .then(modifier)
                            .clickable(onClick = remember(onSeek, lyricItem) {
                                // Keyed the same way as the karaoke row's action, so frames of the
                                // size and colour animations reuse it.
                                LyricItemSeekAction(onSeek, lyricItem)
                            }),
                        style = TextStyle(
                            color = textColor,
                            fontSize = textSize.value.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                        )
                    )
                }
            }
        }
    }
}

@Composable
private fun KaraokeLine(
    items: List<LyricWord>,
    progress: Float,
    nextStartTime: Long?,
    activeColor: Color,
    inactiveColor: Color,
    fontSize: TextUnit,
    modifier: Modifier = Modifier
) {
    // Joins the words with no separator, so any spacing must already be part of each word's
    // content.
    val fullText = remember(items) {
        val builder = StringBuilder()
        items.forEach { word ->
            builder.append(word.content)
        }
        builder.toString()
    }

    // Set by the bottom Text's onTextLayout; until the first layout it is null, and the top copy
    // draws nothing.
    var textLayoutResult by remember {
        mutableStateOf<TextLayoutResult?>(null)
    }

    // Gives each word's character range inside fullText, in order; for example, words "ab" and
    // "cde" give 0..1 and 2..4, and an empty word yields an empty range without moving the start.
    val wordRanges = remember(items) {
        var start = 0
        items.map { word ->
            val range = start until (start + word.content.length)
            start = range.last + 1
            range
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The bottom layer is always fully visible, and its layout is what locates the characters
        // for the clip.
        Text(
            text = fullText,
            style = TextStyle(color = inactiveColor, fontSize = fontSize, fontWeight = FontWeight.Bold),
            onTextLayout = { textLayoutResult = it }
        )
        // Uses the same text and style metrics as the bottom layer, so its glyphs sit exactly over
        // the bottom layer's and that layout can be reused here.
        Text(
            text = fullText,
            modifier = Modifier.drawWithContent {
                // A union of rectangles for the sung part; if it stays empty, the intersect clip
                // hides the whole top layer.
                val clipPath = Path()
                val layout = textLayoutResult ?: return@drawWithContent

                wordRanges.forEachIndexed { index, range ->
                    val currentWordStart = items[index].startTime
                    // A word ends where the next word starts; the last word ends at the next
                    // line's start, or 500 ms after its own start if there is none.
                    val currentWordEnd = if (index < items.lastIndex) {
                        items[index + 1].startTime
                    } else {
                        nextStartTime ?: (currentWordStart + 500)
                    }

                    when {
                        // For a fully sung word, every character box is added, which also covers
                        // words wrapped onto several rows.
                        progress >= currentWordEnd -> {
                            for (charIdx in range.first..range.last) {
                                clipPath.addRect(layout.getBoundingBox(charIdx))
                            }
                        }
                        // For a partly sung word; a word whose start has not been reached adds
                        // nothing.
                        progress > currentWordStart -> {
                            val duration = (currentWordEnd - currentWordStart).toFloat()
                            // Worked example: start 1000, end 1400 and progress 1100 give 0.25; a
                            // zero or negative duration counts as fully sung.
                            val rawFraction = if (duration > 0f) {
                                (progress - currentWordStart) / duration
                            } else {
                                1f
                            }
                            val fraction = rawFraction.coerceIn(0f, 1f)
                            // Skips empty words, and ranges starting past the laid-out text,
                            // before asking for boxes.
                            if (range.first <= range.last && range.first < layout.layoutInput.text.length) {
                                val startBox = layout.getBoundingBox(range.first)
                                val endBox = layout.getBoundingBox(range.last)

                                // When the first and last characters share a row, one rectangle
                                // grows from the word's left edge by the fraction of its width;
                                // for example, a 200 px word at 0.25 reveals 50 px.
                                if (startBox.top == endBox.top) {
                                    val width = (endBox.right - startBox.left) * fraction
                                    clipPath.addRect(
                                        Rect(
                                            left = startBox.left,
                                            top = startBox.top,
                                            right = startBox.left + width,
                                            bottom = startBox.bottom
                                        )
                                    )
                                } else {
                                    // A word split across rows cannot be swept as one rectangle,
                                    // so it is shown whole as soon as it starts.
                                    for (charIdx in range.first..range.last) {
                                        clipPath.addRect(layout.getBoundingBox(charIdx))
                                    }
                                }
                            }
                        }
                    }
                }

                val canvas = drawContext.canvas
                val size = drawContext.size
                // Saving before the clip and restoring in finally stops the clip from reaching
                // later drawing even if drawContent throws; the size is put back as well.
                canvas.save()
                try {
                    drawContext.transform.clipPath(clipPath, ClipOp.Intersect)
                    this@drawWithContent.drawContent()
                } finally {
                    canvas.restore()
                    drawContext.size = size
                }
            },
            style = TextStyle(color = activeColor, fontSize = fontSize, fontWeight = FontWeight.Bold)
        )
    }
}

// Index of the first line at the latest start time already reached (a translation shares its
// original's stamp and follows it), or 0 if none has started.
private fun findCurrentLyricIndex(currentTime: Long, lyrics: List<LyricItem>): Int {
    // Scans from the end, so among lines at or before currentTime the one with the latest start
    // wins; an empty list, or a time before the first start, gives 0.
    val started = lyrics.lastOrNull { it.startTime <= currentTime } ?: return 0
    // This cannot return -1, because started was taken from the same list.
    return lyrics.indexOfFirst { it.startTime == started.startTime }
}
