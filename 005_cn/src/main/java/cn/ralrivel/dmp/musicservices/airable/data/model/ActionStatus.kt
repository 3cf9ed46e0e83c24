/*
 * Pairs a Boolean status flag with an ActionOperations holding insert and remove operations.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ActionStatus(
    val status: Boolean,
    val actions: ActionOperations
)
