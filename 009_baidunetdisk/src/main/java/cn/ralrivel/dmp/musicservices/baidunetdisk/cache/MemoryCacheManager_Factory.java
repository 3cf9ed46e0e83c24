/*
 * Builds MemoryCacheManager objects around a MemoryCache keyed by String with Object values, taken
 * from a provider. get() asks the provider for the cache on every call and passes it to
 * newInstance, so managers from separate calls share one cache only if the provider returns the
 * same instance.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.cache;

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
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
})
public final class MemoryCacheManager_Factory implements Factory<MemoryCacheManager> {
  // The type arguments must match the bound MemoryCache<String, Object> exactly; a cache with
  // other type arguments is a different binding.
  private final Provider<MemoryCache<String, Object>> memoryCacheProvider;

  public MemoryCacheManager_Factory(Provider<MemoryCache<String, Object>> memoryCacheProvider) {
    this.memoryCacheProvider = memoryCacheProvider;
  }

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
