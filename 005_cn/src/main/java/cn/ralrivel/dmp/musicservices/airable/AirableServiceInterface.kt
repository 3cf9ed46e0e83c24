/*
 * Callback the service object invokes when its music source changes.
 */
package cn.ralrivel.dmp.musicservices.airable

import cn.ralrivel.dmp.musicservices.airable.data.ServiceSource

interface AirableServiceInterface {
    fun serviceSourceChange(source: ServiceSource)
}
