// Stand-in for the Sony Select servers (API musichub.hwtest.sonyselect.com.cn, OAuth connect-test.sonyselect.cn, media
// cdn.sonyselect.com.cn), which can't be had here. It keeps its client, users and catalogue in stubs/data/sonyselect.json
// and its sign-ins, user playlists, favourites and play records in memory; every API request's parm-sign is checked with
// the client's security key. Membership is a purchase: every user is answered as a non-member (unpaid), so non-free
// tracks give their audition URL; only [members], which no stand-in code fills, makes a user a member. The media host
// serves a full stream only under the grant that a track URL handed to an entitled user.
package standin.sonyselect

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import standin.OAuthServer
import standin.StandInServer
import standin.form
import standin.query
import standin.redirect
import standin.reply

/**
 * Routes by Host: the OAuth host issues codes and tokens, the media host serves bytes, and any
 * other host is the signed JSON API. Every API body must carry a header whose vendorId matches and
 * a parm-sign equal to the hex HMAC-SHA256 of the body plus the path, keyed with security key,
 * nonce and timestamp. Tokens map to openIds in owners, and a refresh issues no new refresh token.
 * Media bodies are a fixed repeating byte pattern, not decodable FLAC, and grants never lapse. The
 * coupon page redeems nothing, and every createTime and updateTime is one fixed string.
 */
class SonySelectStandIn(dataFile: File = File(StandInServer.dir, "data/sonyselect.json")) : HttpHandler {

    companion object {
        const val API_HOST = "musichub.hwtest.sonyselect.com.cn"
        const val OAUTH_HOST = "connect-test.sonyselect.cn"
        const val MEDIA_HOST = "cdn.sonyselect.com.cn"
        val HOSTS = arrayOf(API_HOST, OAUTH_HOST, MEDIA_HOST)
        const val SUCCESS = "1"
        const val SIGN_INVALID = "4001"
        const val TOKEN_INVALID = "4002"
        const val NOT_FOUND = "4004"
        private const val TIME = "2024-05-01 10:00:00"
        private val SORT = mapOf("unsorted" to true, "sorted" to false, "empty" to true)
    }

    /** A paid membership: its grade and last day. */
    class Membership(val grade: Int, val endDate: LocalDate)

    private class Client(val vendorId: String, val securityKey: String, val clientId: String, val clientSecret: String, val redirectUri: String)
    private class User(val openId: String, val phone: String)
    private class Grade(val grade: Int, val name: String)
    private class Named(val id: Long, val name: String)
    private class Group(val id: Long, val name: String, val subs: List<Named>)
    private class CategoryData(val id: Long, val name: String, val groups: List<Group>)
    private class PlaylistCategoryData(val id: Long, val name: String, val subs: List<Named>)
    private class TrackData(val id: Long, val name: String, val duration: String, val free: Boolean)
    private class AlbumData(
        val id: Long, val name: String, val artist: String, val brandId: Long, val categoryId: Long, val subCategoryId: Long,
        val format: String, val bitrate: String, val releaseTime: String, val grade: Int, val price: Double, val tracks: List<TrackData>
    )
    private class PlaylistData(val id: Long, val title: String, val description: String, val categoryId: Long, val tracks: List<Long>)
    private class Ref(val type: String, val id: Long)
    private class ChannelData(val id: Long, val code: String, val name: String, val resourceType: String, val resources: List<Long>)
    private class ColumnData(val id: Long, val name: String, val resources: List<Ref>)
    private class BannerData(val id: Long, val name: String, val resource: Ref)
    private class Product(
        val productId: Long, val title: String, val subTitle: String, val payType: String, val days: Int,
        val originalPrice: Double, val discountPrice: Double, val renewal: Boolean
    )
    private class Plan(val grade: Int, val name: String, val description: String, val products: List<Product>)
    private class Store(
        val client: Client, val tokenSeconds: Long, val users: List<User>, val grades: List<Grade>, val brands: List<Named>,
        val categories: List<CategoryData>, val playlistCategories: List<PlaylistCategoryData>, val artists: List<Named>,
        val albums: List<AlbumData>, val playlists: List<PlaylistData>, val channels: List<ChannelData>, val columns: List<ColumnData>,
        val banners: List<BannerData>, val rankings: Map<String, List<Long>>, val plans: List<Plan>
    )
    private class UserList(val id: Long, var name: String, val tracks: MutableList<Long> = mutableListOf())

