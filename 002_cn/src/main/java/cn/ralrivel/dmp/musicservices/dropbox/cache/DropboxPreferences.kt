/*
 * Persists the Dropbox login as one Gson-encoded AuthInfo under a single DataStore key.
 * updateAuthInfo stamps and writes it. getAuthInfo emits it decoded, or null, on every change.
 * clearAuthInfo removes the key, so readers then see null.
 */
package cn.ralrivel.dmp.musicservices.dropbox.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import cn.ralrivel.dmp.musicservices.dropbox.data.model.TokenResponse
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Dropbox 的持久化登录信息（DataStore 文件 dropbox_preferences） */
@Singleton
class DropboxPreferences @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * The DataStore is declared inside this singleton so that only one DataStore opens
     * dropbox_preferences; two active instances on the same file are not allowed.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "dropbox_preferences")

    private val authInfoKey = stringPreferencesKey("auth_info")

    /**
     * authTime records, in epoch milliseconds, when tokenInfo was saved.
     */
    data class AuthInfo(
        val tokenInfo: TokenResponse,
        val authTime: Long = System.currentTimeMillis()
    )

    private val gson = Gson()

    // authTime 取保存的时刻
    suspend fun updateAuthInfo(token: TokenResponse) {
        context.dataStore.edit { it[authInfoKey] = gson.toJson(AuthInfo(token, System.currentTimeMillis())) }
    }

    /**
     * A stored string that is not valid AuthInfo JSON makes gson.fromJson throw inside this flow.
     */
    fun getAuthInfo(): Flow<AuthInfo?> = context.dataStore.data.map { preferences ->
        preferences[authInfoKey]?.let { gson.fromJson(it, AuthInfo::class.java) }
    }

    suspend fun clearAuthInfo() {
        context.dataStore.edit { it.remove(authInfoKey) }
    }
}
