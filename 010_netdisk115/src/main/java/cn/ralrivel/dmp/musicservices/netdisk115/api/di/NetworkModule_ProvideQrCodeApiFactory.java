/*
 * Supplies the QrCodeApi service by delegating to provideQrCodeApi on the NetworkModule singleton,
 * given a Retrofit instance taken from a provider. get() resolves the Retrofit when it is called
 * and passes it through the static provideQrCodeApi, which other code may also call directly. The
 * create overloads differ only in whether the provider is adapted from javax.inject.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api.di;

import cn.ralrivel.dmp.musicservices.netdisk115.api.service.QrCodeApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule.Netdisk115NetworkQrCode")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NetworkModule_ProvideQrCodeApiFactory implements Factory<QrCodeApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideQrCodeApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public QrCodeApi get() {
    return provideQrCodeApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideQrCodeApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideQrCodeApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideQrCodeApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideQrCodeApiFactory(retrofitProvider);
  }

  public static QrCodeApi provideQrCodeApi(Retrofit retrofit) {
    // A null result from the module method becomes a NullPointerException here, so a broken
    // binding surfaces as soon as the service is requested.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideQrCodeApi(retrofit));
  }
}
