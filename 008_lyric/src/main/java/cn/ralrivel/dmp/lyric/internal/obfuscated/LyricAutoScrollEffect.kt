/*
 * Keeps a lyric list scrolled to the active line without fighting the user. It records the new
 * line index first, then skips scrolling while the user drags or flings, and otherwise animates so
 * the target sits one row below the top. isAutoScrolling is raised only for the animation, so the
 * fling check can tell its own scroll from the user's.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class LyricAutoScrollEffect(
    private val items: List<LyricItem>,
    private val targetIndex: Int,
    private val listState: LazyListState,
    private val currentLine: MutableState<Int>,
    private val isUserDragging: State<Boolean>,
    private val isAutoScrolling: MutableState<Boolean>
) {
    suspend fun run() {
        if (items.isEmpty()) return

        // Repeated calls with the same index do nothing, so a steady index never re-triggers a
        // scroll.
        if (targetIndex == currentLine.value) return
        currentLine.value = targetIndex

        // The highlight has already moved above, so a drag only suppresses the scroll, not the
        // line update.
        if (isUserDragging.value) return
        // A scroll in progress that this effect did not start belongs to the user and is left
        // alone.
        if (listState.isScrollInProgress && !isAutoScrolling.value) return

        // Out-of-range indices, such as -1, update currentLine but never scroll.
        if (targetIndex >= 0 && targetIndex < items.size) {
            isAutoScrolling.value = true

            try {
                // Keep the previous line visible above the target line
                listState.animateScrollToItem(
                    index = (targetIndex - 1).coerceAtLeast(0),
                    scrollOffset = 0
                )
            } finally {
                // Clearing in finally resets the flag even when the animation is cancelled.
                isAutoScrolling.value = false
            }
        }
    }
}
