package cn.ralrivel.dmp.lyric.api.model

/**
 * The session request has the shape of every other request: comm plus one method call.
 */
typealias QQMusicSessionRequestBody = QQMusicRequest

typealias QQMusicSessionRequestDetail = QQMusicRequestDetail
