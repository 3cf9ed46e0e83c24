/*
 * Groups the insert, remove and delete operations, any of which may be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Action(
    val insert: ActionOperation?,
    val remove: ActionOperation?,
    val delete: ActionOperation?
)
