// Stand-in servers (see stubs/standin-server/pom.xml): every service's stand-in, registered on the one server.
package standin

import standin.airable.AirableStandIn
import standin.baidunetdisk.BaiduOAuthStandIn
import standin.dropbox.DropboxStandIn
import standin.googledrive.GoogleDriveStandIn
import standin.lyrics.KugouStandIn
import standin.lyrics.LrclibStandIn
import standin.lyrics.LyricsCatalogue
import standin.lyrics.NeteaseStandIn
import standin.lyrics.QQMusicStandIn
import standin.netdisk115.Netdisk115StandIn
import standin.sonyselect.SonySelectStandIn

object StandIns {
    /** Registers each service's stand-in (with a fresh store) and starts the server. */
    fun start() {
        StandInServer.register(AirableStandIn(), AirableStandIn.HOST)
        StandInServer.register(GoogleDriveStandIn(), *GoogleDriveStandIn.HOSTS)
        StandInServer.register(DropboxStandIn(), *DropboxStandIn.HOSTS)
        StandInServer.register(Netdisk115StandIn(), *Netdisk115StandIn.HOSTS)
        StandInServer.register(BaiduOAuthStandIn(), *BaiduOAuthStandIn.HOSTS)
        StandInServer.register(SonySelectStandIn(), *SonySelectStandIn.HOSTS)
        val lyrics = LyricsCatalogue()
        StandInServer.register(KugouStandIn(lyrics), *KugouStandIn.HOSTS)
        StandInServer.register(NeteaseStandIn(lyrics), *NeteaseStandIn.HOSTS)
        StandInServer.register(QQMusicStandIn(lyrics), *QQMusicStandIn.HOSTS)
        StandInServer.register(LrclibStandIn(lyrics), *LrclibStandIn.HOSTS)
        StandInServer.start()
    }

    fun stop() = StandInServer.stop()
}
