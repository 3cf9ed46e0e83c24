/*
 * Pairs an audio file with optional metadata and parse flags, and keeps its cover path in Compose
 * state so UI readers recompose when it changes.
 */
package cn.ralrivel.dmp.fileexplorer.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.qytech.audioplayer.parser.model.AudioMetadata
import java.io.File

/**
 * copy() reuses the same coverPathState object, so copies share one cover path.
 */
data class CoverFile(
    val file: File,
    val audioMetadata: AudioMetadata? = null,
    var coverPathState: MutableState<String?> = mutableStateOf(null),
    var isParsed: Boolean = false, 
    var isMultiTrack: Boolean = false
) {
    /**
     * 封面图路径的动态代理属性。
     * 读写均通过构造时传入的 Compose State 支持。
     */
    var coverPath: String? by coverPathState
}
