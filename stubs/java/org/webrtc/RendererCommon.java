// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// RendererCommon: the renderer callbacks type.
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
    }
}
