/*
 * Models a load as initial, loading, success with typed data, or error with a message.
 */
package cn.ralrivel.dmp.musicservices.airable.data

sealed class UiState<out T> {
    object Initial : UiState<Nothing>()
    object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
}
