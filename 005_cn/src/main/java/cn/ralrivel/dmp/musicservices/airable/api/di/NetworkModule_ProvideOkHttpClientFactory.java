/*
 * Assembles the OkHttpClient bound under the AirableNetwork qualifier. get() fetches an
 * AuthInterceptor and a GzipResponseInterceptor from the two held providers and passes both to
 * provideOkHttpClient. That method leaves the client construction to NetworkModule.INSTANCE and
 * rejects a null result, so how the interceptors are attached is decided in the module, not here.
 */
package cn.ralrivel.dmp.musicservices.airable.api.di;

import cn.ralrivel.dmp.musicservices.airable.api.AuthInterceptor;
import cn.ralrivel.dmp.musicservices.airable.api.GzipResponseInterceptor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.airable.api.di.NetworkModule.AirableNetwork")
@DaggerGenerated
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<GzipResponseInterceptor> gzipResponseInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<GzipResponseInterceptor> gzipResponseInterceptorProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.gzipResponseInterceptorProvider = gzipResponseInterceptorProvider;
  }

  /**
   * Java evaluates arguments left to right, so the auth provider is called before the gzip one;
   * neither result is cached by this factory, so each call may receive fresh interceptor objects.
   */
  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(authInterceptorProvider.get(), gzipResponseInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      javax.inject.Provider<AuthInterceptor> authInterceptorProvider,
      javax.inject.Provider<GzipResponseInterceptor> gzipResponseInterceptorProvider) {
    // Each javax.inject provider is adapted on its own, and the arguments keep the constructor's
    // order of auth first, gzip second.
    return new NetworkModule_ProvideOkHttpClientFactory(Providers.asDaggerProvider(authInterceptorProvider), Providers.asDaggerProvider(gzipResponseInterceptorProvider));
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<GzipResponseInterceptor> gzipResponseInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(authInterceptorProvider, gzipResponseInterceptorProvider);
  }

  /**
   * Throws a NullPointerException through checkNotNullFromProvides if the module method returns
   * null.
   */
  public static OkHttpClient provideOkHttpClient(AuthInterceptor authInterceptor,
      GzipResponseInterceptor gzipResponseInterceptor) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(authInterceptor, gzipResponseInterceptor));
  }
}
