/*
 * Maps the SDK's DownloadStatus onto the app's enum of the same names.
 */
@file:JvmName("DownloadStatusKt")

package cn.ralrivel.dmp.musicservices.baidunetdisk.data

import com.baidu.netdisk.download.DownloadStatus as DownloaderStatus

/**
 * Because the when is used as an expression, it must cover every SDK constant. A constant added to
 * the SDK enum fails compilation until mapped here.
 */
@Suppress("ComplexMethod")
fun DownloaderStatus.toDownloadStatus() =
    when (this) {
        DownloaderStatus.FINISH -> DownloadStatus.FINISH
        DownloaderStatus.WAITING -> DownloadStatus.WAITING
        DownloaderStatus.RUNNING -> DownloadStatus.RUNNING
        DownloaderStatus.PAUSE -> DownloadStatus.PAUSE
        DownloaderStatus.FAIL -> DownloadStatus.FAIL
        DownloaderStatus.ALL -> DownloadStatus.ALL
        DownloaderStatus.UNRESOLVED -> DownloadStatus.UNRESOLVED
    }
