// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// VideoTrack: a view it is added to records it as the track it shows.
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    VideoTrack() {
        super("video");
    }

    /**
     * Works only for a SurfaceViewRenderer; the real track takes any sink.
     */
    public void addSink(VideoSink sink) {
        ((SurfaceViewRenderer) sink).track = this;
    }

    public void removeSink(VideoSink sink) {
        if (((SurfaceViewRenderer) sink).track == this)
            ((SurfaceViewRenderer) sink).track = null;
    }
}
