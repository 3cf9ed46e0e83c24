// Stand-in for Dropbox's API, OAuth and content servers (api.dropboxapi.com, www.dropbox.com, content.dropboxapi.com),
// which can't be had here. It keeps a file tree and the OAuth clients from stubs/data/dropbox.json, answers folder
// listings and name searches with cursors, moves, renames and deletes in its tree, issues codes and tokens (checking
// the PKCE verifier), refuses a missing or wrong bearer token, and serves a file's bytes through a temporary link.
package standin.dropbox

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import standin.FileTree
import standin.Node
import standin.OAuthServer
import standin.StandInServer
import standin.form
import standin.reply

class DropboxStandIn(dataFile: File = File(StandInServer.dir, "data/dropbox.json")) : HttpHandler {

    companion object {
        val HOSTS = arrayOf("api.dropboxapi.com", "www.dropbox.com", "content.dropboxapi.com")
    }

    private class Data(val clients: Map<String, String>, val accessTokenSeconds: Long, val accountId: String, val files: List<Node>)

    private val gson = Gson()
    private val data = dataFile.reader().use { gson.fromJson(it, Data::class.java) }
    private val tree = FileTree(data.files)
    private val oauth = OAuthServer(data.clients, data.accessTokenSeconds)
    private val links = ConcurrentHashMap<String, String>()

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/oauth2/authorize" -> oauth.authorize(exchange)
            path == "/oauth2/token" -> oauth.token(exchange.form(), mapOf("scope" to "files.metadata.read files.content.write files.content.read", "account_id" to data.accountId, "uid" to "1"))
                .let { reply -> json(exchange, if (reply == null) 400 else 200, reply ?: mapOf("error" to "invalid_grant")) }
            path.startsWith("/temp/") -> links[path.removePrefix("/temp/")]?.let { tree.get(it) }
                ?.let { exchange.reply(200, tree.content(it), "application/octet-stream") } ?: exchange.reply(410, "{}")
            !oauth.authorized(exchange) -> json(exchange, 401, mapOf("error_summary" to "invalid_access_token/", "error" to mapOf(".tag" to "invalid_access_token")))
            else -> {
                val body = JsonParser.parseString(String(exchange.requestBody.readBytes()).ifEmpty { "{}" }).asJsonObject
                val reply = api(path.removePrefix("/2/"), body)
                // Every refusal from api comes back as 409 with the path/not_found tag, including
                // an unknown call. Dropbox instead tags errors by call and cause, such as a
                // conflict for a move onto a path that is already taken.
                if (reply == null) json(exchange, 409, mapOf("error_summary" to "path/not_found/", "error" to mapOf(".tag" to "path")))
                else json(exchange, 200, reply)
            }
        }
    }

    /** One API v2 call; null where Dropbox answers 409 (a path that doesn't exist, or a move onto one that does). */
    private fun api(call: String, body: JsonObject): Map<String, Any?>? {
        fun string(key: String) = body.get(key)?.asString.orEmpty()
        return when (call) {
            "files/list_folder" -> {
                val folder = tree.byPath(string("path")) ?: return null
                page("list", folder.id, 0, body.get("limit")?.asInt ?: 500)
            }
            "files/list_folder/continue", "files/search/continue_v2" -> cursor(string("cursor"))
            "files/search_v2" -> {
                val options = body.getAsJsonObject("options")
                val under = options?.get("path")?.asString?.let { tree.byPath(it) ?: return null }?.id ?: "root"
                page("search:${string("query")}", under, 0, options?.get("max_results")?.asInt ?: 100)
            }
            "files/delete_v2" -> tree.byPath(string("path"))?.let { node -> mapOf("metadata" to entry(node)).also { tree.delete(node) } }
            "files/move_v2" -> {
                val node = tree.byPath(string("from_path")) ?: return null
                val to = string("to_path")
                val parent = tree.byPath(to.substringBeforeLast('/')) ?: return null
                if (tree.byPath(to) != null || !(parent.id == "root" || parent.folder)) return null
                node.parent = parent.id
                node.name = to.substringAfterLast('/')
                node.modified = Instant.now().toString()
                mapOf("metadata" to entry(node))
            }
            "files/get_temporary_link" -> tree.byPath(string("path"))?.takeIf { !it.folder }?.let { node ->
                val token = UUID.randomUUID().toString()
                links[token] = node.id
                mapOf("metadata" to entry(node), "link" to "https://content.dropboxapi.com/temp/$token")
            }
            else -> null
        }
    }

    /** A page of a folder listing ("list") or of a search ("search:<query>") under [folder], with the cursor to go on. */
    private fun page(kind: String, folder: String, offset: Int, limit: Int): Map<String, Any?> {
        val nodes = if (kind == "list") tree.children(folder).sortedBy { it.name.lowercase() }
        else tree.all().filter { it.name.contains(kind.removePrefix("search:"), true) && isUnder(it, folder) }.sortedBy { it.name.lowercase() }
        val page = nodes.drop(offset).take(limit)
        val hasMore = offset + limit < nodes.size
        // The cursor only holds a position in a listing rebuilt from the current tree. Once
        // has_more is false, continue returns an empty page rather than the changes made since, as
        // Dropbox does.
        val cursor = Base64.getUrlEncoder().encodeToString("$kind\n$folder\n${offset + limit}\n$limit".toByteArray())
        return if (kind == "list") mapOf("entries" to page.map { entry(it) }, "cursor" to cursor, "has_more" to hasMore)
        else mapOf("matches" to page.map { mapOf("match_type" to mapOf(".tag" to "filename"), "metadata" to mapOf(".tag" to "metadata", "metadata" to entry(it))) },
            "cursor" to cursor, "has_more" to hasMore)
    }

    private fun cursor(cursor: String): Map<String, Any?>? {
        val parts = runCatching { String(Base64.getUrlDecoder().decode(cursor)).split('\n') }.getOrNull()?.takeIf { it.size == 4 } ?: return null
        return page(parts[0], parts[1], parts[2].toInt(), parts[3].toInt())
    }

    private fun isUnder(node: Node, folder: String): Boolean =
        folder == "root" || node.parent == folder || tree.get(node.parent)?.let { isUnder(it, folder) } == true

    private fun entry(node: Node): Map<String, Any?> {
        val path = tree.path(node)
        val common = mapOf(".tag" to if (node.folder) "folder" else "file", "id" to "id:${node.id}", "name" to node.name,
            "path_display" to path, "path_lower" to path.lowercase())
        return if (node.folder) common else common + mapOf(
            "client_modified" to node.modified, "server_modified" to node.modified, "rev" to node.modified.hashCode().toUInt().toString(16),
            "size" to node.size, "is_downloadable" to true, "content_hash" to node.id.hashCode().toUInt().toString(16)
        )
    }

    private fun json(exchange: HttpExchange, status: Int, body: Any) = exchange.reply(status, gson.toJson(body))
}
