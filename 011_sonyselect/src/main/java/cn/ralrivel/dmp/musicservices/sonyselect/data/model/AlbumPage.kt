package cn.ralrivel.dmp.musicservices.sonyselect.data.model

//专辑页面
data class AlbumPage(
        val number: Int,
        val first: Boolean,
        val last: Boolean,
        val lastPage: Boolean,
        val firstPage: Boolean,
        val size: Int,
        val numberOfElements: Int,
        val totalPages: Int,
        val sort: Any?,
        val totalElements: Int,
        val content: List<Album>?
)
