/*
 * Provides the LrclibApiService binding. get() obtains a Retrofit from retrofitProvider and calls
 * LyricApiModule.INSTANCE.provideLrclibApiService with it, and the result is rejected if null. The
 * qualifier metadata names cn.ralrivel.dmp.lyric.api.di.LrclibApi, the same name carried by the
 * Lrclib Retrofit and OkHttpClient factories, so these three bindings form one qualified chain.
 */
package cn.ralrivel.dmp.lyric.api.di;

import cn.ralrivel.dmp.lyric.api.service.LrclibApiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class LyricApiModule_ProvideLrclibApiServiceFactory implements Factory<LrclibApiService> {
  // Asked for a Retrofit on each get(); the factory keeps no reference to the service it returns.
  public final Provider<Retrofit> retrofitProvider;

  public LyricApiModule_ProvideLrclibApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LrclibApiService get() {
    return provideLrclibApiService(retrofitProvider.get());
  }

  public static LyricApiModule_ProvideLrclibApiServiceFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    // Providers.asDaggerProvider converts the javax.inject.Provider; the overload that follows
    // accepts a Dagger Provider directly.
    return new LyricApiModule_ProvideLrclibApiServiceFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static LyricApiModule_ProvideLrclibApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new LyricApiModule_ProvideLrclibApiServiceFactory(retrofitProvider);
  }

  // A null from provideLrclibApiService makes checkNotNullFromProvides throw NullPointerException
  // immediately.
  public static LrclibApiService provideLrclibApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideLrclibApiService(retrofit));
  }
}
