/*
 * Injection qualifier that separates NeteaseApi-marked bindings from others of the same type.
 */
package cn.ralrivel.dmp.lyric.api.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class NeteaseApi
