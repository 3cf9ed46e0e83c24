/*
 * Carries the size, limit and offset counts that each ContentInfo listing attaches.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Collection(
    val size: Int,
    val limit: Int,
    val offset: Int
)
