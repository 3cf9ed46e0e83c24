/*
 * Exposes the MemoryCache<String, Object> returned by the MemoryCacheModule.INSTANCE object as a
 * Dagger Factory. get() passes through to provideMemoryCache, which calls the module method and
 * then checks the result for null.
 */
package cn.ralrivel.dmp.common.di;

import cn.ralrivel.dmp.common.MemoryCache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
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
public final class MemoryCacheModule_ProvideMemoryCacheFactory implements Factory<MemoryCache<String, Object>> {
  @Override
  public MemoryCache<String, Object> get() {
    return provideMemoryCache();
  }

  // The factory keeps no fields, so create() can hand the same shared instance to every caller.
  public static MemoryCacheModule_ProvideMemoryCacheFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MemoryCache<String, Object> provideMemoryCache() {
    // If the module method returns null, checkNotNullFromProvides throws instead of letting null
    // be injected.
    return Preconditions.checkNotNullFromProvides(MemoryCacheModule.INSTANCE.provideMemoryCache());
  }

  private static final class InstanceHolder {
    static final MemoryCacheModule_ProvideMemoryCacheFactory INSTANCE = new MemoryCacheModule_ProvideMemoryCacheFactory();
  }
}
