/*
 * Builds CoverCacheManager objects from an application Context that is reached through a provider.
 * Each get() call asks the provider for a Context at that moment and passes it to newInstance, so
 * the Context is looked up on every call rather than when the factory is built.
 */
package cn.ralrivel.dmp.common.cache;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CoverCacheManager_Factory implements Factory<CoverCacheManager> {
  // A provider is kept instead of a Context value, so the lookup waits until get() runs.
  private final Provider<Context> contextProvider;

  public CoverCacheManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CoverCacheManager get() {
    return newInstance(contextProvider.get());
  }

  // This overload takes javax.inject providers and wraps them with Providers.asDaggerProvider, so
  // both provider kinds end up in the same field.
  public static CoverCacheManager_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new CoverCacheManager_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static CoverCacheManager_Factory create(Provider<Context> contextProvider) {
    return new CoverCacheManager_Factory(contextProvider);
  }

  public static CoverCacheManager newInstance(Context context) {
    return new CoverCacheManager(context);
  }
}
