/*
 * Holds one equalizer band's centre frequency, gain, Q, filter type and enabled flag as an
 * immutable value. defaultAt builds a disabled peak band with 0 dB gain and Q 0.71, which
 * PeqConfig uses whenever it adds, resets or generates bands.
 */
package cn.ralrivel.dmp.common.audio.peq

/** 参数均衡中的一个频带。 */
data class PeqBand(
    /** 中心频率（Hz）。 */
    val frequency: Double,
    /** 增益（dB）。 */
    val gain: Double,
    /** Q 值（品质因数）。 */
    val q: Double,
    /** 滤波器类型。 */
    val type: PeqFilterType,
    /** 该频带是否启用。 */
    val enabled: Boolean = true
) {
    companion object {
        /** 默认品质因数。 */
        const val DEFAULT_Q: Double = 0.71

        /** 创建给定频率上的平直增益、禁用频带（默认 Q 值）。 */
        fun defaultAt(frequency: Double): PeqBand =
            PeqBand(
                frequency = frequency,
                gain = 0.0,
                q = DEFAULT_Q,
                type = PeqFilterType.peak,
                enabled = false
            )
    }
}
