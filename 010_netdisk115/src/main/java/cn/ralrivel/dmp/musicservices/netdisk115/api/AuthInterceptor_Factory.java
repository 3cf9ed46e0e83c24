/*
 * Builds AuthInterceptor instances from a MemoryCacheManager that is supplied through a provider.
 * The provider is stored at construction and is asked for its value only inside get(), which
 * passes that value to newInstance. The static create overloads and newInstance let other code
 * build the factory, or the interceptor itself, without going through get().
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api;

import cn.ralrivel.dmp.musicservices.netdisk115.cache.MemoryCacheManager;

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
    "cast"
})
public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  // Queried on every get() call, so each interceptor receives whatever cache manager the provider
  // returns at that moment.
  private final Provider<MemoryCacheManager> memoryCacheManagerProvider;

  public AuthInterceptor_Factory(Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    this.memoryCacheManagerProvider = memoryCacheManagerProvider;
  }

  @Override
  public AuthInterceptor get() {
    return newInstance(memoryCacheManagerProvider.get());
  }

  public static AuthInterceptor_Factory create(
      javax.inject.Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new AuthInterceptor_Factory(Providers.asDaggerProvider(memoryCacheManagerProvider));
  }

  public static AuthInterceptor_Factory create(
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new AuthInterceptor_Factory(memoryCacheManagerProvider);
  }

  public static AuthInterceptor newInstance(MemoryCacheManager memoryCacheManager) {
    // Keeps no instance of its own: each call constructs a new interceptor around the given cache
    // manager.
    return new AuthInterceptor(memoryCacheManager);
  }
}
