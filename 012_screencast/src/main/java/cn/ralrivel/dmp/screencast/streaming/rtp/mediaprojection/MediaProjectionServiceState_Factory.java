/*
 * Builds MediaProjectionServiceState objects from a single coroutine scope, taken from a provider
 * each time get() runs. newInstance() is the direct constructor call and can be used without a
 * provider. The two create overloads accept Dagger or javax.inject providers. Each get() builds a
 * new object, so the single shared state implied by the Singleton scope metadata depends on the
 * code that wraps this factory.
 */
package cn.ralrivel.dmp.screencast.streaming.rtp.mediaprojection;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MediaProjectionServiceState_Factory implements Factory<MediaProjectionServiceState> {
  private final Provider<CoroutineScope> coroutineScopeProvider;

  public MediaProjectionServiceState_Factory(Provider<CoroutineScope> coroutineScopeProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  // The scope provider is queried on every call, not once at construction.
  @Override
  public MediaProjectionServiceState get() {
    return newInstance(coroutineScopeProvider.get());
  }

  public static MediaProjectionServiceState_Factory create(
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new MediaProjectionServiceState_Factory(coroutineScopeProvider);
  }

  public static MediaProjectionServiceState_Factory create(
      javax.inject.Provider<CoroutineScope> coroutineScopeProvider) {
    return new MediaProjectionServiceState_Factory(Providers.asDaggerProvider(coroutineScopeProvider));
  }

  public static MediaProjectionServiceState newInstance(CoroutineScope coroutineScope) {
    return new MediaProjectionServiceState(coroutineScope);
  }
}
