// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// SurfaceTextureHelper: the texture a camera captures into.
package org.webrtc;

public class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }
}
