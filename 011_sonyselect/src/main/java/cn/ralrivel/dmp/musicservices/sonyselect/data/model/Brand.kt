/*
 * Immutable brand value; equality, hashing and copy cover all five fields.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Brand(
    val id: Long,
    val no: Int,
    val name: String,
    val is360RA: Boolean,
    val rano: Boolean
)
