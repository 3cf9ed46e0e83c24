/*
 * Supplies the OauthApi binding tagged with the SonySelectNetworkOauth qualifier. get takes a
 * Retrofit from the stored provider and passes it to provideOauthApi, which delegates to
 * NetworkModule.INSTANCE.provideOauthApi.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api.di;

import cn.ralrivel.dmp.musicservices.sonyselect.api.service.OauthApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.sonyselect.api.di.NetworkModule.SonySelectNetworkOauth")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideOauthApiFactory implements Factory<OauthApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideOauthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  // Calls into the module on each get, so any reuse of the OauthApi depends on how this factory is
  // wrapped.
  @Override
  public OauthApi get() {
    return provideOauthApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideOauthApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideOauthApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideOauthApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideOauthApiFactory(retrofitProvider);
  }

  // checkNotNullFromProvides throws a NullPointerException when the module method returns null, so
  // this path never hands out a null OauthApi.
  public static OauthApi provideOauthApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOauthApi(retrofit));
  }
}
