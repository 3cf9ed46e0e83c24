/*
 * Builds AuthInterceptor objects for Dagger from a MemoryCacheManager provider. get pulls a cache
 * manager from the stored provider and hands it to newInstance, which calls the constructor. The
 * two create overloads differ only in whether a javax.inject provider must first be adapted.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api;

import cn.ralrivel.dmp.musicservices.sonyselect.cache.MemoryCacheManager;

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
public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<MemoryCacheManager> memoryCacheManagerProvider;

  public AuthInterceptor_Factory(Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    this.memoryCacheManagerProvider = memoryCacheManagerProvider;
  }

  // Returns a fresh AuthInterceptor on every call, because the Singleton scope recorded on the
  // class is not applied inside it.
  @Override
  public AuthInterceptor get() {
    return newInstance(memoryCacheManagerProvider.get());
  }

  public static AuthInterceptor_Factory create(
      javax.inject.Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    // Wraps the javax.inject provider so that the stored field has the dagger.internal Provider
    // type.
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
