// Stand-in servers' file store (see stubs/standin-server/pom.xml): a cloud drive's folders and files, read from a
// data file, for the stand-ins of services that keep the user's files.
package standin

import java.util.concurrent.ConcurrentHashMap

/** One folder or file; the root folder has the id "root" and is not listed. */
data class Node(
    val id: String, var name: String, var parent: String, val folder: Boolean = false,
    val size: Long = 0, val created: String = "2024-01-01T00:00:00Z", var modified: String = "2024-01-01T00:00:00Z"
)

class FileTree(nodes: List<Node>) {
    private val nodes = ConcurrentHashMap(nodes.associateBy { it.id })

    fun get(id: String): Node? = nodes[id]

    fun children(parent: String): List<Node> = nodes.values.filter { it.parent == parent }

    fun all(): List<Node> = nodes.values.toList()

    /** "/Music/Album/track.flac" */
    fun path(node: Node): String = if (node.parent == "root") "/${node.name}" else path(nodes.getValue(node.parent)) + "/${node.name}"

    /** The node at [path] ("" or "/" for the root, case-insensitive as on Dropbox), or null. */
    fun byPath(path: String): Node? = path.split('/').filter { it.isNotEmpty() }
        .fold(Node("root", "", "")) { dir, name -> children(dir.id).firstOrNull { it.name.equals(name, true) } ?: return null }

    /** Removes [node] and everything under it. */
    fun delete(node: Node) {
        children(node.id).forEach { delete(it) }
        nodes.remove(node.id)
    }

    /** File bytes: its size of a repeating pattern, stand-in content. */
    fun content(node: Node): ByteArray = ByteArray(node.size.toInt()) { (it % 251).toByte() }
}
