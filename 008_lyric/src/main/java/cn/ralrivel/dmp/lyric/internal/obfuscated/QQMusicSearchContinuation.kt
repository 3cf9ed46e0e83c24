@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * State for one suspended searchSongCandidates call, kept across each resumption of this same
 * continuation.
 */
class QQMusicSearchContinuation(
	val repository: QQMusicRepository,
	completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

	var savedRepository: QQMusicRepository? = null
	var keyword: String? = null
	var offset: Int = 0
	var limit: Int = 0
	var lastResult: Any? = null
	var resumeState: Int = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		// Stores the raw outcome, which may be a wrapped failure, for the re-entered function to
		// read.
		lastResult = result.value
		// The sign bit tells the suspend function that it is being resumed
		resumeState = resumeState or Int.MIN_VALUE
		// Re-enters the suspend function, handing it this continuation directly
		return (repository::searchSongCandidates as Function4<String?, Int, Int, Continuation<Any?>, Any?>)
			.invoke(keyword, offset, limit, this)
	}
}
