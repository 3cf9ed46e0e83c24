/*
 * Produces the Retrofit instance that NetworkModule builds in provideRetrofitWithQrCode from an
 * OkHttpClient. Apart from the module method it calls and the two qualifiers listed in its
 * metadata, it has the same shape as the auth Retrofit factory: the client provider is stored at
 * construction, resolved inside get(), and passed to a static method that callers with a client
 * can also use.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule.Netdisk115NetworkQrCode",
    "cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule.Netdisk115NetworkAuth"
})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NetworkModule_ProvideRetrofitWithQrCodeFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRetrofitWithQrCodeFactory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Asks the provider for a client on each call, so the Retrofit reflects whatever client the
    // provider returns at that moment.
    return provideRetrofitWithQrCode(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideRetrofitWithQrCodeFactory create(
      javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitWithQrCodeFactory(Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static NetworkModule_ProvideRetrofitWithQrCodeFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitWithQrCodeFactory(okHttpClientProvider);
  }

  public static Retrofit provideRetrofitWithQrCode(OkHttpClient okHttpClient) {
    // A null Retrofit from the module is turned into a NullPointerException here instead of
    // reaching the services built from it.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRetrofitWithQrCode(okHttpClient));
  }
}
