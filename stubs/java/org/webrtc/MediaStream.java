// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// MediaStream: the streams a remote track belongs to (none are kept).
package org.webrtc;

public class MediaStream {
}
