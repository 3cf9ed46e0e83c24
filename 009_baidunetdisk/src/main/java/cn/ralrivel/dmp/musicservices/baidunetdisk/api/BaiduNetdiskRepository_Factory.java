/*
 * Builds BaiduNetdiskRepository objects, which need a BaiduNetdiskApi and a FileManager, each
 * taken from its own provider. get() asks both providers for a value on every call, api first and
 * fileManager second, and passes them in that order to newInstance, which calls the constructor
 * directly. The factory keeps no repository it has built, so each get() call yields a new one.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api;

import cn.ralrivel.dmp.musicservices.baidunetdisk.api.service.BaiduNetdiskApi;
import cn.ralrivel.dmp.musicservices.baidunetdisk.sdk.FileManager;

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
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
})
public final class BaiduNetdiskRepository_Factory implements Factory<BaiduNetdiskRepository> {
  private final Provider<BaiduNetdiskApi> apiProvider;

  private final Provider<FileManager> fileManagerProvider;

  public BaiduNetdiskRepository_Factory(Provider<BaiduNetdiskApi> apiProvider,
      Provider<FileManager> fileManagerProvider) {
    this.apiProvider = apiProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public BaiduNetdiskRepository get() {
    // Argument order must match the BaiduNetdiskRepository constructor, api then fileManager; the
    // two types differ, so a swap would not compile.
    return newInstance(apiProvider.get(), fileManagerProvider.get());
  }

  public static BaiduNetdiskRepository_Factory create(
      javax.inject.Provider<BaiduNetdiskApi> apiProvider,
      javax.inject.Provider<FileManager> fileManagerProvider) {
    // Each javax.inject.Provider is wrapped on its own so both fit the dagger.internal.Provider
    // fields.
    return new BaiduNetdiskRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(fileManagerProvider));
  }

  public static BaiduNetdiskRepository_Factory create(Provider<BaiduNetdiskApi> apiProvider,
      Provider<FileManager> fileManagerProvider) {
    return new BaiduNetdiskRepository_Factory(apiProvider, fileManagerProvider);
  }

  public static BaiduNetdiskRepository newInstance(BaiduNetdiskApi api, FileManager fileManager) {
    return new BaiduNetdiskRepository(api, fileManager);
  }
}
