/*
 * Builds RtpScreenStreaming objects from three dependencies: an Android Context, the media
 * projection state and a coroutine scope. get() pulls one value from each provider in constructor
 * order and passes them to newInstance(), which calls the constructor directly. The factory keeps
 * no created object, so every get() makes a new RtpScreenStreaming. The Singleton scope listed in
 * the metadata has to be kept by whatever wraps this factory.
 */
package cn.ralrivel.dmp.screencast.streaming.rtp;

import android.content.Context;

import cn.ralrivel.dmp.screencast.streaming.rtp.mediaprojection.MediaProjectionServiceState;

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
public final class RtpScreenStreaming_Factory implements Factory<RtpScreenStreaming> {
  // No qualifier is recorded in the metadata for this Context, unlike TouchServiceManager_Factory,
  // which asks for the application context.
  private final Provider<Context> contextProvider;

  private final Provider<MediaProjectionServiceState> mediaProjectionServiceStateProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public RtpScreenStreaming_Factory(Provider<Context> contextProvider,
      Provider<MediaProjectionServiceState> mediaProjectionServiceStateProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.contextProvider = contextProvider;
    this.mediaProjectionServiceStateProvider = mediaProjectionServiceStateProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  // The providers are read in the order context, state, scope. A provider that throws stops
  // construction before the constructor runs.
  @Override
  public RtpScreenStreaming get() {
    return newInstance(contextProvider.get(), mediaProjectionServiceStateProvider.get(), coroutineScopeProvider.get());
  }

  public static RtpScreenStreaming_Factory create(Provider<Context> contextProvider,
      Provider<MediaProjectionServiceState> mediaProjectionServiceStateProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new RtpScreenStreaming_Factory(contextProvider, mediaProjectionServiceStateProvider, coroutineScopeProvider);
  }

  // Overload for javax.inject providers: each one is wrapped by Providers.asDaggerProvider, so
  // both create paths end in the same constructor.
  public static RtpScreenStreaming_Factory create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<MediaProjectionServiceState> mediaProjectionServiceStateProvider,
      javax.inject.Provider<CoroutineScope> coroutineScopeProvider) {
    return new RtpScreenStreaming_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(mediaProjectionServiceStateProvider), Providers.asDaggerProvider(coroutineScopeProvider));
  }

  public static RtpScreenStreaming newInstance(Context context,
      MediaProjectionServiceState mediaProjectionServiceState, CoroutineScope coroutineScope) {
    return new RtpScreenStreaming(context, mediaProjectionServiceState, coroutineScope);
  }
}
