/*
 * Keeps Airable login state as read-only StateFlows and drives the login flows through
 * AirableRepository. Each public call launches its own coroutine on a shared IO scope and reports
 * progress through a UiState flow. getQrCodeUrl logs in, caches the response and starts a poller
 * that calls synchronizeAuthState every interval until an account appears. getAuthorizeUrl reuses
 * the cached oauth address when one exists. reset is shared by logout and serviceSourceChange, and
 * it clears the account, directory, cache and poller.
 */
package cn.ralrivel.dmp.musicservices.airable.auth

import cn.ralrivel.dmp.common.utils.isNotNullOrEmptyOrBlank
import cn.ralrivel.dmp.musicservices.airable.AirableService
import cn.ralrivel.dmp.musicservices.airable.AirableServiceInterface
import cn.ralrivel.dmp.musicservices.airable.api.AirableRepository
import cn.ralrivel.dmp.musicservices.airable.data.ServiceSource
import cn.ralrivel.dmp.musicservices.airable.data.UiState
import cn.ralrivel.dmp.musicservices.airable.data.model.Account
import cn.ralrivel.dmp.musicservices.airable.data.model.ActionResponse
import cn.ralrivel.dmp.musicservices.airable.data.model.AuthenticateResponse
import cn.ralrivel.dmp.musicservices.airable.data.model.DirectoryInfo

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch

/**
 * 管理 Airable 登录状态: 账户、登录态、服务目录、二维码/oauth 登录及登出.
 */
