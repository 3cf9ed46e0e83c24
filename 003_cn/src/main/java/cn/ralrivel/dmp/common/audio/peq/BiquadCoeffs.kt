package cn.ralrivel.dmp.common.audio.peq

/**
 * 二阶 IIR（双二阶 / Biquad）滤波器系数。
 * 传递函数：H(z) = (b0 + b1*z^-1 + b2*z^-2) / (a0 + a1*z^-1 + a2*z^-2)
 * 实现时通常将 [a0] 归一化为 1.0。
 */
data class BiquadCoeffs(
    val b0: Double,
    val b1: Double,
    val b2: Double,
    val a0: Double,
    val a1: Double,
    val a2: Double
) {
    /**
     * 返回将 [a0] 归一化为 1.0 后的等价系数。
     */
    fun normalized(): BiquadCoeffs {
        // An exact 1.0 returns this same instance. An a0 of 0 yields infinite or NaN coefficients
        // rather than throwing.
        if (a0 == 1.0) return this
        val inv = 1.0 / a0
        return BiquadCoeffs(b0 * inv, b1 * inv, b2 * inv, 1.0, a1 * inv, a2 * inv)
    }
}
