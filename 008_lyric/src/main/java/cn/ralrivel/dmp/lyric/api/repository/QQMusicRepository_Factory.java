/*
 * Makes a QQMusicRepository from a QQMusicApiService supplied by a provider held in a final field.
 * get() resolves the service and forwards it to newInstance, where the repository constructor
 * runs, so a new repository comes back from each get().
 */
package cn.ralrivel.dmp.lyric.api.repository;

import cn.ralrivel.dmp.lyric.api.service.QQMusicApiService;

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
public final class QQMusicRepository_Factory implements Factory<QQMusicRepository> {
  public final Provider<QQMusicApiService> apiServiceProvider;

  public QQMusicRepository_Factory(Provider<QQMusicApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public QQMusicRepository get() {
    // There is no caching or null check here: the service is looked up again on every call.
    return newInstance(apiServiceProvider.get());
  }

  public static QQMusicRepository_Factory create(
      javax.inject.Provider<QQMusicApiService> apiServiceProvider) {
    // The javax.inject.Provider is turned into a Dagger Provider with Providers.asDaggerProvider.
    return new QQMusicRepository_Factory(Providers.<QQMusicApiService>asDaggerProvider(apiServiceProvider));
  }

  public static QQMusicRepository_Factory create(
      Provider<QQMusicApiService> apiServiceProvider) {
    return new QQMusicRepository_Factory(apiServiceProvider);
  }

  public static QQMusicRepository newInstance(QQMusicApiService apiService) {
    return new QQMusicRepository(apiService);
  }
}
