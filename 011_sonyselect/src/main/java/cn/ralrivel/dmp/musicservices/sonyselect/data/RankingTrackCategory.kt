/*
 * Describes a ranking category by id, name, element count and ranking type.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class RankingTrackCategory(
    val id: Long,
    val name: String,
    val totalElements: Int,
    val rankingType: RankingType
)
