/*
 * Reads device identity strings, and each getter returns a string instead of throwing. The serial
 * number comes from a getprop child process with a Build fallback. The MAC address is tried first
 * through WifiManager and then by scanning network interfaces. Failures are logged through Timber
 * and turned into "Unknown".
 */
package cn.ralrivel.dmp.developertools.core

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.NetworkInterface
import timber.log.Timber

/**
 * 设备信息提供者
 *
 * 功能描述：
 * - 获取设备序列号
 * - 获取设备型号
 * - 获取MAC地址
 * - 获取Android版本
 */
class DeviceInfoProvider(private val context: Context) {

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    fun getSerialNumber(): String {
        return try {
            val process = Runtime.getRuntime().exec("getprop ro.serialno")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val serial = reader.readLine()?.trim() ?: ""
            reader.close()
            process.waitFor()
            serial.ifEmpty { Build.SERIAL }
        } catch (e: Exception) {
            Timber.e(e, "获取序列号失败")
            "Unknown"
        }
    }

    /**
     * 获取MAC地址
     *
     * @return MAC地址
     */
    fun getMacAddress(): String {
        return try {
            val wifiManager = context.applicationContext.getSystemService(
                Context.WIFI_SERVICE
            ) as? WifiManager

            val macAddress = wifiManager?.connectionInfo?.macAddress

            // A null or empty result from WifiManager, or one equal to 02:00:00:00:00:00, falls
            // through to the interface scan instead.
            if (!macAddress.isNullOrEmpty() && macAddress != "02:00:00:00:00:00") {
                macAddress.uppercase()
            } else {
                getMacAddressFromNetworkInterface()
            }
        } catch (e: Exception) {
            Timber.e(e, "获取MAC地址失败")
            "Unknown"
        }
    }

    /**
     * 从网络接口获取MAC地址
     */
    private fun getMacAddressFromNetworkInterface(): String {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                // Interfaces are checked in enumeration order, and only wlan0 or eth0 qualify,
                // compared case-insensitively; the first one with a non-empty hardware address
                // wins, and if none does the method returns "Unknown".
                if (networkInterface.name.equals("wlan0", ignoreCase = true) ||
                    networkInterface.name.equals("eth0", ignoreCase = true)
                ) {
                    val macBytes = networkInterface.hardwareAddress
                    if (macBytes != null && macBytes.isNotEmpty()) {
                        val macBuilder = StringBuilder()
                        for (b in macBytes) {
                            // Each byte becomes two uppercase hex digits plus a colon, so bytes
                            // 0x1A and 0x2B build "1A:2B:", and the trailing colon is removed
                            // below to give "1A:2B".
                            macBuilder.append(String.format("%02X:", b))
                        }
                        if (macBuilder.isNotEmpty()) {
                            macBuilder.deleteCharAt(macBuilder.length - 1)
                        }
                        return macBuilder.toString().uppercase()
                    }
                }
            }
            "Unknown"
        } catch (e: Exception) {
            Timber.e(e, "通过网络接口获取MAC地址失败")
            "Unknown"
        }
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    fun getDeviceModel(): String {
        return Build.MODEL ?: "Unknown"
    }

    /**
     * 获取Android版本
     *
     * @return Android版本号
     */
    fun getAndroidVersion(): String {
        return Build.VERSION.RELEASE ?: "Unknown"
    }
}
