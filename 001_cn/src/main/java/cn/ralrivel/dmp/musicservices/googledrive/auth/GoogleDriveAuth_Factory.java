/*
 * Creates GoogleDriveAuth objects for Dagger from three dependencies: GoogleDrivePreferences,
 * GoogleDriveRepository and MemoryCacheManager, each held behind its own provider. The get method
 * resolves all three and passes them to newInstance, which calls the constructor in the same
 * order. The create overloads either adapt javax.inject providers or take internal providers as
 * they are. The factory keeps no built instance, so repeated get calls construct new objects.
 */
package cn.ralrivel.dmp.musicservices.googledrive.auth;

import cn.ralrivel.dmp.musicservices.googledrive.api.GoogleDriveRepository;
import cn.ralrivel.dmp.musicservices.googledrive.cache.GoogleDrivePreferences;
import cn.ralrivel.dmp.musicservices.googledrive.cache.MemoryCacheManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class GoogleDriveAuth_Factory implements Factory<GoogleDriveAuth> {
  /**
   * The three providers are stored in constructor-parameter order. Each one is queried only inside
   * get, not when the factory is constructed.
   */
  private final Provider<GoogleDrivePreferences> preferencesProvider;

  private final Provider<GoogleDriveRepository> repositoryProvider;

  private final Provider<MemoryCacheManager> memoryCacheManagerProvider;

  public GoogleDriveAuth_Factory(Provider<GoogleDrivePreferences> preferencesProvider,
      Provider<GoogleDriveRepository> repositoryProvider,
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.repositoryProvider = repositoryProvider;
    this.memoryCacheManagerProvider = memoryCacheManagerProvider;
  }

  /**
   * Arguments are evaluated left to right, so the preferences are resolved first, then the
   * repository, then the memory cache manager. If any provider throws, no GoogleDriveAuth is
   * built.
   */
  @Override
  public GoogleDriveAuth get() {
    return newInstance(preferencesProvider.get(), repositoryProvider.get(), memoryCacheManagerProvider.get());
  }

  public static GoogleDriveAuth_Factory create(
      javax.inject.Provider<GoogleDrivePreferences> preferencesProvider,
      javax.inject.Provider<GoogleDriveRepository> repositoryProvider,
      javax.inject.Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    // Each of the three javax.inject providers is adapted with Providers.asDaggerProvider before
    // being stored.
    return new GoogleDriveAuth_Factory(Providers.asDaggerProvider(preferencesProvider), Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(memoryCacheManagerProvider));
  }

  public static GoogleDriveAuth_Factory create(Provider<GoogleDrivePreferences> preferencesProvider,
      Provider<GoogleDriveRepository> repositoryProvider,
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new GoogleDriveAuth_Factory(preferencesProvider, repositoryProvider, memoryCacheManagerProvider);
  }

  /**
   * Callers that already hold all three dependencies can build directly through this method
   * without providers, as long as they keep the constructor's argument order.
   */
  public static GoogleDriveAuth newInstance(GoogleDrivePreferences preferences,
      GoogleDriveRepository repository, MemoryCacheManager memoryCacheManager) {
    return new GoogleDriveAuth(preferences, repository, memoryCacheManager);
  }
}
