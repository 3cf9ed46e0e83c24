/*
 * Supplies LrclibApi objects for Dagger. Each get() obtains an LrclibRepository from
 * repositoryProvider and passes it to newInstance, which constructs the LrclibApi. Both create
 * methods produce the same factory: one first wraps a javax.inject.Provider with
 * Providers.asDaggerProvider, the other uses a Dagger Provider unchanged.
 */
package cn.ralrivel.dmp.lyric.api;

import cn.ralrivel.dmp.lyric.api.repository.LrclibRepository;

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
public final class LrclibApi_Factory implements Factory<LrclibApi> {
  public final Provider<LrclibRepository> repositoryProvider;

  public LrclibApi_Factory(Provider<LrclibRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LrclibApi get() {
    // Each call builds a new LrclibApi around the repository the provider returns now; nothing is
    // cached here.
    return newInstance(repositoryProvider.get());
  }

  public static LrclibApi_Factory create(
      javax.inject.Provider<LrclibRepository> repositoryProvider) {
    return new LrclibApi_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static LrclibApi_Factory create(Provider<LrclibRepository> repositoryProvider) {
    return new LrclibApi_Factory(repositoryProvider);
  }

  // Direct constructor call; no validation of repository happens in this method.
  public static LrclibApi newInstance(LrclibRepository repository) {
    return new LrclibApi(repository);
  }
}
