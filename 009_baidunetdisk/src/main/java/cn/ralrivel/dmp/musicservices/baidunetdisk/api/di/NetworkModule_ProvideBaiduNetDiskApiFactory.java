/*
 * Supplies a BaiduNetdiskApi by delegating to provideBaiduNetDiskApi on NetworkModule's INSTANCE,
 * given a Retrofit taken from a provider. get() fetches a Retrofit on every call and routes it
 * through the static provideBaiduNetDiskApi, which other callers can also use directly with a
 * Retrofit of their own.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api.di;

import cn.ralrivel.dmp.musicservices.baidunetdisk.api.service.BaiduNetdiskApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.baidunetdisk.api.di.NetworkModule.BaiduNetdiskNetwork")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
})
public final class NetworkModule_ProvideBaiduNetDiskApiFactory implements Factory<BaiduNetdiskApi> {
  // One Retrofit is requested per get() call; no API object is cached in this class.
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideBaiduNetDiskApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BaiduNetdiskApi get() {
    return provideBaiduNetDiskApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideBaiduNetDiskApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideBaiduNetDiskApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideBaiduNetDiskApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideBaiduNetDiskApiFactory(retrofitProvider);
  }

  public static BaiduNetdiskApi provideBaiduNetDiskApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
    // missing API object fails here rather than later at a call site.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBaiduNetDiskApi(retrofit));
  }
}
