/*
 * Fills the scanner's coverCache from its serialized cache file. The file holds a map from source
 * path to cover path, and each pair is put into the cache. If the file is missing, nothing is
 * changed.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner

import java.io.ObjectInputStream

import timber.log.Timber

/**
 * 从缓存文件加载封面缓存；读取失败时删除缓存文件。
 */
internal suspend fun MediaFileScanner.loadCoverCache() {
	try {
		if (!cacheFile.exists()) return

		ObjectInputStream(cacheFile.inputStream().buffered()).use { stream ->
			@Suppress("UNCHECKED_CAST")
			val coverMap = stream.readObject() as? Map<String, String>
			coverMap?.forEach { (path, coverPath) -> coverCache.put(path, coverPath) }
		}
	} catch (e: Exception) {
		Timber.e(e, "Failed to load cover cache")
		// A read error deletes the file, so the next load returns early.
		cacheFile.delete()
	}
}
