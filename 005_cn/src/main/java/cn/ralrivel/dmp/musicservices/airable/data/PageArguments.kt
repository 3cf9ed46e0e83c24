/*
 * Pairs a page title with the URL it loads.
 */
package cn.ralrivel.dmp.musicservices.airable.data

data class PageArguments(val title:String, val url:String)
