/*
 * Hands the file and the recursive flag to the engine's metadata extractor's scanAudioFiles and
 * returns the file list it produces.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import kotlinx.coroutines.CoroutineScope
import java.io.File

class AudioFileScanLambda(
	val engine: LocalMatchEngine,
	val file: File,
	val recursive: Boolean,
) : suspend (CoroutineScope) -> List<File> {

	override suspend fun invoke(scope: CoroutineScope): List<File> =
		engine.metadataExtractor.scanAudioFiles(file, recursive)
}
