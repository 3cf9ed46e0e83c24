/*
 * Provides a Retrofit under the cn.ralrivel.dmp.lyric.api.di.LrclibApi qualifier name. get()
 * obtains an OkHttpClient from okHttpClientProvider, passes it to
 * LyricApiModule.INSTANCE.provideLrclibRetrofit, and returns the result after a null check. The
 * Lrclib OkHttpClient factory carries the same qualifier name, and the Lrclib service factory
 * consumes a Retrofit. Which client actually arrives depends on how okHttpClientProvider is wired.
 */
package cn.ralrivel.dmp.lyric.api.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.lyric.api.di.LrclibApi")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LyricApiModule_ProvideLrclibRetrofitFactory implements Factory<Retrofit> {
  // Read on each get(); no client or Retrofit is kept after the call returns.
  public final Provider<OkHttpClient> okHttpClientProvider;

  public LyricApiModule_ProvideLrclibRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideLrclibRetrofit(okHttpClientProvider.get());
  }

  public static LyricApiModule_ProvideLrclibRetrofitFactory create(
      javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    // Adapts the javax.inject.Provider with Providers.asDaggerProvider before storing it.
    return new LyricApiModule_ProvideLrclibRetrofitFactory(Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static LyricApiModule_ProvideLrclibRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new LyricApiModule_ProvideLrclibRetrofitFactory(okHttpClientProvider);
  }

  // Throws NullPointerException when the module hands back null.
  public static Retrofit provideLrclibRetrofit(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideLrclibRetrofit(okHttpClient));
  }
}
