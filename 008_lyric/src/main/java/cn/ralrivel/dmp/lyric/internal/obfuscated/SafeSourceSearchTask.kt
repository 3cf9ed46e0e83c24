package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.LyricsApi
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.SongInfo
import kotlin.coroutines.cancellation.CancellationException

// 在搜索时添加异常处理，失败返回空列表
internal suspend fun searchSourceSafely(source: LyricsSource, api: LyricsApi, keyword: String, pageIndex: Int, pageSize: Int): Pair<LyricsSource, List<SongInfo>?> {
    // Any exception other than cancellation becomes an empty list, so a failed source looks like one with no results,
    // still paired with its source.
    return try {
        source to api.searchSongs(keyword, pageIndex, pageSize)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        source to emptyList()
    }
}
