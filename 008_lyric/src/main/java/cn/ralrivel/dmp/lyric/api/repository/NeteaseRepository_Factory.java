/*
 * Produces a NeteaseRepository wrapping a NeteaseApiService that comes from a provider stored at
 * construction. Each get() pulls the service, then newInstance calls the repository constructor
 * with it, so two get() calls give two distinct repositories.
 */
package cn.ralrivel.dmp.lyric.api.repository;

import cn.ralrivel.dmp.lyric.api.service.NeteaseApiService;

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
public final class NeteaseRepository_Factory implements Factory<NeteaseRepository> {
  public final Provider<NeteaseApiService> apiServiceProvider;

  public NeteaseRepository_Factory(Provider<NeteaseApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public NeteaseRepository get() {
    // The provider is queried every time, and its result goes to newInstance unchecked.
    return newInstance(apiServiceProvider.get());
  }

  public static NeteaseRepository_Factory create(
      javax.inject.Provider<NeteaseApiService> apiServiceProvider) {
    // Adapts the javax.inject.Provider through Providers.asDaggerProvider so the stored field is
    // always the Dagger Provider type.
    return new NeteaseRepository_Factory(Providers.<NeteaseApiService>asDaggerProvider(apiServiceProvider));
  }

  public static NeteaseRepository_Factory create(
      Provider<NeteaseApiService> apiServiceProvider) {
    return new NeteaseRepository_Factory(apiServiceProvider);
  }

  public static NeteaseRepository newInstance(NeteaseApiService apiService) {
    return new NeteaseRepository(apiService);
  }
}
