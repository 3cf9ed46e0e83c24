/*
 * Groups a list of ranking categories under one ranking type.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Ranking(
    val rankingType: String,
    val categoryList: List<RankingCategory>
)
