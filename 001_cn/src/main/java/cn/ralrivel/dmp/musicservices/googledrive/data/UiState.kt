/*
 * A closed set of states: initial, loading, success with any data, or error with a message.
 */
package cn.ralrivel.dmp.musicservices.googledrive.data

sealed class UiState {
    object Initial : UiState()
    object Loading : UiState()
    data class Success<T>(val data: T) : UiState()
    data class Error(val message: String) : UiState()
}
