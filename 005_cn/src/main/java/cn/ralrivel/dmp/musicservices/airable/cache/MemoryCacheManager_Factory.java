/*
 * Supplies MemoryCacheManager objects backed by a MemoryCache with String keys and Object values.
 * get() fetches the cache from the provider, and newInstance wraps it in a new manager; the create
 * overloads differ only in whether the provider must first be adapted from javax.inject.
 */
package cn.ralrivel.dmp.musicservices.airable.cache;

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
  private final Provider<MemoryCache<String, Object>> memoryCacheProvider;

  public MemoryCacheManager_Factory(
      Provider<MemoryCache<String, Object>> memoryCacheProvider) {
    this.memoryCacheProvider = memoryCacheProvider;
  }

  /**
   * Nothing is cached here: each call gives a new manager around whatever cache the provider
   * returns, which may be the same cache each time.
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
