/*
 * Screen state: initial, loading, a success payload of any type, or an error message.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data

sealed class UiState {
    object Initial : UiState()
    object Loading : UiState()
    data class Success<T>(val data: T) : UiState()
    data class Error(val message: String) : UiState()
}
