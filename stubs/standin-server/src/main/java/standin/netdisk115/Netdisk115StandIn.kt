// Stand-in for 115's open API, passport and QR-code servers (proapi.115.com, passportapi.115.com, qrcodeapi.115.com),
// which can't be had here. It keeps the user and a file tree from stubs/data/netdisk115.json, runs the PKCE device
// code and its QR states (scanned at the first poll, authorized at the next, standing in for the user's phone;
// expired after its lifetime), issues and refreshes tokens, and answers every file call from its tree.
package standin.netdisk115

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import standin.FileTree
import standin.Node
import standin.OAuthServer
import standin.StandInServer
import standin.form
import standin.query
import standin.reply

/**
 * Picks a handler by the Host header: passport and QR-status calls need no token, media links need
 * only their token (and, for downurl links, the same User-Agent that asked for them), and every
 * other path needs a bearer token from the OAuthServer. Device-code sign-in must run
 * authDeviceCode, then at least two unexpired get/status polls, then deviceCodeToToken, or the
 * exchange is refused. Download tokens never lapse and can be reused. The sha1 fields hold the
 * node id's hashCode in hex, not a SHA-1 digest, and play_long is the size divided by 1000, not a
 * measured duration.
 */
class Netdisk115StandIn(
    dataFile: File = File(StandInServer.dir, "data/netdisk115.json"),
    /** How long a QR code lives, in seconds; the data file's value unless given. */
    qrLifetimeSeconds: Long? = null
) : HttpHandler {

    companion object {
        val HOSTS = arrayOf("proapi.115.com", "passportapi.115.com", "qrcodeapi.115.com")
        private val AUDIO = setOf("mp3", "flac", "m4a", "wav", "ogg", "ape", "aac", "dsf", "dff")
        private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
    }

    private class User(val user_id: String, val user_name: String, val vip: String, val vipExpire: Long, val spaceTotal: Long)
    private class Data(val clients: List<String>, val accessTokenSeconds: Long, val qrLifetimeSeconds: Long, val user: User, val files: List<Node>)
    private class DeviceCode(val client: String, val challenge: String, val time: Long, var polls: Int = 0)

    private val gson = Gson()
    private val data = dataFile.reader().use { gson.fromJson(it, Data::class.java) }
    private val qrLifetime = qrLifetimeSeconds ?: data.qrLifetimeSeconds
    private val tree = FileTree(data.files)
    private val oauth = OAuthServer(emptyMap(), data.accessTokenSeconds)
    private val deviceCodes = ConcurrentHashMap<String, DeviceCode>()
    private val downloads = ConcurrentHashMap<String, Pair<String, String>>()
    private val secret = UUID.randomUUID().toString()

    override fun handle(exchange: HttpExchange) {
        val host = exchange.requestHeaders.getFirst("Host")?.substringBefore(':')
        val path = exchange.requestURI.path.trim('/')
        when {
            host == "passportapi.115.com" -> passport(exchange, path, exchange.form())
            host == "qrcodeapi.115.com" && path == "get/status" -> qrStatus(exchange, exchange.query)
            path.startsWith("media/") -> {
                val (id, userAgent) = downloads[path.removePrefix("media/")] ?: return exchange.reply(404, "{}")
                if (userAgent.isNotEmpty() && exchange.requestHeaders.getFirst("User-Agent") != userAgent) return exchange.reply(403, "{}")
                exchange.reply(200, tree.content(tree.get(id)!!), "application/octet-stream")
            }
            !oauth.authorized(exchange) -> json(exchange, 401, mapOf("state" to false, "code" to 40140125, "message" to "access token invalid", "data" to null))
            else -> api(exchange, path)
        }
    }

    private fun sign(uid: String, time: Long) = Base64.getUrlEncoder().withoutPadding().encodeToString(sha256("$secret:$uid:$time"))

    private fun base(data: Any?, code: Int = 0, message: String = "") =
        mapOf("state" to if (data != null) 1 else 0, "code" to code, "message" to message, "data" to data)

    private fun passport(exchange: HttpExchange, path: String, form: Map<String, String>) {
        val reply = when (path) {
            "open/authDeviceCode" -> {
                val client = form["client_id"].orEmpty()
                if (client !in data.clients || form["code_challenge_method"] != "sha256") base(null, 40001, "invalid client")
                else {
                    val uid = UUID.randomUUID().toString().replace("-", "")
                    val time = Instant.now().epochSecond
                    deviceCodes[uid] = DeviceCode(client, form["code_challenge"].orEmpty(), time)
                    base(mapOf("uid" to uid, "time" to time, "qrcode" to "https://qrcodeapi.115.com/scan?uid=$uid", "sign" to sign(uid, time)))
                }
            }
            "open/deviceCodeToToken" -> {
                val code = deviceCodes[form["uid"].orEmpty()]
                val verifier = Base64.getUrlEncoder().withoutPadding().encodeToString(sha256(form["code_verifier"].orEmpty()))
                if (code == null || code.polls < 2 || verifier != code.challenge) base(null, 40002, "not authorized")
                else base(oauth.issue(code.client, refresh = true)).also { deviceCodes.remove(form["uid"]) }
            }
            "open/refreshToken" -> base(oauth.clientOf(form["refresh_token"].orEmpty())?.let { oauth.issue(it, refresh = true) }, 40003, "refresh token invalid")
            else -> base(null, 404, "no such path")
        }
        json(exchange, 200, reply)
    }

    /** 1 scanned (first poll), 2 authorized (later polls), -1 expired; a wrong sign is refused. */
    private fun qrStatus(exchange: HttpExchange, q: Map<String, String>) {
        val uid = q["uid"].orEmpty()
        val time = q["time"]?.toLongOrNull() ?: 0
        val code = deviceCodes[uid]
        val reply = when {
            code == null || time != code.time || q["sign"] != sign(uid, time) -> base(null, 40004, "invalid sign")
            Instant.now().epochSecond - code.time >= qrLifetime -> base(mapOf("msg" to "expired", "status" to -1, "version" to "1.0"))
            else -> {
                code.polls++
                base(mapOf("msg" to if (code.polls == 1) "scanned" else "authorized", "status" to minOf(code.polls, 2), "version" to "1.0"))
            }
        }
        json(exchange, 200, reply)
    }

    private fun api(exchange: HttpExchange, path: String) {
        val q = exchange.query
        val form = if (exchange.requestMethod == "POST") exchange.form() else emptyMap()
        val reply: Any = when (path) {
            "open/user/info" -> base(user())
            "open/ufile/files" -> list(q)
            "open/folder/get_info" -> tree.get(q["file_id"].orEmpty())?.let { op(fileInfo(it)) } ?: op(null, "file not found")
            "open/ufile/update" -> tree.get(form["file_id"].orEmpty())?.let { node ->
                form["file_name"]?.takeIf { it.isNotEmpty() }?.let { node.name = it; node.modified = Instant.now().toString() }
                op(mapOf("file_name" to node.name, "star" to form["star"].orEmpty()))
            } ?: op(null, "file not found")
            "open/ufile/delete" -> {
                val ids = form["file_ids"].orEmpty().split(',').filter { tree.get(it) != null }
                ids.forEach { id -> tree.get(id)?.let { tree.delete(it) } }
                if (ids.isEmpty()) op(null, "file not found") else op(ids)
            }
            "open/ufile/search" -> search(q)
            "open/video/play" -> byPickCode(q["pick_code"])?.let { op(play(it)) } ?: op(null, "file not found")
            "open/ufile/downurl" -> byPickCode(form["pick_code"])?.let { node ->
                val token = UUID.randomUUID().toString()
                downloads[token] = node.id to exchange.requestHeaders.getFirst("User-Agent").orEmpty()
                op(mapOf(node.id to mapOf("file_name" to node.name, "file_size" to node.size, "pick_code" to pickCode(node),
                    "url" to mapOf("url" to "https://proapi.115.com/media/$token"))))
            } ?: op(null, "file not found")
            else -> op(null, "no such path")
        }
        json(exchange, 200, reply)
    }

    private fun op(data: Any?, message: String = "") = mapOf("state" to (data != null), "message" to message, "code" to if (data != null) 0 else 20001, "data" to data)

    private fun pickCode(node: Node) = "pc${node.id}"
    private fun byPickCode(code: String?) = code?.removePrefix("pc")?.let { tree.get(it) }?.takeIf { !it.folder }
    private fun extension(node: Node) = node.name.substringAfterLast('.', "").lowercase()
    private fun epoch(iso: String) = Instant.parse(iso).epochSecond
    private fun seconds(node: Node) = node.size / 1000

    private fun user(): Map<String, Any> {
        val used = tree.all().sumOf { it.size }
        val size = { bytes: Long -> mapOf("size" to bytes, "size_format" to "${bytes / 1024}KB") }
        return mapOf("user_id" to data.user.user_id, "user_name" to data.user.user_name,
            "user_face_s" to "", "user_face_m" to "", "user_face_l" to "",
            "rt_space_info" to mapOf("all_total" to size(data.user.spaceTotal), "all_remain" to size(data.user.spaceTotal - used), "all_use" to size(used)),
            "vip_info" to mapOf("level_name" to data.user.vip, "expire" to data.user.vipExpire))
    }

    private fun item(node: Node): Map<String, Any?> = mapOf(
        "fid" to node.id, "aid" to "1", "pid" to node.parent.replace("root", "0"), "fc" to if (node.folder) "0" else "1", "fn" to node.name,
        "ism" to "0", "isp" to 0, "pc" to pickCode(node), "upt" to epoch(node.modified), "uet" to epoch(node.modified), "uppt" to epoch(node.created),
        "cm" to 0, "fdesc" to "", "ispl" to 0, "sha1" to node.id.hashCode().toUInt().toString(16), "fs" to node.size, "fta" to "1",
        "ico" to if (node.folder) null else extension(node), "isv" to 0, "play_long" to if (node.folder) 0 else seconds(node)
    )

    /** Children of `cid` ("0" the root), or with `type` 3 every audio file under it; ordered by `o`, `asc` 1 ascending. */
    private fun list(q: Map<String, String>): Map<String, Any?> {
        val cid = q["cid"]?.takeIf { it.isNotEmpty() && it != "0" } ?: "root"
        val nodes = if (q["type"] == "3") tree.all().filter { !it.folder && extension(it) in AUDIO && isUnder(it, cid) } else tree.children(cid)
        val comparator: Comparator<Node> = when (q["o"]) {
            "file_name" -> compareBy { it.name.lowercase() }
            "file_size" -> compareBy { it.size }
            "file_type" -> compareBy { extension(it) }
            else -> compareBy { it.modified }
        }
        val sorted = nodes.sortedWith(comparator).let { if (q["asc"] == "1") it else it.reversed() }
        val offset = q["offset"]?.toIntOrNull() ?: 0
        val limit = q["limit"]?.toIntOrNull() ?: 20
        return mapOf("data" to sorted.drop(offset).take(limit).map { item(it) }, "count" to sorted.size, "sys_count" to 0, "offset" to offset,
            "limit" to limit, "aid" to "1", "cid" to if (cid == "root") 0L else cid.toLong(), "cur" to 0, "stdir" to 0, "fields" to "",
            "order" to q["o"].orEmpty(), "state" to true, "code" to 0, "message" to "")
    }

    private fun isUnder(node: Node, folder: String): Boolean =
        folder == "root" || node.parent == folder || tree.get(node.parent)?.let { isUnder(it, folder) } == true

    private fun fileInfo(node: Node): Map<String, Any?> {
        val ancestors = generateSequence(tree.get(node.parent)) { tree.get(it.parent) }.toList().reversed()
        return mapOf("count" to if (node.folder) tree.children(node.id).size.toString() else "1", "size" to "${node.size}B",
            "size_byte" to node.size, "folder_count" to tree.children(node.id).count { it.folder }, "play_long" to seconds(node),
            "show_play_long" to seconds(node), "ptime" to epoch(node.created).toString(), "utime" to epoch(node.modified).toString(),
            "file_name" to node.name, "pick_code" to pickCode(node), "sha1" to node.id.hashCode().toUInt().toString(16), "file_id" to node.id,
            "is_mark" to "0", "open_time" to 0, "file_category" to if (node.folder) "0" else "1",
            "paths" to listOf(mapOf("file_id" to 0L, "file_name" to "root")) + ancestors.map { mapOf("file_id" to it.id.toLong(), "file_name" to it.name) })
    }

    private fun search(q: Map<String, String>): Map<String, Any?> {
        val keyword = q["search_value"].orEmpty()
        val hits = tree.all().filter { it.name.contains(keyword, ignoreCase = true) }.sortedBy { it.name.lowercase() }
        val offset = q["offset"]?.toIntOrNull() ?: 0
        val limit = q["limit"]?.toIntOrNull() ?: 20
        return mapOf("count" to hits.size, "limit" to limit, "offset" to offset, "state" to true, "message" to "", "code" to 0,
            "data" to hits.drop(offset).take(limit).map { node ->
                mapOf("file_id" to node.id, "user_id" to data.user.user_id, "sha1" to node.id.hashCode().toUInt().toString(16), "file_name" to node.name,
                    "file_size" to node.size.toString(), "user_ptime" to epoch(node.created).toString(), "user_utime" to epoch(node.modified).toString(),
                    "pick_code" to pickCode(node), "parent_id" to node.parent.replace("root", "0"), "area_id" to "1", "is_private" to 0,
                    "file_category" to if (node.folder) "0" else "1", "ico" to if (node.folder) null else extension(node))
            })
    }

    private fun play(node: Node): Map<String, Any> {
        val token = UUID.randomUUID().toString()
        downloads[token] = node.id to ""
        return mapOf("file_id" to node.id, "parent_id" to node.parent.replace("root", "0"), "file_name" to node.name,
            "file_size" to node.size.toString(), "file_sha1" to node.id.hashCode().toUInt().toString(16), "file_type" to extension(node),
            "is_private" to "0", "play_long" to seconds(node).toString(), "multitrack_list" to emptyList<Any>(),
            "video_url" to listOf(mapOf("url" to "https://proapi.115.com/media/$token", "height" to 0, "width" to 0, "title" to "original")))
    }

    private fun json(exchange: HttpExchange, status: Int, body: Any) = exchange.reply(status, gson.toJson(body))
}
