/*
 * Provides the QQMusicApiService binding. get() obtains a Retrofit from retrofitProvider and
 * passes it to LyricApiModule.INSTANCE.provideQQMusicApiService, and a null result is rejected.
 * The qualifier metadata names cn.ralrivel.dmp.lyric.api.di.QQMusicApi, the same name as on the
 * QQMusic Retrofit factory. The two factories together take a client to a Retrofit and then to a
 * service.
 */
package cn.ralrivel.dmp.lyric.api.di;

import cn.ralrivel.dmp.lyric.api.service.QQMusicApiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class LyricApiModule_ProvideQQMusicApiServiceFactory implements Factory<QQMusicApiService> {
  // Read again on every get(); no service instance is cached in this class.
  public final Provider<Retrofit> retrofitProvider;

  public LyricApiModule_ProvideQQMusicApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public QQMusicApiService get() {
    return provideQQMusicApiService(retrofitProvider.get());
  }

  public static LyricApiModule_ProvideQQMusicApiServiceFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    // Adapts the javax.inject.Provider through Providers.asDaggerProvider; the next overload skips
    // this step.
    return new LyricApiModule_ProvideQQMusicApiServiceFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static LyricApiModule_ProvideQQMusicApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new LyricApiModule_ProvideQQMusicApiServiceFactory(retrofitProvider);
  }

  // checkNotNullFromProvides throws NullPointerException if provideQQMusicApiService returns null.
  public static QQMusicApiService provideQQMusicApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideQQMusicApiService(retrofit));
  }
}
