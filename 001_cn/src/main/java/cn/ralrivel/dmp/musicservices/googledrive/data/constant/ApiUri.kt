/*
 * Fixed strings for the Drive v3 REST API and Google OAuth 2.0: base URLs, relative paths,
 * requested scopes and the folder MIME type.
 */
package cn.ralrivel.dmp.musicservices.googledrive.data.constant

object ApiUri {
    const val BASE_URL = "https://www.googleapis.com/drive/v3/"
    const val AUTHORIZATION_URL = "https://accounts.google.com/o/oauth2/v2/auth"
    const val AUTH_URL = "https://oauth2.googleapis.com/"
    /**
     * These are relative paths, and each base URL ends with a slash, so they append directly.
     */
    const val TOKEN = "token"
    const val FILE = "files"
    /**
     * The scopes are joined by single spaces, the separator OAuth 2.0 uses in its scope parameter.
     */
    const val SCOPE =
        "https://www.googleapis.com/auth/drive" +
                " https://www.googleapis.com/auth/drive.appdata" +
                " https://www.googleapis.com/auth/drive.file" +
                " https://www.googleapis.com/auth/drive.meet.readonly" +
                " https://www.googleapis.com/auth/drive.metadata" +
                " https://www.googleapis.com/auth/drive.metadata.readonly" +
                " https://www.googleapis.com/auth/drive.readonly" +
                " https://www.googleapis.com/auth/drive.scripts"
    /**
     * Drive gives folders this MIME type, which is how they are told apart from files.
     */
    const val MIMETYPE_FOLDER = "application/vnd.google-apps.folder"
}