@Singleton
class AirableAuth @Inject constructor(
    private val repository: AirableRepository
) : AirableServiceInterface {

    // AirableAuth 不是 VM, 没有现成的 scope, 要手动建一个. Dispatchers.IO 后台线程池.
    private val authScope = CoroutineScope(Dispatchers.IO + Job())

    private companion object {
        const val POLLING_INTERVAL_MS = 6_000L
    }

    // 二维码登录后的轮询 Job, 最多一条活着.
    private var refreshJob: Job? = null

    // StateFlow = 持状态+可 collect的 Flow.
    // 命名 _xxxFlow + 公开 xxxFlow = 封装惯例 (外部只读, 内部可写).
    private val _accountFlow = MutableStateFlow<Account?>(null)
    val accountFlow: StateFlow<Account?> = _accountFlow.asStateFlow()

    private val _isLoggedInFlow = MutableStateFlow(false)
    val isLoggedInFlow: StateFlow<Boolean> = _isLoggedInFlow.asStateFlow()

    private val _serviceContentFlow = MutableStateFlow<List<DirectoryInfo>?>(null)
    val serviceContentFlow: StateFlow<List<DirectoryInfo>?> = _serviceContentFlow.asStateFlow()

    /** 登出反馈状态. */
    private val _logoutState = MutableStateFlow<UiState<ActionResponse<Any>>>(UiState.Initial)
    val logoutState: StateFlow<UiState<ActionResponse<Any>>> = _logoutState.asStateFlow()

    /** 授权 URL反馈状态; 成功时为 oauth 重定向地址. */
    private val _getAuthorizeUrlState = MutableStateFlow<UiState<String>>(UiState.Initial)
    val getAuthorizeUrlState: StateFlow<UiState<String>> = _getAuthorizeUrlState.asStateFlow()

    /** 二维码登录URL反馈状态; 成功时为二维码图片url, 否则为错误信息. */
    private val _getQrCodeUrlState = MutableStateFlow<UiState<String>>(UiState.Initial)
    val getQrCodeUrlState: StateFlow<UiState<String>> = _getQrCodeUrlState.asStateFlow()

    private val _serviceDescriptionFlow = MutableStateFlow<String?>(null)
    val serviceDescriptionFlow: StateFlow<String?> = _serviceDescriptionFlow.asStateFlow()

    // 二维码登录时 login() 的响应缓存; getAuthorizeUrl() 有缓存时直接复用其 oauth 地址.
    private var authenticateResponse: AuthenticateResponse? = null

    init {
        // Hands this instance to AirableService as its AirableServiceInterface, the type whose
        // serviceSourceChange is overridden below.
        AirableService.setAirableServiceInterface(this)
    }

    // 服务源切换 — reset 所有 state
    override fun serviceSourceChange(source: ServiceSource) {
        reset()
        // reset leaves logoutState untouched so logout can still report Success after clearing, so
        // a source switch clears it separately here.
        _logoutState.value = UiState.Initial
    }

    /**
     * 同步登录状态: 拉取服务内容, 更新账户、服务描述、登录态和目录.
     * 二维码登录后的轮询每 6 秒调一次.
     */
    fun synchronizeAuthState() {
        // Each call starts an independent coroutine, so overlapping calls from the poller can each
        // write the flows, and the last response to arrive wins.
        authScope.launch {
            repository.getServiceContent()
                .catch { /* 失败静默忽略 */ }
                .collect { res ->
                    // 从响应中获取账户和服务描述信息
                    _accountFlow.value = res.account
                    _serviceDescriptionFlow.value = res.description
                    // Login state is derived only from whether an account is present, so a
                    // response with a null account marks the user logged out even if it carries
                    // content entries.
                    _isLoggedInFlow.value = res.account != null
                    _serviceContentFlow.value = res.content?.entries

                    if (res.account != null) {
                        // 登录完成则清理登出状态和刷新Job
                        _logoutState.value = UiState.Initial

                        // Cancelling here stops the polling loop. This coroutine was launched
                        // directly in authScope, not as a child of refreshJob, so it still
                        // finishes its own update.
                        refreshJob?.cancel()

                        refreshJob = null
                    }
                }
        }
    }

    private fun getOauthRedirectUrl(oauthUrl:String)
    {
        authScope.launch {
            // An empty or blank URL skips the request and reports an error instead.
            if(oauthUrl.isNotNullOrEmptyOrBlank()) {
                // The "%return%" placeholder is replaced with the configured redirect URI, or
                // removed when authConfig is null, e.g. "...?r=%return%" becomes "...?r=".
                repository.getOauthRedirectUrl(
                    oauthUrl.replace(
                        "%return%",
                        AirableService.authConfig?.redirectUri ?: ""
                    )
                ).catch { e ->
                    _getAuthorizeUrlState.value =
                        UiState.Error(e.message ?: "Unknown error")
                    e.printStackTrace()
                }.collect {
                    _getAuthorizeUrlState.value = UiState.Success(it.url)
                }
            }
            else
            {
                _getAuthorizeUrlState.value = UiState.Error("No oauth url found")
            }
        }
    }

    fun getQrCodeUrl()
    {
        authScope.launch {
            try {
                _getQrCodeUrlState.value = UiState.Loading
                val loginResponse = repository.login()
                loginResponse.catch{ e ->
                    _getQrCodeUrlState.value = UiState.Error(e.message ?: "Unknown error")
                    e.printStackTrace()
                }.collect {res ->

                    authenticateResponse = res

                    // first() throws if the image list is empty. That exception is raised inside
                    // collect, which the upstream catch does not see, so it reaches the outer try
                    // and becomes an Error state.
                    _getQrCodeUrlState.value = UiState.Success(res.qr.images.first().url)

                    _serviceDescriptionFlow.value = res.context.description

                    // Cancelling the previous poller means repeated QR requests keep only one loop
                    // running.
                    refreshJob?.cancel()
                    // 二维码URL设置完则启动轮询拉取账户信息
                    refreshJob = authScope.launch {
                        while (isActive) {
                            // The delay comes before the first sync, so the first check happens 6
                            // s after the QR code is shown. The sync is launched, not awaited, so
                            // ticks stay 6 s apart however long a request takes.
                            delay(POLLING_INTERVAL_MS)
                            synchronizeAuthState()
                        }
                    }

                }
            }
            catch(e:Exception) {
                e.printStackTrace()
                _getQrCodeUrlState.value = UiState.Error(e.message ?: "Unknown error")
            }
        }
    }

    // 获取oauth授权地址
    fun getAuthorizeUrl()
    {
        authScope.launch {
            try {
                _getAuthorizeUrlState.value = UiState.Loading
                // Copied to a local so the null check and the use see the same value even if reset
                // clears the field concurrently.
                val tempAuthenticateResponse = authenticateResponse
                if(tempAuthenticateResponse!=null)
                {
                    getOauthRedirectUrl(oauthUrl = tempAuthenticateResponse.oauth.buttons.first().url)
                    // Loading stays set until the separately launched getOauthRedirectUrl
                    // coroutine writes Success or Error.
                    return@launch
                }
                // Without a cached response a fresh login runs, but its result is neither cached
                // nor used to start polling.
                repository.login().catch{e->
                    _getAuthorizeUrlState.value = UiState.Error(e.message ?: "Unknown error")
                    e.printStackTrace()
                }
                    .collect {res ->
                        _serviceDescriptionFlow.value = res.context.description
                        // 取第一个按钮的oauth地址
                        val oauthUrl = res.oauth.buttons.first().url
                        getOauthRedirectUrl(oauthUrl)
                    }
            }
            catch(e:Exception) {
                e.printStackTrace()
                _getAuthorizeUrlState.value = UiState.Error(e.message ?: "Unknown error")
            }
        }

    }

    private fun reset() {
        _accountFlow.value = null
        _serviceDescriptionFlow.value = null
        _isLoggedInFlow.value = false
        _serviceContentFlow.value = null
        // Dropping the cache forces the next getAuthorizeUrl to log in again.
        authenticateResponse = null
        refreshJob?.cancel()
        refreshJob = null
    }

    fun logout() {
        authScope.launch {
            try {
                _logoutState.value = UiState.Loading
                repository.logout().catch { e ->
                    _logoutState.value = UiState.Error(e.message ?: "Unknown error")
                    e.printStackTrace()
                }.collect { res ->
                    reset()
                    _logoutState.value = UiState.Success(res)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                _logoutState.value = UiState.Error(e.message ?: "Unknown error")
            }
        }
    }

}
