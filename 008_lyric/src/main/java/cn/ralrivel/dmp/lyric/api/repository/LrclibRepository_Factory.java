/*
 * Creates an LrclibRepository from an LrclibApiService supplied by a provider set in the
 * constructor. Calling get() asks the provider for the service and hands it to newInstance, which
 * invokes the repository constructor, so no repository is reused across calls.
 */
package cn.ralrivel.dmp.lyric.api.repository;

import cn.ralrivel.dmp.lyric.api.service.LrclibApiService;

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
public final class LrclibRepository_Factory implements Factory<LrclibRepository> {
  public final Provider<LrclibApiService> apiServiceProvider;

  public LrclibRepository_Factory(Provider<LrclibApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public LrclibRepository get() {
    // A fresh provider lookup happens on each call, and the result is not checked for null here.
    return newInstance(apiServiceProvider.get());
  }

  public static LrclibRepository_Factory create(
      javax.inject.Provider<LrclibApiService> apiServiceProvider) {
    // The javax.inject.Provider is adapted with Providers.asDaggerProvider before it is stored.
    return new LrclibRepository_Factory(Providers.<LrclibApiService>asDaggerProvider(apiServiceProvider));
  }

  public static LrclibRepository_Factory create(Provider<LrclibApiService> apiServiceProvider) {
    return new LrclibRepository_Factory(apiServiceProvider);
  }

  public static LrclibRepository newInstance(LrclibApiService apiService) {
    return new LrclibRepository(apiService);
  }
}
