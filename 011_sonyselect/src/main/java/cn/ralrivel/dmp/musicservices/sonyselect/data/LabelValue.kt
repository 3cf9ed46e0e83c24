/*
 * Pairs a display label with an untyped value, which may be null.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class LabelValue(
    val label: String,
    val value: Any?
)
