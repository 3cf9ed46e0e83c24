/*
 * Supplies AirableAuth objects built on an AirableRepository: get() pulls the repository from its
 * provider and passes it to newInstance, which calls the constructor. The javax.inject create
 * overload adapts its argument with Providers.asDaggerProvider and then behaves like the dagger
 * overload.
 */
package cn.ralrivel.dmp.musicservices.airable.auth;

import cn.ralrivel.dmp.musicservices.airable.api.AirableRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AirableAuth_Factory implements Factory<AirableAuth> {
  private final Provider<AirableRepository> repositoryProvider;

  public AirableAuth_Factory(Provider<AirableRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Each call resolves the repository again and returns a new AirableAuth; sharing one instance is
   * left to whoever holds this factory.
   */
  @Override
  public AirableAuth get() {
    return newInstance(repositoryProvider.get());
  }

  public static AirableAuth_Factory create(
      javax.inject.Provider<AirableRepository> repositoryProvider) {
    return new AirableAuth_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static AirableAuth_Factory create(Provider<AirableRepository> repositoryProvider) {
    return new AirableAuth_Factory(repositoryProvider);
  }

  public static AirableAuth newInstance(AirableRepository repository) {
    return new AirableAuth(repository);
  }
}
