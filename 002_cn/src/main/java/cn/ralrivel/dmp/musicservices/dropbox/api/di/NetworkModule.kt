/*
 * Wires two Dropbox HTTP stacks into Hilt's singleton graph. DropboxNetwork pairs the client
 * carrying AuthInterceptor with a Retrofit on ApiUri.BASE_URL, used for DropboxApi.
 * DropboxNetworkAuth pairs a plain client with a Retrofit on ApiUri.AUTH_URL, used for AuthApi.
 * Each Retrofit asks for the client with its own qualifier, so token requests go out without the
 * bearer interceptor.
 */
package cn.ralrivel.dmp.musicservices.dropbox.api.di

import cn.ralrivel.dmp.common.network.gsonRetrofit
import cn.ralrivel.dmp.common.network.okHttpClient
import cn.ralrivel.dmp.musicservices.dropbox.api.AuthInterceptor
import cn.ralrivel.dmp.musicservices.dropbox.api.service.AuthApi
import cn.ralrivel.dmp.musicservices.dropbox.api.service.DropboxApi
import cn.ralrivel.dmp.musicservices.dropbox.data.constant.ApiUri
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Qualifier
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class DropboxNetwork

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class DropboxNetworkAuth

    /**
     * The interceptor reads the access token from the memory cache on each request.
     */
    @Provides
    @Singleton
    @DropboxNetwork
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient = okHttpClient(authInterceptor)

    // 令牌请求自带凭据（表单），不经过 AuthInterceptor
    @Provides
    @Singleton
    @DropboxNetworkAuth
    fun provideAuthOkHttpClient(): OkHttpClient = okHttpClient()

    @Provides
    @Singleton
    @DropboxNetwork
    fun provideRetrofit(@DropboxNetwork okHttpClient: OkHttpClient): Retrofit = gsonRetrofit(ApiUri.BASE_URL, okHttpClient)

    @Provides
    @Singleton
    @DropboxNetworkAuth
    fun provideRetrofitWithAuth(@DropboxNetworkAuth okHttpClient: OkHttpClient): Retrofit = gsonRetrofit(ApiUri.AUTH_URL, okHttpClient)

    /**
     * Each API is created once from its qualified Retrofit; an OkHttpClient or Retrofit requested
     * without a qualifier has no binding here.
     */
    @Provides
    @Singleton
    fun provideDropboxApi(@DropboxNetwork retrofit: Retrofit): DropboxApi = retrofit.create(DropboxApi::class.java)

    @Provides
    @Singleton
    fun provideAuthApi(@DropboxNetworkAuth retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)
}
