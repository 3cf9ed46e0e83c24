/*
 * Supplies the NetdiskApi service by delegating to provideNetdiskApi on the NetworkModule
 * singleton, given a Retrofit instance taken from a provider. get() pulls the Retrofit at call
 * time and routes through the static provideNetdiskApi, which other code can also call directly
 * when it already holds a Retrofit. The create overloads differ only in whether the provider is
 * adapted from javax.inject.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api.di;

import cn.ralrivel.dmp.musicservices.netdisk115.api.service.NetdiskApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule.Netdisk115Network")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NetworkModule_ProvideNetdiskApiFactory implements Factory<NetdiskApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideNetdiskApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NetdiskApi get() {
    return provideNetdiskApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideNetdiskApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideNetdiskApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideNetdiskApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideNetdiskApiFactory(retrofitProvider);
  }

  // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so a
  // missing service fails here rather than at its first use.
  public static NetdiskApi provideNetdiskApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideNetdiskApi(retrofit));
  }
}
