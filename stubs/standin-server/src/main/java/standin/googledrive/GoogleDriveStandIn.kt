// Stand-in for Google's Drive v3 and OAuth servers (www.googleapis.com, oauth2.googleapis.com, accounts.google.com),
// which can't be had here. It keeps a file tree and the OAuth clients from stubs/data/googledrive.json, answers
// listings by parent, name queries and search with page tokens, renames and deletes in its tree, issues codes and
// tokens (checking the PKCE verifier), refuses a missing or wrong bearer token, and serves a file's bytes through the
// download link it hands out.
package standin.googledrive

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import standin.FileTree
import standin.Node
import standin.OAuthServer
import standin.StandInServer
import standin.form
import standin.query
import standin.redirect
import standin.reply

class GoogleDriveStandIn(dataFile: File = File(StandInServer.dir, "data/googledrive.json")) : HttpHandler {

    companion object {
        val HOSTS = arrayOf("www.googleapis.com", "oauth2.googleapis.com", "accounts.google.com")
        private const val FOLDER = "application/vnd.google-apps.folder"
        private val DEFAULT_FIELDS = listOf("kind", "id", "name", "mimeType")
        /**
         * Only these two clause forms are read. Any other Drive term, such as trashed = false or
         * one joined by and, is dropped instead of applied or refused, so a query of only such
         * terms lists every file.
         */
        private val CLAUSE = Regex("^\\s*(?:'(.+)' in parents|name contains '((?:[^'\\\\]|\\\\.)*)')\\s*$")
    }

    private class Data(val clients: Map<String, String>, val accessTokenSeconds: Long, val files: List<Node>)

    private val gson = Gson()
    private val data = dataFile.reader().use { gson.fromJson(it, Data::class.java) }
    private val tree = FileTree(data.files)
    private val oauth = OAuthServer(data.clients, data.accessTokenSeconds)
    private val downloads = ConcurrentHashMap<String, String>()

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/o/oauth2/v2/auth" -> oauth.authorize(exchange)
            path == "/token" -> oauth.token(exchange.form(), mapOf("scope" to "https://www.googleapis.com/auth/drive"))
                .let { reply -> json(exchange, if (reply == null) 400 else 200, reply ?: mapOf("error" to "invalid_grant")) }
            path.startsWith("/download/drive/v3/files/") -> {
                val node = downloads[exchange.query["token"].orEmpty()]?.let { tree.get(it) }
                if (node == null) exchange.reply(404, "{}") else exchange.reply(200, tree.content(node), "application/octet-stream")
            }
            !oauth.authorized(exchange) -> json(exchange, 401, mapOf("error" to mapOf("code" to 401, "message" to "Invalid Credentials")))
            else -> files(exchange, path.removePrefix("/drive/v3/files").trim('/').split('/').filter { it.isNotEmpty() })
        }
    }

    private fun files(exchange: HttpExchange, rest: List<String>) {
        val node = rest.firstOrNull()?.let { tree.get(it) }
        when {
            rest.isEmpty() && exchange.requestMethod == "GET" -> json(exchange, 200, list(exchange.query))
            node == null -> json(exchange, 404, mapOf("error" to mapOf("code" to 404, "message" to "File not found: ${rest.firstOrNull()}")))
            exchange.requestMethod == "DELETE" -> tree.delete(node).also { exchange.sendResponseHeaders(204, -1) }
            exchange.requestMethod == "PATCH" -> {
                // Only a new name is applied; Drive also takes other metadata, and moves through
                // addParents and removeParents.
                JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject.get("name")?.asString?.let {
                    node.name = it
                    node.modified = Instant.now().toString()
                }
                json(exchange, 200, file(node, fieldList(exchange.query["fields"])))
            }
            rest.getOrNull(1) == "download" && exchange.requestMethod == "POST" -> {
                val token = UUID.randomUUID().toString()
                downloads[token] = node.id
                json(exchange, 200, mapOf(
                    "name" to "operations/download-$token", "done" to true,
                    "metadata" to mapOf("@type" to "type.googleapis.com/google.apps.drive.v3.DownloadFileMetadata"),
                    "response" to mapOf(
                        "@type" to "type.googleapis.com/google.apps.drive.v3.DownloadFileResponse",
                        "downloadUri" to "https://www.googleapis.com/download/drive/v3/files/${node.id}?token=$token",
                        "partialDownloadAllowed" to true
                    )
                ))
            }
            else -> json(exchange, 405, mapOf("error" to "method not allowed"))
        }
    }

    /** files.list: `q` clauses joined by " or " ('<id>' in parents, name contains '<text>'), orderBy, paging, fields. */
    private fun list(q: Map<String, String>): Map<String, Any> {
        val clauses = q["q"].orEmpty().split(" or ").mapNotNull { CLAUSE.find(it.trim()) }
        val matches = tree.all().filter { node ->
            clauses.isEmpty() || clauses.any { clause ->
                val (parent, text) = clause.destructured
                if (parent.isNotEmpty()) node.parent == parent
                else node.name.contains(text.replace("\\'", "'").replace("\\\\", "\\"), ignoreCase = true)
            }
        }
        val order = q["orderBy"].orEmpty().split(" ")
        // Only the first key and its direction are read, where Drive takes a comma-separated list.
        // For example, modifiedTime desc,name splits into modifiedTime and desc,name, so it sorts
        // by modified time ascending.
        val sorted = when (order.first()) {
            "name" -> matches.sortedBy { it.name.lowercase() }
            "quotaBytesUsed" -> matches.sortedBy { it.size }
            "modifiedTime" -> matches.sortedBy { it.modified }
            else -> matches.sortedWith(compareBy({ !it.folder }, { it.name.lowercase() }))
        }.let { if (order.getOrNull(1) == "desc") it.reversed() else it }
        val pageSize = q["pageSize"]?.toIntOrNull() ?: 100
        val start = q["pageToken"]?.toIntOrNull() ?: 0
        val fields = q["fields"].orEmpty()
        val fileFields = fieldList(Regex("files\\(([^)]*)\\)").find(fields)?.groupValues?.get(1))
        val page = sorted.drop(start).take(pageSize).map { file(it, fileFields) }
        val reply = mutableMapOf<String, Any>("kind" to "drive#fileList", "files" to page)
        if (start + pageSize < sorted.size) reply["nextPageToken"] = (start + pageSize).toString()
        return reply
    }

    private fun fieldList(fields: String?) = fields?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: DEFAULT_FIELDS

    private fun file(node: Node, fields: List<String>): Map<String, Any> {
        val extension = node.name.substringAfterLast('.', "")
        val all = mutableMapOf<String, Any>(
            "kind" to "drive#file", "id" to node.id, "name" to node.name,
            "mimeType" to if (node.folder) FOLDER else "audio/${extension.lowercase()}",
            "createdTime" to node.created, "modifiedTime" to node.modified
        )
        if (!node.folder) {
            all["size"] = node.size.toString()
            if (extension.isNotEmpty()) all["fullFileExtension"] = extension
        }
        // Fields are matched by exact name, so fields=*, which gives every field in Drive, gives
        // an empty file here.
        return all.filterKeys { it in fields }
    }

    private fun json(exchange: HttpExchange, status: Int, body: Any) = exchange.reply(status, gson.toJson(body))
}
