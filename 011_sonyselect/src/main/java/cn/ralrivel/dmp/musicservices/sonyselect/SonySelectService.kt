/*
 * Holds the process-wide settings that AuthInterceptor reads when building requests. Both setters
 * are private, so only initialize changes them, and authConfig stays null until it is called.
 */
package cn.ralrivel.dmp.musicservices.sonyselect

import cn.ralrivel.dmp.musicservices.sonyselect.data.AuthConfig
import cn.ralrivel.dmp.musicservices.sonyselect.data.DevelopmentEnvironment

object SonySelectService {

    internal var developmentEnvironment: DevelopmentEnvironment = DevelopmentEnvironment.PRODUCTION
        private set

    internal var authConfig: AuthConfig? = null
        private set

    fun initialize(config:AuthConfig, developmentEnvironment: DevelopmentEnvironment){
        this.developmentEnvironment = developmentEnvironment
        authConfig = config
    }

}
