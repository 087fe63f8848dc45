// Plain stand-in of the WebRTC media engine's Java API (org.webrtc), written from the SDK's call engine, not from the real library; no audio or video.
// PeerConnection: makes SDP offers and answers with one m= section per kind of track (the answer as
// the offer), one candidate per description it sets (none when ICE is NONE), a remote track per remote
// m= section, and reports the connection CONNECTED once both descriptions and a remote candidate are
// set, CLOSED when closed.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PeerConnection {
    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState state);

        void onAddTrack(RtpReceiver receiver, MediaStream[] streams);
    }

    public static class IceServer {
        /**
         * The URI, username and password are dropped and the server carries nothing, unlike the
         * real builder.
         */
        public static Builder builder(String uri) {
            return new Builder();
        }

        public static class Builder {
            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer();
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    static final String[] CODECS = {"audio 111 103 18", "a=rtpmap:111 opus/48000/2", "a=rtpmap:103 ISAC/16000", "a=rtpmap:18 G729/8000",
            "video 96 98 127", "a=rtpmap:96 VP8/90000", "a=rtpmap:98 VP9/90000", "a=rtpmap:127 H264/90000"};

    final RTCConfiguration configuration;
    final Observer observer;
    final List<String> kinds = new ArrayList<>();
    SessionDescription local, remote;
    boolean candidate, connected, closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    public void addTrack(MediaStreamTrack track, List<String> streamIds) {
        kinds.add(track.kind());
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The observer is called at once on the caller's thread, while the real connection answers
        // later on its signaling thread. Constraints are ignored.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp(kinds)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remote == null)
            sdpObserver.onCreateFailure("no remote description");
        else
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(kinds(remote))));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        local = description;
        sdpObserver.onSetSuccess();
        // Sends one made-up candidate per local description; the real connection gathers
        // candidates in the background and may send several.
        if (configuration.iceTransportsType != IceTransportsType.NONE)
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 " + UUID.randomUUID() + ".local 9 typ "
                    + (configuration.iceTransportsType == IceTransportsType.RELAY ? "relay" : "host")));
        check();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        remote = description;
        sdpObserver.onSetSuccess();
        for (String kind : kinds(description))
            observer.onAddTrack(new RtpReceiver(kind.equals("video") ? new VideoTrack() : new AudioTrack()), new MediaStream[0]);
        check();
    }

    public boolean addIceCandidate(IceCandidate iceCandidate) {
        if (remote == null)
            return false;
        candidate = true;
        check();
        return true;
    }

    public SessionDescription getLocalDescription() {
        return local;
    }

    public SessionDescription getRemoteDescription() {
        return remote;
    }

    public void close() {
        if (!closed) {
            closed = true;
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
        }
    }

    public void dispose() {
        close();
    }

    void check() {
        if (!connected && !closed && local != null && remote != null && candidate) {
            connected = true;
            // Jumps straight to CONNECTED without first reporting CHECKING, as the real connection
            // does.
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    static List<String> kinds(SessionDescription description) {
        List<String> kinds = new ArrayList<>();
        for (String line : description.description.split("\r?\n"))
            if (line.startsWith("m="))
                kinds.add(line.substring(2, line.indexOf(' ')));
        return kinds;
    }

    static String sdp(List<String> kinds) {
        StringBuilder sdp = new StringBuilder("v=0\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (String kind : kinds) {
            int at = kind.equals("video") ? 4 : 0;
            String[] m = CODECS[at].split(" ", 2);
            sdp.append("m=").append(m[0]).append(" 9 UDP/TLS/RTP/SAVPF ").append(m[1]).append("\r\na=mid:").append(mid++).append("\r\n");
            for (int i = 1; i < 4; i++)
                sdp.append(CODECS[at + i]).append("\r\n");
        }
        return sdp.toString();
    }
}
