/*
 * Writes a PEQ configuration into six QY system properties as comma-separated lists of exactly ten
 * values, and reads four of them back into a PeqConfig. Writes pad short configs to ten bands.
 * Disabled bands are written as peak filters with zero gain. EQ is bypassed only when every
 * supplied band is disabled. Reads reject any property that is blank or does not hold ten entries,
 * and substitute defaults for single values that fail to parse. Property access goes through the
 * reflective helpers in SystemPropertyEqWriter.
 */
package cn.ralrivel.dmp.common.audio.eq.writer

import cn.ralrivel.dmp.common.audio.peq.PeqBand
import cn.ralrivel.dmp.common.audio.peq.PeqConfig
import cn.ralrivel.dmp.common.audio.peq.PeqFilterType
import java.util.Locale
import timber.log.Timber

/**
 * QY 平台 EQ 写入器
 *
 * 将 PEQ 配置写入 QY 平台的 DSP EQ 系统属性。
 * QY 平台固定支持 10 段 EQ。
 *
 * 系统属性:
 * - persist.vendor.bypass_sw_eq : "0" | "1"   → 是否绕过软件EQ
 * - persist.vendor.eq.boost     : "0,0,...,0" → 10个增益值（逗号分隔）
 * - persist.vendor.eq.q         : "0.71,...,0.71" → 10个Q值
 * - persist.vendor.eq.freq      : "31,...,16000" → 10个频率值（整数）
 * - persist.vendor.eq.type      : "0,...,0"   → 10个滤波器类型（0=peak,1=lowPass,2=highPass,3=notch,4=lowShelf,5=highShelf）
 * - persist.vendor.eq.dbgon     : "0"          → 调试开关
 *
 * android.os.SystemProperties 是 @hide API，运行时通过反射调用。
 */
open class QyEqWriter : SystemPropertyEqWriter() {

    override val type: EqWriterType = EqWriterType.QY

    companion object {
        const val QY_BAND_COUNT = 10

        const val PROP_BYPASS = "persist.vendor.bypass_sw_eq"
        const val PROP_BOOST = "persist.vendor.eq.boost"
        const val PROP_Q = "persist.vendor.eq.q"
        const val PROP_FREQ = "persist.vendor.eq.freq"
        const val PROP_TYPE = "persist.vendor.eq.type"
        const val PROP_DBGON = "persist.vendor.eq.dbgon"

        /** QY 滤波器类型枚举值 */
        const val QY_TYPE_PEAK = 0
        const val QY_TYPE_LPF = 1
        const val QY_TYPE_HPF = 2
        const val QY_TYPE_NOTCH = 3
        const val QY_TYPE_LOWSHELF = 4
        const val QY_TYPE_HIGHSHELF = 5

        /** 默认频率列表 */
        val DEFAULT_FREQUENCIES = listOf(
            31.5,
            63.0,
            125.0,
            250.0,
            500.0,
            1000.0,
            2000.0,
            4000.0,
            8000.0,
            16000.0
        )

        /** 默认 Q 值 */
        const val DEFAULT_Q = 0.71

        /** 默认采样率 */
        const val DEFAULT_SAMPLE_RATE = 48000

    }

    override suspend fun write(config: PeqConfig): Boolean {
        // More than ten bands throws instead of returning false, so callers see an exception
        // rather than a failed write.
        if (config.bands.size > QY_BAND_COUNT) {
            throw IllegalArgumentException(
                "QY EQ 最多支持 $QY_BAND_COUNT 段，当前 ${config.bands.size} 段"
            )
        }

        // 未满段数的 band 用默认值填充；disabled 段写入平台 disable 类型
        val paddedBands = config.bands.toMutableList()
        // Padding bands take the default frequency at their own index, so a 7-band config gets
        // 2000, 4000 and 8000 Hz... wait, indices 7, 8 and 9, which are 4000, 8000 and 16000 Hz.
        while (paddedBands.size < QY_BAND_COUNT) {
            paddedBands.add(
                PeqBand.defaultAt(DEFAULT_FREQUENCIES.getOrElse(paddedBands.size) { 1000.0 })
            )
        }

        // 构建 10 段逗号分隔的属性值
        val boosts = mutableListOf<String>()
        val qs = mutableListOf<String>()
        val freqs = mutableListOf<String>()
        val types = mutableListOf<String>()

        for (band in paddedBands) {
            // A disabled band keeps its Q and frequency but is written with the peak code and gain
            // 0.
            val qyType = if (band.enabled) band.type.toQyTypeCode() else PeqFilterType.disable.toQyTypeCode()
            boosts.add(formatGain(if (band.enabled) band.gain else 0.0))
            qs.add(formatQ(band.q))
            // Frequencies are truncated to integers, so 31.5 is written as "31".
            freqs.add(band.frequency.toInt().toString())
            types.add(qyType.toString())
        }

        // 当全部 band 均 disabled 时旁路 EQ
        val bypass = if (config.bands.all { !it.enabled }) "1" else "0"
        val dbgon = "0"

        // Every setProperty call runs in this order even if an earlier one fails, so a partial
        // failure can leave some properties updated.
        val results = listOf(
            setProperty(PROP_BYPASS, bypass),
            setProperty(PROP_BOOST, boosts.joinToString(",")),
            setProperty(PROP_Q, qs.joinToString(",")),
            setProperty(PROP_FREQ, freqs.joinToString(",")),
            setProperty(PROP_TYPE, types.joinToString(",")),
            setProperty(PROP_DBGON, dbgon)
        )

        val success = results.all { it }
        if (!success) {
            Timber.w("QY EQ 写入部分失败")
        }
        return success
    }

