/*
 * Persists Baidu Netdisk authorization, search history, download path and a sync flag in one
 * Preferences DataStore and exposes them as Flows. Readers map each DataStore snapshot to typed
 * values: auth info and search history are stored as Gson JSON strings and decoded on every
 * emission, while the path and flag are stored as raw values. Writers are suspend functions that
 * each run one DataStore edit, after which active collectors get a fresh snapshot. The auth
 * readers baiduNetDiskSettings, authInfo and accessToken all decode the same key, so one update or
 * clear affects all three.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.model.AccessTokenResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class BaiduNetdiskPreferences @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    /**
     * The delegate names the backing preferences file, so keys written here persist under that
     * name across app restarts.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "baiduNetDisk_preferences")

    private val gson = Gson()

    /**
     * AUTH_INFO and SEARCH_HISTORY hold JSON text, not structured values; renaming any key string
     * orphans previously saved data.
     */
    private object PreferencesKeys {
        val AUTH_INFO = stringPreferencesKey("auth_info")
        val SEARCH_HISTORY = stringPreferencesKey("search_history")
        val DOWNLOAD_PATH = stringPreferencesKey("download_path")
        val SYNC_PARENT_DIRECTORY = booleanPreferencesKey("sync_parent_directory")
    }

    /**
     * Snapshot of all settings; absent keys become null, an empty list or false.
     */
    data class BaiduNetDiskSettings(
        val authInfo: AuthInfo?,
        val searchHistory: List<String> = emptyList(),
        val downloadPath: String? = null,
        val syncParentDirectory: Boolean = false
    )

    data class AuthInfo(
        val accessToken: AccessTokenResponse,
        val authTime: Long = System.currentTimeMillis() // 授权时间
    )

    /**
     * 获取设置
     */
    val baiduNetDiskSettings: Flow<BaiduNetDiskSettings> = context.dataStore.data
        .map { preferences ->
            BaiduNetDiskSettings(
                authInfo = preferences[PreferencesKeys.AUTH_INFO]?.let { gson.fromJson(it, AuthInfo::class.java) },
                searchHistory = preferences[PreferencesKeys.SEARCH_HISTORY]?.let {
                    // A TypeToken keeps the List<String> element type, which a plain class literal
                    // loses to erasure.
                    val listType = object : TypeToken<List<String>>() {}.type
                    // Gson returns null for stored JSON such as "null", so the elvis falls back to
                    // an empty list.
                    gson.fromJson<List<String>>(it, listType) ?: emptyList()
                } ?: emptyList(),
                downloadPath = preferences[PreferencesKeys.DOWNLOAD_PATH],
                syncParentDirectory = preferences[PreferencesKeys.SYNC_PARENT_DIRECTORY] == true
            )
        }

    /**
     * 获取授权信息
     */
    val authInfo: Flow<AuthInfo?>
        get() = context.dataStore.data
            .map { it[PreferencesKeys.AUTH_INFO]?.let { gson.fromJson(it, AuthInfo::class.java) } }

    /**
     * 获取access token
     */
    val accessToken: Flow<String?>
        get() = context.dataStore.data
            .map { preferences ->
                preferences[PreferencesKeys.AUTH_INFO]?.let { json ->
                    try {
                        // Unlike authInfo and baiduNetDiskSettings, a parse failure here becomes
                        // null instead of failing the flow.
                        gson.fromJson(json, AuthInfo::class.java).accessToken.accessToken
                    } catch (e: Exception) {
                        null
                    }
                }
            }

    /**
     * 更新授权信息
     */
    suspend fun updateAuthInfo(accessToken: AccessTokenResponse) {
        // The time is stamped at save, so authTime records when the token was stored, not when it
        // was issued.
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.AUTH_INFO] = gson.toJson(
                AuthInfo(
                    accessToken = accessToken,
                    authTime = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * 清除授权信息
     */
    suspend fun clearAuthInfo() {
        context.dataStore.edit { preferences ->
            preferences.remove(PreferencesKeys.AUTH_INFO)
        }
    }

    /**
     * 更新搜索历史
     */
    suspend fun updateSearchHistory(searchHistory: List<String>) {
        context.dataStore.edit { preferences ->
            if (searchHistory.isEmpty())
                // Removing the key on an empty list makes readers see the same empty list as
                // stored "[]" would.
                preferences.remove(PreferencesKeys.SEARCH_HISTORY)
            else
                preferences[PreferencesKeys.SEARCH_HISTORY] = gson.toJson(searchHistory)
        }
    }

    /**
     * 更新下载路径
     */
    suspend fun updateDownloadPath(downloadPath: String) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.DOWNLOAD_PATH] = downloadPath
        }
    }

    /**
     * 更新同步父文件夹
     */
    suspend fun updateSyncParentDirectory(syncParentDirectory: Boolean) {
        // A stored false reads back the same as an absent key, since the settings flow tests for
        // == true.
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.SYNC_PARENT_DIRECTORY] = syncParentDirectory
        }
    }
}
