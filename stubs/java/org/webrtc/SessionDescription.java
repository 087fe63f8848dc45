// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// SessionDescription: an offer or answer in SDP text.
package org.webrtc;

public class SessionDescription {
    /**
     * Lacks the PRANSWER type that the real enum has.
     */
    public enum Type { OFFER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
