/*
 * Builds AuthInterceptor objects for Dagger by taking a MemoryCacheManager from a provider and
 * passing it to the constructor. The get method resolves that dependency on each call and
 * delegates to newInstance, while the two create overloads accept either kind of provider.
 */
package cn.ralrivel.dmp.musicservices.googledrive.api;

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
public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<MemoryCacheManager> memoryCacheManagerProvider;

  public AuthInterceptor_Factory(Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    this.memoryCacheManagerProvider = memoryCacheManagerProvider;
  }

  /**
   * Each call resolves the provider and constructs a new interceptor. This class keeps no instance
   * of its own, so the recorded Singleton scope is not enforced here.
   */
  @Override
  public AuthInterceptor get() {
    return newInstance(memoryCacheManagerProvider.get());
  }

  /**
   * Wraps a plain javax.inject provider so it fits the internal Provider type that the constructor
   * requires.
   */
  public static AuthInterceptor_Factory create(
      javax.inject.Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new AuthInterceptor_Factory(Providers.asDaggerProvider(memoryCacheManagerProvider));
  }

  public static AuthInterceptor_Factory create(
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new AuthInterceptor_Factory(memoryCacheManagerProvider);
  }

  public static AuthInterceptor newInstance(MemoryCacheManager memoryCacheManager) {
    return new AuthInterceptor(memoryCacheManager);
  }
}
