/*
 * One menu entry: an id and text, with an optional click action.
 */
package cn.ralrivel.dmp.developertools.floating

data class MenuItemConfig(
    val id: String,
    val text: String,
    val onClick: (() -> Unit)? = null
)
