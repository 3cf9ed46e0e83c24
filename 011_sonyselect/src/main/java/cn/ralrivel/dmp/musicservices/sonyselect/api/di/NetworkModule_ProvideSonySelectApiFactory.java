/*
 * Supplies the SonySelectApi binding tagged with the SonySelectNetwork qualifier, as opposed to
 * the SonySelectNetworkOauth tag used by the OAuth factories. get obtains a Retrofit from the
 * stored provider and hands it to provideSonySelectApi, which calls
 * NetworkModule.INSTANCE.provideSonySelectApi and checks the result for null.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api.di;

import cn.ralrivel.dmp.musicservices.sonyselect.api.service.SonySelectApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.sonyselect.api.di.NetworkModule.SonySelectNetwork")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideSonySelectApiFactory implements Factory<SonySelectApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideSonySelectApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  // Makes a new call into the module on each get, because the factory caches nothing.
  @Override
  public SonySelectApi get() {
    return provideSonySelectApi(retrofitProvider.get());
  }

  // Adapts the javax.inject provider with Providers.asDaggerProvider, while the other overload
  // stores the given provider unchanged.
  public static NetworkModule_ProvideSonySelectApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSonySelectApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideSonySelectApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSonySelectApiFactory(retrofitProvider);
  }

  public static SonySelectApi provideSonySelectApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSonySelectApi(retrofit));
  }
}
