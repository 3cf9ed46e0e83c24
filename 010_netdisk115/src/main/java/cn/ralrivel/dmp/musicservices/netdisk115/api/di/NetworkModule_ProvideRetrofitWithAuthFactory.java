/*
 * Produces the Retrofit instance that NetworkModule builds in provideRetrofitWithAuth from an
 * OkHttpClient. The client comes from a provider that is stored at construction and queried only
 * when get() runs, so the client is not requested before a Retrofit is needed. Both get() and
 * callers holding their own client go through the static provideRetrofitWithAuth, which applies
 * the same null check.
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
@QualifierMetadata("cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule.Netdisk115NetworkAuth")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NetworkModule_ProvideRetrofitWithAuthFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRetrofitWithAuthFactory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitWithAuth(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideRetrofitWithAuthFactory create(
      javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitWithAuthFactory(Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static NetworkModule_ProvideRetrofitWithAuthFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitWithAuthFactory(okHttpClientProvider);
  }

  public static Retrofit provideRetrofitWithAuth(OkHttpClient okHttpClient) {
    // checkNotNullFromProvides rejects a null Retrofit from the module with a
    // NullPointerException, so dependants never receive null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRetrofitWithAuth(okHttpClient));
  }
}