    private val gson = Gson()
    private val store = dataFile.reader().use { gson.fromJson(it, Store::class.java) }
    private val client = store.client
    private val tracks = store.albums.flatMap { album -> album.tracks.map { it.id to (it to album) } }.toMap()
    private val oauth = OAuthServer(mapOf(client.clientId to client.redirectUri), store.tokenSeconds)

    /** Paid memberships by openId: empty, every user a non-member. */
    val members = ConcurrentHashMap<String, Membership>()
    /** Authorization codes → openId, tokens → openId. */
    private val codes = ConcurrentHashMap<String, String>()
    private val owners = ConcurrentHashMap<String, String>()
    private val userLists = ConcurrentHashMap<String, MutableList<UserList>>()
    private val favourites = ConcurrentHashMap<String, MutableSet<Long>>()
    private val playRecords = ConcurrentHashMap<String, MutableList<JsonObject>>()
    /** Grants for full streams, handed out with track URLs → track id. */
    private val grants = ConcurrentHashMap<String, Long>()
    private val ids = AtomicLong(1000)

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        when (exchange.requestHeaders.getFirst("Host")?.substringBefore(':')) {
            OAUTH_HOST -> oauthRoute(exchange, path)
            MEDIA_HOST -> media(exchange, path)
            else -> if (path == "membership/couponRedeem.html") couponPage(exchange) else api(exchange, path)
        }
    }

    private fun result(exchange: HttpExchange, body: Any?, code: String = SUCCESS, msg: String = if (code == SUCCESS) "success" else "failure") =
        exchange.reply(200, gson.toJson(mapOf("header" to mapOf("code" to code, "msg" to msg, "callbackPara" to ""), "body" to body)))

    private fun userOf(token: String?) = token?.removePrefix("Bearer ")?.takeIf { oauth.live(it) }?.let { owners[it] }

    // ---------------------------------------------------------------- OAuth

    private fun oauthRoute(exchange: HttpExchange, path: String) {
        when (path) {
            // grants at once for the data file's user, standing in for the user's sign-in by SMS code
            "oauth/authorize" -> {
                val q = exchange.query
                if (q["response_type"] != "code" || q["client_id"] != client.clientId || q["redirect_uri"] != client.redirectUri) {
                    return exchange.reply(400, "{\"error\":\"invalid_request\"}")
                }
                val code = UUID.randomUUID().toString()
                codes[code] = store.users.first().openId
                exchange.redirect("${client.redirectUri}?code=$code")
            }
            "oauth/token" -> {
                val form = exchange.form()
                if (form["client_id"] != client.clientId || form["client_secret"] != client.clientSecret) {
                    return exchange.reply(401, "{\"error\":\"invalid_client\"}")
                }
                val openId = when (form["grant_type"]) {
                    "authorization_code" -> codes.remove(form["code"].orEmpty())?.takeIf { form["redirect_uri"] == client.redirectUri }
                    "refresh_token" -> owners[form["refresh_token"].orEmpty()]?.takeIf { oauth.clientOf(form["refresh_token"].orEmpty()) != null }
                    else -> null
                } ?: return exchange.reply(400, "{\"error\":\"invalid_grant\"}")
                val tokens = oauth.issue(client.clientId, refresh = form["grant_type"] == "authorization_code")
                tokens.forEach { (key, value) -> if (key.endsWith("_token")) owners[value as String] = openId }
                exchange.reply(200, gson.toJson(tokens + ("scope" to "all")))
            }
            "oauth/sonySelectOpenId/v1" -> {
                val openId = userOf(exchange.requestHeaders.getFirst("Authorization")) ?: return result(exchange, null, TOKEN_INVALID, "token invalid")
                val phone = store.users.first { it.openId == openId }.phone
                result(exchange, mapOf(
                    "phoneTailNo" to phone.takeLast(4), "maskedPhoneNo" to phone.take(3) + "****" + phone.takeLast(4),
                    "sonySelectOpenId" to openId, "portrait" to "http://$MEDIA_HOST/Hi-Res/addition/avatar.png"
                ))
            }
            // the refresh token comes raw in Authorization
            "oauth/logout" -> if (oauth.revoke(exchange.requestHeaders.getFirst("Authorization").orEmpty())) result(exchange, emptyMap<String, Any>())
                else result(exchange, null, TOKEN_INVALID, "token invalid")
            else -> exchange.reply(404, "{\"error\":\"no such path\"}")
        }
    }

    // ---------------------------------------------------------------- pages and media

    private fun couponPage(exchange: HttpExchange) {
        val q = exchange.query
        if (q["vendorId"] != client.vendorId || q["nonce"].isNullOrEmpty() || q["timestamp"]?.toLongOrNull() == null) {
            return exchange.reply(400, "<p>Unknown vendor or missing nonce</p>", "text/html")
        }
        exchange.reply(200, "<html><body><form><input name=\"coupon\"><button>Redeem</button></form></body></html>", "text/html")
    }

    /**
     * Full streams under /media, 30-second auditions under /audition: plain FLAC-typed bytes, not encrypted. A full
     * stream needs the grant that content/track_url/v1 handed out for that track to a user entitled to it.
     */
    private fun media(exchange: HttpExchange, path: String) {
        val id = path.substringAfter('/').substringBefore('.').toLongOrNull()
        if (id !in tracks || !(path.startsWith("media/") || path.startsWith("audition/"))) return exchange.reply(404, "{\"error\":\"no such media\"}")
        if (path.startsWith("media/") && grants[exchange.query["grant"].orEmpty()] != id) return exchange.reply(403, "{\"error\":\"no grant for this track\"}")
        exchange.reply(200, ByteArray(if (path.startsWith("media/")) 65536 else 8192) { (it % 251).toByte() }, "audio/flac")
    }

    // ---------------------------------------------------------------- API

    private fun sign(text: String, header: JsonObject, uri: String): String {
        val key = client.securityKey + header["nonce"]?.asString + header["timestamp"]?.asLong
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        return mac.doFinal((text + uri).toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun api(exchange: HttpExchange, path: String) {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val envelope = runCatching { gson.fromJson(text, JsonObject::class.java) }.getOrNull()
        val header = envelope?.get("header")?.takeIf { it.isJsonObject }?.asJsonObject
        if (header == null || header.str("vendorId") != client.vendorId || exchange.requestHeaders.getFirst("parm-sign") != sign(text, header, "/$path")) {
            return result(exchange, null, SIGN_INVALID, "parm-sign mismatch")
        }
        val b = envelope.get("body")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val user = userOf(exchange.requestHeaders.getFirst("Authorization"))
        val needsUser = path.startsWith("membership/") && path != "membership/products/v1" || path.startsWith("ext/")
        if (needsUser && user == null) return result(exchange, null, TOKEN_INVALID, "token invalid")
        val pageNo = b.int("pageNo") ?: 1
        val pageSize = b.int("pageSize") ?: 20
        val reply: Any = when (path) {
            "content/channel_page/v1" -> {
                val channels = store.channels.map { channelContent(it, b.int("initResourceCount") ?: it.resources.size) }
                mapOf("channelPage" to page(channels, pageNo, pageSize, sort = ""))
            }
            "content/channel_items/v1" -> {
                val channel = store.channels.firstOrNull { it.id == b.long("channelId") } ?: return result(exchange, null, NOT_FOUND, "no such channel")
                mapOf("channelItemPage" to page(channel.resources.map { resource(channel.resourceType, it, user) }, pageNo, pageSize))
            }
            "resource/detail_plus/v1" -> {
                val id = b.long("resourceId") ?: -1
                when (b.str("type")) {
                    "track" -> tracks[id]?.let { (t, al) -> track(t, al, user, withAlbum = true) }
                    "album" -> store.albums.firstOrNull { it.id == id }?.let { mapOf("resource" to album(it, user, withTracks = true)) }
                    "playlist" -> store.playlists.firstOrNull { it.id == id }?.let {
                        mapOf("resource" to playlist(it, user, b.int("trackPageNo") ?: 1, b.int("trackPageSize") ?: 20))
                    }
                    "column" -> store.columns.firstOrNull { it.id == id }?.let { column(it) }
                    "banner" -> store.banners.firstOrNull { it.id == id }?.let { banner(it) }
                    else -> null
                } ?: return result(exchange, null, NOT_FOUND, "no such resource")
            }
            "content/track_ranking_plus/v1" -> {
                val type = b.str("type")?.takeIf { it in store.rankings } ?: return result(exchange, null, NOT_FOUND, "no such ranking")
                val ranked = store.rankings.getValue(type).map { tracks.getValue(it) }
                mapOf("ranking" to listOf(mapOf("rankingType" to type, "categoryList" to store.categories.map { c ->
                    mapOf(
                        "trackPage" to page(ranked.filter { it.second.categoryId == c.id }.map { (t, al) -> track(t, al, user) }, pageNo, pageSize),
                        "albumCatetory" to category(c)
                    )
                })))
            }
            "content/categories/v1" -> when (b.str("resourceType")) {
                "album" -> mapOf("categories" to store.categories.map { category(it) })
                "playlist" -> mapOf("categories" to store.playlistCategories.map { c ->
                    playlistCategory(c.id, c.name, c.subs.map { playlistCategory(it.id, it.name, null) })
                })
                else -> return result(exchange, null, NOT_FOUND, "no such resource type")
            }
            "content/query_album_condition/v1" -> mapOf(
                "format" to store.albums.map { it.format }.distinct(), "bitrate" to store.albums.map { it.bitrate }.distinct(),
                "membershipType" to store.grades.map { membershipType(it) },
                "brand" to store.brands.mapIndexed { i, it -> mapOf("id" to it.id, "no" to i + 1, "name" to it.name, "is360RA" to false, "rano" to false) }
            )
            "content/query_album/v1" -> albumPage(ordered(filtered(store.albums, b), b.str("orderBy")), user, pageNo, pageSize)
            "content/query_playlist/v1" -> {
                val categoryId = b.long("categoryId")
                val top = store.playlistCategories.firstOrNull { it.id == categoryId }
                val chosen = store.playlists.filter { it.categoryId == categoryId || top?.subs?.any { s -> s.id == it.categoryId } == true }
                mapOf("playlistPage" to page(chosen.map { playlist(it, user, 1, 20) }, pageNo, pageSize, sort = ""))
            }
            "search/content/v1" -> {
                val hit = { text: String -> text.contains(b.str("keyword").orEmpty(), ignoreCase = true) }
                when (b.str("type")) {
                    "album" -> mapOf("albumPage" to page(filtered(store.albums, b).filter { hit(it.name) || hit(it.artist) }.map { album(it, user) }, pageNo, pageSize))
                    "track" -> mapOf("trackPage" to page(tracks.values.filter { hit(it.first.name) || hit(it.second.artist) }.map { (t, al) -> track(t, al, user) }, pageNo, pageSize))
                    "playlist" -> mapOf("playlistPage" to page(store.playlists.filter { hit(it.title) }.map { playlist(it, user, 1, 20) }, pageNo, pageSize))
                    "artist" -> mapOf("artistPage" to page(store.artists.filter { hit(it.name) }, pageNo, pageSize))
                    else -> return result(exchange, null, NOT_FOUND, "no such type")
                }
            }
            "search/suggest/v1" -> {
                val keyword = b.str("keyword").orEmpty()
                val names = store.artists.map { it.name } + store.albums.map { it.name } + tracks.values.map { it.first.name }
                mapOf("suggests" to names.filter { keyword.isNotBlank() && it.contains(keyword, ignoreCase = true) }.distinct().take(10))
            }
            "search/albums_by_artist/v1" -> albumPage(filtered(store.albums, b).filter { it.artist.equals(b.str("keyword"), ignoreCase = true) }, user, pageNo, pageSize)
            "membership/user/v1" -> membershipUser(user!!)
            "membership/update_playlist/create/v1" -> {
                val name = b.str("name")?.takeIf { it.isNotBlank() } ?: return result(exchange, null, NOT_FOUND, "a playlist needs a name")
                val list = UserList(ids.incrementAndGet(), name)
                lists(user!!) += list
                mapOf("id" to list.id)
            }
            "membership/update_playlist/update/v1", "membership/update_playlist/delete_track_in_playlist/v1" -> {
                val list = lists(user!!).firstOrNull { it.id == b.str("playlistIds")?.toLongOrNull() } ?: return result(exchange, null, NOT_FOUND, "no such playlist")
                val trackIds = idList(b.str("trackIds"))
                if (trackIds.any { it !in tracks }) return result(exchange, null, NOT_FOUND, "no such track")
                if (path.endsWith("update/v1")) {
                    b.str("name")?.let { list.name = it }
                    trackIds.filter { it !in list.tracks }.forEach { list.tracks += it }
                } else list.tracks.removeAll(trackIds)
                mapOf("id" to list.id)
            }
            "membership/update_playlist/delete/v1" -> {
                val chosen = idList(b.str("playlistIds"))
                if (!lists(user!!).removeAll { it.id in chosen }) return result(exchange, null, NOT_FOUND, "no such playlist")
                mapOf("deleted" to chosen)
            }
            "membership/show_playlist/page/v1" -> mapOf("userPlaylistPage" to page(lists(user!!).map { userPlaylist(it, user, withTracks = false) }, pageNo, pageSize))
            "membership/show_playlist/detail/v1" -> {
                val list = lists(user!!).firstOrNull { it.id == b.long("playlistId") } ?: return result(exchange, null, NOT_FOUND, "no such playlist")
                mapOf("playlist" to userPlaylist(list, user, withTracks = true))
            }
            "membership/favorite/add/v1", "membership/favorite/remove/v1" -> {
                val type = b.str("type").orEmpty()
                val chosen = idList(b.str("ids"))
                if (chosen.isEmpty() || chosen.any { resourceOrNull(type, it, user) == null }) return result(exchange, null, NOT_FOUND, "no such $type")
                val set = favourites.getOrPut("$user/$type") { LinkedHashSet() }
                synchronized(set) { if (path.contains("/add/")) set += chosen else set -= chosen.toSet() }
                mapOf("ids" to chosen)
            }
            "membership/favorite_list/v1" -> {
                val type = b.str("type").orEmpty()
                val chosen = favourites["$user/$type"]?.let { synchronized(it) { it.toList() } }.orEmpty()
                val items = if (b.bool("idOnly") == true) chosen else chosen.mapNotNull { resourceOrNull(type, it, user) }
                mapOf("followPage" to mapOf("${type}FollowPage" to page(items, pageNo, pageSize)))
            }
            "content/track_url/v1" -> {
                val (t, al) = tracks[b.long("trackId")] ?: return result(exchange, null, NOT_FOUND, "no such track")
                val full = playsInFull(t, al, user)
                mapOf("trackInfo" to mapOf(
                    "trackId" to t.id,
                    "url" to if (full) "http://$MEDIA_HOST/media/${t.id}.flac?grant=${UUID.randomUUID().also { grants["$it"] = t.id }}"
                        else "http://$MEDIA_HOST/audition/${t.id}.flac",
                    "securityKey" to "", "initVector" to "", "free" to t.free, "resourceExists" to true, "downloadResourceExists" to full,
                    "accessType" to if (full) "full" else "audition", "trackDetail" to track(t, al, user)
                ))
            }
            "membership/products/v1" -> mapOf(
                "remark" to mapOf("pageUrl" to "http://$API_HOST/membership/couponRedeem.html", "title" to "Membership"),
                "items" to store.plans.map { plan ->
                    mapOf(
                        "privilegeIcons" to emptyList<String>(), "defaultMusicQuality" to plan.grade, "grade" to plan.grade, "businessId" to null,
                        "icon" to "http://$MEDIA_HOST/grade/${plan.grade}.png", "name" to plan.name, "description" to plan.description,
                        "android-products" to plan.products
                    )
                }
            )
            "ext/log/notifier/play_record/v1" -> {
                if (b.str("contentID")?.toLongOrNull() !in tracks) return result(exchange, null, NOT_FOUND, "no such track")
                val records = playRecords.getOrPut(user!!) { mutableListOf() }
                synchronized(records) { records += b; records.size.toString() }
            }
            else -> return exchange.reply(404, "{\"error\":\"no such path\"}")
        }
        result(exchange, reply)
    }

    // ---------------------------------------------------------------- rules

    private fun membershipOf(openId: String?) = openId?.let { members[it] }?.takeIf { !it.endDate.isBefore(LocalDate.now()) }

    /** Free tracks play in full for everyone; the others only for a member whose grade reaches the album's. */
    private fun playsInFull(t: TrackData, al: AlbumData, openId: String?) = t.free || (membershipOf(openId)?.grade ?: 0) >= al.grade

    private fun membershipUser(openId: String): Map<String, Any?> {
        val paid = members[openId]
        val days = paid?.let { ChronoUnit.DAYS.between(LocalDate.now(), it.endDate).toInt() } ?: 0
        val grade = store.grades.firstOrNull { it.grade == paid?.grade }
        return mapOf(
            "grade_power" to (paid?.grade ?: 0), "isRenewal" to false, "gradeName" to grade?.name, "gradeIcon" to grade?.let { "http://$MEDIA_HOST/grade/${it.grade}.png" },
            "isOverdue" to (paid != null && days < 0), "isPlatRenewal" to false, "isWarningRemainingDays" to (paid != null && days in 0..7),
            "endDate" to paid?.endDate?.let { mapOf("year" to it.year, "month" to it.monthValue, "day" to it.dayOfMonth) },
            "grade" to (paid?.grade ?: 0), "remainingDays" to days.coerceAtLeast(0)
        )
    }

    private fun filtered(albums: List<AlbumData>, b: JsonObject) = albums.filter { al ->
        (b.long("topCategoryId")?.let { it == al.categoryId } ?: true) && (b.long("subCategoryId")?.let { it == al.subCategoryId } ?: true) &&
            ((b.int("membershipType") ?: b.str("grade")?.toIntOrNull())?.let { it == al.grade } ?: true) &&
            (b.str("format")?.let { it == al.format } ?: true) && (b.long("brandId")?.let { it == al.brandId } ?: true) &&
            (b.str("bitrate")?.let { it == al.bitrate } ?: true)
    }

    private fun ordered(albums: List<AlbumData>, orderBy: String?) = when (orderBy) {
        "LA" -> albums.sortedBy { it.name }
        "LD" -> albums.sortedByDescending { it.name }
        "PA" -> albums.sortedBy { it.releaseTime }
        "PD" -> albums.sortedByDescending { it.releaseTime }
        else -> albums
    }

    private fun lists(openId: String) = userLists.getOrPut(openId) { java.util.Collections.synchronizedList(mutableListOf()) }

    private fun idList(text: String?) = text.orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }

    // ---------------------------------------------------------------- JSON shapes

    private fun page(items: List<Any?>, pageNo: Int, pageSize: Int, sort: Any = SORT): Map<String, Any?> {
        val size = pageSize.coerceAtLeast(1)
        val number = pageNo.coerceAtLeast(1) - 1
        val content = items.drop(number * size).take(size)
        val totalPages = (items.size + size - 1) / size
        return mapOf(
            "content" to content, "totalElements" to items.size, "totalPages" to totalPages, "number" to number, "size" to size,
            "numberOfElements" to content.size, "first" to (number == 0), "last" to (number + 1 >= totalPages), "empty" to content.isEmpty(),
            "firstPage" to (number == 0), "lastPage" to (number + 1 >= totalPages), "sort" to sort,
            "pageable" to mapOf("paged" to true, "unpaged" to false, "pageNumber" to number, "offset" to number * size, "pageSize" to size, "sort" to SORT)
        )
    }

    private fun albumPage(albums: List<AlbumData>, user: String?, pageNo: Int, pageSize: Int) =
        mapOf("albumPage" to page(albums.map { album(it, user) }, pageNo, pageSize))

    private fun resourceOrNull(type: String, id: Long, user: String?): Any? = when (type) {
        "album" -> store.albums.firstOrNull { it.id == id }?.let { album(it, user) }
        "track" -> tracks[id]?.let { (t, al) -> track(t, al, user) }
        "playlist" -> store.playlists.firstOrNull { it.id == id }?.let { playlist(it, user, 1, 20) }
        else -> null
    }

    private fun resource(type: String, id: Long, user: String?) = resourceOrNull(type, id, user) ?: error("data file: no $type $id")

    private fun nameOf(ref: Ref): String = when (ref.type) {
        "album" -> store.albums.first { it.id == ref.id }.name
        "playlist" -> store.playlists.first { it.id == ref.id }.title
        else -> tracks.getValue(ref.id).first.name
    }

    private fun icon(type: String, id: Long) = "http://$MEDIA_HOST/images/$type/$id.png"

    private fun channelContent(c: ChannelData, count: Int) = mapOf(
        "accessType" to "S", "code" to c.code, "createTime" to TIME, "updateTime" to TIME, "name" to c.name, "description" to c.name,
        "resourceType" to c.resourceType, "deleted" to false, "id" to c.id, "seq" to c.id,
        "resourcePage" to page(c.resources.take(count).map { resource(c.resourceType, it, null) }, 1, count.coerceAtLeast(1), sort = SORT),
        "resourceList" to c.resources.mapIndexed { i, id ->
            mapOf(
                "sequence" to i + 1, "resourceId" to id, "id" to c.id * 100 + i, "resourceUrl" to "", "createTime" to TIME,
                "name" to nameOf(Ref(c.resourceType, id)), "icon" to icon(c.resourceType, id), "resourceType" to c.resourceType
            )
        }
    )

    private fun column(c: ColumnData) = mapOf(
        "deleted" to false, "id" to c.id, "name" to c.name, "createTime" to TIME, "updateTime" to TIME,
        "resourceList" to c.resources.mapIndexed { i, ref ->
            mapOf(
                "sequence" to i + 1, "id" to c.id * 100 + i, "resourceId" to ref.id, "name" to nameOf(ref), "icon" to icon(ref.type, ref.id),
                "resourceType" to ref.type, "createTime" to TIME, "updateTime" to TIME
            )
        }
    )

    private fun banner(b: BannerData) = mapOf(
        "dolbyFlag" to false, "resourceId" to b.resource.id, "icon" to icon("banner", b.id), "businessId" to b.id, "updateTime" to TIME,
        "type" to b.resource.type, "accessType" to "S", "sequence" to 1, "deleted" to false, "id" to b.id, "name" to b.name,
        "resourceType" to b.resource.type, "createTime" to TIME
    )

    private fun category(c: CategoryData) = mapOf(
        "id" to c.id, "name" to c.name, "iconUrl" to icon("category", c.id), "createTime" to TIME, "no" to c.id,
        "groupList" to c.groups.map { g ->
            mapOf("id" to g.id, "name" to g.name, "no" to g.id, "subCategoryList" to g.subs.map { s ->
                mapOf("id" to s.id, "name" to s.name, "pid" to c.id, "groupId" to g.id, "no" to s.id)
            })
        }
    )

    private fun playlistCategory(id: Long, name: String, subs: List<Any>?) =
        mapOf("id" to id, "no" to id, "name" to name, "initial" to name.take(1), "icon" to icon("category", id), "subCategoryList" to subs)

    private fun membershipType(g: Grade) = mapOf("grade" to g.grade, "name" to g.name, "icon" to "http://$MEDIA_HOST/grade/${g.grade}.png", "createTime" to TIME, "deleted" to false)

    private fun album(al: AlbumData, user: String?, withTracks: Boolean = false): Map<String, Any?> = mapOf(
        "id" to al.id, "brandId" to al.brandId, "name" to al.name, "initial" to al.name.take(1), "description" to "${al.name} by ${al.artist}",
        "musicNum" to al.tracks.size, "deleted" to false, "format" to al.format, "bitrate4Streaming" to al.bitrate, "bitrate" to al.bitrate,
        "artist" to al.artist, "price" to al.price, "discountPrice" to al.price, "discount" to 1.0, "createTime" to TIME, "updateTime" to TIME,
        "releaseTime" to al.releaseTime, "hiresFlag" to true, "brand" to store.brands.first { it.id == al.brandId }.name,
        "icons" to mapOf("small" to icon("album", al.id), "normal" to icon("album", al.id), "large" to icon("album", al.id)),
        "originalName" to al.name, "diskCount" to 1,
        "trackList" to if (withTracks) al.tracks.map { track(it, al, user) } else emptyList(),
        "membershipTypes" to store.grades.filter { it.grade >= al.grade }.map { membershipType(it) },
        "category" to mapOf("topCategory" to category(store.categories.first { it.id == al.categoryId })),
        "smeFlag" to false, "labelList" to listOf(mapOf("id" to al.brandId, "name" to store.brands.first { it.id == al.brandId }.name)),
        "accessType" to "S", "segmented" to false, "purchasable" to true
    )

    private fun track(t: TrackData, al: AlbumData, user: String?, withAlbum: Boolean = false): Map<String, Any?> = mapOf(
        "purchasable" to !t.free, "artist" to al.artist, "membershipTypes" to store.grades.filter { it.grade >= al.grade }.map { membershipType(it) },
        "icon" to icon("album", al.id), "businessId" to t.id, "albumId" to al.id, "bitrate" to al.bitrate, "trackNo" to al.tracks.indexOf(t) + 1,
        "duration" to t.duration, "price" to if (t.free) 0.0 else al.price / al.tracks.size, "id" to t.id, "free" to t.free,
        "resourceExists" to true, "cdNo" to 1, "downloadResourceExists" to playsInFull(t, al, user), "deleted" to false, "size" to 40.5,
        "createTime" to TIME, "name" to t.name, "auditionUrl" to if (t.free) null else "http://$MEDIA_HOST/audition/${t.id}.flac",
        "accessType" to if (t.free) "free" else "member", "album" to if (withAlbum) album(al, user) else null
    )

    private fun playlist(p: PlaylistData, user: String?, trackPageNo: Int, trackPageSize: Int): Map<String, Any?> {
        val top = store.playlistCategories.first { it.id == p.categoryId || it.subs.any { s -> s.id == p.categoryId } }
        return mapOf(
            "icon" to icon("playlist", p.id), "description" to p.description, "id" to p.id, "title" to p.title, "uuid" to "playlist-${p.id}",
            "deleted" to false, "sequence" to p.id, "createTime" to TIME, "updateTime" to TIME, "trackList" to p.tracks,
            "trackResourcePage" to page(p.tracks.map { id -> tracks.getValue(id).let { (t, al) -> track(t, al, user) } }, trackPageNo, trackPageSize),
            "category" to listOf(mapOf("topCategory" to mapOf("id" to top.id, "name" to top.name, "iconUrl" to icon("category", top.id), "no" to top.id)))
        )
    }

    private fun userPlaylist(list: UserList, user: String?, withTracks: Boolean) = mapOf(
        "id" to list.id, "name" to list.name, "trackCount" to list.tracks.size,
        "tracks" to if (withTracks) list.tracks.map { id -> tracks.getValue(id).let { (t, al) -> track(t, al, user) } } else null
    )

    private fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.int(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asInt
    private fun JsonObject.long(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asLong
    private fun JsonObject.bool(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asBoolean
}
