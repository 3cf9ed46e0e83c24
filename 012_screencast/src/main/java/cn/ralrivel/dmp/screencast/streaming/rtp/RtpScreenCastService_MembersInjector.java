/*
 * Fills the two injected fields of an RtpScreenCastService, the media projection state and a
 * coroutine scope, from providers held since construction. injectMembers pulls one value from each
 * provider per call and writes it straight into the service through the static setters, which can
 * also be called on their own. The two create overloads differ only in whether they take Dagger or
 * javax.inject providers; the latter are wrapped first.
 */
package cn.ralrivel.dmp.screencast.streaming.rtp;

import cn.ralrivel.dmp.screencast.streaming.rtp.mediaprojection.MediaProjectionServiceState;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;

import kotlinx.coroutines.CoroutineScope;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class RtpScreenCastService_MembersInjector implements MembersInjector<RtpScreenCastService> {
  private final Provider<MediaProjectionServiceState> mediaProStateProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public RtpScreenCastService_MembersInjector(
      Provider<MediaProjectionServiceState> mediaProStateProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.mediaProStateProvider = mediaProStateProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  public static MembersInjector<RtpScreenCastService> create(
      Provider<MediaProjectionServiceState> mediaProStateProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new RtpScreenCastService_MembersInjector(mediaProStateProvider, coroutineScopeProvider);
  }

  // Each call asks the providers again, so whether two injected services share one state object
  // depends on the scope of the provider passed in, not on this class.
  @Override
  public void injectMembers(RtpScreenCastService instance) {
    injectMediaProState(instance, mediaProStateProvider.get());
    injectCoroutineScope(instance, coroutineScopeProvider.get());
  }

  @InjectedFieldSignature("cn.ralrivel.dmp.screencast.streaming.rtp.RtpScreenCastService.mediaProState")
  public static void injectMediaProState(RtpScreenCastService instance,
      MediaProjectionServiceState mediaProState) {
    // Direct field write: the target field must be visible from this package, so it cannot be
    // private.
    instance.mediaProState = mediaProState;
  }

  @InjectedFieldSignature("cn.ralrivel.dmp.screencast.streaming.rtp.RtpScreenCastService.coroutineScope")
  public static void injectCoroutineScope(RtpScreenCastService instance,
      CoroutineScope coroutineScope) {
    instance.coroutineScope = coroutineScope;
  }

  public static MembersInjector<RtpScreenCastService> create(
      javax.inject.Provider<MediaProjectionServiceState> mediaProStateProvider,
      javax.inject.Provider<CoroutineScope> coroutineScopeProvider) {
    return new RtpScreenCastService_MembersInjector(Providers.asDaggerProvider(mediaProStateProvider), Providers.asDaggerProvider(coroutineScopeProvider));
  }
}
