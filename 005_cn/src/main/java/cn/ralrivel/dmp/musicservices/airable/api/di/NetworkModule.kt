/*
 * Provides the Airable networking stack to the singleton Hilt graph. An OkHttpClient with auth,
 * gzip and logging interceptors feeds a Retrofit instance using a lenient Gson converter, and that
 * Retrofit creates the AirableApi implementation. The client and Retrofit carry the AirableNetwork
 * qualifier, while AirableApi is bound without one.
 */
package cn.ralrivel.dmp.musicservices.airable.api.di

import cn.ralrivel.dmp.musicservices.airable.api.AuthInterceptor
import cn.ralrivel.dmp.musicservices.airable.api.GzipResponseInterceptor
import cn.ralrivel.dmp.musicservices.airable.api.service.AirableApi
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

    @Provides
    @Singleton
    @AirableNetwork
    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        gzipResponseInterceptor: GzipResponseInterceptor
    ): OkHttpClient {
        // BASIC level logs request lines and response codes alone, keeping headers and bodies out of the log.
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        // Application interceptors run in the order they are added. The auth and gzip interceptors
        // therefore change the request before logging sees it, and responses reach logging first
        // on the way back. Connect, read and write timeouts are each 30 seconds.
        return OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(gzipResponseInterceptor)
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Singleton
    @AirableNetwork
    fun provideRetrofit(@AirableNetwork okHttpClient: OkHttpClient): Retrofit {
        // Lenient strictness lets Gson accept some non-standard JSON instead of failing the whole
        // call.
        return Retrofit.Builder()
            .baseUrl("https://0000000000.airable.io/")
            .client(okHttpClient)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().setStrictness(Strictness.LENIENT).create()
                )
            )
            .build()
    }

    @Provides
    @Singleton
    fun provideAirableApi(@AirableNetwork retrofit: Retrofit): AirableApi {
        return retrofit.create(AirableApi::class.java)
    }

    /**
     * BINARY retention is enough because Dagger resolves qualifiers at compile time. The qualifier
     * keeps these bindings apart from any unqualified OkHttpClient or Retrofit.
     */
    @Qualifier
    @kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.BINARY)
    annotation class AirableNetwork
}
