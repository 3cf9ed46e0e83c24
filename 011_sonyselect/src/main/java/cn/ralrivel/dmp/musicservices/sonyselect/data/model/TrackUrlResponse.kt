/*
 * Wraps a single TrackInfo as the body of a track url response.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class TrackUrlResponse(
    val trackInfo: TrackInfo
)
