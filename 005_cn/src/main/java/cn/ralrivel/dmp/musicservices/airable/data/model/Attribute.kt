/*
 * Value pair of gain and peak doubles, compared field by field as a data class.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Attribute(
    val gain: Double,
    val peak: Double
)
