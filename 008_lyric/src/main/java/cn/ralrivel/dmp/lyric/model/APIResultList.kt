package cn.ralrivel.dmp.lyric.model

/**
 * One page of a source's results, with the search that gave it.
 */
data class APIResultList<T>(
    val items: List<T>,
    val searchInfo: SearchInfo,
    val pageInfo: PageInfo
) {
    /**
     * offset is the index of the first item, maxResults the index of the last, totalResults the count over all pages.
     */
    data class PageInfo(
        val offset: Int,
        val maxResults: Int,
        val totalResults: Int
    )
}
