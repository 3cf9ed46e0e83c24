/*
 * Developer diagnostics that report failures as results rather than exceptions. ping times
 * repeated reachability probes to a host on the IO dispatcher and averages the answers.
 * getNetworkStatus picks the first interface that is up, not loopback and has an IPv4 address, and
 * names its kind from the interface name.
 */
package cn.ralrivel.dmp.developertools.core

import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 网络诊断：ping 与网络状态
 */
class NetworkDiagnostics {

    /**
     * ping 结果
     *
     * @param averageTimeMs 成功回应的平均耗时，无回应时为 null
     */
    data class PingResult(
        val host: String,
        val address: String?,
        val sent: Int,
        val received: Int,
        val averageTimeMs: Long?,
        val error: String? = null
    ) {
        /**
         * True when at least one probe answered.
         */
        val isReachable: Boolean get() = received > 0
    }

    /**
     * 网络状态
     *
     * @param type 活动网卡的类型：WIFI、ETHERNET、CELLULAR、OTHER，无网络时为 NONE
     */
    data class NetworkStatus(
        val isConnected: Boolean,
        val type: String,
        val interfaceName: String?,
        val ipAddress: String?
    )

    /** 向 [host] 发送 [count] 次回应请求，每次最多等 [timeoutMs] 毫秒 */
    suspend fun ping(host: String, count: Int = 4, timeoutMs: Int = 1000): PingResult = withContext(Dispatchers.IO) {
        try {
            // The host is resolved once. An unknown host throws here, which yields a result with a
            // null address, zero received and the error message.
            val address = InetAddress.getByName(host)
            // Probes run one after another, so the worst case is count × timeoutMs, or 4,000 ms
            // with the defaults.
            val times = (1..count).mapNotNull {
                val start = System.nanoTime()
                if (address.isReachable(timeoutMs)) (System.nanoTime() - start) / 1_000_000 else null
            }
            // For example, answers of 12 and 15 ms out of 4 probes give received 2 and an average
            // of 13 (13.5 truncated).
            PingResult(host, address.hostAddress, count, times.size, times.takeIf { it.isNotEmpty() }?.average()?.toLong())
        } catch (e: Exception) {
            Timber.e(e, "ping 失败: $host")
            PingResult(host, null, count, 0, null, e.message)
        }
    }

    /** 第一个已启用、非回环且有 IPv4 地址的网卡 */
    fun getNetworkStatus(): NetworkStatus {
        // An interface with only IPv6 addresses is skipped, so a device with no IPv4 address
        // reports NONE.
        val active = try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .firstNotNullOfOrNull { nif -> nif.inetAddresses.toList().firstOrNull { it is Inet4Address }?.let { nif to it } }
        } catch (e: Exception) {
            Timber.e(e, "读取网络状态失败")
            null
        } ?: return NetworkStatus(false, "NONE", null, null)
        val name = active.first.name
        // Prefixes are checked in order; for example, wlan0 is WIFI, eth0 or en0 is ETHERNET, and
        // rmnet_data0 or ccmni0 is CELLULAR.
        val type = when {
            name.startsWith("wlan") -> "WIFI"
            name.startsWith("eth") || name.startsWith("en") -> "ETHERNET"
            name.startsWith("rmnet") || name.startsWith("ccmni") -> "CELLULAR"
            else -> "OTHER"
        }
        return NetworkStatus(true, type, name, active.second.hostAddress)
    }
}
