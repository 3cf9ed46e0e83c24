/*
 * Builds, once per app, the HTTP clients, one Retrofit per lyric source, the service interfaces
 * those Retrofits create, and the search service over the four repositories. Kugou, Netease and QQ
 * Music share the plain client. LRCLIB gets its own client, which adds a User-Agent header. Each
 * Retrofit is made by retrofit(), which places a source's special converter ahead of Gson, so that
 * converter is asked first.
 */
package cn.ralrivel.dmp.lyric.api.di

import cn.ralrivel.dmp.lyric.api.converter.EapiResponseConverterFactory
import cn.ralrivel.dmp.lyric.api.repository.KugouRepository
import cn.ralrivel.dmp.lyric.api.repository.LrclibRepository
import cn.ralrivel.dmp.lyric.api.repository.NeteaseRepository
import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository
import cn.ralrivel.dmp.lyric.api.service.KugouApiService
import cn.ralrivel.dmp.lyric.api.service.LrclibApiService
import cn.ralrivel.dmp.lyric.api.service.NeteaseApiService
import cn.ralrivel.dmp.lyric.api.service.QQMusicApiService
import cn.ralrivel.dmp.lyric.decryptor.EapiDecryptor
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The lyric sources' clients, Retrofits and services. Kugou sends its device registration body as plain text
 * (scalars before Gson); Netease replies may be eapi-encrypted (decrypted before Gson reads them).
 */
@Module
@InstallIn(SingletonComponent::class)
object LyricApiModule {

    /**
     * Unqualified client injected into the Kugou, Netease and QQ Music Retrofits; connects and
     * reads each time out after 15 seconds.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** LRCLIB asks its clients to name themselves in User-Agent. */
    @Provides
    @Singleton
    @LrclibApi
    fun provideLrclibOkHttpClient(): OkHttpClient = provideOkHttpClient().newBuilder()
        .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("User-Agent", "DMP lyrics (Android)").build()) }
        .build()

    /**
     * Retrofit asks converter factories in the order they were added. Scalars therefore converts
     * String bodies, such as the hand-built registration JSON, before Gson could write them as a
     * quoted JSON string.
     */
    @Provides
    @Singleton
    @KugouApi
    fun provideKugouRetrofit(okHttpClient: OkHttpClient): Retrofit =
        retrofit(KugouApiService.BASE_URL, okHttpClient, ScalarsConverterFactory.create())

    /**
     * The eapi converter is asked before Gson for each reply type; it gets its own EapiDecryptor,
     * separate from the one NeteaseRepository creates.
     */
    @Provides
    @Singleton
    @NeteaseApi
    fun provideNeteaseRetrofit(okHttpClient: OkHttpClient): Retrofit =
        retrofit(NeteaseApiService.BASE_URL, okHttpClient, EapiResponseConverterFactory(EapiDecryptor()))

    /**
     * No special converter here, so Gson alone reads and writes bodies.
     */
    @Provides
    @Singleton
    @QQMusicApi
    fun provideQQMusicRetrofit(okHttpClient: OkHttpClient): Retrofit = retrofit(QQMusicApiService.BASE_URL, okHttpClient)

    /**
     * Takes the qualified LRCLIB client, so only LRCLIB requests carry the User-Agent header.
     */
    @Provides
    @Singleton
    @LrclibApi
    fun provideLrclibRetrofit(@LrclibApi okHttpClient: OkHttpClient): Retrofit = retrofit(LrclibApiService.BASE_URL, okHttpClient)

    /**
     * Each service is bound to the Retrofit with the same qualifier, so it uses that source's base
     * URL, client and converters.
     */
    @Provides
    @Singleton
    fun provideKugouApiService(@KugouApi retrofit: Retrofit): KugouApiService = retrofit.create(KugouApiService::class.java)

    @Provides
    @Singleton
    fun provideNeteaseApiService(@NeteaseApi retrofit: Retrofit): NeteaseApiService = retrofit.create(NeteaseApiService::class.java)

    @Provides
    @Singleton
    fun provideQQMusicApiService(@QQMusicApi retrofit: Retrofit): QQMusicApiService = retrofit.create(QQMusicApiService::class.java)

    @Provides
    @Singleton
    fun provideLrclibApiService(@LrclibApi retrofit: Retrofit): LrclibApiService = retrofit.create(LrclibApiService::class.java)

    @Provides
    @Singleton
    fun provideUnifiedAudioSearchService(
        kugouRepository: KugouRepository,
        neteaseRepository: NeteaseRepository,
        qqMusicRepository: QQMusicRepository,
        lrclibRepository: LrclibRepository
    ): UnifiedAudioSearchService = UnifiedAudioSearchService(kugouRepository, neteaseRepository, qqMusicRepository, lrclibRepository)

    /**
     * When first is given, it is added before Gson. Gson accepts any type, so a factory added
     * after it would never be reached. Retrofit requires baseUrl to end in a slash and throws
     * IllegalArgumentException otherwise.
     */
    private fun retrofit(baseUrl: String, client: OkHttpClient, first: Converter.Factory? = null): Retrofit =
        Retrofit.Builder().baseUrl(baseUrl).client(client)
            .apply { first?.let { addConverterFactory(it) } }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}
