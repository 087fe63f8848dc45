package com.ca.wrapper;

import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.messages.*;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The other user of an SDK test: its own connection to stubs.sdk.SdkServer, written with the
 * generated protocol classes (not RequestBuilder, whose sender is the SDK's own number). Logs in
 * when made; everything the server sends is kept for {@link #await}.
 */
public class PeerClient implements Closeable {
    final Socket socket;
    final String number;
    final List<ResponseMessage> received = new ArrayList<>();
    long transactionId = 1000;

    public PeerClient(int port, String number, String password) throws Exception {
        this.number = number;
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        Thread reader = new Thread(() -> {
            try {
                ResponseMessage m;
                while ((m = ResponseMessage.parseDelimitedFrom(socket.getInputStream())) != null)
                    synchronized (received) {
                        received.add(m);
                    }
            } catch (IOException e) {
                // closed
            }
        }, "peer-" + number);
        reader.setDaemon(true);
        reader.start();
        send(Opcode.LOGIN_REQUEST, Payload.newBuilder().setLoginRequest(LoginRequest.newBuilder().setPhoneNumber(number).setPassword(password)));
        if (await(Opcode.LOGIN_RESPONSE).getPayload().getLoginResponse().getReturnCode() != ReturnCode.E_200_OK)
            throw new IllegalStateException(number + " not logged in");
    }

    /** Sends one request; returns its transaction id. */
    public synchronized long send(Opcode op, Payload.Builder payload) throws IOException {
        long id = ++transactionId;
        RequestMessage.newBuilder().setOpcode(op).setHeader(Header.newBuilder().setSenderNumber(number).setRequestId(String.valueOf(id)))
                .setTransactionId(id).setPayload(payload).build().writeDelimitedTo(socket.getOutputStream());
        return id;
    }

    public static Payload.Builder contacts(String... numbers) {
        return Payload.newBuilder().setContactsRequest(ContactsRequest.newBuilder().addAllNumbers(List.of(numbers)));
    }

    /** Takes the first message of this opcode the server sent (waiting up to 15 s). */
    public ResponseMessage await(Opcode op) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20))
            synchronized (received) {
                for (ResponseMessage m : received)
                    if (m.getOpcode() == op) {
                        received.remove(m);
                        return m;
                    }
            }
        throw new AssertionError(number + " got no " + op);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
