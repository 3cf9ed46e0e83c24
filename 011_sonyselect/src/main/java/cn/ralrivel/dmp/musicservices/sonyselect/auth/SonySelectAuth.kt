/*
 * Keeps the user's login to the music service: it trades an authorization code for a token and
 * openId, publishes the token through state flows and an in-memory cache, and stores it in
 * preferences. On construction it starts a one-time startup refresh from the stored refresh token
 * and a long-lived observer of the stored auth info. Each login, refresh or logout written to
 * preferences reaches that observer, which republishes the token and sets up the next refresh. A
 * refresh that fails for a reason other than a network error logs the user out, and the observer
 * then drops the cached token.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.auth

import cn.ralrivel.dmp.common.utils.isNotNullOrEmptyOrBlank
import cn.ralrivel.dmp.musicservices.sonyselect.api.SonySelectRepository
import cn.ralrivel.dmp.musicservices.sonyselect.cache.MemoryCacheManager
import cn.ralrivel.dmp.musicservices.sonyselect.cache.SonySelectPreferences
import cn.ralrivel.dmp.musicservices.sonyselect.data.UiState
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.SonySelectOpenIdResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.TokenResponse

import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

import timber.log.Timber

@Singleton
class SonySelectAuth @Inject constructor(
    private val preferences: SonySelectPreferences,
    private val repository: SonySelectRepository,
    private val memoryCacheManager: MemoryCacheManager,
) {
    /**
     * Every coroutine launched here, including the observer and all refresh jobs, is a child of
     * this one scope.
     */
    private val authScope = CoroutineScope(Dispatchers.IO + Job())
    /**
     * The one pending scheduled or immediate refresh; each new auth emission and each logout
     * cancels it.
     */
    private var refreshJob: Job? = null

    private val _getTokenState = MutableStateFlow<UiState>(UiState.Initial)
    val getTokenState: StateFlow<UiState> = _getTokenState.asStateFlow()
    private val _accessTokenFlow = MutableStateFlow<String?>(null)
    val accessTokenFlow: StateFlow<String?> = _accessTokenFlow.asStateFlow()
    private val _isLoggedInFlow = MutableStateFlow(false)
    val isLoggedInFlow: StateFlow<Boolean> = _isLoggedInFlow.asStateFlow()
    /**
     * Stays false until the startup refresh ends or is found unnecessary; the observer reads it so
     * it does not start a second immediate refresh.
     */
    private val _isRefreshFinishedFlow = MutableStateFlow<Boolean>(false)
    val isRefreshFinishedFlow: StateFlow<Boolean> = _isRefreshFinishedFlow.asStateFlow()

    /**
     * Both calls only launch coroutines, and each one reads preferences on its own.
     */
    init {
        performInitialRefresh()
        observeAuthChanges()
    }

    /**
     * The token is fetched first, and its access token is used to fetch the openId; nothing is
     * saved until both succeed. The catch operators only handle upstream failures, so a null token
     * response throws inside collect and reaches the outer try, which turns it into an Error
     * state.
     */
    fun getToken(code: String) {
        authScope.launch {
            try {
                _getTokenState.value = UiState.Loading
                repository.getAccessToken(code)
                    .catch {
                        _getTokenState.value = UiState.Error(it.message ?: "Unknown error")
                        it.printStackTrace()
                    }
                    .collect { tokenRes ->
                        repository.getSonySelectOpenId(tokenRes!!.accessToken)
                            .catch {
                                _getTokenState.value = UiState.Error("get openId failed.")
                                it.printStackTrace()
                            }
                            .collect { openIdRes ->
                                saveOpenId(openIdRes)
                                saveToken(tokenRes)
                                _getTokenState.value = UiState.Success(tokenRes)
                            }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
                _getTokenState.value = UiState.Error(e.message ?: "Unknown error")
            }
        }
    }

    /**
     * The flows and the memory cache change at once, while the write to preferences runs later;
     * that write triggers the observer, which reschedules the refresh.
     */
    fun saveToken(accessToken: TokenResponse) {
        _accessTokenFlow.value = accessToken.accessToken
        _isLoggedInFlow.value = true
        memoryCacheManager.setAccessToken(accessToken.accessToken)
        authScope.launch {
            preferences.updateAuthInfo(accessToken)
        }
    }

    /**
     * The openId goes into the memory cache at once, and the openId and masked phone number are
     * persisted asynchronously.
     */
    fun saveOpenId(openIdInfo: SonySelectOpenIdResponse) {
        memoryCacheManager.setOpenId(openIdInfo.sonySelectOpenId)
        authScope.launch {
            preferences.updateOpenId(openIdInfo.sonySelectOpenId)
            preferences.updateMaskedPhoneNo(openIdInfo.maskedPhoneNo)
        }
    }

    /**
     * Clears all stored authentication information permanently, and the token and openId that
     * requests carry.
     */
    suspend fun logout() {
        // The work runs in its own child of authScope and is joined. It can therefore finish even
        // when the caller is the refresh job it cancels, as happens when refreshToken calls
        // logout.
        authScope.launch {
            refreshJob?.cancel()
            refreshJob = null
            dropTokenInUse()
            preferences.clearAuthInfo()
            Timber.tag(TAG).d("User logged out, all auth info cleared.")
        }.join()
    }

    /** Drops the token and openId that requests carry. */
    private fun dropTokenInUse() {
        memoryCacheManager.setAccessToken("")
        memoryCacheManager.setOpenId("")
        _accessTokenFlow.value = null
    }

    /**
     * Performs an initial token refresh on startup if a refresh token is available.
     */
    private fun performInitialRefresh() {
        // Only the first stored value is read. With no usable refresh token it marks the refresh
        // as finished, so the observer may then refresh an expired token itself.
        authScope.launch {
            val initialAuthInfo = preferences.getAuthInfo().first()
            if (
                initialAuthInfo != null &&
                initialAuthInfo.tokenInfo.refreshToken.isNotNullOrEmptyOrBlank()
            ) {
                refreshToken(initialAuthInfo.tokenInfo.refreshToken)
            } else {
                _isRefreshFinishedFlow.value = true
            }
        }
    }

    /**
     * Observes changes to AuthInfo (login, logout, or token refresh)
     * and manages the proactive refresh timer.
     */
    private fun observeAuthChanges() {
        authScope.launch {
            // Whether the last emission held a login; its clearing ends the token in use.
            var stored = false
            // Cancelling the earlier job on each emission keeps at most one refresh pending.
            preferences.getAuthInfo().collect { authInfo ->
                refreshJob?.cancel()

                if (authInfo == null) {
                    Timber.tag(TAG).d("Auth info is null. No refresh scheduled.")
                    // A logout can land while this observer still handles the login it ends, whose token it
                    // republished: the token and openId that requests carry go with the stored login (as in logout).
                    if (stored) dropTokenInUse()
                    stored = false
                    _isLoggedInFlow.value = false
                    return@collect
                }
                stored = true

                // expiresIn is in seconds. With authTime 1,000,000 ms, expiresIn 3600 and now
                // 2,000,000 ms, the delay is 1,000,000 + 3,600,000 − 2,000,000 − 300,000 =
                // 2,300,000 ms, about 38 minutes.
                val expiresInMs = authInfo.tokenInfo.expiresIn * 1000
                val refreshDelayMs =
                    authInfo.authTime + expiresInMs - System.currentTimeMillis() - REFRESH_TIME_BUFFER_MS

                if (refreshDelayMs > 0) {
                    Timber.tag(TAG).d("Scheduling token refresh in ${refreshDelayMs / 1000} seconds.")
                    // Only a token that is still valid past the buffer is published here; an
                    // expired one waits for its refresh.
                    _accessTokenFlow.value = authInfo.tokenInfo.accessToken
                    _isRefreshFinishedFlow.value = true
                    _isLoggedInFlow.value = true
                    memoryCacheManager.setAccessToken(authInfo.tokenInfo.accessToken)
                    refreshJob = launch {
                        delay(refreshDelayMs)
                        Timber.tag(TAG).d("Scheduled refresh time reached. Refreshing token now.")
                        refreshToken(authInfo.tokenInfo.refreshToken)
                    }
                } else if (!_isRefreshFinishedFlow.value) {
                    // The startup refresh reads this same stored login and is still running, so it
                    // handles this refresh.
                    Timber.tag(TAG).d("Token is expired; the startup refresh is still running.")
                } else {
                    Timber.tag(TAG)
                        .d("Token is expired or within the refresh buffer. Refreshing immediately.")
                    // This is stored as refreshJob so that the next emission or a logout can
                    // cancel it.
                    refreshJob = launch {
                        refreshToken(authInfo.tokenInfo.refreshToken)
                    }
                }
            }
        }
    }

    private suspend fun refreshToken(refreshToken: String) {
        // The scheduled refresh job itself must not be treated as a concurrent refresh.
        if (refreshJob !== coroutineContext[Job] && refreshJob?.isActive == true && refreshJob?.isCompleted == false) {
            Timber.tag(TAG).d("Refresh job is already active. Skipping.")
            return
        }
        // The startup refresh uses this path too, so both of its outcomes must set the finished
        // flag for the observer.
        repository.refreshAccessToken(refreshToken)
            .catch {
                // The flag is set on failure as well, so the observer's immediate refresh is not
                // held back forever.
                _isRefreshFinishedFlow.value = true
                if (it is IOException) {
                    // A network failure keeps the stored refresh token for a later attempt.
                    Timber.tag(TAG).e(it, "Token refresh failed due to a network error.")
                    return@catch
                }
                // Any other failure is treated as an unusable refresh token and clears the login.
                logout()
            }
            .collect { response ->
                if (response?.accessToken.isNotNullOrEmptyOrBlank()) {
                    // The refresh token just used is stored together with the new access token.
                    saveToken(response!!.copy(refreshToken = refreshToken))
                    Timber.tag(TAG).d("Token refresh successful.")
                } else {
                    Timber.tag(TAG)
                        .e("Token refresh failed. Clearing all auth info to force re-login.")
                    logout()
                }
                // This is set after saveToken or logout, so the flag turns true only once the
                // outcome has been published.
                _isRefreshFinishedFlow.value = true
            }
    }

    /**
     * The buffer starts a refresh five minutes before the token expires.
     */
    private companion object {
        private const val TAG = "AuthManager"
        private const val REFRESH_TIME_BUFFER_MS = 5 * 60 * 1000L
    }
}
