/*
 * Shows the lyric line that is current at currentTime as one full-width, clickable block of text,
 * with a spring-animated font size.
 */
package cn.ralrivel.dmp.lyric.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.ralrivel.dmp.lyric.model.LyricItem

@Composable
fun LyricLineComponent(
    currentTime: Long,
    lyrics: List<LyricItem>,
    modifier: Modifier = Modifier,
    onSeek: (Long) -> Unit = {},
    onClick: () -> Unit = {},
    fontSize: TextUnit = 72.sp,
    color: Color = MaterialTheme.colorScheme.primary
) {
    // With lines starting at 1000 and 5000, time 3000 gives index 0 and time 6000 gives index 1,
    // while time 500 or an empty list gives -1.
    val currentIndex = lyrics.indexOfLast { it.startTime <= currentTime }.coerceAtLeast(-1)

    val currentLyric = if (currentIndex >= 0 && currentIndex < lyrics.size) {
        lyrics[currentIndex]
    } else {
        // Before any line has started, the first line is shown early, and an empty list shows an
        // empty item.
        lyrics.firstOrNull() ?: LyricItem(startTime = 0, content = "")
    }

    // The sp number is used as a dp target so that a change of fontSize springs smoothly, and it
    // is turned back into sp for the Text.
    val fontSizeAnim by animateDpAsState(
        targetValue = fontSize.value.dp,
        animationSpec = spring(stiffness = 300f),
        label = ""
    )

    Box(
        modifier = modifier.fillMaxWidth().clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = currentLyric.content,
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = color,
                fontSize = fontSizeAnim.value.sp,
                textAlign = TextAlign.Start,
            )
        )
    }
}
