/*
 * Declares the entry point through which Hilt's service component fills the injected fields of a
 * MediaProjectionService; the file holds no logic of its own.
 */
package cn.ralrivel.dmp.screencast.streaming.rtp.mediaprojection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MediaProjectionService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface MediaProjectionService_GeneratedInjector {
  void injectMediaProjectionService(MediaProjectionService mediaProjectionService);
}
