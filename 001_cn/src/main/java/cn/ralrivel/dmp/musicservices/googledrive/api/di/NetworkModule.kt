/*
 * Gives Hilt two singleton HTTP stacks for Google Drive. File calls run on a client with
 * AuthInterceptor and a Retrofit on ApiUri.BASE_URL. Token calls run on a plain client and a
 * Retrofit on ApiUri.AUTH_URL. Each Retrofit takes the client with the same qualifier, and each
 * API interface is created from the matching Retrofit, so token requests go out without the bearer
 * header.
 */
package cn.ralrivel.dmp.musicservices.googledrive.api.di

import cn.ralrivel.dmp.common.network.gsonRetrofit
import cn.ralrivel.dmp.common.network.okHttpClient
import cn.ralrivel.dmp.musicservices.googledrive.api.AuthInterceptor
import cn.ralrivel.dmp.musicservices.googledrive.api.service.AuthApi
import cn.ralrivel.dmp.musicservices.googledrive.api.service.GoogleDriveApi
import cn.ralrivel.dmp.musicservices.googledrive.data.constant.ApiUri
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
    /**
     * Qualifier for the bearer-token client and the Retrofit that GoogleDriveApi is created from.
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class GoogleDriveNetwork

    /**
     * Qualifier for the plain client and the Retrofit that AuthApi is created from.
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class GoogleDriveNetworkAuth

    @Provides
    @Singleton
    @GoogleDriveNetwork
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient = okHttpClient(authInterceptor)

    // 令牌请求自带凭据（表单），不经过 AuthInterceptor
    @Provides
    @Singleton
    @GoogleDriveNetworkAuth
    fun provideAuthOkHttpClient(): OkHttpClient = okHttpClient()

    @Provides
    @Singleton
    @GoogleDriveNetwork
    fun provideRetrofit(@GoogleDriveNetwork okHttpClient: OkHttpClient): Retrofit = gsonRetrofit(ApiUri.BASE_URL, okHttpClient)

    @Provides
    @Singleton
    @GoogleDriveNetworkAuth
    fun provideRetrofitWithAuth(@GoogleDriveNetworkAuth okHttpClient: OkHttpClient): Retrofit = gsonRetrofit(ApiUri.AUTH_URL, okHttpClient)

    @Provides
    @Singleton
    fun provideGoogleDriveApi(@GoogleDriveNetwork retrofit: Retrofit): GoogleDriveApi = retrofit.create(GoogleDriveApi::class.java)

    /**
     * Only the two API interfaces are bound here without a qualifier; OkHttpClient and Retrofit
     * must always be requested with one.
     */
    @Provides
    @Singleton
    fun provideAuthApi(@GoogleDriveNetworkAuth retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)
}
