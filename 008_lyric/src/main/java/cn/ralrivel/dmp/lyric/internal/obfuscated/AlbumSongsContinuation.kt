@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for getAlbumSongs; each resume stores the outcome and re-enters the function with
 * this same object.
 */
class AlbumSongsContinuation(
	val service: UnifiedAudioSearchService,
	completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

	var result: Any? = null
	var resumeState: Int = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		// May hold a wrapped failure rather than a plain value.
		this.result = result.value
		// The sign bit tells the suspend function that it is being resumed
		resumeState = resumeState or Int.MIN_VALUE
		// Re-enters the suspend function, handing it this continuation directly
		return (service::getAlbumSongs as Function2<Any?, Continuation<Any?>, Any?>)
			.invoke(null, this)
	}
}
