/*
 * Holds a titled entry with an untyped icon and a click action.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class PersonalBusiness(
    val title: String,
    val icon: Any,
    val onClick: () -> Unit
)
