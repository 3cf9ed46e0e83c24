/*
 * Formats integer rates as decimal labels with k or M prefixes, and marks sample rates as DSD or
 * PCM. It also resolves the sysfs device path of a USB audio device.
 */
package cn.ralrivel.dmp.common.utils.extension

import android.annotation.SuppressLint
import android.media.AudioDeviceInfo
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Picks the prefix by threshold, divides to two places with HALF_UP, then strips zeros. For
 * example, 44100 gives "44.1 kHz", 1411200 with "bps" gives "1.41 Mbps", and 500 gives "500 Hz".
 */
@SuppressLint("DefaultLocale")
fun Int.toRateLabel(units: String): String {
    val bdRate = BigDecimal(this)
    val (rate, magnitude) = when {
        bdRate >= BigDecimal(1_000_000) -> bdRate to "M"
        bdRate >= BigDecimal(1_000) -> bdRate to "k"
        else -> bdRate to ""
    }
    val bdDivisor = when (magnitude) {
        "M" -> BigDecimal(1_000_000)
        "k" -> BigDecimal(1_000)
        else -> BigDecimal(1)
    }
    val normalized = rate.divide(bdDivisor, 2, RoundingMode.HALF_UP).stripTrailingZeros()
    val str = normalized.toPlainString()
    return "$str $magnitude$units"
}

fun Int.sampleRateIsDsd(): Boolean {
    // Integer division, so this is true from 2822400 (64 × 44100) upward, while 2822399 gives 63
    // and is false.
    val rate = this / 44100
    return rate >= 64
}

fun Int.toSampleRateLabel(): String = toRateLabel("Hz")

fun Int.toBitRateLabel(): String = toRateLabel("bps")

fun Int.toFormatAndSampleRate(): String {
    val isDsd = sampleRateIsDsd()
    return if (isDsd) {
        "DSD ${toSampleRateLabel()}"
    } else {
        "PCM ${toSampleRateLabel()}"
    }
}

private val ALSA_CARD_REGEX = Regex("""card=(\d+);""")

val AudioDeviceInfo.usbSysfsPath: String? get() {
    if (type != AudioDeviceInfo.TYPE_USB_DEVICE
        && type != AudioDeviceInfo.TYPE_USB_ACCESSORY
        && type != AudioDeviceInfo.TYPE_USB_HEADSET) {
        return null
    }
    // Takes the digits between "card=" and ";" in the device address, and returns null when there
    // is no match.
    val cardId = ALSA_CARD_REGEX.find(address)?.groupValues?.get(1) ?: return null
    return runCatching {
        // canonicalFile resolves symlinks, and any exception it throws becomes null through
        // runCatching.
        File("/sys/class/sound/card$cardId/device").canonicalFile.absolutePath
    }.getOrNull()
}

const val JF_SOUND_CARD_PATH = "/sys/devices/platform/fd880000.usb/usb2/2-1/2-1:1.0"