    /**
     * The bypass and debug properties are not read, so an EQ written with bypass "1" reads back
     * with its bands intact.
     */
    override fun read(): PeqConfig? {
        val boostStr = getProperty(PROP_BOOST, "")
        val qStr = getProperty(PROP_Q, "")
        val freqStr = getProperty(PROP_FREQ, "")
        val typeStr = getProperty(PROP_TYPE, "")

        // The empty-string default makes a missing property count as blank, which returns null.
        if (boostStr.isBlank() || qStr.isBlank() || freqStr.isBlank() || typeStr.isBlank()) {
            return null
        }

        val boosts = boostStr.split(",")
        val qs = qStr.split(",")
        val freqs = freqStr.split(",")
        val types = typeStr.split(",")

        // Ten entries are required; a manually edited property with nine values yields null rather
        // than a partial config.
        if (boosts.size != QY_BAND_COUNT ||
            qs.size != QY_BAND_COUNT ||
            freqs.size != QY_BAND_COUNT ||
            types.size != QY_BAND_COUNT
        ) {
            Timber.w("QY EQ 属性段数异常，期望 $QY_BAND_COUNT 段")
            return null
        }

        // Example: for the entries "x", "2.5", "", "125", type falls back to peak, gain becomes
        // 2.5, Q becomes 0.71 and frequency becomes 125 Hz.
        val bands = (0 until QY_BAND_COUNT).map { i ->
            val type = types[i].trim().toIntOrNull()?.toPeqFilterType() ?: PeqFilterType.peak
            val gain = boosts[i].trim().toDoubleOrNull() ?: 0.0
            val q = qs[i].trim().toDoubleOrNull() ?: DEFAULT_Q
            val frequency = freqs[i].trim().toDoubleOrNull() ?: 1000.0
            // toPeqFilterType never returns disable, so every band read here is enabled; a band
            // written as disabled reads back as an enabled peak with gain 0.
            val enabled = type != PeqFilterType.disable
            PeqBand(frequency, gain, q, type, enabled)
        }

        // Sample rate and global gain are not stored in the properties, so fixed values are returned.
        return PeqConfig(sampleRate = DEFAULT_SAMPLE_RATE, bands = bands, globalGainDb = 0.0)
    }


    /** PeqFilterType → QY 平台类型枚举值（disable 映射为 peak，通过 gain=0 + qy_type=peak 实现） */
    private fun PeqFilterType.toQyTypeCode(): Int = when (this) {
        PeqFilterType.peak -> QY_TYPE_PEAK
        PeqFilterType.lowPass -> QY_TYPE_LPF
        PeqFilterType.highPass -> QY_TYPE_HPF
        PeqFilterType.notch -> QY_TYPE_NOTCH
        PeqFilterType.lowShelf -> QY_TYPE_LOWSHELF
        PeqFilterType.highShelf -> QY_TYPE_HIGHSHELF
        // Any PeqFilterType not listed here reaches the else branch and throws
        // UnsupportedOperationException out of write.
        PeqFilterType.disable -> QY_TYPE_PEAK
        else -> throw UnsupportedOperationException("QY EQ 不支持滤波器类型: $this")
    }

    /** QY 平台类型枚举值 → PeqFilterType */
    private fun Int.toPeqFilterType(): PeqFilterType = when (this) {
        QY_TYPE_PEAK -> PeqFilterType.peak
        QY_TYPE_LPF -> PeqFilterType.lowPass
        QY_TYPE_HPF -> PeqFilterType.highPass
        QY_TYPE_NOTCH -> PeqFilterType.notch
        QY_TYPE_LOWSHELF -> PeqFilterType.lowShelf
        QY_TYPE_HIGHSHELF -> PeqFilterType.highShelf
        else -> PeqFilterType.peak
    }

    private fun formatGain(gain: Double): String {
        // Whole values drop the decimal part, so 3.0 becomes "3", while -2.5 stays "-2.5".
        return if (gain == gain.toInt().toDouble()) {
            gain.toInt().toString()
        } else {
            gain.toString()
        }
    }

    // 固定使用 Locale.US，避免小数逗号破坏逗号分隔的属性值
    private fun formatQ(q: Double): String {
        // Q is rounded to two decimals, so 0.707 is written as "0.71".
        return String.format(Locale.US, "%.2f", q)
    }


}
