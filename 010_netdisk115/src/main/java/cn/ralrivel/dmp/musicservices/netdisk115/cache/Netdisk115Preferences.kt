/*
 * Keeps the 115 netdisk login, user profile and search history in an Android DataStore as JSON
 * strings written by Gson. Writers are suspend functions that each change their keys in one edit
 * transaction. Readers are Flows that map every DataStore change and decode the same JSON back
 * into objects. netdisk115Settings emits all three values together, and accessToken and authInfo
 * read only the auth entry. clearAuthInfo drops the login and profile but keeps search history.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.AccessToken
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.UserInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class Netdisk115Preferences @Inject constructor(@ApplicationContext private val context: Context) {
	/**
	 * Every read and write below goes through this one store, which is backed by a file named
	 * netdisk115_preferences.
	 */
	private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "netdisk115_preferences")
	private val gson = Gson()

	private object PreferencesKeys {
		val AUTH_INFO = stringPreferencesKey("auth_info")
		val USER_INFO = stringPreferencesKey("user_info")
		val SEARCH_HISTORY = stringPreferencesKey("search_history")
	}

	/**
	 * Saved as one JSON value, and authTime holds epoch milliseconds from when updateAuthInfo ran.
	 */
	data class AuthInfo(
		val accessToken: AccessToken,
		val authTime: Long = System.currentTimeMillis()
	)

	data class Netdisk115Settings(
		val authInfo: AuthInfo?,
		val userInfo: UserInfo?,
		val searchHistory: List<String> = emptyList()
	)

	/**
	 * A missing key gives null for auth and profile, and an empty list for history.
	 */
	val netdisk115Settings: Flow<Netdisk115Settings> = context.dataStore.data.map { preferences ->
		val authInfo = preferences[PreferencesKeys.AUTH_INFO]?.let { gson.fromJson(it, AuthInfo::class.java) }
		val userInfo = preferences[PreferencesKeys.USER_INFO]?.let { gson.fromJson(it, UserInfo::class.java) }
		val searchHistory = preferences[PreferencesKeys.SEARCH_HISTORY]?.let {
			// The TypeToken keeps the List<String> element type that generic erasure would
			// otherwise lose for Gson.
			gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type)
		} ?: emptyList()
		Netdisk115Settings(authInfo, userInfo, searchHistory)
	}

	suspend fun updateAuthInfo(accessToken: AccessToken) {
		context.dataStore.edit { preferences ->
			preferences[PreferencesKeys.AUTH_INFO] = gson.toJson(
				AuthInfo(
					accessToken = accessToken,
					authTime = System.currentTimeMillis()
				)
			)
		}
	}

	suspend fun updateUserInfo(userInfo: UserInfo) {
		context.dataStore.edit { preferences ->
			preferences[PreferencesKeys.USER_INFO] = gson.toJson(userInfo)
		}
	}

	val accessToken: Flow<String?>
		get() = context.dataStore.data.map { preferences ->
			preferences[PreferencesKeys.AUTH_INFO]?.let {
				try {
					val authInfo = gson.fromJson(it, AuthInfo::class.java)
					// Any exception while decoding turns into a null token, so the flow keeps
					// emitting.
					authInfo.accessToken.accessToken
				} catch (e: Exception) {
					null
				}
			}
		}

	val authInfo: Flow<AuthInfo?>
		get() = context.dataStore.data.map { preferences ->
			preferences[PreferencesKeys.AUTH_INFO]?.let { gson.fromJson(it, AuthInfo::class.java) }
		}

	suspend fun clearAuthInfo() {
		context.dataStore.edit { preferences ->
			preferences.remove(PreferencesKeys.AUTH_INFO)
			// The profile is removed with the login, while search history stays.
			preferences.remove(PreferencesKeys.USER_INFO)
		}
	}

	suspend fun updateSearchHistory(searchHistory: List<String>) {
		context.dataStore.edit { preferences ->
			if (searchHistory.isEmpty()) {
				// The key is removed rather than storing an empty JSON array, so reads fall back
				// to emptyList.
				preferences.remove(PreferencesKeys.SEARCH_HISTORY)
			} else {
				preferences[PreferencesKeys.SEARCH_HISTORY] = gson.toJson(searchHistory)
			}
		}
	}
}
