/*
 * Provides the NeteaseApiService binding. get() takes a Retrofit from retrofitProvider, calls
 * LyricApiModule.INSTANCE.provideNeteaseApiService with it, and returns the result only if it is
 * not null. The qualifier metadata names cn.ralrivel.dmp.lyric.api.di.NeteaseApi, matching the
 * Netease Retrofit factory. Other code can also use the static method directly to build a service
 * from any Retrofit.
 */
package cn.ralrivel.dmp.lyric.api.di;

import cn.ralrivel.dmp.lyric.api.service.NeteaseApiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class LyricApiModule_ProvideNeteaseApiServiceFactory implements Factory<NeteaseApiService> {
  // Consulted on every get(), so the Retrofit's lifetime is governed by this provider, not by this
  // class.
  public final Provider<Retrofit> retrofitProvider;

  public LyricApiModule_ProvideNeteaseApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NeteaseApiService get() {
    return provideNeteaseApiService(retrofitProvider.get());
  }

  public static LyricApiModule_ProvideNeteaseApiServiceFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    // Providers.asDaggerProvider adapts the javax.inject.Provider; the second overload stores its
    // Dagger Provider unchanged.
    return new LyricApiModule_ProvideNeteaseApiServiceFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static LyricApiModule_ProvideNeteaseApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new LyricApiModule_ProvideNeteaseApiServiceFactory(retrofitProvider);
  }

  // checkNotNullFromProvides turns a null module result into an immediate NullPointerException.
  public static NeteaseApiService provideNeteaseApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideNeteaseApiService(retrofit));
  }
}
