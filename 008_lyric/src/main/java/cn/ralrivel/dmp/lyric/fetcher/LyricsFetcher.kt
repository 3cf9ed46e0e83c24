/*
 * Keeps a registry of lyrics APIs keyed by source and routes song searches and lyric downloads to
 * them. Single-source calls look up the API and throw IllegalArgumentException when none is
 * registered. Multi-source calls start one async child per source inside coroutineScope and join
 * the results, so one failing search cancels the others and rethrows. fetchLyrics searches, hands
 * the merged candidates to the matcher, then downloads lyrics from the winning song's own source.
 * APIs must be registered before any call can use them.
 */
package cn.ralrivel.dmp.lyric.fetcher

import cn.ralrivel.dmp.lyric.api.LyricsApi
import cn.ralrivel.dmp.lyric.matcher.LyricsMatcher
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SongInfo
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * 歌词获取管理器（多源支持版本）
 */
class LyricsFetcher {

    /**
     * Its keys are also the default source list of fetchLyrics, captured when that call starts.
     */
    internal val apis = mutableMapOf<LyricsSource, LyricsApi>()
    private val matcher = LyricsMatcher()

    /**
     * 获取所有已注册的API
     */
    fun getRegisteredApis(): List<LyricsApi> = apis.values.toList()

    /**
     * 注册歌词API
     */
    fun registerApi(api: LyricsApi) {
        // Keyed by api.source, so registering a second API for the same source replaces the first.
        apis[api.source] = api
    }

    /**
     * 取消注册API
     */
    fun unregisterApi(source: LyricsSource) {
        apis.remove(source)
    }

    /**
     * 搜索歌曲
     * @param source 指定搜索源
     * @param keyword 搜索关键词
     * @param page 页码
     * @param pageSize 每页数量
     */
    suspend fun searchSongs(
        source: LyricsSource,
        keyword: String,
        page: Int = 1,
        pageSize: Int = 20
    ): List<SongInfo> {
        val api = apis[source] ?: throw IllegalArgumentException("未注册的歌词源: $source")
        return api.searchSongs(keyword, page, pageSize)
    }

    /**
     * 从所有已注册的源搜索歌曲（并行搜索）
     */
    suspend fun searchSongsFromAllSources(
        keyword: String,
        page: Int = 1,
        pageSize: Int = 20
    ): Map<LyricsSource, List<SongInfo>> = coroutineScope {
        // Each registered source gets its own async search, and the source-to-result pairs become
        // a map keyed by source.
        apis.map { (source, api) ->
            async { source to api.searchSongs(keyword, page, pageSize) }
        }.awaitAll().toMap()
    }

    /**
     * 获取歌词
     * @param songInfo 歌曲信息
     */
    suspend fun getLyrics(songInfo: SongInfo): MultiLyricsData {
        val api = apis[songInfo.source] ?: throw IllegalArgumentException("未注册的歌词源: ${songInfo.source}")
        return api.getLyrics(songInfo)
    }

    /**
     * 自动搜索并匹配最佳歌词（跨所有源）
     * @param title 歌曲名
     * @param artist 歌手名
     * @param album 专辑名
     * @param duration 时长
     * @param sources 指定搜索源列表，默认为所有已注册的源
     * @param minMatchScore 最低匹配分数阈值
     */
    suspend fun fetchLyrics(
        title: String,
        artist: String = "",
        album: String = "",
        duration: Long = 0,
        sources: List<LyricsSource> = apis.keys.toList(),
        minMatchScore: Int = 60
    ): MultiLyricsData? = coroutineScope {
        // Example: title "Yesterday" with artist "Beatles" gives keyword "Yesterday Beatles"; a
        // blank artist leaves the title alone.
        val keyword = if (artist.isBlank()) title else "$title $artist"
        // Requested sources with no registered API are dropped instead of throwing. Each search
        // uses page 1 and size 20, and all results are flattened into one candidate list.
        val candidates = sources.filter { apis.containsKey(it) }.map { source ->
            async { searchSongs(source, keyword) }
        }.awaitAll().flatten()
        // Null when no candidate reaches minMatchScore (default 60). Otherwise getLyrics fetches
        // from the match's own source.
        val bestMatch = matcher.findBestMatch(candidates, title, artist, album, duration, minMatchScore)
            ?: return@coroutineScope null
        getLyrics(bestMatch)
    }

    /**
     * 检查指定源是否可用
     */
    suspend fun isSourceAvailable(source: LyricsSource): Boolean {
        // An unregistered source reports false instead of throwing.
        val api = apis[source] ?: return false
        return api.isAvailable()
    }

    /**
     * 检查所有源的可用性
     */
    suspend fun checkAllSourcesAvailability(): Map<LyricsSource, Boolean> = coroutineScope {
        val result = mutableMapOf<LyricsSource, Boolean>()
        apis.keys.map { source ->
            async {
                source to isSourceAvailable(source)
            }
        }.awaitAll().forEach { pair ->
            result[pair.first] = pair.second
        }
        result
    }
}
