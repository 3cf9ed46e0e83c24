/*
 * Adapts an upstream flow so its collectors receive only the unwrapped bodies that
 * ResponseBodyCollector lets through.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResponseBodyFlow(private val upstream: Flow<*>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(ResponseBodyCollector<Any?>(collector))
    }
}
