package cn.ralrivel.dmp.musicservices.sonyselect.data.model

//专辑返回
data class AlbumResponse(
        val albumPage: AlbumPage
)
