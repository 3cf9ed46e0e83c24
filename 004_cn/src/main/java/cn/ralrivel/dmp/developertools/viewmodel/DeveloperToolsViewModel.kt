/*
 * Backs a developer-tools screen by holding one immutable UI state in a StateFlow and replacing it
 * with modified copies as helper objects report results. Construction launches three independent
 * coroutines that fill in device identity, ADB status and USB storage, so their updates may land
 * in any order. Both log exports read the USB path from the current state, so they need an earlier
 * USB check that found storage. Other one-off actions report to the caller through callbacks, and
 * the password check also sets an error flag in the state.
 */
package cn.ralrivel.dmp.developertools.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.ralrivel.dmp.developertools.core.AdbController
import cn.ralrivel.dmp.developertools.core.DeviceInfoProvider
import cn.ralrivel.dmp.developertools.core.LogExporter
import cn.ralrivel.dmp.developertools.core.NetworkDiagnostics
import cn.ralrivel.dmp.developertools.core.PasswordValidator
import cn.ralrivel.dmp.developertools.core.PropertyReader
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DeveloperToolsViewModel @Inject constructor(
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val adbController = AdbController()
    private val logExporter = LogExporter()
    private val propertyReader = PropertyReader()
    private val networkDiagnostics = NetworkDiagnostics()
    /**
     * The only helper given the application context.
     */
    private val deviceInfoProvider = DeviceInfoProvider(context)
    private val passwordValidator = PasswordValidator()

    private val _uiState = MutableStateFlow(DeveloperToolsUiState())
    val uiState: StateFlow<DeveloperToolsUiState> = _uiState.asStateFlow()

    /**
     * Each call launches its own coroutine and returns at once, so the initial state is shown
     * until the results arrive.
     */
    init {
        loadDeviceInfo()
        checkAdbStatus()
        checkUsbConnection()
    }

    private fun loadDeviceInfo() {
        viewModelScope.launch {
            val serialNumber = deviceInfoProvider.getSerialNumber()
            val macAddress = deviceInfoProvider.getMacAddress()
            // Serial number and MAC address are written in one copy, so observers never see just
            // one of them updated.
            _uiState.value = _uiState.value.copy(
                serialNumber = serialNumber,
                macAddress = macAddress
            )
        }
    }

    private fun checkAdbStatus() {
        viewModelScope.launch {
            val isEnabled = adbController.isAdbEnabled()
            _uiState.value = _uiState.value.copy(adbEnabled = isEnabled)
        }
    }

    /**
     * Public so the UI can run it again. usbConnected comes from the path: a null path gives
     * false, any detected path gives true.
     */
    fun checkUsbConnection() {
        viewModelScope.launch {
            val usbPath = logExporter.detectUsbStorage()
            _uiState.value = _uiState.value.copy(
                usbConnected = usbPath != null,
                usbPath = usbPath
            )
        }
    }

    fun toggleAdb(enabled: Boolean) {
        viewModelScope.launch {
            val success = adbController.setAdbEnabled(enabled)
            // On failure the state keeps its previous value, so adbEnabled changes only after
            // setAdbEnabled reports success.
            if (success) {
                _uiState.value = _uiState.value.copy(adbEnabled = enabled)
            }
        }
    }

    /**
     * Passes null when no USB path is known; otherwise it passes on whatever the exporter returns.
     */
    fun exportCurrentLog(onResult: (String?) -> Unit) {
        viewModelScope.launch {
            val usbPath = _uiState.value.usbPath
            if (usbPath != null) {
                val result = logExporter.exportCurrentLog(usbPath)
                onResult(result)
            } else {
                onResult(null)
            }
        }
    }

    fun exportBootLog(onResult: (String?) -> Unit) {
        viewModelScope.launch {
            val usbPath = _uiState.value.usbPath
            if (usbPath != null) {
                val result = logExporter.exportBootLog(usbPath)
                onResult(result)
            } else {
                onResult(null)
            }
        }
    }

    /**
     * Runs on the caller's thread, unlike the coroutine-based methods.
     */
    fun getSystemProperties(): Map<String, String> {
        return propertyReader.getCommonProperties()
    }

    fun ping(host: String, onResult: (NetworkDiagnostics.PingResult) -> Unit) {
        viewModelScope.launch {
            val result = networkDiagnostics.ping(host)
            onResult(result)
        }
    }

    fun getNetworkStatus(): NetworkDiagnostics.NetworkStatus {
        return networkDiagnostics.getNetworkStatus()
    }

    /**
     * Returns the result without changing the state, unlike verifyPassword.
     */
    fun validatePassword(password: String): Boolean {
        return passwordValidator.validate(password)
    }

    fun verifyPassword(password: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            val isValid = passwordValidator.validate(password)
            // The error flag is the inverse of the result: a failed check sets passwordError to
            // true.
            _uiState.value = _uiState.value.copy(passwordError = !isValid)
            onResult(isValid)
        }
    }

    fun clearPasswordError() {
        _uiState.value = _uiState.value.copy(passwordError = false)
    }

    fun updatePassword(password: String) {
        _uiState.value = _uiState.value.copy(password = password)
    }
}
