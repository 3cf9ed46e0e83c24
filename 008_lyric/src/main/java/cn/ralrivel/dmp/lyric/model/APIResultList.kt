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
    ) {
        companion object {
            /** Page [page] (from 1) of [pageSize] holding [count] items, of [total] in all. */
            fun of(page: Int, pageSize: Int, count: Int, total: Int) =
                PageInfo((page - 1) * pageSize, (page - 1) * pageSize + count - 1, total)
        }
    }
}
