/*
 * Wraps a list of Ranking entries as one response object.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class RankingResponse(
    val ranking: List<Ranking>
)
