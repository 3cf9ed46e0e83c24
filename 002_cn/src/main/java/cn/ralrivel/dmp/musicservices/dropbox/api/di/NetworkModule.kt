package cn.ralrivel.dmp.musicservices.dropbox.api.di

import cn.ralrivel.dmp.musicservices.dropbox.api.AuthInterceptor
import cn.ralrivel.dmp.musicservices.dropbox.api.service.AuthApi
import cn.ralrivel.dmp.musicservices.dropbox.api.service.DropboxApi
import cn.ralrivel.dmp.musicservices.dropbox.data.constant.ApiUri
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Qualifier
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class DropboxNetwork

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class DropboxNetworkAuth

    private fun client(vararg interceptors: okhttp3.Interceptor): OkHttpClient = OkHttpClient.Builder().apply {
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
    @DropboxNetwork
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient = client(authInterceptor)

    // 令牌请求自带凭据（表单），不经过 AuthInterceptor
    @Provides
    @Singleton
    @DropboxNetworkAuth
    fun provideAuthOkHttpClient(): OkHttpClient = client()

    @Provides
    @Singleton
    @DropboxNetwork
    fun provideRetrofit(@DropboxNetwork okHttpClient: OkHttpClient): Retrofit = retrofit(ApiUri.BASE_URL, okHttpClient)

    @Provides
    @Singleton
    @DropboxNetworkAuth
    fun provideRetrofitWithAuth(@DropboxNetworkAuth okHttpClient: OkHttpClient): Retrofit = retrofit(ApiUri.AUTH_URL, okHttpClient)

    @Provides
    @Singleton
    fun provideDropboxApi(@DropboxNetwork retrofit: Retrofit): DropboxApi = retrofit.create(DropboxApi::class.java)

    @Provides
    @Singleton
    fun provideAuthApi(@DropboxNetworkAuth retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)
}
