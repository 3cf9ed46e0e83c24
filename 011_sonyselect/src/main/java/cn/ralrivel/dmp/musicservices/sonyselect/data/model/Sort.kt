/*
 * Holds three separate sort flags; nothing here keeps them consistent with each other.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Sort(
    val sorted: Boolean,
    val unsorted: Boolean,
    val empty: Boolean,
)
