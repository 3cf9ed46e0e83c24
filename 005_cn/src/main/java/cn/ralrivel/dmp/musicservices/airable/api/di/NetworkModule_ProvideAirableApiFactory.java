/*
 * Turns a Retrofit instance into an AirableApi for injection: get() takes the Retrofit from its
 * provider and passes it to provideAirableApi, which delegates to the NetworkModule singleton's
 * method of the same name. The binding carries the AirableNetwork qualifier, so injection points
 * asking for an AirableNetwork-qualified AirableApi receive it.
 */
package cn.ralrivel.dmp.musicservices.airable.api.di;

import cn.ralrivel.dmp.musicservices.airable.api.service.AirableApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.airable.api.di.NetworkModule.AirableNetwork")
@DaggerGenerated
public final class NetworkModule_ProvideAirableApiFactory implements Factory<AirableApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAirableApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AirableApi get() {
    return provideAirableApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAirableApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAirableApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideAirableApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAirableApiFactory(retrofitProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if NetworkModule returns null, so a
   * missing api fails at this call rather than at its first use.
   */
  public static AirableApi provideAirableApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAirableApi(retrofit));
  }
}
