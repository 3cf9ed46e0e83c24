/*
 * Keeps Google Drive sign-in data and a list of search strings in one Preferences DataStore, each
 * stored as a Gson JSON string under its own key. Reads are Flows mapped from the DataStore's data
 * stream, so they emit again after any edit to the file, not only to their own key. Writes are
 * suspend edit calls that replace or remove a whole key at once.
 */
package cn.ralrivel.dmp.musicservices.googledrive.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import cn.ralrivel.dmp.musicservices.googledrive.data.model.TokenResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A single instance matters because DataStore forbids two active instances on the same file within
 * one process.
 */
@Singleton
class GoogleDrivePreferences @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // Extension to create the DataStore
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "google_drive_preferences")

    // Define the keys for preferences
    private object PreferencesKeys {
        val AUTH_INFO = stringPreferencesKey("auth_info")
        val SEARCH_HISTORY = stringPreferencesKey("search_history")
    }

    // Data class to hold auth information
    data class AuthInfo(
        val tokenInfo: TokenResponse,
        val authTime: Long = System.currentTimeMillis()
    )

    // Data class to hold all Google Drive settings
    data class GoogleDriveSettings(
        val authInfo: AuthInfo?,
        val searchHistory: List<String> = emptyList()
    )

    private val gson = Gson()
    
    // Flow for all settings
    val googleDriveSettings: Flow<GoogleDriveSettings> = context.dataStore.data.map { preferences ->
        GoogleDriveSettings(
            authInfo = preferences[PreferencesKeys.AUTH_INFO]?.let { gson.fromJson(it, AuthInfo::class.java) },
            searchHistory = preferences[PreferencesKeys.SEARCH_HISTORY]?.let {
                // The anonymous TypeToken subclass keeps the List<String> element type, which a
                // plain class literal would lose to erasure.
                val type = object : TypeToken<List<String>>() {}.type
                gson.fromJson<List<String>>(it, type)
            } ?: emptyList()
        )
    }

    // Save auth info
    suspend fun updateAuthInfo(accessToken: TokenResponse) {
        context.dataStore.edit { preferences ->
            val authInfo = AuthInfo(
                tokenInfo = accessToken,
                authTime = System.currentTimeMillis()
            )
            // The whole AuthInfo, including the fresh timestamp, overwrites any earlier record, so
            // authTime always marks the latest save.
            preferences[PreferencesKeys.AUTH_INFO] = gson.toJson(authInfo)
        }
    }

    // Get access token as Flow
    fun getAccessToken(): Flow<String?> {
        return context.dataStore.data.map { preferences ->
            preferences[PreferencesKeys.AUTH_INFO]?.let {
                try {
                    val authInfo = gson.fromJson(it, AuthInfo::class.java)
                    authInfo.tokenInfo.accessToken
                } catch (e: Exception) {
                    // Malformed stored JSON yields a null token instead of failing the flow.
                    null
                }
            }
        }
    }

    // Get auth info as Flow
    fun getAuthInfo(): Flow<AuthInfo?> {
        return context.dataStore.data.map { preferences ->
            preferences[PreferencesKeys.AUTH_INFO]?.let {
                // Unlike getAccessToken, a parse failure here is not caught and reaches the
                // collector.
                gson.fromJson(it, AuthInfo::class.java)
            }
        }
    }

    // Clear auth info
    suspend fun clearAuthInfo() {
        context.dataStore.edit { preferences ->
            preferences.remove(PreferencesKeys.AUTH_INFO)
        }
    }
    
    // Update search history
    suspend fun updateSearchHistory(searchHistory: List<String>) {
        context.dataStore.edit { preferences ->
            if (searchHistory.isEmpty()) {
                // Removing the key rather than storing "[]" means readers fall back to emptyList,
                // the same as when nothing was ever saved.
                preferences.remove(PreferencesKeys.SEARCH_HISTORY)
            } else {
                preferences[PreferencesKeys.SEARCH_HISTORY] = gson.toJson(searchHistory)
            }
        }
    }

}
