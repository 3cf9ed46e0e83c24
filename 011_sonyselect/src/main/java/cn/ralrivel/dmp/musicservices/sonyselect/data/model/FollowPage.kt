/*
 * Generic wrapper that nests a payload of any type T under followPage.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class FollowPage<T>(
    val followPage: T
)
