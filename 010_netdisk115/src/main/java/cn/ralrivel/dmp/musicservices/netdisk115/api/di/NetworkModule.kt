/*
 * Builds the 115 network stack as Hilt singletons: a client with AuthInterceptor feeds the
 * Retrofit on ApiUri.BASE_URL behind NetdiskApi, while a second client without it is shared by the
 * Retrofits on AUTH_URL and QRCODE_URL behind AuthApi and QrCodeApi. Qualifiers keep these
 * same-typed bindings apart, or Hilt would see duplicate OkHttpClient and Retrofit bindings.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api.di

import cn.ralrivel.dmp.common.network.gsonRetrofit
import cn.ralrivel.dmp.common.network.okHttpClient
import cn.ralrivel.dmp.musicservices.netdisk115.api.AuthInterceptor
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.AuthApi
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.NetdiskApi
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.QrCodeApi
import cn.ralrivel.dmp.musicservices.netdisk115.data.constant.ApiUri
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
     * Tags both the token client and the BASE_URL Retrofit; a qualifier separates bindings per
     * type, so one name serves both.
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class Netdisk115Network

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class Netdisk115NetworkAuth

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class Netdisk115NetworkQrCode

    @Provides
    @Singleton
    @Netdisk115Network
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient = okHttpClient(authInterceptor)

    // 授权与二维码请求不带 token
    @Provides
    @Singleton
    @Netdisk115NetworkAuth
    fun provideAuthOkHttpClient(): OkHttpClient = okHttpClient()

    @Provides
    @Singleton
    @Netdisk115Network
    fun provideRetrofit(@Netdisk115Network okHttpClient: OkHttpClient): Retrofit = gsonRetrofit(ApiUri.BASE_URL, okHttpClient)

    @Provides
    @Singleton
    @Netdisk115NetworkAuth
    fun provideRetrofitWithAuth(@Netdisk115NetworkAuth okHttpClient: OkHttpClient): Retrofit = gsonRetrofit(ApiUri.AUTH_URL, okHttpClient)

    @Provides
    @Singleton
    @Netdisk115NetworkQrCode
    fun provideRetrofitWithQrCode(@Netdisk115NetworkAuth okHttpClient: OkHttpClient): Retrofit = gsonRetrofit(ApiUri.QRCODE_URL, okHttpClient)

    /**
     * Uses the token-carrying client, so every NetdiskApi request passes through AuthInterceptor.
     */
    @Provides
    @Singleton
    fun provideNetdiskApi(@Netdisk115Network retrofit: Retrofit): NetdiskApi = retrofit.create(NetdiskApi::class.java)

    @Provides
    @Singleton
    fun provideAuthApi(@Netdisk115NetworkAuth retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

    @Provides
    @Singleton
    fun provideQrCodeApi(@Netdisk115NetworkQrCode retrofit: Retrofit): QrCodeApi = retrofit.create(QrCodeApi::class.java)
}
