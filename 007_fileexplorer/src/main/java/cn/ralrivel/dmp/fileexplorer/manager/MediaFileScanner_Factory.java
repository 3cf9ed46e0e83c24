/*
 * Builds MediaFileScanner instances for Dagger from two providers, one for the application Context
 * and one for the CoverCacheManager. get pulls a value from each provider and hands both to
 * newInstance, which calls the constructor. The two create overloads accept either javax.inject or
 * Dagger providers and convert the former.
 */
package cn.ralrivel.dmp.fileexplorer.manager;

import android.content.Context;

import cn.ralrivel.dmp.common.cache.CoverCacheManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "dagger.hilt.android.qualifiers.ApplicationContext"
})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MediaFileScanner_Factory implements Factory<MediaFileScanner> {
  public final Provider<Context> contextProvider;

  public final Provider<CoverCacheManager> coverCacheManagerProvider;

  public MediaFileScanner_Factory(Provider<Context> contextProvider,
      Provider<CoverCacheManager> coverCacheManagerProvider) {
    this.contextProvider = contextProvider;
    this.coverCacheManagerProvider = coverCacheManagerProvider;
  }

  @Override
  public MediaFileScanner get() {
    // Both providers are queried on every call, so get does no caching of its own even though the
    // scope metadata names Singleton.
    return newInstance(contextProvider.get(), coverCacheManagerProvider.get());
  }

  public static MediaFileScanner_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<CoverCacheManager> coverCacheManagerProvider) {
    // asDaggerProvider wraps each javax.inject provider, so both create overloads store the same
    // Dagger Provider type in the fields.
    return new MediaFileScanner_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(coverCacheManagerProvider));
  }

  public static MediaFileScanner_Factory create(Provider<Context> contextProvider,
      Provider<CoverCacheManager> coverCacheManagerProvider) {
    return new MediaFileScanner_Factory(contextProvider, coverCacheManagerProvider);
  }

  // Lets a caller that already holds a Context and a cache manager build a scanner without any
  // providers.
  public static MediaFileScanner newInstance(Context context,
      CoverCacheManager coverCacheManager) {
    return new MediaFileScanner(context, coverCacheManager);
  }
}
