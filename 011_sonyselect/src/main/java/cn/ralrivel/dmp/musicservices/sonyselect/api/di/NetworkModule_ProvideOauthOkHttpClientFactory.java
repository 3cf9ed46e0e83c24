/*
 * Supplies the OkHttpClient under the SonySelectNetworkOauth qualifier. It needs no inputs, so get
 * simply forwards to NetworkModule.INSTANCE.provideOauthOkHttpClient with a null check.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.musicservices.sonyselect.api.di.NetworkModule.SonySelectNetworkOauth")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideOauthOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOauthOkHttpClient();
  }

  public static NetworkModule_ProvideOauthOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Throws a NullPointerException when the module returns null.
  public static OkHttpClient provideOauthOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOauthOkHttpClient());
  }

  // The JVM initialises this holder on the first create call, which gives one shared stateless
  // factory without explicit locking.
  private static final class InstanceHolder {
    static final NetworkModule_ProvideOauthOkHttpClientFactory INSTANCE = new NetworkModule_ProvideOauthOkHttpClientFactory();
  }
}
