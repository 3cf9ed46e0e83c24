/*
 * Lists ranking kinds; lookup by position throws outside 0..2.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

enum class RankingType {
    D,
    W,
    M;

    companion object {
        fun getRankingType(index: Int): RankingType {
            return entries[index]
        }
    }
}
