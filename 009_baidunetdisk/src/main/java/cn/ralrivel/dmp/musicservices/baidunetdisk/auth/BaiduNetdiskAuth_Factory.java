/*
 * Builds BaiduNetdiskAuth objects from three dependencies, BaiduNetdiskPreferences,
 * BaiduNetdiskRepository and MemoryCacheManager, each held as its own provider. get() asks the
 * three providers for values in constructor order and passes them to newInstance, which calls the
 * constructor. The factory caches nothing, so every get() call builds a new auth object, while
 * whether its dependencies are shared depends on how the providers were set up.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.auth;

import cn.ralrivel.dmp.musicservices.baidunetdisk.api.BaiduNetdiskRepository;
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.BaiduNetdiskPreferences;
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.MemoryCacheManager;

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
    "KotlinInternalInJava",
    "cast",
})
public final class BaiduNetdiskAuth_Factory implements Factory<BaiduNetdiskAuth> {
  private final Provider<BaiduNetdiskPreferences> preferencesProvider;

  private final Provider<BaiduNetdiskRepository> repositoryProvider;

  private final Provider<MemoryCacheManager> memoryCacheManagerProvider;

  public BaiduNetdiskAuth_Factory(Provider<BaiduNetdiskPreferences> preferencesProvider,
      Provider<BaiduNetdiskRepository> repositoryProvider,
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.repositoryProvider = repositoryProvider;
    this.memoryCacheManagerProvider = memoryCacheManagerProvider;
  }

  @Override
  public BaiduNetdiskAuth get() {
    // Providers are queried in constructor order: preferences, then repository, then memory cache
    // manager; adding a constructor parameter means adding a field, a provider argument in both
    // create overloads and a slot here.
    return newInstance(preferencesProvider.get(), repositoryProvider.get(), memoryCacheManagerProvider.get());
  }

  public static BaiduNetdiskAuth_Factory create(
      javax.inject.Provider<BaiduNetdiskPreferences> preferencesProvider,
      javax.inject.Provider<BaiduNetdiskRepository> repositoryProvider,
      javax.inject.Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    // All three javax.inject.Provider arguments are wrapped individually to fit the
    // dagger.internal.Provider fields.
    return new BaiduNetdiskAuth_Factory(Providers.asDaggerProvider(preferencesProvider), Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(memoryCacheManagerProvider));
  }

  public static BaiduNetdiskAuth_Factory create(
      Provider<BaiduNetdiskPreferences> preferencesProvider,
      Provider<BaiduNetdiskRepository> repositoryProvider,
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new BaiduNetdiskAuth_Factory(preferencesProvider, repositoryProvider, memoryCacheManagerProvider);
  }

  // Public and static so a caller already holding the three dependencies can build an auth object
  // without creating any providers.
  public static BaiduNetdiskAuth newInstance(BaiduNetdiskPreferences preferences,
      BaiduNetdiskRepository repository, MemoryCacheManager memoryCacheManager) {
    return new BaiduNetdiskAuth(preferences, repository, memoryCacheManager);
  }
}
