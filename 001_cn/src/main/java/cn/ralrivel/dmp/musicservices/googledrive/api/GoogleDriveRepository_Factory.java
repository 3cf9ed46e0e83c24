/*
 * Supplies GoogleDriveRepository instances to Dagger by combining a GoogleDriveApi and an AuthApi,
 * each taken from its own provider. The get method resolves both and hands them to newInstance,
 * which calls the constructor in the same argument order. The create overloads either adapt
 * javax.inject providers or pass internal providers straight through.
 */
package cn.ralrivel.dmp.musicservices.googledrive.api;

import cn.ralrivel.dmp.musicservices.googledrive.api.service.AuthApi;
import cn.ralrivel.dmp.musicservices.googledrive.api.service.GoogleDriveApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class GoogleDriveRepository_Factory implements Factory<GoogleDriveRepository> {
  private final Provider<GoogleDriveApi> apiProvider;

  private final Provider<AuthApi> authApiProvider;

  public GoogleDriveRepository_Factory(Provider<GoogleDriveApi> apiProvider,
      Provider<AuthApi> authApiProvider) {
    this.apiProvider = apiProvider;
    this.authApiProvider = authApiProvider;
  }

  /**
   * Java evaluates arguments left to right, so the API provider is resolved before the auth
   * provider on every call. No result is cached here, so each call yields a new repository.
   */
  @Override
  public GoogleDriveRepository get() {
    return newInstance(apiProvider.get(), authApiProvider.get());
  }

  public static GoogleDriveRepository_Factory create(
      javax.inject.Provider<GoogleDriveApi> apiProvider,
      javax.inject.Provider<AuthApi> authApiProvider) {
    // Each javax.inject provider is adapted separately with Providers.asDaggerProvider before the
    // factory is built.
    return new GoogleDriveRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(authApiProvider));
  }

  public static GoogleDriveRepository_Factory create(Provider<GoogleDriveApi> apiProvider,
      Provider<AuthApi> authApiProvider) {
    return new GoogleDriveRepository_Factory(apiProvider, authApiProvider);
  }

  /**
   * The parameter order must match GoogleDriveRepository's constructor. Callers that already hold
   * both dependencies can build through this method without any provider.
   */
  public static GoogleDriveRepository newInstance(GoogleDriveApi api, AuthApi authApi) {
    return new GoogleDriveRepository(api, authApi);
  }
}
