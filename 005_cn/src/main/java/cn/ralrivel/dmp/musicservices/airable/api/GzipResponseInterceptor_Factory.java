/*
 * Supplies GzipResponseInterceptor objects, which need no dependencies, so one shared factory
 * serves all callers.
 */
package cn.ralrivel.dmp.musicservices.airable.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class GzipResponseInterceptor_Factory implements Factory<GzipResponseInterceptor> {
  @Override
  public GzipResponseInterceptor get() {
    return newInstance();
  }

  /**
   * Returns the one factory held in InstanceHolder, while the interceptor is still built anew on
   * each get().
   */
  public static GzipResponseInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GzipResponseInterceptor newInstance() {
    return new GzipResponseInterceptor();
  }

  /**
   * INSTANCE is created on first access to this holder class, once, under the JVM's class
   * initialisation locking.
   */
  private static final class InstanceHolder {
    static final GzipResponseInterceptor_Factory INSTANCE = new GzipResponseInterceptor_Factory();
  }
}
