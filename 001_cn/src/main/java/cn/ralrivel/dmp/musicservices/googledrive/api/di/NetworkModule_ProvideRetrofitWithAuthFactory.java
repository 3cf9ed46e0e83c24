/*
 * Produces a Retrofit bound under the GoogleDriveNetworkAuth qualifier from an OkHttpClient
 * supplied by a provider, and leaves the actual building to NetworkModule.provideRetrofitWithAuth.
 * The get method resolves the client on each call and goes through the static method, which
 * rejects a null result.
 */
package cn.ralrivel.dmp.musicservices.googledrive.api.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Retrofit is a common type, so the qualifier recorded here keeps this binding distinct from an
 * unqualified Retrofit binding.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.googledrive.api.di.NetworkModule.GoogleDriveNetworkAuth")
@DaggerGenerated
public final class NetworkModule_ProvideRetrofitWithAuthFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRetrofitWithAuthFactory(Provider<OkHttpClient> okHttpClientProvider) {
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

  /**
   * A null from the module method makes checkNotNullFromProvides throw, so callers receive either
   * a non-null Retrofit or an exception.
   */
  public static Retrofit provideRetrofitWithAuth(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRetrofitWithAuth(okHttpClient));
  }
}
