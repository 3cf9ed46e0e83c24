/*
 * Supplies KugouApi objects for Dagger. Every get() reads a KugouRepository from
 * repositoryProvider and hands it to the KugouApi constructor through newInstance. The create
 * overloads accept either provider kind, and a javax.inject.Provider is adapted with
 * Providers.asDaggerProvider first.
 */
package cn.ralrivel.dmp.lyric.api;

import cn.ralrivel.dmp.lyric.api.repository.KugouRepository;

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
public final class KugouApi_Factory implements Factory<KugouApi> {
  public final Provider<KugouRepository> repositoryProvider;

  public KugouApi_Factory(Provider<KugouRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public KugouApi get() {
    // Asks the repository provider again and builds a fresh KugouApi; the factory stores no
    // result.
    return newInstance(repositoryProvider.get());
  }

  public static KugouApi_Factory create(javax.inject.Provider<KugouRepository> repositoryProvider) {
    return new KugouApi_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static KugouApi_Factory create(Provider<KugouRepository> repositoryProvider) {
    return new KugouApi_Factory(repositoryProvider);
  }

  // Performs only the constructor call, with no check on repository.
  public static KugouApi newInstance(KugouRepository repository) {
    return new KugouApi(repository);
  }
}
