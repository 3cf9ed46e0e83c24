/*
 * Builds AirableRepository objects for dependency injection: get() pulls an AirableApi from the
 * held provider and hands it to newInstance, which calls the constructor. The two create overloads
 * accept either a javax.inject or a dagger Provider, adapting the former with
 * Providers.asDaggerProvider, so both lead to the same factory.
 */
package cn.ralrivel.dmp.musicservices.airable.api;

import cn.ralrivel.dmp.musicservices.airable.api.service.AirableApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AirableRepository_Factory implements Factory<AirableRepository> {
  private final Provider<AirableApi> apiProvider;

  public AirableRepository_Factory(Provider<AirableApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  /**
   * Keeps no instance: each call fetches an api again and builds a new repository.
   */
  @Override
  public AirableRepository get() {
    return newInstance(apiProvider.get());
  }

  public static AirableRepository_Factory create(javax.inject.Provider<AirableApi> apiProvider) {
    return new AirableRepository_Factory(Providers.asDaggerProvider(apiProvider));
  }

  public static AirableRepository_Factory create(Provider<AirableApi> apiProvider) {
    return new AirableRepository_Factory(apiProvider);
  }

  public static AirableRepository newInstance(AirableApi api) {
    return new AirableRepository(api);
  }
}
