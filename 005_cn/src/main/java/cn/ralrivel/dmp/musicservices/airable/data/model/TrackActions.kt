package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Groups two ActionStatus values, one for collection and one for playlist.
 */
data class TrackActions(
	val collection: ActionStatus,
	val playlist: ActionStatus
)
