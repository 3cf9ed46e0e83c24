/*
 * Page counters and flags, plus the ChannelPageContent items of one page.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class ChannelPage(
    val number: Int,
    val first: Boolean,
    val last: Boolean,
    val lastPage: Boolean,
    val firstPage: Boolean,
    val size: Int,
    val numberOfElements: Int,
    val totalPages: Int,
    val sort: String,
    val totalElements: Int,
    val content: List<ChannelPageContent>
)
