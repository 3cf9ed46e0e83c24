/*
 * Supplies the singleton Retrofit client and BaiduNetdiskApi for the Baidu OAuth endpoints through
 * Hilt. The OkHttpClient feeds the Retrofit, and the Retrofit creates the API. Both carry the
 * BaiduNetdiskNetwork qualifier, and the API is bound without it, so other modules inject
 * BaiduNetdiskApi directly.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api.di

import cn.ralrivel.dmp.musicservices.baidunetdisk.api.service.BaiduNetdiskApi
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Qualifier
import javax.inject.Singleton
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * The qualifier keeps this client and Retrofit apart from other unqualified OkHttpClient or
     * Retrofit bindings in the same singleton graph.
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class BaiduNetdiskNetwork

    // No HTTP logging: the OAuth requests carry client secrets and tokens in their URLs and bodies.
    @Singleton
    @BaiduNetdiskNetwork
    @Provides
    fun provideOkHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

    @Singleton
    @BaiduNetdiskNetwork
    @Provides
    fun provideRetrofit(
        @BaiduNetdiskNetwork okHttpClient: OkHttpClient,
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl("https://openapi.baidu.com/")
            .client(okHttpClient)
            .addConverterFactory(
                GsonConverterFactory.create(GsonBuilder().apply {
                    // Lenient parsing lets Gson accept responses that are not strictly valid JSON.
                    setStrictness(Strictness.LENIENT)
                }.create())
            )
            .build()


    /**
     * Unqualified on purpose, so callers inject the API without knowing the qualifier.
     */
    @Singleton
    @Provides
    fun provideBaiduNetDiskApi(
        @BaiduNetdiskNetwork retrofit: Retrofit,
    ): BaiduNetdiskApi = retrofit.create(BaiduNetdiskApi::class.java)
}
