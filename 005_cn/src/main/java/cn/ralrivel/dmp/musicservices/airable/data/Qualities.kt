/*
 * Defines the stream quality levels, each with a label, a display suffix and the service's quality
 * key, plus lookups that fall back to Medium.
 */
package cn.ralrivel.dmp.musicservices.airable.data

enum class Qualities(
    private val value: String,
    private val description: String,
    private val airableQuality: String
) {
    Low("Low", "", "low"),
    Medium("Medium", "（128kb/s）", "medium"),
    High("High", "（320kb/s）", "high"),
    Lossless("Lossless", "（CD-Quality）", "lossless"),
    HiRes("HiRes","（MAX/Master）", "highres");

    fun getValue(): String = value
    fun getDescription(): String = description
    fun getAirableQuality(): String = airableQuality

    companion object {
        fun fromValue(value: String): Qualities {
            // An unknown label such as "Ultra" yields Medium rather than null.
            return values().find { it.getValue() == value } ?: Medium
        }
        fun fromOrdinal(ordinal: Int): Qualities {
            // Out-of-range ordinals, negatives included, also yield Medium.
            return values().getOrElse(ordinal) { Medium }
        }
        fun toTextList(): List<String> {
            return values().map { it.getText() }
        }
    }
}
