package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlinx.coroutines.coroutineScope

// 并行搜索所有音源
internal suspend fun sourcesSearchScope(sources: List<LyricsSource>, searchService: UnifiedAudioSearchService, keyword: String, pageIndex: Int, limit: Int): List<MprisSearchResult> = coroutineScope { parallelSourceSearch(sources, searchService, keyword, pageIndex, limit) }
