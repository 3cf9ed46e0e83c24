/*
 * Builds AuthInterceptor objects from a TimeOffsetManager: get() asks the held provider for the
 * manager on every call and passes it to newInstance, which runs the constructor. Both create
 * overloads end in the same constructor; the javax.inject variant is first wrapped by
 * Providers.asDaggerProvider.
 */
package cn.ralrivel.dmp.musicservices.airable.api;

import cn.ralrivel.dmp.common.TimeOffsetManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<TimeOffsetManager> timeOffsetManagerProvider;

  public AuthInterceptor_Factory(Provider<TimeOffsetManager> timeOffsetManagerProvider) {
    this.timeOffsetManagerProvider = timeOffsetManagerProvider;
  }

  /**
   * No result is cached here, so two calls return two interceptors unless whoever holds this
   * factory keeps one, as the singleton scope metadata asks.
   */
  @Override
  public AuthInterceptor get() {
    return newInstance(timeOffsetManagerProvider.get());
  }

  public static AuthInterceptor_Factory create(
      javax.inject.Provider<TimeOffsetManager> timeOffsetManagerProvider) {
    return new AuthInterceptor_Factory(Providers.asDaggerProvider(timeOffsetManagerProvider));
  }

  public static AuthInterceptor_Factory create(
      Provider<TimeOffsetManager> timeOffsetManagerProvider) {
    return new AuthInterceptor_Factory(timeOffsetManagerProvider);
  }

  public static AuthInterceptor newInstance(TimeOffsetManager timeOffsetManager) {
    return new AuthInterceptor(timeOffsetManager);
  }
}
