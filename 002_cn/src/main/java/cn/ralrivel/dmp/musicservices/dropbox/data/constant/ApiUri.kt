/*
 * Dropbox endpoint constants: the API, authorization and OAuth base URLs, the token and files path
 * segments, the requested scopes, and the tag value that marks a folder.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.constant

object ApiUri {
    // base url
    const val BASE_URL = "https://api.dropboxapi.com/2/"
    // 认证网址
    const val AUTHORIZATION_URL = "https://www.dropbox.com/oauth2/authorize"

    // 认证api地址
    const val AUTH_URL = "https://api.dropboxapi.com/oauth2/"
    //token
    const val TOKEN="token"
    //文件
    const val FILE = "files"

    /**
     * All requested scopes go in one space-separated string.
     */
    const val SCOPE = "files.metadata.read files.content.write files.content.read"
    //文件夹
    const val MIMETYPE_FOLDER="folder"
}
