/*
 * Holds a calendar date as three integers, declared month, year, day.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class EndDate(
    val month: Int,
    val year: Int,
    val day: Int
)
