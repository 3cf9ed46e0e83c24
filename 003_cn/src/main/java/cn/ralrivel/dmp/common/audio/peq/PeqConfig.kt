/*
 * Holds a sample rate, an ordered band list and a global gain. Every editing method returns a new
 * copy and leaves this one unchanged, so callers must keep the returned value. Invalid indices and
 * removals below the minimum return the same instance. default fills bands from the ten-entry
 * frequency table and extends past it by octaves.
 */
package cn.ralrivel.dmp.common.audio.peq

import kotlin.math.pow

/**
 * 完整的参数均衡器配置。
 *
 * 序列化为 JSON（见 [PeqCodec]），JSON 输出中类型以整数码表示。
 */
data class PeqConfig(
    /** 采样率（Hz）。 */
    val sampleRate: Int,
    /** 频带列表。 */
    val bands: List<PeqBand>,
    /** 全局增益（dB）。 */
    val globalGainDb: Double = 0.0
) {
    /** 在 [index] 处替换单个频带，返回新配置。无效索引返回原配置。 */
    fun copyWithBand(index: Int, band: PeqBand): PeqConfig {
        // A negative or too-large index returns this unchanged.
        if (index !in bands.indices) return this
        // Copying into a new mutable list keeps the original bands list untouched.
        val newBands = bands.toMutableList().also { it[index] = band }
        return copy(bands = newBands)
    }

    /** 设置全局增益（自动 clamp 到 [-20, +20] dB）。 */
    fun withGlobalGain(gain: Double): PeqConfig =
        copy(globalGainDb = gain.coerceIn(-20.0, 20.0))

    /** 用新频带列表替换。 */
    fun withBands(newBands: List<PeqBand>): PeqConfig =
        copy(bands = newBands)

    /** 追加一个频带。若未指定 [atFrequency]，则取最后一个频带频率的 2 倍（无频带时取首个默认频率）。 */
    fun addBand(atFrequency: Double? = null): PeqConfig {
        // For example, a last band at 16000 Hz gives a new band at 32000 Hz, and an empty list
        // starts at 31.5 Hz.
        val f = atFrequency ?: if (bands.isEmpty()) defaultFrequencies.first() else bands.last().frequency * 2
        return withBands(bands + PeqBand.defaultAt(f))
    }

    /** 删除最后一个频带。最少保留 [minBands] 个频带。 */
    fun removeLastBand(minBands: Int = 1): PeqConfig {
        // With the default minBands of 1, a single-band config comes back unchanged.
        if (bands.size <= minBands) return this
        return withBands(bands.dropLast(1))
    }

    /** 将指定频带重置为平直增益的默认频带；未指定 [frequency] 时保留原频率。 */
    fun resetBand(index: Int, frequency: Double? = null): PeqConfig {
        if (index !in bands.indices) return this
        // Only the frequency can survive the reset; gain, Q, type and enabled flag all return to
        // defaultAt values.
        val f = frequency ?: bands[index].frequency
        return copyWithBand(index, PeqBand.defaultAt(f))
    }
    companion object {
        /** 默认 10 段频率。 */
        val defaultFrequencies = listOf(
            31.5, 63.0, 125.0, 250.0, 500.0,
            1000.0, 2000.0, 4000.0, 8000.0, 16000.0
        )

        /**
         * 默认配置（所有频带禁用、0 dB 增益）。
         */
        fun default(sampleRate: Int, bandCount: Int = 10): PeqConfig {
            // For example, bandCount 12 puts index 10 at 16000 × 2^1 = 32000 Hz and index 11 at
            // 64000 Hz. A bandCount of 0 gives an empty list.
            val bands = (0 until bandCount).map { i ->
                // 超出默认频率表的频带按倍频程向上延伸
                val f = defaultFrequencies.getOrNull(i)
                    ?: (defaultFrequencies.last() * 2.0.pow(i - defaultFrequencies.size + 1))
                PeqBand.defaultAt(f)
            }
            return PeqConfig(sampleRate = sampleRate, bands = bands, globalGainDb = 0.0)
        }
    }
}
