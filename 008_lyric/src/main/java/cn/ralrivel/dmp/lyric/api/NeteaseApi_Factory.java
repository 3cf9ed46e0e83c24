/*
 * Supplies NeteaseApi objects for Dagger. A NeteaseRepository is pulled from repositoryProvider on
 * each get() and given to the NeteaseApi constructor by newInstance. Of the two create overloads,
 * the javax.inject.Provider version first adapts its argument with Providers.asDaggerProvider; the
 * Dagger Provider version passes its argument straight to the constructor.
 */
package cn.ralrivel.dmp.lyric.api;

import cn.ralrivel.dmp.lyric.api.repository.NeteaseRepository;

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
public final class NeteaseApi_Factory implements Factory<NeteaseApi> {
  public final Provider<NeteaseRepository> repositoryProvider;

  public NeteaseApi_Factory(Provider<NeteaseRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NeteaseApi get() {
    // Each call yields a new NeteaseApi, since this class keeps no instance between calls.
    return newInstance(repositoryProvider.get());
  }

  public static NeteaseApi_Factory create(javax.inject.Provider<NeteaseRepository> repositoryProvider) {
    return new NeteaseApi_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static NeteaseApi_Factory create(Provider<NeteaseRepository> repositoryProvider) {
    return new NeteaseApi_Factory(repositoryProvider);
  }

  // Only forwards repository to the constructor, with no null check.
  public static NeteaseApi newInstance(NeteaseRepository repository) {
    return new NeteaseApi(repository);
  }
}
