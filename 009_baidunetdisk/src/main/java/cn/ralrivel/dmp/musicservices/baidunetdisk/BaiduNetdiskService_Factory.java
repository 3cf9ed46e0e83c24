/*
 * Builds BaiduNetdiskService objects for dependency injection, taking the single SdkManager they
 * need from a provider. get() asks the provider for an SdkManager on every call and hands it to
 * newInstance, which runs the constructor. The two create overloads differ only in which Provider
 * type they accept.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk;

import cn.ralrivel.dmp.musicservices.baidunetdisk.sdk.SdkManager;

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
public final class BaiduNetdiskService_Factory implements Factory<BaiduNetdiskService> {
  // Queried once per get() call; this class never stores an SdkManager or a built service itself.
  private final Provider<SdkManager> sdkManagerProvider;

  public BaiduNetdiskService_Factory(Provider<SdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public BaiduNetdiskService get() {
    return newInstance(sdkManagerProvider.get());
  }

  public static BaiduNetdiskService_Factory create(
      javax.inject.Provider<SdkManager> sdkManagerProvider) {
    // Wraps the javax.inject.Provider so it matches the dagger.internal.Provider type the
    // constructor takes.
    return new BaiduNetdiskService_Factory(Providers.asDaggerProvider(sdkManagerProvider));
  }

  public static BaiduNetdiskService_Factory create(Provider<SdkManager> sdkManagerProvider) {
    return new BaiduNetdiskService_Factory(sdkManagerProvider);
  }

  public static BaiduNetdiskService newInstance(SdkManager sdkManager) {
    return new BaiduNetdiskService(sdkManager);
  }
}
