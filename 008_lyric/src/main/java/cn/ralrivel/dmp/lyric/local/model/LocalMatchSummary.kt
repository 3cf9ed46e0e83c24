/*
 * Sums a batch of LocalMatchResult into counts, a success rate and a summary line.
 */
package cn.ralrivel.dmp.lyric.local.model

data class LocalMatchSummary(
    val results: List<LocalMatchResult>,
    val totalCount: Int = results.size,
    val successCount: Int = results.count { it.isSuccess },
    val skipCount: Int = results.count { it.isSkipped },
    val failCount: Int = results.count { it.isFailed },
    val durationMs: Long = 0
) {
    // An empty batch gives 0; 3 of 4 gives 0.75.
    val successRate: Float
        get() = if (totalCount > 0) successCount.toFloat() / totalCount else 0f

    val summaryText: String
        get() = "总共${totalCount}首歌曲，匹配成功${successCount}首，" +
                "匹配失败${failCount}首，跳过${skipCount}首。"
}
