/*
 * Produces the GoogleDriveApi binding under the GoogleDriveNetwork qualifier by taking a Retrofit
 * from its provider and handing it to NetworkModule's provideGoogleDriveApi. The get method
 * resolves the Retrofit each time and routes through the static provideGoogleDriveApi, which adds
 * a null check on the module's result.
 */
package cn.ralrivel.dmp.musicservices.googledrive.api.di;

import cn.ralrivel.dmp.musicservices.googledrive.api.service.GoogleDriveApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import retrofit2.Retrofit;

/**
 * The qualifier recorded here keeps this GoogleDriveApi binding apart from an unqualified binding
 * of the same type.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.googledrive.api.di.NetworkModule.GoogleDriveNetwork")
@DaggerGenerated
public final class NetworkModule_ProvideGoogleDriveApiFactory implements Factory<GoogleDriveApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideGoogleDriveApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GoogleDriveApi get() {
    return provideGoogleDriveApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideGoogleDriveApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideGoogleDriveApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideGoogleDriveApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideGoogleDriveApiFactory(retrofitProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null, so a
   * null API never reaches dependents. The module is reached through its single INSTANCE field
   * rather than a constructed object.
   */
  public static GoogleDriveApi provideGoogleDriveApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGoogleDriveApi(retrofit));
  }
}
