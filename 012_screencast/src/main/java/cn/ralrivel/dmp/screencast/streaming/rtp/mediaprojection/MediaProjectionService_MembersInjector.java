/*
 * Fills the one injected field of a MediaProjectionService, its media projection state, from a
 * provider held since construction. injectMembers reads the provider once per call and writes the
 * value through the static injectMediaProState, which sets the field directly. Whether this
 * service and RtpScreenCastService see the same state object depends on the providers handed to
 * the two injectors.
 */
package cn.ralrivel.dmp.screencast.streaming.rtp.mediaprojection;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MediaProjectionService_MembersInjector implements MembersInjector<MediaProjectionService> {
  private final Provider<MediaProjectionServiceState> mediaProStateProvider;

  public MediaProjectionService_MembersInjector(
      Provider<MediaProjectionServiceState> mediaProStateProvider) {
    this.mediaProStateProvider = mediaProStateProvider;
  }

  public static MembersInjector<MediaProjectionService> create(
      Provider<MediaProjectionServiceState> mediaProStateProvider) {
    return new MediaProjectionService_MembersInjector(mediaProStateProvider);
  }

  @Override
  public void injectMembers(MediaProjectionService instance) {
    injectMediaProState(instance, mediaProStateProvider.get());
  }

  @InjectedFieldSignature("cn.ralrivel.dmp.screencast.streaming.rtp.mediaprojection.MediaProjectionService.mediaProState")
  public static void injectMediaProState(MediaProjectionService instance,
      MediaProjectionServiceState mediaProState) {
    // This is a plain field assignment with no null check, so a null from the provider is stored
    // as is.
    instance.mediaProState = mediaProState;
  }

  public static MembersInjector<MediaProjectionService> create(
      javax.inject.Provider<MediaProjectionServiceState> mediaProStateProvider) {
    return new MediaProjectionService_MembersInjector(Providers.asDaggerProvider(mediaProStateProvider));
  }
}
