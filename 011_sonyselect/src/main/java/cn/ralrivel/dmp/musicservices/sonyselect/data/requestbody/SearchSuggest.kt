/*
 * Carries one keyword string; as a data class it compares by value.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class SearchSuggest(val keyword: String)
