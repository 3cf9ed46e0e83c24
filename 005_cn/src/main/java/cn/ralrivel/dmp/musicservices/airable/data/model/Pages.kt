/*
 * Value-compared record pairing url and replace strings with a list of integers.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Pages(
    val url: String,
    val replace: String,
    val values: List<Int>
)
