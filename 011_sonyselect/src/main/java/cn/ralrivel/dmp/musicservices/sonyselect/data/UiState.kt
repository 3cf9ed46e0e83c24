/*
 * Closed set of UI states: initial, loading, success carrying any data, or error with a message.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

sealed class UiState {
    object Initial : UiState()
    object Loading : UiState()
    data class Success<out T>(val data: T) : UiState()
    data class Error(val message: String) : UiState()
}
