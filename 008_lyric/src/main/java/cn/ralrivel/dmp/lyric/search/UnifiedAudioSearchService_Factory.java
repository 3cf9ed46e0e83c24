/*
 * Builds a UnifiedAudioSearchService by calling its constructor directly with one repository from
 * each of four providers, for Kugou, Netease, QQMusic and Lrclib. Callers obtain the factory
 * through a create overload and then call get(), which resolves all four providers and passes them
 * to newInstance. Unlike the LyricApiModule factory, this path never goes through the module. The
 * providers are set once in the constructor, and no repository or service is cached here.
 */
package cn.ralrivel.dmp.lyric.search;

import cn.ralrivel.dmp.lyric.api.repository.KugouRepository;
import cn.ralrivel.dmp.lyric.api.repository.LrclibRepository;
import cn.ralrivel.dmp.lyric.api.repository.NeteaseRepository;
import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The Singleton scope is recorded only as metadata; every get() call constructs a new service.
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
public final class UnifiedAudioSearchService_Factory implements Factory<UnifiedAudioSearchService> {
  public final Provider<KugouRepository> kugouRepositoryProvider;

  public final Provider<NeteaseRepository> neteaseRepositoryProvider;

  public final Provider<QQMusicRepository> qqMusicRepositoryProvider;

  public final Provider<LrclibRepository> lrclibRepositoryProvider;

  public UnifiedAudioSearchService_Factory(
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
    // Providers are resolved left to right on every call, so an exception from an earlier provider
    // stops the later ones from being asked.
    return newInstance(kugouRepositoryProvider.get(), neteaseRepositoryProvider.get(), qqMusicRepositoryProvider.get(), lrclibRepositoryProvider.get());
  }

  public static UnifiedAudioSearchService_Factory create(
      javax.inject.Provider<KugouRepository> kugouRepositoryProvider,
      javax.inject.Provider<NeteaseRepository> neteaseRepositoryProvider,
      javax.inject.Provider<QQMusicRepository> qqMusicRepositoryProvider,
      javax.inject.Provider<LrclibRepository> lrclibRepositoryProvider) {
    // Each javax.inject.Provider is adapted with Providers.asDaggerProvider so both create
    // overloads store the same field type.
    return new UnifiedAudioSearchService_Factory(Providers.<KugouRepository>asDaggerProvider(kugouRepositoryProvider), Providers.<NeteaseRepository>asDaggerProvider(neteaseRepositoryProvider), Providers.<QQMusicRepository>asDaggerProvider(qqMusicRepositoryProvider), Providers.<LrclibRepository>asDaggerProvider(lrclibRepositoryProvider));
  }

  public static UnifiedAudioSearchService_Factory create(
      Provider<KugouRepository> kugouRepositoryProvider,
      Provider<NeteaseRepository> neteaseRepositoryProvider,
      Provider<QQMusicRepository> qqMusicRepositoryProvider,
      Provider<LrclibRepository> lrclibRepositoryProvider) {
    // Dagger providers are stored unchanged.
    return new UnifiedAudioSearchService_Factory(kugouRepositoryProvider, neteaseRepositoryProvider, qqMusicRepositoryProvider, lrclibRepositoryProvider);
  }

  public static UnifiedAudioSearchService newInstance(KugouRepository kugouRepository,
      NeteaseRepository neteaseRepository, QQMusicRepository qqMusicRepository,
      LrclibRepository lrclibRepository) {
    // This method is public and static, so the service can be built from repositories already in
    // hand, without any providers.
    return new UnifiedAudioSearchService(kugouRepository, neteaseRepository, qqMusicRepository, lrclibRepository);
  }
}
