/*
 * Builds Netdisk115Repository instances from three API services, each held behind its own
 * provider. get() resolves the NetdiskApi, AuthApi and QrCodeApi providers left to right, in that
 * order, and hands the three values to newInstance, which calls the repository constructor. The
 * two create overloads differ only in provider type: one adapts javax.inject providers, the other
 * keeps Dagger providers unchanged.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api;

import cn.ralrivel.dmp.musicservices.netdisk115.api.service.AuthApi;
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.NetdiskApi;
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.QrCodeApi;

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
    "KotlinInternalInJava",
    "cast"
})
public final class Netdisk115Repository_Factory implements Factory<Netdisk115Repository> {
  private final Provider<NetdiskApi> apiProvider;

  private final Provider<AuthApi> authApiProvider;

  private final Provider<QrCodeApi> qrCodeApiProvider;

  // Stores the providers without calling them, so no API service is obtained until get() runs.
  public Netdisk115Repository_Factory(Provider<NetdiskApi> apiProvider,
      Provider<AuthApi> authApiProvider, Provider<QrCodeApi> qrCodeApiProvider) {
    this.apiProvider = apiProvider;
    this.authApiProvider = authApiProvider;
    this.qrCodeApiProvider = qrCodeApiProvider;
  }

  @Override
  public Netdisk115Repository get() {
    // This method keeps no instance itself; every call constructs a new repository from freshly
    // resolved services, and the argument order must match the constructor's parameters.
    return newInstance(apiProvider.get(), authApiProvider.get(), qrCodeApiProvider.get());
  }

  public static Netdisk115Repository_Factory create(
      javax.inject.Provider<NetdiskApi> apiProvider,
      javax.inject.Provider<AuthApi> authApiProvider,
      javax.inject.Provider<QrCodeApi> qrCodeApiProvider) {
    // Each javax.inject provider is wrapped on its own with Providers.asDaggerProvider before
    // being stored.
    return new Netdisk115Repository_Factory(Providers.asDaggerProvider(apiProvider),
        Providers.asDaggerProvider(authApiProvider), Providers.asDaggerProvider(qrCodeApiProvider));
  }

  public static Netdisk115Repository_Factory create(Provider<NetdiskApi> apiProvider,
      Provider<AuthApi> authApiProvider, Provider<QrCodeApi> qrCodeApiProvider) {
    return new Netdisk115Repository_Factory(apiProvider, authApiProvider, qrCodeApiProvider);
  }

  public static Netdisk115Repository newInstance(NetdiskApi api, AuthApi authApi,
      QrCodeApi qrCodeApi) {
    return new Netdisk115Repository(api, authApi, qrCodeApi);
  }
}
