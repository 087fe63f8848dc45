// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// Camera1Enumerator: the cameras, front first.
package org.webrtc;

public class Camera1Enumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    /**
     * Returns fixed names whatever the device has; the real enumerator lists the device's actual
     * cameras.
     */
    public String[] getDeviceNames() {
        return new String[]{"front", "back"};
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer();
    }
}
