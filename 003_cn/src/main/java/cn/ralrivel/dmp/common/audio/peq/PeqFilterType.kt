/*
 * Maps each equalizer filter type to a numeric code, a display label and a short abbreviation, and
 * flags which types take a gain value and which are built from cascaded sections. PeqMath reads
 * these flags to choose how to build a band's coefficients.
 */
package cn.ralrivel.dmp.common.audio.peq

enum class PeqFilterType(val code: Int, val label: String) {
    disable(0, "Bypass"),
    lowShelf(1, "Low Shelf"),
    peak(2, "Peak"),
    highShelf(3, "High Shelf"),
    lowPass(4, "Low Pass"),
    highPass(5, "High Pass"),
    bandPass(6, "Band Pass"),
    notch(7, "Notch"),
    allPass(8, "All Pass"),
    butterworthLowPass2(9, "Butterworth LPF 2nd"),
    butterworthHighPass2(10, "Butterworth HPF 2nd"),
    linkwitzRileyLowPass4(11, "Linkwitz-Riley LPF 4th"),
    linkwitzRileyHighPass4(12, "Linkwitz-Riley HPF 4th");

    /**
     * True only for peak and the two shelves, the only types whose PeqMath coefficient formulas
     * use the gain.
     */
    val supportsGain: Boolean
        get() = this == peak || this == lowShelf || this == highShelf

    /**
     * True only for the two Linkwitz-Riley types, which PeqMath builds as two identical
     * Butterworth sections.
     */
    val isCascaded: Boolean
        get() = this == linkwitzRileyLowPass4 || this == linkwitzRileyHighPass4

    val abbr: String
        get() = when (this) {
            disable -> "Bypass"
            lowPass -> "LPF"
            highPass -> "HPF"
            bandPass -> "BPF"
            notch -> "NOTCH"
            peak -> "PEAK"
            lowShelf -> "LSHELF"
            highShelf -> "HSHELF"
            allPass -> "APF"
            butterworthLowPass2 -> "BW LPF2"
            butterworthHighPass2 -> "BW HPF2"
            linkwitzRileyLowPass4 -> "LR LPF4"
            linkwitzRileyHighPass4 -> "LR HPF4"
        }

    companion object {
        /**
         * Unknown codes fall back to disable, so fromCode(13) and fromCode(-1) both give a
         * bypassed band.
         */
        fun fromCode(code: Int): PeqFilterType =
            entries.find { it.code == code } ?: disable
    }
}
