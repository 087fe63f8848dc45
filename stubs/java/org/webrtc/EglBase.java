// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// EglBase: the GL context shared by the capturer and the views.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    final Context context = new Context() {
    };

    /**
     * Creates no GL context, unlike the real EglBase.create().
     */
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
