/*
 * Asks a parser factory for a parser that matches the file's path and keeps only the local track
 * entries it returns. A missing parser, a null parse result or any thrown exception gives an empty
 * list.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import com.qytech.audioplayer.model.AudioInfo
import com.qytech.audioplayer.parser.AudioFileParserFactory

import java.io.File

import timber.log.Timber

/**
 * 解析单个本地音频文件，返回其中的本地音频信息；无解析器或解析失败时返回空列表。
 */
internal suspend fun loadAudioInfos(file: File): List<AudioInfo.Local> =
	try {
		val strategy = AudioFileParserFactory.createParser(file.absolutePath) ?: return emptyList()
		// Entries of every other AudioInfo kind are dropped here.
		strategy.parse()?.filterIsInstance<AudioInfo.Local>() ?: emptyList()
	} catch (e: Exception) {
		Timber.e(e, "解析音频文件失败: ${file.absolutePath}")
		emptyList()
	}
