package cn.ralrivel.dmp.musicservices.netdisk115.api.di

import cn.ralrivel.dmp.musicservices.netdisk115.api.AuthInterceptor
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.AuthApi
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.NetdiskApi
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.QrCodeApi
import cn.ralrivel.dmp.musicservices.netdisk115.data.constant.ApiUri
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Qualifier
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class Netdisk115Network

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class Netdisk115NetworkAuth

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class Netdisk115NetworkQrCode

    private fun client(vararg interceptors: Interceptor): OkHttpClient = OkHttpClient.Builder().apply {
        interceptors.forEach { addInterceptor(it) }
        addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
        connectTimeout(30, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
    }.build()

    private fun retrofit(baseUrl: String, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setStrictness(Strictness.LENIENT).create()))
        .build()

    @Provides
    @Singleton
    @Netdisk115Network
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient = client(authInterceptor)

    // 授权与二维码请求不带 token
    @Provides
    @Singleton
    @Netdisk115NetworkAuth
    fun provideAuthOkHttpClient(): OkHttpClient = client()

    @Provides
    @Singleton
    @Netdisk115Network
    fun provideRetrofit(@Netdisk115Network okHttpClient: OkHttpClient): Retrofit = retrofit(ApiUri.BASE_URL, okHttpClient)

    @Provides
    @Singleton
    @Netdisk115NetworkAuth
    fun provideRetrofitWithAuth(@Netdisk115NetworkAuth okHttpClient: OkHttpClient): Retrofit = retrofit(ApiUri.AUTH_URL, okHttpClient)

    @Provides
    @Singleton
    @Netdisk115NetworkQrCode
    fun provideRetrofitWithQrCode(@Netdisk115NetworkAuth okHttpClient: OkHttpClient): Retrofit = retrofit(ApiUri.QRCODE_URL, okHttpClient)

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
