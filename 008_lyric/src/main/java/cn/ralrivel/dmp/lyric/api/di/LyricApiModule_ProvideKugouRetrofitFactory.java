/*
 * Provides a Retrofit carrying the cn.ralrivel.dmp.lyric.api.di.KugouApi qualifier name. get()
 * obtains an OkHttpClient from okHttpClientProvider and hands it to
 * LyricApiModule.INSTANCE.provideKugouRetrofit. The result passes a null check before it is
 * returned. That Retrofit is what the KugouApiService factory consumes through its own
 * retrofitProvider, which links the client, the Retrofit and the service in that order.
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
@QualifierMetadata("cn.ralrivel.dmp.lyric.api.di.KugouApi")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LyricApiModule_ProvideKugouRetrofitFactory implements Factory<Retrofit> {
  // Queried once per get(); this factory never holds the client beyond that call.
  public final Provider<OkHttpClient> okHttpClientProvider;

  public LyricApiModule_ProvideKugouRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideKugouRetrofit(okHttpClientProvider.get());
  }

  public static LyricApiModule_ProvideKugouRetrofitFactory create(
      javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    // Wraps the javax.inject.Provider with Providers.asDaggerProvider; the other overload takes a
    // Dagger Provider directly.
    return new LyricApiModule_ProvideKugouRetrofitFactory(Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static LyricApiModule_ProvideKugouRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new LyricApiModule_ProvideKugouRetrofitFactory(okHttpClientProvider);
  }

  // Throws NullPointerException if the module returns null instead of a Retrofit.
  public static Retrofit provideKugouRetrofit(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideKugouRetrofit(okHttpClient));
  }
}
