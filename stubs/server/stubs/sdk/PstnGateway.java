// Stands in for the PSTN gateway behind the SDK's server (the phone network's side of a PSTN call). Rule for a reachable
// number: 7 to 15 digits, the first not 0, a leading + allowed. A reachable number rings for RING_MILLIS, then answers; any
// other is refused with E_422_UNPROCESSABLE_ENTITY. It records each line's DTMF digits, hangs up when the user ends the
// call or when a test calls hangUp, and calls the user when a test calls call(from, user).
package stubs.sdk;

import com.calbelia.protocol.ChannelProtos.ReturnCode;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PstnGateway {
    public static final long RING_MILLIS = 500;
    /** The gateway's media: its SDP answer or offer, and its ICE candidate. */
    static final String SDP = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n";
    static final String CANDIDATE = "{\"sdpMid\":\"0\",\"sdpMLineIndex\":0,\"candidate\":\"candidate:1 1 udp 2122260223 gateway.local 9 typ host\"}";

    /** A call between a user and a number. */
    public static class Line {
        public final String id, user, number;
        public final boolean incoming;
        public final long start = System.currentTimeMillis();
        public volatile boolean answered, ended;
        public final StringBuffer digits = new StringBuffer();

        Line(String id, String user, String number, boolean incoming) {
            this.id = id;
            this.user = user;
            this.number = number;
            this.incoming = incoming;
        }
    }

    final Pstn pstn;
    /** Lines placed or offered, by call id. */
    public final Map<String, Line> lines = new ConcurrentHashMap<>();
    /** One thread, so the gateway's signals go in order. */
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pstn-gateway");
        t.setDaemon(true);
        return t;
    });

    PstnGateway(Pstn pstn) {
        this.pstn = pstn;
    }

    public static boolean reachable(String number) {
        return number.matches("\\+?[1-9][0-9]{6,14}");
    }

    /** The user's call: refused, or placed, ringing and answered after RING_MILLIS unless ended before. */
    void dial(Line l) {
        if (!reachable(l.number)) {
            timer.execute(() -> pstn.placed(l, ReturnCode.E_422_UNPROCESSABLE_ENTITY));
            return;
        }
        lines.put(l.id, l);
        timer.execute(() -> {
            pstn.placed(l, ReturnCode.E_200_OK);
            pstn.ringing(l);
        });
        timer.schedule(() -> {
            if (!l.ended) {
                l.answered = true;
                pstn.answered(l);
            }
        }, RING_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** The number calls the user; the call id. */
    public String call(String from, String user) {
        Line l = new Line(UUID.randomUUID().toString(), user, from, true);
        lines.put(l.id, l);
        timer.execute(() -> pstn.incoming(l));
        return l.id;
    }

    /** The user answered the number's call. */
    boolean answer(String id) {
        Line l = lines.get(id);
        if (l == null || !l.incoming || l.ended)
            return false;
        l.answered = true;
        return true;
    }

    /** The number hangs up. */
    public void hangUp(String id) {
        Line l = lines.get(id);
        if (release(l))
            timer.execute(() -> pstn.ended(l));
    }

    /** Hangs up the line (the user ended or refused it); false when there was none. */
    boolean release(Line l) {
        if (l == null || l.ended)
            return false;
        l.ended = true;
        return true;
    }

    boolean dtmf(String id, String digit) {
        Line l = lines.get(id);
        if (l == null || !l.answered || l.ended)
            return false;
        l.digits.append(digit);
        return true;
    }
}
