/*
 * Provides a Retrofit with the cn.ralrivel.dmp.lyric.api.di.NeteaseApi qualifier name. get() takes
 * an OkHttpClient from okHttpClientProvider and passes it to
 * LyricApiModule.INSTANCE.provideNeteaseRetrofit, then null-checks the result before it is
 * returned. The Netease service factory then consumes a Retrofit through its own provider, so the
 * path runs client, then Retrofit, then service.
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
@QualifierMetadata("cn.ralrivel.dmp.lyric.api.di.NeteaseApi")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LyricApiModule_ProvideNeteaseRetrofitFactory implements Factory<Retrofit> {
  // Queried once per get(); the returned client is not kept by this factory.
  public final Provider<OkHttpClient> okHttpClientProvider;

  public LyricApiModule_ProvideNeteaseRetrofitFactory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideNeteaseRetrofit(okHttpClientProvider.get());
  }

  public static LyricApiModule_ProvideNeteaseRetrofitFactory create(
      javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    // Wraps the javax.inject.Provider with Providers.asDaggerProvider; the overload below takes a
    // Dagger Provider as is.
    return new LyricApiModule_ProvideNeteaseRetrofitFactory(Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static LyricApiModule_ProvideNeteaseRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new LyricApiModule_ProvideNeteaseRetrofitFactory(okHttpClientProvider);
  }

  // If the module returns null, checkNotNullFromProvides throws NullPointerException here.
  public static Retrofit provideNeteaseRetrofit(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideNeteaseRetrofit(okHttpClient));
  }
}
