/*
 * Builds TouchServiceManager objects from a Context read from the held provider on each get(). The
 * metadata records the application-context qualifier, so the Context bound here is the application
 * one and not any other Context binding. newInstance() calls the constructor directly, and the two
 * create overloads accept Dagger or javax.inject providers.
 */
package cn.ralrivel.dmp.screencast.touch;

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
    "KotlinInternalInJava"
})
public final class TouchServiceManager_Factory implements Factory<TouchServiceManager> {
  private final Provider<Context> contextProvider;

  public TouchServiceManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // A new manager is created on every call, and sharing one instance relies on the Singleton scope
  // applied outside this factory.
  @Override
  public TouchServiceManager get() {
    return newInstance(contextProvider.get());
  }

  public static TouchServiceManager_Factory create(Provider<Context> contextProvider) {
    return new TouchServiceManager_Factory(contextProvider);
  }

  public static TouchServiceManager_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new TouchServiceManager_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static TouchServiceManager newInstance(Context context) {
    return new TouchServiceManager(context);
  }
}
