/*
 * Pairs a Collection with its list of entries as one immutable value.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class SearchContent(
	val collection: Collection,
	val entries: List<Entry>
)
