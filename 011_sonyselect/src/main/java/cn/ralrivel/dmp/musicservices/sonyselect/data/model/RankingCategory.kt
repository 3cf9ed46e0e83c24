/*
 * Pairs a paged track list with an album category object.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class RankingCategory(
    val trackPage: Page<Track>,
    val albumCatetory: Category
)
