/*
 * Provides the KugouApiService binding. get() takes a Retrofit from retrofitProvider and passes it
 * to LyricApiModule.INSTANCE.provideKugouApiService, and the result is checked for null before it
 * is returned. The qualifier metadata names cn.ralrivel.dmp.lyric.api.di.KugouApi. Other code can
 * also reach the same logic through the static provideKugouApiService, without creating a factory.
 */
package cn.ralrivel.dmp.lyric.api.di;

import cn.ralrivel.dmp.lyric.api.service.KugouApiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class LyricApiModule_ProvideKugouApiServiceFactory implements Factory<KugouApiService> {
  // Read on every get(), so the Retrofit used depends on how this provider is scoped, not on this
  // class.
  public final Provider<Retrofit> retrofitProvider;

  public LyricApiModule_ProvideKugouApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public KugouApiService get() {
    return provideKugouApiService(retrofitProvider.get());
  }

  public static LyricApiModule_ProvideKugouApiServiceFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    // asDaggerProvider adapts the javax.inject.Provider to Dagger's Provider interface; the
    // overload below needs no adaptation.
    return new LyricApiModule_ProvideKugouApiServiceFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static LyricApiModule_ProvideKugouApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new LyricApiModule_ProvideKugouApiServiceFactory(retrofitProvider);
  }

  // checkNotNullFromProvides throws NullPointerException when the module method returns null, so a
  // null service fails here rather than at a later call site.
  public static KugouApiService provideKugouApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideKugouApiService(retrofit));
  }
}
