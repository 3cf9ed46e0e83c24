package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Combines a track's identifiers, URL, Long duration, codec, attributes and AirableTrack context.
 */
data class TrackResponse(
	val id: List<String>,
	val url: String,
	val duration: Long,
	val codec: Codec,
	val attributes: Attribute,
	val context: AirableTrack
)
