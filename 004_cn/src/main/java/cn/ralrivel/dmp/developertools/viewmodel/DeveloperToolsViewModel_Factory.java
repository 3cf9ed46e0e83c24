/*
 * Builds DeveloperToolsViewModel instances for Dagger. Each get call reads the stored Context
 * provider and passes the result to the static newInstance, so every get returns a new view model.
 * The two create overloads differ only in whether the provider must first be adapted from the
 * javax.inject type.
 */
package cn.ralrivel.dmp.developertools.viewmodel;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class DeveloperToolsViewModel_Factory implements Factory<DeveloperToolsViewModel> {
  /**
   * Read on each get call, not at construction, so the context is resolved at every request.
   */
  private final Provider<Context> contextProvider;

  public DeveloperToolsViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeveloperToolsViewModel get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps the javax.inject provider with Providers.asDaggerProvider, so the stored field always
   * holds the Dagger provider type.
   */
  public static DeveloperToolsViewModel_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new DeveloperToolsViewModel_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static DeveloperToolsViewModel_Factory create(Provider<Context> contextProvider) {
    return new DeveloperToolsViewModel_Factory(contextProvider);
  }

  public static DeveloperToolsViewModel newInstance(Context context) {
    return new DeveloperToolsViewModel(context);
  }
}
