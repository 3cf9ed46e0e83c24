/*
 * Collects the cloud drive's open API addresses: three absolute base hosts, for general data,
 * authentication and QR-code requests, and relative paths without a leading slash. The paths cover
 * device-code login, scan status, token exchange and refresh, user info, and file listing, info,
 * update, deletion and search, plus video play and download links.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.constant

/**
 * Every member is const, so each string is a compile-time constant that can be used in annotation
 * arguments.
 */
object ApiUri {

    /**
     * 基础接口路径
     */
    const val BASE_URL = "https://proapi.115.com/"

    /**
     * 基础认证路径
     */
    const val AUTH_URL = "https://passportapi.115.com/"

    /**
     * 基础二维码接口路径
     */
    const val QRCODE_URL = "https://qrcodeapi.115.com/"

    /**
     * 获取设备码
     */
    const val DEVICE_CODE = "open/authDeviceCode"

    /**
     * 获取扫码状态
     */
    const val QRCODE_STATUS = "get/status/"

    /**
     * 获取 access_token
     */
    const val ACCESS_TOKEN = "open/deviceCodeToToken"

    /**
     * 刷新 access_token
     */
    const val REFRESH_TOKEN = "open/refreshToken"

    /**
     * 获取用户信息
     */
    const val USER_INFO = "open/user/info"

    /**
     * 获取文件列表
     */
    const val FILE_LIST = "open/ufile/files"

    /**
     * 获取文件信息
     */
    const val FILE_INFO = "open/folder/get_info"

    /**
     * 更新文件
     */
    const val UPDATE_FILE = "open/ufile/update"

    /**
     * 删除文件
     */
    const val DELETE_FILE = "open/ufile/delete"

    /**
     * 搜索文件
     */
    const val SEARCH_FILE = "open/ufile/search"

    /**
     * 获取视频播放链接
     */
    const val PLAY_URL = "open/video/play"

    /**
     * 获取文件下载链接
     */
    const val DOWNLOAD_URL = "open/ufile/downurl"

}
