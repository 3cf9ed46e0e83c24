package cn.ralrivel.dmp.musicservices.airable.data

sealed class UiState {
    object Initial : UiState()
    object Loading : UiState()
    /**
     * T is erased at runtime, so matching needs Success<*> and an unchecked cast of data.
     */
    data class Success<T>(val data: T) : UiState()
    data class Error(val message: String) : UiState()
}
