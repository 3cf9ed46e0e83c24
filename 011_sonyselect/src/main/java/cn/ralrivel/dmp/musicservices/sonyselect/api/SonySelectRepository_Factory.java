/*
 * Assembles a SonySelectRepository for Dagger from three providers: the SonySelectApi, the
 * OauthApi and the MemoryCacheManager. get asks each provider for its value and passes the values
 * to newInstance, which calls the constructor directly. Both create overloads end in the same
 * constructor, and the javax.inject one wraps each provider first. newInstance can also be called
 * on its own to build a repository from ready objects.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api;

import cn.ralrivel.dmp.musicservices.sonyselect.api.service.OauthApi;
import cn.ralrivel.dmp.musicservices.sonyselect.api.service.SonySelectApi;
import cn.ralrivel.dmp.musicservices.sonyselect.cache.MemoryCacheManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SonySelectRepository_Factory implements Factory<SonySelectRepository> {
  // These providers are read again on every get call, so the providers alone decide whether the
  // same objects are reused.
  private final Provider<SonySelectApi> apiProvider;

  private final Provider<OauthApi> oauthApiProvider;

  private final Provider<MemoryCacheManager> memoryCacheManagerProvider;

  public SonySelectRepository_Factory(Provider<SonySelectApi> apiProvider,
      Provider<OauthApi> oauthApiProvider, Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    this.apiProvider = apiProvider;
    this.oauthApiProvider = oauthApiProvider;
    this.memoryCacheManagerProvider = memoryCacheManagerProvider;
  }

  @Override
  public SonySelectRepository get() {
    // Java evaluates arguments left to right, so the API provider is queried first, then the OAuth
    // API, then the cache manager. An exception from an earlier provider stops the later ones from
    // running, and no repository is built.
    return newInstance(apiProvider.get(), oauthApiProvider.get(), memoryCacheManagerProvider.get());
  }

  public static SonySelectRepository_Factory create(javax.inject.Provider<SonySelectApi> apiProvider,
      javax.inject.Provider<OauthApi> oauthApiProvider,
      javax.inject.Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new SonySelectRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(oauthApiProvider), Providers.asDaggerProvider(memoryCacheManagerProvider));
  }

  public static SonySelectRepository_Factory create(Provider<SonySelectApi> apiProvider,
      Provider<OauthApi> oauthApiProvider, Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new SonySelectRepository_Factory(apiProvider, oauthApiProvider, memoryCacheManagerProvider);
  }

  public static SonySelectRepository newInstance(SonySelectApi api, OauthApi oauthApi,
      MemoryCacheManager memoryCacheManager) {
    return new SonySelectRepository(api, oauthApi, memoryCacheManager);
  }
}
