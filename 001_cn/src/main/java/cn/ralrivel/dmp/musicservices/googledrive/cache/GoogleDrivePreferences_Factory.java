/*
 * Supplies GoogleDrivePreferences to Dagger by taking an Android Context from a provider and
 * passing it to the constructor. The get method resolves the context and calls newInstance on
 * every request.
 */
package cn.ralrivel.dmp.musicservices.googledrive.cache;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The recorded ApplicationContext qualifier marks the Context dependency as the application-level
 * one from Hilt, rather than an unqualified Context.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class GoogleDrivePreferences_Factory implements Factory<GoogleDrivePreferences> {
  private final Provider<Context> contextProvider;

  public GoogleDrivePreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleDrivePreferences get() {
    return newInstance(contextProvider.get());
  }

  public static GoogleDrivePreferences_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new GoogleDrivePreferences_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static GoogleDrivePreferences_Factory create(Provider<Context> contextProvider) {
    return new GoogleDrivePreferences_Factory(contextProvider);
  }

  /**
   * Bypasses providers entirely, so any Context passed here goes straight to the constructor with
   * no qualifier involved.
   */
  public static GoogleDrivePreferences newInstance(Context context) {
    return new GoogleDrivePreferences(context);
  }
}
