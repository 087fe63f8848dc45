package com.ca.wrapper;

import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.messages.*;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The other user of a chat: a second connection to the SDK server replacement, logged in, speaking the protocol itself. */
class ChatPeer implements Closeable {
    final String number;
    final Socket socket;
    final BlockingQueue<ResponseMessage> frames = new LinkedBlockingQueue<>();

    ChatPeer(int port, String number, String password) throws Exception {
        this.number = number;
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        Thread t = new Thread(() -> {
            try {
                for (ResponseMessage r; (r = ResponseMessage.parseDelimitedFrom(socket.getInputStream())) != null; )
                    frames.add(r);
            } catch (IOException e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        send(Opcode.LOGIN_REQUEST, Payload.newBuilder().setLoginRequest(LoginRequest.newBuilder().setPhoneNumber(number).setPassword(password)));
        await(Opcode.LOGIN_RESPONSE);
    }

    void send(Opcode op, Payload.Builder p) throws IOException {
        RequestMessage.newBuilder().setOpcode(op).setHeader(Header.newBuilder().setSenderNumber(number)).setPayload(p).build()
                .writeDelimitedTo(socket.getOutputStream());
    }

    /** A group request and its response (opcode + 1). */
    ResponseMessage group(Opcode op, GroupRequest.Builder r) throws Exception {
        send(op, Payload.newBuilder().setGroupRequest(r));
        return await(Opcode.forNumber(op.getNumber() + 1));
    }

    /** The next frame with this opcode; frames before it are dropped. */
    ResponseMessage await(Opcode op) throws InterruptedException {
        for (ResponseMessage r; (r = frames.poll(15, TimeUnit.SECONDS)) != null; )
            if (r.getOpcode() == op)
                return r;
        throw new AssertionError("no " + op);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
