/*
 * Holds the process-wide Airable auth config and current service source that the HTTP interceptors
 * read, and forwards source changes to one registered listener. initialize should run before any
 * request so that udid and secret are present.
 */
package cn.ralrivel.dmp.musicservices.airable

import cn.ralrivel.dmp.musicservices.airable.data.AuthConfig
import cn.ralrivel.dmp.musicservices.airable.data.ServiceSource

/**
 * Airable服务统一入口
 */
object AirableService {
    // 认证配置
    internal var authConfig: AuthConfig? = null

    // 当前音乐服务来源
    internal var serviceSource: String = ServiceSource.TIDAL.label
        /**
         * Within this object only initialize and setServiceSource write it, and both store the
         * enum's label.
         */
        private set

    private var airableServiceInterface: AirableServiceInterface? = null

    fun initialize(
        config: AuthConfig,
        source: ServiceSource
    ) {
        authConfig = config
        serviceSource = source.label
    }

    /**
     * 设置当前音乐服务来源
     */
    fun setServiceSource(source: ServiceSource) {
        serviceSource = source.label
        // The listener is notified only here and not from initialize; the call does nothing until
        // a listener is registered.
        airableServiceInterface?.serviceSourceChange(source)
    }

    /**
     * 获取当前音乐服务来源
     */
    fun getServiceSource(): ServiceSource? {
        return ServiceSource.fromLabel(serviceSource)
    }

    internal fun setAirableServiceInterface(airableServiceInterface: AirableServiceInterface) {
        this.airableServiceInterface = airableServiceInterface
    }
}
