/*
 * Three independent boolean sort flags; no relation between them is enforced.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class ChannelPageSort(
    val unsorted: Boolean,
    val sorted: Boolean,
    val empty: Boolean
)
