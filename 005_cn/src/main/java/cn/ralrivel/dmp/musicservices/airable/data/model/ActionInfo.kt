/*
 * Pairs an optional status flag with a required, non-null set of actions.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ActionInfo(
    val status: Boolean?,
    val actions: Action
)
