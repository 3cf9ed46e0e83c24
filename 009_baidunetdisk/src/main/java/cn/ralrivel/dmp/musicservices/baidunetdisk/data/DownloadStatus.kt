package cn.ralrivel.dmp.musicservices.baidunetdisk.data

enum class DownloadStatus {
    FINISH,
    WAITING,
    RUNNING,
    PAUSE,
    FAIL,
    ALL,
    UNRESOLVED,
}
