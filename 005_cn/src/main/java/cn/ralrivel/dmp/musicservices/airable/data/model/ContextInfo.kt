package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Represents the `context` object.
 */
data class ContextInfo(
    val id: List<String>,
    val title: String,
    val description: String
)
