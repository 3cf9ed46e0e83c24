/*
 * Enumerates the music sources, each pairing a lookup label with a display name; fromLabel maps a
 * label back to its entry.
 */
package cn.ralrivel.dmp.musicservices.airable.data

/**
 * 音源
 * @param label 标签
 * @param display 显示内容
 */
enum class ServiceSource(val label: String, val display: String) {
    AMAZON_MUSIC("amazonmusic", "Amazon Music"),
    CALM_RADIO("calmradio", "CALM RADIO"),
    DEEZER("deezer", "Deezer"),
    HIGHRESAUDIO("highresaudio", "HIGHRESAUDIO"),
    JIOSAAVN("jiosaavn", "JioSaavn"),
    KLASSIK_RADIO_SELECT("klassikradioselect", "Klassik Radio Select"),
    LAUT_FM("lautfm", "Laut.fm"),
    PALCO_MP3("palcomp3", "Palco MP3"),
    QOBUZ("qobuz", "Qobuz"),
    SPREAKER("spreaker", "Spreaker"),
    TIDAL("tidal", "TIDAL");

    companion object {
        /**
         * Exact, case-sensitive match: "tidal" gives TIDAL, while "Tidal" or an unknown label
         * gives null.
         */
        fun fromLabel(label: String): ServiceSource? = entries.find { it.label == label }
    }
}
