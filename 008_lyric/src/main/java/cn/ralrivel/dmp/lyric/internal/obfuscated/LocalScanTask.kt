/*
 * Scans a directory through the engine, passing true as the second argument and a callback that
 * prints a multi-line report of total, found, exact, not-found and error counts.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import cn.ralrivel.dmp.lyric.local.model.LocalMatchSummary
import java.io.File

// 扫描并汇总
internal suspend fun scanAndSummarize(engine: LocalMatchEngine, dir: File) {
    // The callback formats successRate to one decimal place and prints 无 when primarySource is
    // null.
    val summary = engine.scanAndMatch(dir, true, summaryCallback())
}

// 生成匹配摘要
private fun summaryCallback(): (LocalMatchSummary) -> Unit = { summary ->
    println(
        """
            |
            |========== 匹配结果摘要 ==========
            |总计: ${summary.total}
            |成功: ${summary.found} (${String.format("%.1f", summary.successRate)}%)
            |  - 完全匹配: ${summary.exactMatch}
            |  - 主要来源: ${summary.primarySource?.sourceName ?: "无"}
            |未找到: ${summary.notFound}
            |失败: ${summary.error}
            |========================================""".trimMargin()
    )
}
