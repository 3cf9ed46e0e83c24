/*
 * Holds the insert and remove operations, both typed as InsertAction.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ActionOperations(
    val insert: InsertAction,
    val remove: InsertAction
)
