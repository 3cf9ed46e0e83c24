/*
 * Provides a Retrofit under the cn.ralrivel.dmp.lyric.api.di.QQMusicApi qualifier name. get()
 * pulls an OkHttpClient from okHttpClientProvider, builds the Retrofit through
 * LyricApiModule.INSTANCE.provideQQMusicRetrofit, and null-checks the result before returning it.
 * The QQMusic service factory takes a Retrofit as its input, which places this factory between the
 * HTTP client and the service.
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
@QualifierMetadata("cn.ralrivel.dmp.lyric.api.di.QQMusicApi")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LyricApiModule_ProvideQQMusicRetrofitFactory implements Factory<Retrofit> {
  // Asked for a client on each get(); the factory holds nothing else between calls.
  public final Provider<OkHttpClient> okHttpClientProvider;

  public LyricApiModule_ProvideQQMusicRetrofitFactory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideQQMusicRetrofit(okHttpClientProvider.get());
  }

  public static LyricApiModule_ProvideQQMusicRetrofitFactory create(
      javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    // Providers.asDaggerProvider converts the javax.inject.Provider; the Dagger Provider overload
    // stores its argument directly.
    return new LyricApiModule_ProvideQQMusicRetrofitFactory(Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static LyricApiModule_ProvideQQMusicRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new LyricApiModule_ProvideQQMusicRetrofitFactory(okHttpClientProvider);
  }

  // Throws NullPointerException at once if the module method yields null.
  public static Retrofit provideQQMusicRetrofit(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideQQMusicRetrofit(okHttpClient));
  }
}
