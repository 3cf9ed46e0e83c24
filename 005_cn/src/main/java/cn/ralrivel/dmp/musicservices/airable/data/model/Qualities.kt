/*
 * Flags audio qualities; medium and highres may be null, while high and lossless are always set.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Qualities(
    val medium: Boolean?,
    val high: Boolean,
    val lossless: Boolean,
    val highres: Boolean?
)
