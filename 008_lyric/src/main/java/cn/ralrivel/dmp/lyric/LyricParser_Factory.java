/*
 * Builds LyricParser objects for Dagger from a provider of UnifiedAudioSearchService. Each get()
 * takes one search service from searchServiceProvider and passes it to newInstance, which only
 * calls the LyricParser constructor. The two create overloads differ only in the provider type
 * they accept: a javax.inject.Provider is first wrapped with Providers.asDaggerProvider.
 */
package cn.ralrivel.dmp.lyric;

import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService;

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
    "KotlinInternalInJava"
})
public final class LyricParser_Factory implements Factory<LyricParser> {
  // Read once on every get(), so each parser receives whatever search service this provider
  // returns at that moment.
  public final Provider<UnifiedAudioSearchService> searchServiceProvider;

  public LyricParser_Factory(Provider<UnifiedAudioSearchService> searchServiceProvider) {
    this.searchServiceProvider = searchServiceProvider;
  }

  // Keeps no cache of its own, so each call constructs a new LyricParser.
  @Override
  public LyricParser get() {
    return newInstance(searchServiceProvider.get());
  }

  public static LyricParser_Factory create(
      javax.inject.Provider<UnifiedAudioSearchService> searchServiceProvider) {
    return new LyricParser_Factory(Providers.asDaggerProvider(searchServiceProvider));
  }

  public static LyricParser_Factory create(
      Provider<UnifiedAudioSearchService> searchServiceProvider) {
    return new LyricParser_Factory(searchServiceProvider);
  }

  // Static, with no factory state involved; it does no null check on searchService before the
  // constructor call.
  public static LyricParser newInstance(UnifiedAudioSearchService searchService) {
    return new LyricParser(searchService);
  }
}
