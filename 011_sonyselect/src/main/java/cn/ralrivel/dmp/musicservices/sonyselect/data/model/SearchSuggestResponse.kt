/*
 * Holds suggestion strings; the list may be null, so check before iterating.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class SearchSuggestResponse(
    val suggests: List<String>?,
)
