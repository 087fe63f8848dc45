package stubs.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.ca.wrapper.CSClient;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.StreamProtos.StreamBody;
import com.calbelia.protocol.StreamProtos.StreamHeader;
import com.calbelia.protocol.StreamProtos.StreamReq;
import com.calbelia.protocol.messages.LoginRequest;
import com.calbelia.protocol.messages.Opcode;
import com.calbelia.protocol.messages.Payload;
import com.calbelia.transfer.ResponseStore;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.Accounts;

/** Another user on the SDK server replacement, for the stream and channel tests: its own connection, logged in. */
public class StreamPeer implements Closeable {
    final Socket socket;
    final BlockingQueue<ResponseMessage> in = new LinkedBlockingQueue<>();

    public StreamPeer(SdkServer server, String number, String name) throws Exception {
        Accounts.put(number, "pw", name, "").activated = true;
        socket = new Socket(InetAddress.getLoopbackAddress(), server.port());
        Thread t = new Thread(() -> {
            try {
                for (ResponseMessage m; (m = ResponseMessage.parseDelimitedFrom(socket.getInputStream())) != null; )
                    in.add(m);
            } catch (IOException e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        write(RequestMessage.newBuilder().setOpcode(Opcode.LOGIN_REQUEST)
                .setPayload(Payload.newBuilder().setLoginRequest(LoginRequest.newBuilder().setPhoneNumber(number).setPassword("pw"))));
        next(m -> m.getOpcode() == Opcode.LOGIN_RESPONSE);
    }

    void write(RequestMessage.Builder m) throws IOException {
        m.build().writeDelimitedTo(socket.getOutputStream());
        socket.getOutputStream().flush();
    }

    /** Sends a stream request of this header type. */
    public void stream(int type, StreamReq.Builder r) throws IOException {
        write(RequestMessage.newBuilder().setMessageType(3).setStreamHeader(StreamHeader.newBuilder().setType(type))
                .setStreamBody(StreamBody.newBuilder().setStreamReq(r)));
    }

    /** The next stream message of this header type; others before it are dropped. */
    public StreamBody await(int type) throws InterruptedException {
        return next(m -> m.getMessageType() == 3 && m.getStreamHeader().getType() == type).getStreamBody();
    }

    ResponseMessage next(Predicate<ResponseMessage> p) throws InterruptedException {
        for (ResponseMessage m; (m = in.poll(15, TimeUnit.SECONDS)) != null; )
            if (p.test(m))
                return m;
        fail("no reply");
        return null;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /** Logs the SDK in as number (password "pw") on server, as CSClientTest starts it. */
    public static void logIn(SdkServer server, String number) throws InterruptedException {
        Accounts.put(number, "pw", "Ann", "").activated = true;
        new ResponseStore().clear();
        AppConfig.loggedIn = false;
        ChannelDatabase.writeSetting("setings_server", AppConfig.defaultServer);
        ChannelDatabase.writeSetting("setings_serverport", String.valueOf(server.port()));
        new CSClient().login(number, "pw");
        until(() -> AppConfig.loggedIn);
    }

    /** Waits for the condition while the main looper runs, as on a phone. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
        }
        fail("condition not met");
    }
}
