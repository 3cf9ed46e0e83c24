package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Represents the `Creator` object.
 */
data class Creator(
    val id: List<String>,
    val title: String
)
