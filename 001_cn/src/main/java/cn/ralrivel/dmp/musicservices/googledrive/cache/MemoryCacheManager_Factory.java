/*
 * Supplies MemoryCacheManager instances to Dagger by wrapping a MemoryCache with String keys and
 * Object values that comes from a provider. The get method resolves the cache and hands it to
 * newInstance on every call.
 */
package cn.ralrivel.dmp.musicservices.googledrive.cache;

import cn.ralrivel.dmp.common.MemoryCache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class MemoryCacheManager_Factory implements Factory<MemoryCacheManager> {
  /**
   * The type MemoryCache<String, Object> must match the binding exactly, because a differently
   * parameterized MemoryCache would be a separate Dagger key.
   */
  private final Provider<MemoryCache<String, Object>> memoryCacheProvider;

  public MemoryCacheManager_Factory(Provider<MemoryCache<String, Object>> memoryCacheProvider) {
    this.memoryCacheProvider = memoryCacheProvider;
  }

  /**
   * No instance is cached here, so each call builds a new manager around whatever cache the
   * provider returns.
   */
  @Override
  public MemoryCacheManager get() {
    return newInstance(memoryCacheProvider.get());
  }

  public static MemoryCacheManager_Factory create(
      javax.inject.Provider<MemoryCache<String, Object>> memoryCacheProvider) {
    return new MemoryCacheManager_Factory(Providers.asDaggerProvider(memoryCacheProvider));
  }

  public static MemoryCacheManager_Factory create(
      Provider<MemoryCache<String, Object>> memoryCacheProvider) {
    return new MemoryCacheManager_Factory(memoryCacheProvider);
  }

  public static MemoryCacheManager newInstance(MemoryCache<String, Object> memoryCache) {
    return new MemoryCacheManager(memoryCache);
  }
}
