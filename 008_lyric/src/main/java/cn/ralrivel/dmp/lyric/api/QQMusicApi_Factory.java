/*
 * Supplies QQMusicApi objects for Dagger. On each get() a QQMusicRepository is taken from
 * repositoryProvider and passed through newInstance to the QQMusicApi constructor. The create
 * overloads accept a javax.inject.Provider, adapted by Providers.asDaggerProvider, or a Dagger
 * Provider used as given, and both end in the same constructor.
 */
package cn.ralrivel.dmp.lyric.api;

import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository;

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
public final class QQMusicApi_Factory implements Factory<QQMusicApi> {
  public final Provider<QQMusicRepository> repositoryProvider;

  public QQMusicApi_Factory(Provider<QQMusicRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public QQMusicApi get() {
    // Builds a fresh QQMusicApi on each call; the factory itself caches nothing.
    return newInstance(repositoryProvider.get());
  }

  public static QQMusicApi_Factory create(
      javax.inject.Provider<QQMusicRepository> repositoryProvider) {
    return new QQMusicApi_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static QQMusicApi_Factory create(Provider<QQMusicRepository> repositoryProvider) {
    return new QQMusicApi_Factory(repositoryProvider);
  }

  // Forwards repository to the constructor without checking it.
  public static QQMusicApi newInstance(QQMusicRepository repository) {
    return new QQMusicApi(repository);
  }
}
