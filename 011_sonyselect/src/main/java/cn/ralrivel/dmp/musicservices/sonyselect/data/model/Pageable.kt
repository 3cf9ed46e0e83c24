/*
 * Immutable description of a page request: paging flags, page number, offset, size and sort.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Pageable (
	val paged : Boolean,
	val unpaged : Boolean,
	val pageNumber : Int,
	val offset : Int,
	val pageSize : Int,
	val sort : ChannelPageSort
)
