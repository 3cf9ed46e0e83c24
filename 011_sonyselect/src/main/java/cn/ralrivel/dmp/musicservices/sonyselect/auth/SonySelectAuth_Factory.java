/*
 * Creates SonySelectAuth objects for Dagger from three providers: SonySelectPreferences,
 * SonySelectRepository and MemoryCacheManager. get asks each provider in turn and passes the
 * results to newInstance, which invokes the constructor. SonySelectRepository_Factory and
 * AuthInterceptor_Factory also request the MemoryCacheManager type, so whether all three share one
 * cache depends on the provider supplied for it.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.auth;

import cn.ralrivel.dmp.musicservices.sonyselect.api.SonySelectRepository;
import cn.ralrivel.dmp.musicservices.sonyselect.cache.MemoryCacheManager;
import cn.ralrivel.dmp.musicservices.sonyselect.cache.SonySelectPreferences;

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
    "rawtypes"
})
public final class SonySelectAuth_Factory implements Factory<SonySelectAuth> {
  private final Provider<SonySelectPreferences> preferencesProvider;

  private final Provider<SonySelectRepository> repositoryProvider;

  private final Provider<MemoryCacheManager> memoryCacheManagerProvider;

  public SonySelectAuth_Factory(Provider<SonySelectPreferences> preferencesProvider,
      Provider<SonySelectRepository> repositoryProvider,
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.repositoryProvider = repositoryProvider;
    this.memoryCacheManagerProvider = memoryCacheManagerProvider;
  }

  @Override
  public SonySelectAuth get() {
    // Arguments are evaluated left to right: preferences first, then the repository, then the
    // cache manager. An exception from one provider skips those after it, and no SonySelectAuth is
    // built.
    return newInstance(preferencesProvider.get(), repositoryProvider.get(), memoryCacheManagerProvider.get());
  }

  // Serves callers that hold javax.inject providers, wrapping each one with
  // Providers.asDaggerProvider before it reaches the constructor.
  public static SonySelectAuth_Factory create(
      javax.inject.Provider<SonySelectPreferences> preferencesProvider,
      javax.inject.Provider<SonySelectRepository> repositoryProvider,
      javax.inject.Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new SonySelectAuth_Factory(Providers.asDaggerProvider(preferencesProvider), Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(memoryCacheManagerProvider));
  }

  public static SonySelectAuth_Factory create(Provider<SonySelectPreferences> preferencesProvider,
      Provider<SonySelectRepository> repositoryProvider,
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new SonySelectAuth_Factory(preferencesProvider, repositoryProvider, memoryCacheManagerProvider);
  }

  // Lets a caller build a SonySelectAuth directly from ready objects, bypassing providers
  // entirely.
  public static SonySelectAuth newInstance(SonySelectPreferences preferences,
      SonySelectRepository repository, MemoryCacheManager memoryCacheManager) {
    return new SonySelectAuth(preferences, repository, memoryCacheManager);
  }
}
