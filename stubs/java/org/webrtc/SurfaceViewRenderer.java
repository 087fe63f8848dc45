/*
 * Plain stand-in of the WebRTC media engine's Java API (org.webrtc), with only what the SDK uses:
 * SurfaceViewRenderer, the SurfaceView that video frames are drawn into. It draws nothing; track is
 * the video track last added to it.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public VideoTrack track;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up no renderer; the real init starts EGL drawing of frames.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
    }

    public void release() {
    }
}
