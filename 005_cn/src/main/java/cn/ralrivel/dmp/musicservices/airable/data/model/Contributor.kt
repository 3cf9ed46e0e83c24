package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Represents the common `Contributor` object.
 */
data class Contributor(
    val id: List<String>,
    val title: String,
    val url: String,
    val roles: List<List<String>> // Represents an array of arrays
)
