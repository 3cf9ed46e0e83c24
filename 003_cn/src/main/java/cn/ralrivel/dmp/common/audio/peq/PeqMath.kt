/*
 * Computes parametric-equalizer frequency responses in decibels. biquadCoeffsList turns a filter
 * type, frequency, gain and Q into one or two second-order sections, and magnitudeDb evaluates one
 * section at one frequency. bandMagnitudeDb adds the sections of one band, and eqMagnitudeDb adds
 * all bands on top of the global gain. spectrumCurve and aggregateCurve sample one band or the
 * whole config at log-spaced frequencies to give plot points, and the object keeps no state
 * between calls.
 */
package cn.ralrivel.dmp.common.audio.peq

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object PeqMath {

    /**
     * biquadCoeffsList pulls out-of-range values to the nearest bound, so q = 20 becomes 16 and a
     * gain of 30 dB becomes 24 dB.
     */
    private const val Q_MIN = 0.1
    private const val Q_MAX = 16.0
    private const val GAIN_MIN = -24.0
    private const val GAIN_MAX = 24.0
    /**
     * Keeps frequencies just below half the sample rate; at 48000 Hz the ceiling is 24000 * 0.999
     * = 23976 Hz.
     */
    private const val NYQUIST_GUARD = 0.999
    /**
     * 1/sqrt(2), which puts a second-order low- or high-pass section at about -3.01 dB at its
     * corner frequency.
     */
    private const val Q_BUTTERWORTH2 = 0.7071067811865476

    /**
     * Evaluates the section on the unit circle by writing z^-1 as cos w - j sin w, then returns
     * 20*log10(|B|/|A|), so scaling all six coefficients by one factor leaves the result
     * unchanged.
     */
    fun magnitudeDb(coeffs: BiquadCoeffs, frequency: Double, sampleRate: Int): Double {
        val w = 2.0 * PI * frequency / sampleRate
        val cosw = cos(w)
        val sinw = sin(w)
        val cos2w = cos(2.0 * w)
        val sin2w = sin(2.0 * w)

        // Numerator: B(z) = b0 + b1*z^-1 + b2*z^-2
        val nr = coeffs.b0 + coeffs.b1 * cosw + coeffs.b2 * cos2w
        val ni = -(coeffs.b1 * sinw + coeffs.b2 * sin2w)

        // Denominator: A(z) = a0 + a1*z^-1 + a2*z^-2
        val dr = coeffs.a0 + coeffs.a1 * cosw + coeffs.a2 * cos2w
        val di = -(coeffs.a1 * sinw + coeffs.a2 * sin2w)

        val num = sqrt(nr * nr + ni * ni)
        val den = sqrt(dr * dr + di * di)

        // A near-zero magnitude gives negative infinity instead of a division or log of zero;
        // numerator (1, -2cos w, 1) is exactly zero at w, as at a notch center.
        if (den < 1e-12) return Double.NEGATIVE_INFINITY
        if (num < 1e-12) return Double.NEGATIVE_INFINITY
        return 20.0 * log10(num / den)
    }

    fun biquadCoeffsList(
        type: PeqFilterType,
        frequency: Double,
        gainDb: Double,
        q: Double,
        sampleRate: Int
    ): List<BiquadCoeffs> {
        // Bypass is one section with b0 = a0 = 1 and zeros elsewhere, which measures 0 dB at every
        // frequency.
        if (type == PeqFilterType.disable) {
            return listOf(BiquadCoeffs(1.0, 0.0, 0.0, 1.0, 0.0, 0.0))
        }

        // Linkwitz-Riley 4th order: two identical Butterworth 2nd order sections in cascade
        if (type.isCascaded) {
            val bwType = when (type) {
                PeqFilterType.linkwitzRileyLowPass4 -> PeqFilterType.butterworthLowPass2
                PeqFilterType.linkwitzRileyHighPass4 -> PeqFilterType.butterworthHighPass2
                else -> return listOf(BiquadCoeffs(1.0, 0.0, 0.0, 1.0, 0.0, 0.0))
            }
            // Both sections use the fixed Butterworth Q and zero gain, so q and gainDb are
            // ignored; at the crossover each is about -3.01 dB and the pair about -6.02 dB.
            val single = computeRbjCoeffs(bwType, frequency, 0.0, Q_BUTTERWORTH2, sampleRate)
            return listOf(single, single)
        }

        // The Butterworth types ignore the caller's q as well.
        val effectiveQ = when (type) {
            PeqFilterType.butterworthLowPass2, PeqFilterType.butterworthHighPass2 ->
                Q_BUTTERWORTH2
            else -> q.coerceIn(Q_MIN, Q_MAX)
        }
        val effectiveGain = gainDb.coerceIn(GAIN_MIN, GAIN_MAX)
        return listOf(computeRbjCoeffs(type, frequency, effectiveGain, effectiveQ, sampleRate))
    }

    private fun computeRbjCoeffs(
        type: PeqFilterType,
        frequency: Double,
        gainDb: Double,
        q: Double,
        sampleRate: Int
    ): BiquadCoeffs {
        // coerceIn throws IllegalArgumentException when the ceiling falls below 1.0, so sampleRate
        // must be at least 3.
        val nyquist = sampleRate / 2.0 * NYQUIST_GUARD
        val f0 = frequency.coerceIn(1.0, nyquist)
        val w0 = 2.0 * PI * f0 / sampleRate
        val cosw0 = cos(w0)
        val sinw0 = sin(w0)
        // For 1000 Hz at 48000 Hz, w0 ≈ 0.1309 and sin w0 ≈ 0.1305, so Q 0.7071 gives alpha ≈
        // 0.0923.
        val alpha = sinw0 / (2.0 * q)
        // a is the square root of the linear gain: 6 dB gives 10^0.15 ≈ 1.413.
        val a = 10.0.pow(gainDb / 40.0)
        val sqrtA = sqrt(a)

        val coeffs = when (type) {
            PeqFilterType.linkwitzRileyLowPass4, PeqFilterType.linkwitzRileyHighPass4 ->
                BiquadCoeffs(1.0, 0.0, 0.0, 1.0, 0.0, 0.0)

            PeqFilterType.butterworthLowPass2, PeqFilterType.lowPass -> {
                BiquadCoeffs(
                    b0 = (1.0 - cosw0) / 2.0,
                    b1 = 1.0 - cosw0,
                    b2 = (1.0 - cosw0) / 2.0,
                    a0 = 1.0 + alpha,
                    a1 = -2.0 * cosw0,
                    a2 = 1.0 - alpha
                )
            }

            PeqFilterType.butterworthHighPass2, PeqFilterType.highPass -> {
                BiquadCoeffs(
                    b0 = (1.0 + cosw0) / 2.0,
                    b1 = -(1.0 + cosw0),
                    b2 = (1.0 + cosw0) / 2.0,
                    a0 = 1.0 + alpha,
                    a1 = -2.0 * cosw0,
                    a2 = 1.0 - alpha
                )
            }

            PeqFilterType.disable -> BiquadCoeffs(1.0, 0.0, 0.0, 1.0, 0.0, 0.0)

            // At w0 the numerator and denominator reduce to 2j·alpha·a·sin w0 and 2j·alpha·sin w0
            // / a, so the ratio is a^2, which is exactly gainDb.
            PeqFilterType.peak -> {
                BiquadCoeffs(
                    b0 = 1.0 + alpha * a,
                    b1 = -2.0 * cosw0,
                    b2 = 1.0 - alpha * a,
                    a0 = 1.0 + alpha / a,
                    a1 = -2.0 * cosw0,
                    a2 = 1.0 - alpha / a
                )
            }

            // At 0 Hz the coefficient sums are 4a^2(1 - cos w0) and 4(1 - cos w0), so the full
            // gainDb applies there; highShelf below gives the same ratio at the Nyquist end.
            PeqFilterType.lowShelf -> {
                BiquadCoeffs(
                    b0 = a * ((a + 1.0) - (a - 1.0) * cosw0 + 2.0 * sqrtA * alpha),
                    b1 = 2.0 * a * ((a - 1.0) - (a + 1.0) * cosw0),
                    b2 = a * ((a + 1.0) - (a - 1.0) * cosw0 - 2.0 * sqrtA * alpha),
                    a0 = (a + 1.0) + (a - 1.0) * cosw0 + 2.0 * sqrtA * alpha,
                    a1 = -2.0 * ((a - 1.0) + (a + 1.0) * cosw0),
                    a2 = (a + 1.0) + (a - 1.0) * cosw0 - 2.0 * sqrtA * alpha
                )
            }

            PeqFilterType.highShelf -> {
                BiquadCoeffs(
                    b0 = a * ((a + 1.0) + (a - 1.0) * cosw0 + 2.0 * sqrtA * alpha),
                    b1 = -2.0 * a * ((a - 1.0) + (a + 1.0) * cosw0),
                    b2 = a * ((a + 1.0) + (a - 1.0) * cosw0 - 2.0 * sqrtA * alpha),
                    a0 = (a + 1.0) - (a - 1.0) * cosw0 + 2.0 * sqrtA * alpha,
                    a1 = 2.0 * ((a - 1.0) - (a + 1.0) * cosw0),
                    a2 = (a + 1.0) - (a - 1.0) * cosw0 - 2.0 * sqrtA * alpha
                )
            }

            // At w0 both numerator and denominator reduce to 2j·alpha·sin w0, so the peak is 0 dB.
            PeqFilterType.bandPass -> {
                BiquadCoeffs(
                    b0 = alpha,
                    b1 = 0.0,
                    b2 = -alpha,
                    a0 = 1.0 + alpha,
                    a1 = -2.0 * cosw0,
                    a2 = 1.0 - alpha
                )
            }

            PeqFilterType.notch -> {
                BiquadCoeffs(
                    b0 = 1.0,
                    b1 = -2.0 * cosw0,
                    b2 = 1.0,
                    a0 = 1.0 + alpha,
                    a1 = -2.0 * cosw0,
                    a2 = 1.0 - alpha
                )
            }

            // The numerator is the denominator reversed, so |B| equals |A| at every frequency and
            // magnitudeDb reports 0 dB.
            PeqFilterType.allPass -> {
                BiquadCoeffs(
                    b0 = 1.0 - alpha,
                    b1 = -2.0 * cosw0,
                    b2 = 1.0 + alpha,
                    a0 = 1.0 + alpha,
                    a1 = -2.0 * cosw0,
                    a2 = 1.0 - alpha
                )
            }
        }

        return coeffs.normalized()
    }

    /**
     * Summing the sections' dB values equals multiplying their magnitudes, as for filters in
     * series.
     */
    fun bandMagnitudeDb(band: PeqBand, frequency: Double, sampleRate: Int): Double {
        if (!band.enabled || band.type == PeqFilterType.disable) return 0.0
        val coeffsList = biquadCoeffsList(band.type, band.frequency, band.gain, band.q, sampleRate)
        var sum = 0.0
        for (c in coeffsList) {
            sum += magnitudeDb(c, frequency, sampleRate)
        }
        return sum
    }

    /**
     * An empty band list returns only the global gain.
     */
    fun eqMagnitudeDb(config: PeqConfig, frequency: Double): Double {
        var sum = config.globalGainDb
        for (band in config.bands) {
            sum += bandMagnitudeDb(band, frequency, config.sampleRate)
        }
        return sum
    }

    /**
     * Points are spaced evenly in log frequency; with the defaults, t = i/255 gives 20 Hz at i =
     * 0, 20000 Hz at i = 255 and about 632 Hz at t = 0.5.
     */
    fun spectrumCurve(
        band: PeqBand,
        sampleRate: Int,
        minFreq: Double = 20.0,
        maxFreq: Double = 20000.0,
        points: Int = 256
    ): List<FreqMagPoint> {
        val nyquist = sampleRate / 2.0 * NYQUIST_GUARD
        // A 16000 Hz rate lowers the top to 7992 Hz, and the floor of minFreq * 1.01 keeps the
        // range from collapsing; minFreq must be positive because its log is taken.
        val effectiveMaxFreq = maxFreq.coerceAtMost(nyquist).coerceAtLeast(minFreq * 1.01)
        val logMin = ln(minFreq)
        val logMax = ln(effectiveMaxFreq)
        return List(points) { i ->
            val t = if (points <= 1) 0.0 else i.toDouble() / (points - 1)
            val f = exp(logMin + (logMax - logMin) * t)
            val db = bandMagnitudeDb(band, f, sampleRate)
            FreqMagPoint(f, db)
        }
    }

    /**
     * Samples the same log-spaced frequencies as spectrumCurve, but for the whole config at its
     * own sample rate, with global gain included in each point.
     */
    fun aggregateCurve(
        config: PeqConfig,
        minFreq: Double = 20.0,
        maxFreq: Double = 20000.0,
        points: Int = 256
    ): List<FreqMagPoint> {
        val nyquist = config.sampleRate / 2.0 * NYQUIST_GUARD
        val effectiveMaxFreq = maxFreq.coerceAtMost(nyquist).coerceAtLeast(minFreq * 1.01)
        val logMin = ln(minFreq)
        val logMax = ln(effectiveMaxFreq)
        return List(points) { i ->
            val t = if (points <= 1) 0.0 else i.toDouble() / (points - 1)
            val f = exp(logMin + (logMax - logMin) * t)
            val db = eqMagnitudeDb(config, f)
            FreqMagPoint(f, db)
        }
    }
}
