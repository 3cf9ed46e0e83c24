/*
 * Builds two separate singleton network stacks for Hilt: one for the content API and one for
 * OAuth. The two qualifier annotations keep them apart. Each stack runs from an OkHttpClient to a
 * Retrofit to an API interface, and the qualifier on each parameter picks the matching instance at
 * every step. The content client adds the injected AuthInterceptor and logs full bodies. The OAuth
 * client has no auth interceptor and logs only request and response lines. Both use lenient Gson
 * and 30-second connect, read and write timeouts.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api.di

import cn.ralrivel.dmp.musicservices.sonyselect.api.AuthInterceptor
import cn.ralrivel.dmp.musicservices.sonyselect.api.BaseUrlInterceptor
import cn.ralrivel.dmp.musicservices.sonyselect.api.OAuthBaseUrlInterceptor
import cn.ralrivel.dmp.musicservices.sonyselect.api.service.OauthApi
import cn.ralrivel.dmp.musicservices.sonyselect.api.service.SonySelectApi
import cn.ralrivel.dmp.musicservices.sonyselect.data.constant.ApiUri
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Qualifier
import javax.inject.Singleton
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule{
    /**
     * Marks the OkHttpClient and Retrofit used for the content API, so Dagger can tell them apart
     * from the OAuth pair of the same types.
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class SonySelectNetwork

    /**
     * Marks the OkHttpClient and Retrofit used for OAuth endpoints.
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class SonySelectNetworkOauth

    @Provides
    @Singleton
    @SonySelectNetwork
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient {
        // OkHttp runs application interceptors in the order they are added. The base URL is
        // rewritten first, then the auth interceptor runs, and logging comes last, so the log
        // shows the request as those two left it.
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
            // BODY level also prints headers, so the Authorization value is replaced with a
            // placeholder in the log output.
            redactHeader("Authorization")
        }
        return OkHttpClient.Builder()
            .addInterceptor(BaseUrlInterceptor())
            .addInterceptor(authInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }
    @Provides
    @Singleton
    @SonySelectNetworkOauth
    fun provideOauthOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // OAuth requests and responses carry the client secret and tokens, so bodies and headers are not logged
            level = HttpLoggingInterceptor.Level.BASIC
        }
        return OkHttpClient.Builder()
            .addInterceptor(OAuthBaseUrlInterceptor())
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Singleton
    @SonySelectNetwork
    fun provideRetrofit(@SonySelectNetwork okHttpClient: OkHttpClient): Retrofit {
        // Lenient parsing lets Gson accept JSON that strict mode would reject, such as unquoted
        // names or single-quoted strings.
        val gson = GsonBuilder().setStrictness(Strictness.LENIENT).create()
        return Retrofit.Builder()
            .baseUrl(ApiUri.getBaseUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    @Provides
    @Singleton
    @SonySelectNetworkOauth
    fun provideRetrofitWithOauth(@SonySelectNetworkOauth okHttpClient: OkHttpClient): Retrofit {
        // Builds its own Gson with the same lenient setting rather than sharing one with the
        // content Retrofit.
        val gson = GsonBuilder().setStrictness(Strictness.LENIENT).create()
        return Retrofit.Builder()
            .baseUrl(ApiUri.getOauthBaseUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideSonySelectApi(@SonySelectNetwork retrofit: Retrofit): SonySelectApi{
        // Builds a proxy whose suspend methods each send an HTTP request through the content
        // client and its interceptors.
        return retrofit.create(SonySelectApi::class.java)
    }
    @Provides
    @Singleton
    fun provideOauthApi(@SonySelectNetworkOauth retrofit: Retrofit): OauthApi{
        // Calls made through this proxy use the OAuth client, so AuthInterceptor never touches
        // them.
        return retrofit.create(OauthApi::class.java)
    }

}
