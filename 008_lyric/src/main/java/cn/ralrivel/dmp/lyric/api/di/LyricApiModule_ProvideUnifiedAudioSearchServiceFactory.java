/*
 * Supplies a UnifiedAudioSearchService by taking one repository from each of four providers, for
 * Kugou, Netease, QQMusic and Lrclib, and handing them to the provideUnifiedAudioSearchService
 * method of the LyricApiModule singleton. An instance is built through either create overload and
 * then asked for values with get(). The static provideUnifiedAudioSearchService can also be called
 * on its own with ready-made repositories. The four providers are fixed at construction, and no
 * service instance is kept between calls.
 */
package cn.ralrivel.dmp.lyric.api.di;

import cn.ralrivel.dmp.lyric.api.repository.KugouRepository;
import cn.ralrivel.dmp.lyric.api.repository.LrclibRepository;
import cn.ralrivel.dmp.lyric.api.repository.NeteaseRepository;
import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository;
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The Singleton scope is only recorded as metadata; this class holds no cached service, so each
 * get() call runs the module method again.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LyricApiModule_ProvideUnifiedAudioSearchServiceFactory implements Factory<UnifiedAudioSearchService> {
  public final Provider<KugouRepository> kugouRepositoryProvider;

  public final Provider<NeteaseRepository> neteaseRepositoryProvider;

  public final Provider<QQMusicRepository> qqMusicRepositoryProvider;

  public final Provider<LrclibRepository> lrclibRepositoryProvider;

  public LyricApiModule_ProvideUnifiedAudioSearchServiceFactory(
      Provider<KugouRepository> kugouRepositoryProvider,
      Provider<NeteaseRepository> neteaseRepositoryProvider,
      Provider<QQMusicRepository> qqMusicRepositoryProvider,
      Provider<LrclibRepository> lrclibRepositoryProvider) {
    this.kugouRepositoryProvider = kugouRepositoryProvider;
    this.neteaseRepositoryProvider = neteaseRepositoryProvider;
    this.qqMusicRepositoryProvider = qqMusicRepositoryProvider;
    this.lrclibRepositoryProvider = lrclibRepositoryProvider;
  }

  @Override
  public UnifiedAudioSearchService get() {
    // On every call each provider is resolved in turn, Kugou, Netease, QQMusic, then Lrclib, so a
    // failure in any of them surfaces before the module method is reached.
    return provideUnifiedAudioSearchService(kugouRepositoryProvider.get(), neteaseRepositoryProvider.get(), qqMusicRepositoryProvider.get(), lrclibRepositoryProvider.get());
  }

  public static LyricApiModule_ProvideUnifiedAudioSearchServiceFactory create(
      javax.inject.Provider<KugouRepository> kugouRepositoryProvider,
      javax.inject.Provider<NeteaseRepository> neteaseRepositoryProvider,
      javax.inject.Provider<QQMusicRepository> qqMusicRepositoryProvider,
      javax.inject.Provider<LrclibRepository> lrclibRepositoryProvider) {
    // Wraps each javax.inject.Provider with Providers.asDaggerProvider so the fields always hold
    // the Dagger Provider type.
    return new LyricApiModule_ProvideUnifiedAudioSearchServiceFactory(Providers.<KugouRepository>asDaggerProvider(kugouRepositoryProvider), Providers.<NeteaseRepository>asDaggerProvider(neteaseRepositoryProvider), Providers.<QQMusicRepository>asDaggerProvider(qqMusicRepositoryProvider), Providers.<LrclibRepository>asDaggerProvider(lrclibRepositoryProvider));
  }

  public static LyricApiModule_ProvideUnifiedAudioSearchServiceFactory create(
      Provider<KugouRepository> kugouRepositoryProvider,
      Provider<NeteaseRepository> neteaseRepositoryProvider,
      Provider<QQMusicRepository> qqMusicRepositoryProvider,
      Provider<LrclibRepository> lrclibRepositoryProvider) {
    // Takes Dagger providers as they are, with no wrapping.
    return new LyricApiModule_ProvideUnifiedAudioSearchServiceFactory(kugouRepositoryProvider, neteaseRepositoryProvider, qqMusicRepositoryProvider, lrclibRepositoryProvider);
  }

  public static UnifiedAudioSearchService provideUnifiedAudioSearchService(
      KugouRepository kugouRepository, NeteaseRepository neteaseRepository,
      QQMusicRepository qqMusicRepository, LrclibRepository lrclibRepository) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null service from this path.
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideUnifiedAudioSearchService(kugouRepository, neteaseRepository, qqMusicRepository, lrclibRepository));
  }
}
