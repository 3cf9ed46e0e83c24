// Stand-in for the vendor library com.qytech.core (served by no registry): only what 007_fileexplorer calls.
package com.qytech.core.extensions

import java.io.File

private val AUDIO_EXTENSIONS = setOf(
    "mp3", "flac", "wav", "ape", "m4a", "aac", "alac", "ogg", "oga", "opus", "wma", "aif", "aiff", "aifc",
    "dsf", "dff", "wv", "tak", "tta", "mp4", "m4b", "cue", "iso"
)

/** Audio (including CUE sheets and SACD ISO images), decided by the file's extension. */
fun File.isAudio(): Boolean = isFile && extension.lowercase() in AUDIO_EXTENSIONS
