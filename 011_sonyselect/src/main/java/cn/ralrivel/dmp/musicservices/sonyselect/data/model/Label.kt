package cn.ralrivel.dmp.musicservices.sonyselect.data.model

/**
 * One record label of an album (Album.labelList).
 */
data class Label(
    val id: Long,
    val name: String
)
