package cn.ralrivel.dmp.musicservices.dropbox.auth

import cn.ralrivel.dmp.common.utils.isNotNullOrEmptyOrBlank
import cn.ralrivel.dmp.musicservices.dropbox.api.DropboxRepository
import cn.ralrivel.dmp.musicservices.dropbox.cache.DropboxPreferences
import cn.ralrivel.dmp.musicservices.dropbox.cache.MemoryCacheManager
import cn.ralrivel.dmp.musicservices.dropbox.data.UiState
import cn.ralrivel.dmp.musicservices.dropbox.data.model.TokenResponse
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

@Singleton
class DropboxAuth @Inject constructor(
    private val preferences: DropboxPreferences,
    private val repository: DropboxRepository,
    private val memoryCacheManager: MemoryCacheManager
) {
    companion object {
        private const val TAG = "AuthManager"
        /**
         * 5 minutes = 300,000 ms, subtracted from the expiry time.
         */
        private const val REFRESH_TIME_BUFFER_MS = 5 * 60 * 1000L
    }

    // Dedicated coroutine scope for the singleton manager
    private val authScope = CoroutineScope(Dispatchers.IO + Job())

    // Keep a reference to the child coroutine job so it can be cancelled
    private var refreshJob: Job? = null

    private val _getTokenState = MutableStateFlow<UiState>(UiState.Initial)
    val getTokenState = _getTokenState.asStateFlow()

    private val _accessTokenFlow = MutableStateFlow<String?>(null)
    val accessTokenFlow = _accessTokenFlow.asStateFlow()

    private val _isLoggedInFlow = MutableStateFlow(false)
    val isLoggedInFlow = _isLoggedInFlow.asStateFlow()

    private val _isRefreshFinishedFlow = MutableStateFlow(false)
    val isRefreshFinishedFlow = _isRefreshFinishedFlow.asStateFlow()

    init {
        performInitialRefresh()
        observeAuthChanges()
    }

    // --- AUTHENTICATION METHODS ---
    fun getAuthorizeUrl(): String = repository.getAuthorizeUrl()

    fun getToken(code: String) {
        authScope.launch {
            try {
                _getTokenState.value = UiState.Loading
                // catch handles errors from the token flow. The outer try covers failures thrown
                // while collecting, such as in saveToken.
                repository.getToken(code).catch {
                    _getTokenState.value = UiState.Error(it.message ?: "Unknown error")
                    it.printStackTrace()
                }.collect {
                    saveToken(it)
                    _getTokenState.value = UiState.Success(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _getTokenState.value = UiState.Error(e.message ?: "Unknown error")
            }
        }
    }

    /**
     * In-memory state is updated synchronously so readers see the new token at once. Persisting
     * happens later on IO.
     */
    fun saveToken(accessToken: TokenResponse) {
        _accessTokenFlow.value = accessToken.accessToken
        _isLoggedInFlow.value = true

        memoryCacheManager.setAccessToken(accessToken.accessToken)

        authScope.launch {
            preferences.updateAuthInfo(accessToken)
        }
    }

    // --- LOGOUT & AUTOMATIC CACHE CLEARING ---
    suspend fun logout() {
        authScope.launch {
            refreshJob?.cancel()
            refreshJob = null
            dropTokenInUse()
            preferences.clearAuthInfo()
            Timber.tag(TAG).d("User logged out, all auth info cleared.")
        }.join() // wait until the cleanup has finished
    }

    /** The token in memory goes too, so the interceptor stops sending it. */
    private fun dropTokenInUse() {
        memoryCacheManager.setAccessToken("")
        _accessTokenFlow.value = null
    }

    private fun performInitialRefresh() {
        authScope.launch {
            // 1. Read once on startup
            val initialAuthInfo = preferences.getAuthInfo().first()

            // Without a refresh token nothing can be refreshed, so startup is marked finished.
            if (initialAuthInfo != null && initialAuthInfo.tokenInfo.refreshToken.isNotNullOrEmptyOrBlank()) {
                // 2. Call the single refresh function
                refreshToken(initialAuthInfo.tokenInfo)
            } else {
                // No refresh needed, so we can clear the loading flag
                _isRefreshFinishedFlow.value = true
            }
        }
    }

    private fun observeAuthChanges() {
        authScope.launch {
            // Whether the last emission held a login; its clearing ends the token in use.
            var stored = false
            preferences.getAuthInfo().collect { authInfo ->
                // 1. Always cancel any previously scheduled refresh whenever auth info changes.
                refreshJob?.cancel()

                // 2. If there's no auth info (user logged out), schedule no refresh.
                if (authInfo == null) {
                    Timber.tag(TAG).d("Auth info is null. No refresh scheduled.")
                    // A logout can land while this observer still handles the login it ends, whose token it
                    // republished: that token goes too (as in logout).
                    if (stored) dropTokenInUse()
                    stored = false
                    _isLoggedInFlow.value = false
                    // This ends only the handling of this emission. Collection continues.
                    return@collect // Go back to waiting for the next change.
                }
                stored = true

                // 3. Calculate the absolute time when the token needs to be refreshed.
                val expirationTimeMs = authInfo.tokenInfo.expiresIn * 1000
                // authTime is compared with System.currentTimeMillis, so it is in epoch
                // milliseconds. For example, expiresIn 14400 gives 14,400,000 ms, and the refresh
                // lands at authTime + 14,100,000 ms, five minutes early.
                val refreshTimeMs = authInfo.authTime + expirationTimeMs - REFRESH_TIME_BUFFER_MS

                // 4. Calculate the delay from NOW until it's time to refresh.
                val delayMs = refreshTimeMs - System.currentTimeMillis()

                if (delayMs > 0) {
                    // 5. If the token is still valid, schedule the refresh to run in the future.
                    Timber.tag(TAG).d("Scheduling token refresh in ${delayMs / 1000} seconds.")
                    _accessTokenFlow.value = authInfo.tokenInfo.accessToken
                    // A still-valid stored token counts as a finished refresh.
                    _isRefreshFinishedFlow.value = true
                    _isLoggedInFlow.value = true

                    memoryCacheManager.setAccessToken(authInfo.tokenInfo.accessToken)
                    // Other listeners will be automatically notified and can enable their buttons.

                    refreshJob = launch {
                        delay(delayMs)
                        Timber.tag(TAG).d("Scheduled refresh time reached. Refreshing token now.")
                        refreshToken(authInfo.tokenInfo)
                    }
                } else {
                    // 6. If the delay is zero or negative, the token is already expired (or about to be).
                    // Refresh it immediately.
                    Timber.tag(TAG).d("Token is expired or within the refresh buffer. Refreshing immediately.")
                    // This runs inline in the collector, so later auth changes are not handled
                    // until this refresh returns.
                    refreshToken(authInfo.tokenInfo)
                }
            }
        }
    }

    /**
     * Refreshes the token. Called on startup and by the scheduled job.
     * It updates the accessTokenFlow if successful.
     */
    private suspend fun refreshToken(tokenInfo: TokenResponse) {
        // Final guard: Prevent this function from being entered if another refresh job is already running.
        val currentJob = currentCoroutineContext()[Job]
        // The scheduled job calls this from inside refreshJob itself, so the identity check lets
        // that call through while other callers are skipped during a pending or running refresh.
        if (refreshJob?.isActive == true && !refreshJob!!.isCompleted && refreshJob !== currentJob) {
            Timber.tag(TAG).d("Refresh job is already active. Skipping.")
            return
        }

        repository.refreshToken(tokenInfo.refreshToken).catch {
            _isRefreshFinishedFlow.value = true
            if (it is IOException) {
                // A network failure keeps the stored refresh token for a later attempt.
                Timber.tag(TAG).e(it, "Token refresh failed due to a network error.")
                return@catch
            }
            // Clearing preferences emits null, which sets isLoggedInFlow to false.
            logout()
        }.collect {
            if (it.accessToken.isNotNullOrEmptyOrBlank()) {
                // copy replaces only the first two constructor properties and keeps the rest of
                // the stored token. saveToken persists it, which emits again and schedules the
                // next refresh.
                saveToken(tokenInfo.copy(it.accessToken, it.expiresIn))
                Timber.tag(TAG).d("Token refresh successful.")
            } else {
                // An empty access token means the refresh token is no longer usable.
                Timber.tag(TAG).e("Token refresh failed. Clearing all auth info to force re-login.")
                logout() // Ultimate cleanup: wipes everything.
            }
            // Set on both branches so waiters are released even when the refresh yields no usable
            // token.
            _isRefreshFinishedFlow.value = true
        }
    }
}
