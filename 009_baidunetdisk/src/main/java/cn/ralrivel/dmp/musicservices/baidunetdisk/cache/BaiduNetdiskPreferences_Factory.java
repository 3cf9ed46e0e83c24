/*
 * Builds BaiduNetdiskPreferences objects from an Android Context supplied by a provider; the
 * qualifier annotation records that this Context is the application context. get() fetches the
 * Context on every call and passes it to newInstance, which calls the constructor.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.cache;

import android.content.Context;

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
public final class BaiduNetdiskPreferences_Factory implements Factory<BaiduNetdiskPreferences> {
  private final Provider<Context> contextProvider;

  public BaiduNetdiskPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BaiduNetdiskPreferences get() {
    // A new BaiduNetdiskPreferences is constructed on each call; only the Context may be the same
    // object across calls.
    return newInstance(contextProvider.get());
  }

  public static BaiduNetdiskPreferences_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new BaiduNetdiskPreferences_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static BaiduNetdiskPreferences_Factory create(Provider<Context> contextProvider) {
    return new BaiduNetdiskPreferences_Factory(contextProvider);
  }

  public static BaiduNetdiskPreferences newInstance(Context context) {
    return new BaiduNetdiskPreferences(context);
  }
}
