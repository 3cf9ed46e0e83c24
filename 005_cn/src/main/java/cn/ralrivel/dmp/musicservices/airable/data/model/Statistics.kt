package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Wraps a single integer popularity value that compares by value as a data class.
 */
data class Statistics(
	val popularity: Int
)
