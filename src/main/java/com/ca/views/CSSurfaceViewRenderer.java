/*
 * Adds nothing to WebRTC's SurfaceViewRenderer; its two constructors pass the context, and the
 * layout attributes when inflated from XML, straight to the superclass.
 */
package com.ca.views;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

/**
 * The SDK's video view: a WebRTC SurfaceViewRenderer that the call engine draws a local or remote
 * video track into.
 */
public class CSSurfaceViewRenderer extends SurfaceViewRenderer {
    public CSSurfaceViewRenderer(Context context) {
        super(context);
    }

    public CSSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
