// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// VideoSink: what video frames are drawn into.
package org.webrtc;

public interface VideoSink {
}
