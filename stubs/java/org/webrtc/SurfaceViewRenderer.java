/*
 * Plain stand-in of the WebRTC media engine's Java API (org.webrtc), with only what the SDK uses:
 * SurfaceViewRenderer, the SurfaceView that video frames are drawn into. It draws nothing.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
