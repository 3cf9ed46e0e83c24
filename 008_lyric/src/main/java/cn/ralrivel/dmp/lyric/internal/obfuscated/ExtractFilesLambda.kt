/*
 * Runs the engine's metadata extractor over each file in turn, writing into outputDir. Before each
 * file it reports progress to the optional callback.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.local.callback.LocalMatchCallback
import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo
import kotlinx.coroutines.CoroutineScope
import java.io.File

class ExtractFilesLambda(
	val files: List<File>,
	val callback: LocalMatchCallback?,
	val engine: LocalMatchEngine,
	val outputDir: File,
) : suspend (CoroutineScope) -> List<LocalSongInfo?> {

	override suspend fun invoke(scope: CoroutineScope): List<LocalSongInfo?> {
		val i = files.size
		val destination = ArrayList<LocalSongInfo?>(i)
		for ((index, file) in files.withIndex()) {
			// This call is sent before extraction, with an info that holds only the file, so the
			// index runs from 0 to size minus 1.
			callback?.onProgress(
				index,
				files.size,
				LocalSongInfo(file = file),
				"正在解析文件信息...",
			)
			val songInfo =
				engine.metadataExtractor.extract(file, outputDir)
			// Null results are kept, so entry i matches files[i].
			destination.add(songInfo)
		}
		return destination
	}
}
