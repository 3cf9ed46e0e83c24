/*
 * Supplies one MemoryCache<String, Any> for the whole app. Every injection, such as the Dropbox
 * MemoryCacheManager, gets the same instance, so keys must not clash.
 */
package cn.ralrivel.dmp.common.di

import cn.ralrivel.dmp.common.MemoryCache
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** 提供全局共享的内存缓存 */
@Module
@InstallIn(SingletonComponent::class)
object MemoryCacheModule {
    @Provides
    @Singleton
    fun provideMemoryCache(): MemoryCache<String, Any> = MemoryCache()
}
