package cn.ralrivel.dmp.developertools.viewmodel

/**
 * 开发者工具 UI 状态
 */
data class DeveloperToolsUiState(
    val serialNumber: String = "",
    val macAddress: String = "",
    val adbEnabled: Boolean = false,
    val usbConnected: Boolean = false,
    val usbPath: String? = null,
    val password: String = "",
    val passwordError: Boolean = false
)
