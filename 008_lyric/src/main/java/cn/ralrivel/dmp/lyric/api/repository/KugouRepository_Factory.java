/*
 * Builds a KugouRepository around a KugouApiService taken from a provider that is fixed at
 * construction. get() resolves the service and passes it to newInstance, which calls the
 * repository constructor, so every get() returns a new repository.
 */
package cn.ralrivel.dmp.lyric.api.repository;

import cn.ralrivel.dmp.lyric.api.service.KugouApiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class KugouRepository_Factory implements Factory<KugouRepository> {
  public final Provider<KugouApiService> apiServiceProvider;

  public KugouRepository_Factory(Provider<KugouApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public KugouRepository get() {
    // The service is fetched from the provider on every call and passed on without a null check.
    return newInstance(apiServiceProvider.get());
  }

  public static KugouRepository_Factory create(
      javax.inject.Provider<KugouApiService> apiServiceProvider) {
    // Wraps the javax.inject.Provider via Providers.asDaggerProvider to fit the field type.
    return new KugouRepository_Factory(Providers.<KugouApiService>asDaggerProvider(apiServiceProvider));
  }

  public static KugouRepository_Factory create(
      Provider<KugouApiService> apiServiceProvider) {
    return new KugouRepository_Factory(apiServiceProvider);
  }

  public static KugouRepository newInstance(KugouApiService apiService) {
    return new KugouRepository(apiService);
  }
}
