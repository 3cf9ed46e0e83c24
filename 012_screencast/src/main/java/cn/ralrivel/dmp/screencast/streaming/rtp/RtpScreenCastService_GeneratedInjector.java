/*
 * Declares the entry point through which Hilt's service component fills the injected fields of an
 * RtpScreenCastService; the file holds no logic of its own.
 */
package cn.ralrivel.dmp.screencast.streaming.rtp;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RtpScreenCastService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface RtpScreenCastService_GeneratedInjector {
  void injectRtpScreenCastService(RtpScreenCastService rtpScreenCastService);
}
