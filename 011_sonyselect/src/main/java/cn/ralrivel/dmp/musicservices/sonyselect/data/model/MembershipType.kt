/*
 * Immutable value holding one membership grade's number, name, icon, creation time and deleted
 * flag.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class MembershipType (
	val grade : Int,
	val memberProducts : Any?,
	val name : String,
	val icon : String,
	val createTime : String,
	val deleted : Boolean
)
