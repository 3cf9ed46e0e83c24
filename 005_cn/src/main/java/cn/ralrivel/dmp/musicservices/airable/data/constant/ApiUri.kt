/*
 * Holds the airable API base URL, ending in a slash, as a compile-time constant.
 */
package cn.ralrivel.dmp.musicservices.airable.data.constant

object ApiUri {
    const val BASE_URL = "https://0000000000.airable.io/"
}
