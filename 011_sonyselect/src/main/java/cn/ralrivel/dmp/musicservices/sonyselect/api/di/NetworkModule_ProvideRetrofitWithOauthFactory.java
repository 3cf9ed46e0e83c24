/*
 * Supplies the Retrofit tagged SonySelectNetworkOauth. get pulls an OkHttpClient from the stored
 * provider and passes it to provideRetrofitWithOauth, which delegates to NetworkModule.INSTANCE
 * and rejects a null result. Its output type, Retrofit, is the input taken by the OauthApi and
 * SonySelectApi factories.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api.di;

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
@QualifierMetadata("cn.ralrivel.dmp.musicservices.sonyselect.api.di.NetworkModule.SonySelectNetworkOauth")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideRetrofitWithOauthFactory implements Factory<Retrofit> {
  // The code that calls create decides which OkHttpClient arrives here, not this class.
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRetrofitWithOauthFactory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitWithOauth(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideRetrofitWithOauthFactory create(
      javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitWithOauthFactory(Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static NetworkModule_ProvideRetrofitWithOauthFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitWithOauthFactory(okHttpClientProvider);
  }

  // Being static, this lets a caller that already holds an OkHttpClient build the Retrofit without
  // a factory instance. A null from the module raises a NullPointerException.
  public static Retrofit provideRetrofitWithOauth(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRetrofitWithOauth(okHttpClient));
  }
}
