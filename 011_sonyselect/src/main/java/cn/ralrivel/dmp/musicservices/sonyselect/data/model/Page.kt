/*
 * Generic holder for one page of results, with its items and page position counters.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Page<T> (
	val content : List<T>?,
	val pageable : Any?,
	val totalElements : Int,
	val totalPages : Int,
	val last : Boolean,
	val number : Int,
	val size : Int,
	val sort : Any?,
	val numberOfElements : Int,
	val first : Boolean,
	val empty : Boolean
)
