/*
 * All socket and queue work runs on the single io thread: open, close and flush are reached only
 * through connect, disconnect, clear and send. The one exception is read, which runs on a reader
 * thread per connection, passes each frame to ResponseHandler, and hands its final close back to
 * io. Because the work is serialised, the static socket and pending fields need no locks. A
 * logged-in session that loses its socket sets reconnectPending, and the next open puts the login
 * frame first.
 */
package com.calbelia.transfer;

import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.response.LoginManager;
import com.calbelia.response.ResponseHandler;
import com.google.protobuf.CodedInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The one connection to the SDK's server, shared by every instance: setings_server and
 * setings_serverport, else AppConfig.defaultServer and defaultServerPort. Frames are
 * length-delimited; the socket work runs on one background thread, and frames sent while there is
 * no connection wait and go out, in order, on the next connect.
 */
public class ResponseStore {
    /**
     * A single thread keeps frames in submission order and guards the plain LinkedList; as a
     * daemon it does not keep the process alive.
     */
    static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sdk-connection");
        t.setDaemon(true);
        return t;
    });
    /**
     * Frames not yet written, oldest first; the head leaves the queue only after it has been
     * written in full.
     */
    static final LinkedList<ByteArrayOutputStream> pending = new LinkedList<>();
    /**
     * Null means no connection; it is set only after a successful connect.
     */
    static Socket socket;

    /** Opens the connection unless it is open; the future tells whether it is open. */
    public Future<Boolean> connect() {
        return io.submit(ResponseStore::open);
    }

    public void disconnect() {
        io.execute(ResponseStore::close);
    }

    /** Drops the waiting frames and the connection with its session, before a change of server. */
    public void clear() {
        io.execute(() -> {
            pending.clear();
            close();
            // The session is gone too, so no login replay is queued when the next connection
            // opens.
            AppConfig.loggedIn = AppConfig.reconnectPending = false;
        });
    }

    public void send(ByteArrayOutputStream frame) {
        io.execute(() -> {
            pending.add(frame);
            flush();
        });
    }

    static boolean open() {
        // Already connected: the future reports true without reconnecting.
        if (socket != null)
            return true;
        String host = ChannelDatabase.getSetting("setings_server"), port = ChannelDatabase.getSetting("setings_serverport");
        // An empty server setting means both host and port come from the AppConfig defaults,
        // whatever the port setting holds.
        if (host.isEmpty()) {
            host = AppConfig.defaultServer;
            port = String.valueOf(AppConfig.defaultServerPort);
        }
        AppConfig.connecting = true;
        try {
            Socket s = new Socket();
            // Ten-second connect timeout; a port setting that is not a number throws
            // NumberFormatException, which the RuntimeException catch below logs as a failed
            // connect.
            s.connect(new InetSocketAddress(host, Integer.parseInt(port)), 10000);
            socket = s;
            AppConfig.logger.info("connected to " + host + ":" + port);
            // a session lost with the connection logs in again before anything else goes out
            if (AppConfig.reconnectPending)
                pending.addFirst(LoginManager.request());
            // The reader gets this socket, not the field, so it can later tell whether the
            // connection it read from is still the current one.
            Thread reader = new Thread(() -> read(s), "sdk-read");
            reader.setDaemon(true);
            reader.start();
            // Writes whatever waited while there was no connection, with the login replay first
            // when one was queued.
            flush();
        } catch (IOException | RuntimeException e) {
            AppConfig.logger.info("connect to " + host + ":" + port + " failed:" + e);
        }
        AppConfig.connecting = false;
        // Also false when the catch ran, because socket is assigned only after connect returns.
        return socket != null;
    }

    static void close() {
        if (socket == null)
            return;
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
        socket = null;
        // Only a logged-in session is marked for replay; closing before login leaves
        // reconnectPending as it was.
        if (AppConfig.loggedIn) {
            AppConfig.loggedIn = false;
            AppConfig.reconnectPending = true;
        }
    }

    static void flush() {
        try {
            while (socket != null && !pending.isEmpty()) {
                pending.peek().writeTo(socket.getOutputStream());
                // Removed only after writeTo returns, so a frame whose write throws stays at the
                // head and goes out again on the next connect.
                pending.poll();
            }
        } catch (IOException e) {
            AppConfig.logger.info("send failed:" + e);
            close();
        }
    }

    // one frame at a time: its varint length, then that many bytes for ResponseHandler
    static void read(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            int first;
            while ((first = in.read()) != -1) {
                // The first byte was already read to detect end of stream, so it is passed in as
                // the start of the varint length.
                int length = CodedInputStream.readRawVarint32(first, in);
                byte[] body = new byte[length];
                // readFully throws EOFException when the stream ends mid-frame, which ends the
                // loop through the catch below.
                new DataInputStream(in).readFully(body);
                new ResponseHandler().handlePacket(body, length);
            }
        } catch (IOException e) {
            AppConfig.logger.info("connection read ended:" + e);
        }
        io.execute(() -> {
            // Only this reader's own connection is closed; a newer socket opened meanwhile is left
            // alone.
            if (socket == s)
                close();
        });
    }
}
