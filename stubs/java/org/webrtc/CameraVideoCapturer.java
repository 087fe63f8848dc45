// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// CameraVideoCapturer: a camera that captures nothing.
package org.webrtc;

import android.content.Context;

public class CameraVideoCapturer {
    public interface CameraEventsHandler {
    }

    public interface CameraSwitchHandler {
    }

    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
    }

    /**
     * Starts nothing, so no frame ever reaches the observer, unlike a real capturer.
     */
    public void startCapture(int width, int height, int framerate) {
    }

    public void stopCapture() throws InterruptedException {
    }

    public void switchCamera(CameraSwitchHandler handler) {
    }

    public void dispose() {
    }
}
