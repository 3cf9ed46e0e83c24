/*
 * Persists the Sony Select login state and search history in one Preferences DataStore, storing
 * token data and the history list as Gson JSON strings and the open ID and masked phone number as
 * plain strings. Each suspend update function writes inside an edit transaction, while the Flow
 * readers map every new DataStore snapshot back into Kotlin values. The combined settings Flow and
 * the single-value getters read the same keys, so a write reaches all of them. Clearing auth drops
 * three keys together but leaves search history in place.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.TokenResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * SonySelect 偏好设置存储
 */
@Singleton
class SonySelectPreferences @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * The delegate creates the DataStore lazily on first use, backed by a file named
     * sonySelect_preferences under the app context.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "sonySelect_preferences")

    private val gson = Gson()

    /**
     * Snapshot built from all four keys; absent keys become null, or an empty list for the
     * history.
     */
    data class SonySelectSettings(
        val authInfo: AuthInfo? = null,
        val openId: String? = null,
        val maskedPhoneNo: String? = null,
        val searchHistory: List<String> = emptyList()
    )

    /**
     * Saved as one JSON string; authTime records when the token was stored, in epoch milliseconds.
     */
    data class AuthInfo(
        val tokenInfo: TokenResponse,
        val authTime: Long = System.currentTimeMillis()
    )

    /**
     * 获取 SonySelect 设置
     */
    val sonySelectSettings: Flow<SonySelectSettings> = context.dataStore.data.map { preferences ->
        SonySelectSettings(
            authInfo = preferences[PreferencesKeys.AUTH_INFO]?.let { 
                // A malformed JSON value is not caught here, so the exception reaches whoever
                // collects the Flow.
                gson.fromJson(it, AuthInfo::class.java) 
            },
            openId = preferences[PreferencesKeys.OPEN_ID],
            maskedPhoneNo = preferences[PreferencesKeys.MASKED_PHONE_NO],
            searchHistory = preferences[PreferencesKeys.SEARCH_HISTORY]?.let {
                // The anonymous TypeToken subclass captures List<String> so Gson knows the element
                // type despite erasure.
                val type = object : TypeToken<List<String>>() {}.type
                gson.fromJson(it, type)
            } ?: emptyList()
        )
    }

    /**
     * 更新认证信息
     */
    suspend fun updateAuthInfo(accessToken: TokenResponse) {
        // Overwrites any earlier token and stamps a fresh save time on each call.
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.AUTH_INFO] = gson.toJson(
                AuthInfo(accessToken, System.currentTimeMillis())
            )
        }
    }

    /**
     * 更新 OpenID
     */
    suspend fun updateOpenId(openId: String) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.OPEN_ID] = openId
        }
    }

    /**
     * 更新脱敏手机号
     */
    suspend fun updateMaskedPhoneNo(maskedPhoneNo: String) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.MASKED_PHONE_NO] = maskedPhoneNo
        }
    }

    /**
     * 获取 OpenID
     */
    fun getOpenId(): Flow<String?> {
        return context.dataStore.data.map { preferences ->
            preferences[PreferencesKeys.OPEN_ID]
        }
    }

    /**
     * 获取 Access Token
     */
    fun getAccessToken(): Flow<String?> {
        return context.dataStore.data.map { preferences ->
            preferences[PreferencesKeys.AUTH_INFO]?.let {
                // Parse failures yield null, so callers see the same result as when no token is
                // stored.
                try {
                    gson.fromJson(it, AuthInfo::class.java).tokenInfo.accessToken
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * 获取用户 Token 信息
     */
    fun getAuthInfo(): Flow<AuthInfo?> {
        return context.dataStore.data.map { preferences ->
            preferences[PreferencesKeys.AUTH_INFO]?.let {
                // Unlike getAccessToken, parse errors here are not caught and surface to the
                // collector.
                gson.fromJson(it, AuthInfo::class.java)
            }
        }
    }

    /**
     * 清除认证信息
     */
    suspend fun clearAuthInfo() {
        // All three removals commit in one transaction, so readers never see a partly cleared
        // login.
        context.dataStore.edit { preferences ->
            preferences.remove(PreferencesKeys.AUTH_INFO)
            preferences.remove(PreferencesKeys.OPEN_ID)
            preferences.remove(PreferencesKeys.MASKED_PHONE_NO)
        }
    }

    /**
     * 更新搜索历史
     */
    suspend fun updateSearchHistory(searchHistory: List<String>) {
        context.dataStore.edit { preferences ->
            if (searchHistory.isEmpty()) {
                // Removing the key instead of storing an empty JSON array still reads back as an
                // empty list through sonySelectSettings.
                preferences.remove(PreferencesKeys.SEARCH_HISTORY)
            } else {
                preferences[PreferencesKeys.SEARCH_HISTORY] = gson.toJson(searchHistory)
            }
        }
    }

    /**
     * Renaming any key string would leave values already saved under the old name unread.
     */
    private object PreferencesKeys {
        val AUTH_INFO = stringPreferencesKey("auth_info")
        val OPEN_ID = stringPreferencesKey("open_id")
        val MASKED_PHONE_NO = stringPreferencesKey("masked_phone_no")
        val SEARCH_HISTORY = stringPreferencesKey("search_history")
    }
}
