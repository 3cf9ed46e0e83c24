/*
 * Builds SdkManager objects from four dependencies, the application Context,
 * BaiduNetdiskPreferences, HttpClient and BaiduNetdiskAuth, each held as its own provider. get()
 * asks all four providers for values in constructor order and passes them to newInstance, which
 * calls the constructor. The factory keeps no SdkManager, so each get() call builds a new one, and
 * any sharing of the dependencies comes only from the providers passed to create.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.sdk;

import android.content.Context;

import cn.ralrivel.dmp.musicservices.baidunetdisk.auth.BaiduNetdiskAuth;
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.BaiduNetdiskPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
})
public final class SdkManager_Factory implements Factory<SdkManager> {
  // The qualifier recorded on the class marks this Context as the application context.
  private final Provider<Context> contextProvider;

  private final Provider<BaiduNetdiskPreferences> preferencesProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<BaiduNetdiskAuth> baiduNetdiskAuthProvider;

  public SdkManager_Factory(Provider<Context> contextProvider,
      Provider<BaiduNetdiskPreferences> preferencesProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<BaiduNetdiskAuth> baiduNetdiskAuthProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.httpClientProvider = httpClientProvider;
    this.baiduNetdiskAuthProvider = baiduNetdiskAuthProvider;
  }

  @Override
  public SdkManager get() {
    // Providers are queried in constructor order: context, preferences, HTTP client, then auth;
    // the order of arguments here must track the SdkManager constructor.
    return newInstance(contextProvider.get(), preferencesProvider.get(), httpClientProvider.get(), baiduNetdiskAuthProvider.get());
  }

  public static SdkManager_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<BaiduNetdiskPreferences> preferencesProvider,
      javax.inject.Provider<HttpClient> httpClientProvider,
      javax.inject.Provider<BaiduNetdiskAuth> baiduNetdiskAuthProvider) {
    // Every javax.inject.Provider is wrapped individually to fit the dagger.internal.Provider
    // constructor.
    return new SdkManager_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(preferencesProvider), Providers.asDaggerProvider(httpClientProvider), Providers.asDaggerProvider(baiduNetdiskAuthProvider));
  }

  public static SdkManager_Factory create(Provider<Context> contextProvider,
      Provider<BaiduNetdiskPreferences> preferencesProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<BaiduNetdiskAuth> baiduNetdiskAuthProvider) {
    return new SdkManager_Factory(contextProvider, preferencesProvider, httpClientProvider, baiduNetdiskAuthProvider);
  }

  public static SdkManager newInstance(Context context, BaiduNetdiskPreferences preferences,
      HttpClient httpClient, BaiduNetdiskAuth baiduNetdiskAuth) {
    // Public and static so a caller holding all four dependencies can build an SdkManager without
    // any providers.
    return new SdkManager(context, preferences, httpClient, baiduNetdiskAuth);
  }
}
