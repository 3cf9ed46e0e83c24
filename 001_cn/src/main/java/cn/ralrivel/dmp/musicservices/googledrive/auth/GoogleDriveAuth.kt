/*
 * Keeps the Google Drive login current. getToken turns an authorize-page code into a token.
 * saveToken publishes it to the flows and to the memory cache that AuthInterceptor reads, and then
 * persists it. observeAuthChanges handles each stored login the preferences flow emits: it
 * schedules a refresh five minutes before expiry, or refreshes at once. All work runs on
 * authScope, an IO scope this class never cancels. logout cancels the pending timer and clears
 * memory and storage, and the observer then reports logged out.
 */
package cn.ralrivel.dmp.musicservices.googledrive.auth

import cn.ralrivel.dmp.common.utils.isNotNullOrEmptyOrBlank
import cn.ralrivel.dmp.musicservices.googledrive.api.GoogleDriveRepository
import cn.ralrivel.dmp.musicservices.googledrive.cache.GoogleDrivePreferences
import cn.ralrivel.dmp.musicservices.googledrive.cache.MemoryCacheManager
import cn.ralrivel.dmp.musicservices.googledrive.data.UiState
import cn.ralrivel.dmp.musicservices.googledrive.data.model.TokenResponse
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Google Drive 登录状态：授权码换 token、保存登录信息、到期前 5 分钟刷新、登出。
 */
@Singleton
class GoogleDriveAuth @Inject constructor(
    private val preferences: GoogleDrivePreferences,
    private val repository: GoogleDriveRepository,
    private val memoryCacheManager: MemoryCacheManager
) {
    companion object {
        private const val TAG = "GoogleDriveAuth"
        /**
         * The refresh lead time: 300,000 ms, five minutes before the token expires.
         */
        private const val REFRESH_TIME_BUFFER_MS = 5 * 60 * 1000L
    }

    private val authScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * The delayed refresh for the login the observer last handled; at most one is pending.
     */
    private var refreshJob: Job? = null

    private val _getTokenState = MutableStateFlow<UiState>(UiState.Initial)
    val getTokenState = _getTokenState.asStateFlow()

    private val _accessTokenFlow = MutableStateFlow<String?>(null)
    val accessTokenFlow = _accessTokenFlow.asStateFlow()

    private val _isLoggedInFlow = MutableStateFlow(false)
    val isLoggedInFlow = _isLoggedInFlow.asStateFlow()

    /**
     * Becomes true once the startup check or refresh attempt has settled, whether or not it
     * succeeded, so waiters are not held forever.
     */
    private val _isRefreshFinishedFlow = MutableStateFlow(false)
    val isRefreshFinishedFlow = _isRefreshFinishedFlow.asStateFlow()

    init {
        authScope.launch {
            // 启动时有 refresh token 就先刷新一次
            val authInfo = preferences.getAuthInfo().first()
            // A stored refresh token is used right away at startup. Without one, nothing is
            // pending, so the refresh is marked finished.
            if (authInfo != null && authInfo.tokenInfo.refreshToken.isNotNullOrEmptyOrBlank()) {
                refreshToken(authInfo.tokenInfo)
            } else {
                _isRefreshFinishedFlow.value = true
            }
        }
        observeAuthChanges()
    }

    fun getAuthorizeUrl(): String = repository.getAuthorizeUrl()

    fun getToken(code: String) {
        authScope.launch {
            _getTokenState.value = UiState.Loading
            // The state goes Loading, then either Error with the exception message ("Unknown
            // error" if it has none), or Success after the token is saved.
            repository.getToken(code).catch {
                _getTokenState.value = UiState.Error(it.message ?: "Unknown error")
            }.collect {
                saveToken(it)
                _getTokenState.value = UiState.Success(it)
            }
        }
    }

    fun saveToken(token: TokenResponse) {
        _accessTokenFlow.value = token.accessToken
        _isLoggedInFlow.value = true
        memoryCacheManager.setAccessToken(token.accessToken)
        // The memory cache and flows are updated at once, while the write to storage runs
        // separately. If the stored flow re-emits, the observer schedules the next refresh from
        // it.
        authScope.launch { preferences.updateAuthInfo(token) }
    }

    suspend fun logout() {
        // Runs on authScope and joins it, so the caller resumes only after storage is cleared.
        authScope.launch {
            refreshJob?.cancel()
            refreshJob = null
            dropTokenInUse()
            preferences.clearAuthInfo()
            Timber.tag(TAG).d("User logged out, all auth info cleared.")
        }.join()
    }

    /** 清掉内存中的 token，拦截器不再带上它 */
    private fun dropTokenInUse() {
        memoryCacheManager.setAccessToken("")
        _accessTokenFlow.value = null
    }

    private fun observeAuthChanges() {
        authScope.launch {
            // Whether the last emission held a login; its clearing ends the token in use.
            var stored = false
            // Each emitted value first cancels the timer set for the previous one, so stale
            // refreshes never run.
            preferences.getAuthInfo().collect { authInfo ->
                refreshJob?.cancel()
                if (authInfo == null) {
                    // A logout can land while this observer still handles the login it ends, whose token it
                    // republished: that token goes too (as in logout).
                    if (stored) dropTokenInUse()
                    stored = false
                    _isLoggedInFlow.value = false
                    return@collect
                }
                stored = true
                // Gives the milliseconds until five minutes before expiry. For example, a token
                // stored just now with expiresIn 3600 gives 3,600,000 − 300,000 = 3,300,000 ms,
                // about 55 minutes. A value of zero or less means the token is already inside the
                // buffer.
                val delayMs = authInfo.authTime + authInfo.tokenInfo.expiresIn * 1000 - REFRESH_TIME_BUFFER_MS - System.currentTimeMillis()
                // If the stored token still has time left, it is republished and a timer is set.
                // Otherwise the refresh runs at once inside the collector.
                if (delayMs > 0) {
                    _accessTokenFlow.value = authInfo.tokenInfo.accessToken
                    _isRefreshFinishedFlow.value = true
                    _isLoggedInFlow.value = true
                    memoryCacheManager.setAccessToken(authInfo.tokenInfo.accessToken)
                    refreshJob = launch {
                        delay(delayMs)
                        refreshToken(authInfo.tokenInfo)
                    }
                } else {
                    refreshToken(authInfo.tokenInfo)
                }
            }
        }
    }

    private suspend fun refreshToken(tokenInfo: TokenResponse) {
        // On a network failure the stored login is kept, so a later start can retry. Any other
        // failure ends the session through logout. Either way, the refresh counts as finished.
        repository.refreshToken(tokenInfo.refreshToken).catch {
            _isRefreshFinishedFlow.value = true
            if (it is IOException) {
                Timber.tag(TAG).w(it, "Token refresh failed due to network error, keeping auth info.")
            } else {
                logout()
            }
        }.collect {
            // A blank access token counts as a failed refresh and logs out.
            if (it.accessToken.isNotNullOrEmptyOrBlank()) {
                // Google 的刷新回复不带 refresh_token：保留原来的
                saveToken(tokenInfo.copy(accessToken = it.accessToken, expiresIn = it.expiresIn))
                Timber.tag(TAG).d("Token refresh successful.")
            } else {
                logout()
            }
            _isRefreshFinishedFlow.value = true
        }
    }
}
