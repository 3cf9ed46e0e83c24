/*
 * Connects the stored login settings to the Baidu netdisk SDK and runs the SDK's lifecycle. On
 * construction, a coroutine collects the preferences flow and copies each auth info into ApaasBase
 * as account and token. It does this only after initialize has set up the network client, the
 * token-invalid callback and the lifecycle observers and called init. initialize also pushes the
 * current settings once. When the SDK reports an invalid token, logout starts in the background
 * and the registered listener is called. release detaches the download callbacks and
 * uninitializes, after which initialize can run again.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.sdk

import android.content.Context

import cn.ralrivel.dmp.musicservices.baidunetdisk.AuthConfigProvider
import cn.ralrivel.dmp.musicservices.baidunetdisk.auth.BaiduNetdiskAuth
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.BaiduNetdiskPreferences

import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.ApaasFile
import com.baidu.netdisk.ApaasTransmit
import com.baidu.netdisk.external.operation.ITransmitterCallBack
import com.baidu.netdisk.external.operation.TransmitterResult
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog
import com.baidu.netdisk.model.Account
import com.baidu.netdisk.model.AccountTokenInfo

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * SDK manager singleton.
 *
 * Handles SDK initialization, auth state sync, and token-invalid callback.
 */
@Singleton
class SdkManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val preferences: BaiduNetdiskPreferences,
    private val httpClient: HttpClient,
    internal val baiduNetdiskAuth: BaiduNetdiskAuth
) {

    /**
     * The init collector and the pushes made by initialize run here on the IO dispatcher, not on
     * the caller's thread.
     */
    private val managerScope = CoroutineScope(Dispatchers.IO + Job())

    private val invalidTokenCallback = InvalidTokenCallback()

    /**
     * Blocks updateAuthState and turns repeat calls to initialize or release into no-ops;
     * updateAuthState sets it back to false if pushing credentials throws.
     */
    private var isInitialized: Boolean = false

    private inner class InvalidTokenCallback : ITransmitterCallBack<AccountTokenInfo> {

        private var onTokenInvalid: (() -> Unit)? = null

        override fun onResult(result: TransmitterResult<AccountTokenInfo>) {
            // Logout is launched, not awaited, so the listener below can run before logout has
            // finished.
            managerScope.launch {
                baiduNetdiskAuth.logout()
            }
            onTokenInvalid?.invoke()
        }

        fun setOnTokenInvalidListener(listener: () -> Unit) {
            onTokenInvalid = listener
        }
    }

    init {
        managerScope.launch {
            // Settings emitted before initialize are dropped by the guard in updateAuthState,
            // which is why initialize reads the current value again.
            preferences.baiduNetDiskSettings.collectLatest { settings ->
                updateAuthState(settings)
            }
        }
    }

    /**
     * Sync auth state into SDK.
     *
     * No-op until [initialize] has run.
     */
    private fun updateAuthState(settings: BaiduNetdiskPreferences.BaiduNetDiskSettings) {
        // Called from the collector as soon as the manager is built, so early emissions end here.
        if (!isInitialized) {
            return
        }

        val authInfo = settings.authInfo
        // A missing authConfig yields empty appId and deviceId strings rather than skipping the
        // account.
        if (authInfo != null) {
            val token = authInfo.accessToken

            try {
                ApaasBase.getInstance().setAccountInfo(
                    Account(
                        AuthConfigProvider.authConfig?.appId ?: "",
                        token.sessionSecret,
                        "",
                        "",
                        AuthConfigProvider.authConfig?.deviceId ?: ""
                    )
                )

                ApaasBase.getInstance().setToken(
                    AccountTokenInfo(
                        token.accessToken,
                        token.refreshToken
                    )
                )

                // Setting the flag again here keeps it true after a successful push; a throw from
                // either setter clears it and blocks later updates until initialize succeeds.
                isInitialized = true
            } catch (e: Exception) {
                isInitialized = false
            }
        } else {
            // No auth info means logged out, so the SDK's account and token are blanked. Failures
            // are ignored and the flag is left as it is.
            try {
                ApaasBase.getInstance().setAccountInfo(
                    Account("", "", "", "", "")
                )
                ApaasBase.getInstance().setToken(AccountTokenInfo("", ""))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Initialize the SDK.
     */
    fun initialize() {
        if (isInitialized) {
            return
        }

        try {
            // The network client, the token callback and both observers are registered before
            // init(context), so init starts with them in place.
            NetDiskLog.setDebug(false)

            ApaasBase.getInstance().setNetworkClient(httpClient)

            ApaasBase.getInstance().setTokenInvalidCallback(invalidTokenCallback)
            ApaasBase.getInstance().registerLifecycleObserver(ApaasTransmit.getInstance())
            ApaasBase.getInstance().registerLifecycleObserver(ApaasFile.getInstance())

            ApaasBase.getInstance().init(context)

            isInitialized = true
            // A login saved before this start reaches the SDK too.
            managerScope.launch { updateAuthState(preferences.baiduNetDiskSettings.first()) }
        } catch (e: Exception) {
            isInitialized = false
        }
    }

    /**
     * Callback for token-invalid events.
     */
    fun setOnTokenInvalidListener(callback: () -> Unit) {
        // Replaces any earlier listener; only one is kept.
        invalidTokenCallback.setOnTokenInvalidListener(callback)
    }

    /**
     * Release the SDK.
     */
    fun release() {
        if (!isInitialized) {
            return
        }

        try {
            // If any step throws, the flag stays true, so a later release tries the whole sequence
            // again.
            ApaasTransmit.getInstance().setDownloadStateCallback(null)
            ApaasTransmit.getInstance().setDownloadSpeedCallback(null)
            ApaasTransmit.getInstance().uninitDownload(context)
            ApaasBase.getInstance().uninit()
            isInitialized = false
        } catch (e: Exception) {
        }
    }
}
