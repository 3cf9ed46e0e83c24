/*
 * Wraps a single track id, held as a Long value.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class TrackUrl(val trackId: Long)
