/*
 * Builds HttpClient objects, which need no dependencies, so the factory holds no state and one
 * factory object is shared by every caller of create().
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.sdk;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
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
public final class HttpClient_Factory implements Factory<HttpClient> {
  @Override
  public HttpClient get() {
    // Still returns a new HttpClient on every call.
    return newInstance();
  }

  public static HttpClient_Factory create() {
    // The JVM initializes the nested holder class on first access, so the shared factory is
    // created lazily and only once.
    return InstanceHolder.INSTANCE;
  }

  public static HttpClient newInstance() {
    return new HttpClient();
  }

  private static final class InstanceHolder {
    static final HttpClient_Factory INSTANCE = new HttpClient_Factory();
  }
}
