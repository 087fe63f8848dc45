// Replaces the SDK's server (the host CSClient connects to): a TCP server on 127.0.0.1 reading the length-delimited
// RequestMessage frames that RequestBuilder writes and answering with ResponseMessage frames; state in memory.
package stubs.sdk;

import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.messages.*;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Accounts;
import stubs.s3.S3Store;

/** {@code new SdkServer(0)} listens on a free port ({@link #port()}); a request is handled by its case in {@link #handle}. */
public class SdkServer implements Closeable {
    final ServerSocket server;
    /** Logged-in connections by number. */
    public final Map<String, Conn> online = new ConcurrentHashMap<>();
    public final ChatRelay chats = new ChatRelay(this);
    public final Groups groups = new Groups(this);
    /** Channels, streams, stats, brand URLs and promotions. */
    public final Streams streams = new Streams(this);
    public final Calls calls = new Calls(this);
    public final Pstn pstn = new Pstn(this);

    public SdkServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    Thread r = new Thread(c::readLoop, "sdk-conn");
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "sdk-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** One client connection; number is set by a good login. */
    public class Conn {
        final Socket socket;
        final OutputStream out;
        public String number;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        void readLoop() {
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                RequestMessage m;
                while ((m = RequestMessage.parseDelimitedFrom(in)) != null) {
                    handle(this, m);
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                if (number != null && online.remove(number, this)) Contacts.presenceChanged(SdkServer.this, number);
            }
        }

        public synchronized void send(ResponseMessage m) throws IOException {
            m.writeDelimitedTo(out);
            out.flush();
        }

        public void reply(Opcode op, Payload.Builder p) throws IOException {
            send(ResponseMessage.newBuilder().setOpcode(op).setPayload(p).build());
        }
    }

    /** One case per request opcode (message type 0); a reply's opcode is the request's + 1. */
    protected void handle(Conn c, RequestMessage m) throws IOException {
        Payload p = m.getPayload();
        switch (m.getMessageType()) { // the stream and stats families
            case 3: streams.stream(c, m); return;
            case 2: streams.stats(c, m); return;
        }
        switch (m.getOpcode()) {
            case SIGNUP_REQUEST: {
                SignupRequest r = p.getSignupRequest();
                Accounts.put(r.getPhoneNumber(), r.getPassword(), r.getName(), r.getBrandPin());
                c.reply(Opcode.SIGNUP_RESPONSE, Payload.newBuilder().setSignupResponse(SignupResponse.newBuilder().setReturnCode(ReturnCode.E_200_OK)));
                break;
            }
            case ACTIVATION_REQUEST: {
                ActivationRequest r = p.getActivationRequest();
                Accounts.Account a = Accounts.get(r.getPhoneNumber());
                boolean ok = a != null && a.activationCode.equals(r.getActivationCode());
                if (ok) a.activated = true;
                c.reply(Opcode.ACTIVATION_RESPONSE, Payload.newBuilder().setActivationResponse(ActivationResponse.newBuilder().setReturnCode(code(ok))));
                break;
            }
            case RESEND_ACTIVATION_CODE_REQUEST: {
                boolean ok = Accounts.get(p.getResendActivationCodeRequest().getPhoneNumber()) != null;
                c.reply(Opcode.RESEND_ACTIVATION_CODE_RESPONSE, Payload.newBuilder().setResendActivationCodeResponse(
                        ResendActivationCodeResponse.newBuilder().setReturnCode(code(ok))));
                break;
            }
            case LOGIN_REQUEST: {
                LoginRequest r = p.getLoginRequest();
                Accounts.Account a = Accounts.get(r.getPhoneNumber());
                ReturnCode rc = a == null || !a.password.equals(r.getPassword()) ? ReturnCode.E_401_UNAUTHORIZED
                        : !a.activated ? ReturnCode.E_403_FORBIDDEN : ReturnCode.E_200_OK;
                Conn before = null;
                if (rc == ReturnCode.E_200_OK) {
                    c.number = a.number;
                    before = online.put(a.number, c);
                }
                c.reply(Opcode.LOGIN_RESPONSE, Payload.newBuilder().setLoginResponse(S3Store.keys(LoginResponse.newBuilder()).setReturnCode(rc)));
                if (rc == ReturnCode.E_200_OK) {
                    Contacts.presenceChanged(this, a.number);
                    chats.loggedIn(c, before);
                    calls.loggedIn(c);
                }
                break;
            }
            case UPDATE_PASSWORD_REQUEST: {
                UpdatePasswordRequest r = p.getUpdatePasswordRequest();
                Accounts.Account a = c.number == null ? null : Accounts.get(c.number);
                boolean ok = a != null && a.password.equals(r.getOldPassword());
                if (ok) a.password = r.getNewPassword();
                c.reply(Opcode.UPDATE_PASSWORD_RESPONSE, Payload.newBuilder().setUpdatePasswordResponse(UpdatePasswordResponse.newBuilder().setReturnCode(code(ok))));
                break;
            }
            case UPDATE_TOKEN_REQUEST:
                Tokens.update(c, p.getUpdateTokenRequest().getToken());
                break;
            case CHAT_MESSAGE: chats.chat(c, m); break;
            case CHAT_DELIVERY_REPORT: chats.delivered(c, m); break;
            case CHAT_READ_REPORT: chats.read(c, m); break;
            case CHAT_RESPONSE: case CHAT_DELIVERY_REPORT_RESPONSE: case CHAT_READ_REPORT_RESPONSE: chats.ack(c, m); break;
            case IS_TYPING_REQUEST: chats.typing(c, m); break;
            case USER_PENDING_NOTIFICATIONS_REQUEST:
                Contacts.sendKept(c);
                chats.pending(c, m);
                break;
            case BRAND_PIN_URLS_REQUEST:
                streams.brandPinUrls(c, p.getBrandPinUrlsRequest());
                break;
            case MY_PENDING_NOTIFICATIONS_REQUEST:
                streams.pendingNotifications(c);
                Contacts.announceKept(c);
                break;
            case DIRECT_CALL_START_REQUEST:
            case DIRECT_CALL_RINGING_REQUEST:
            case DIRECT_CALL_ANSWER_REQUEST:
            case DIRECT_CALL_ICE_CANDIDATES_REQUEST:
            case DIRECT_CALL_END_REQUEST:
            case HOLD_UNHOLD:
                calls.handle(c, m);
                break;
            case IS_APP_CONTACT_REQUEST: case DELETE_CONTACT_REQUEST: case BLOCK_NUMBER_REQUEST: case UNBLOCK_NUMBER_REQUEST:
            case GET_PRESENCE_REQUEST: case SET_PROFILE_REQUEST: case GET_PROFILE_REQUEST:
                Contacts.handle(this, c, m);
                break;
            case CREATE_GROUP_REQUEST: case UPDATE_GROUP_INFO_REQUEST: case ADD_USERS_TO_GROUP_REQUEST: case DELETE_USER_FROM_GROUP_REQUEST:
            case EXIT_GROUP_REQUEST: case DELETE_GROUP_REQUEST: case BLOCK_GROUP_REQUEST: case UNBLOCK_GROUP_REQUEST: case ADD_ADMINS_TO_GROUP_REQUEST:
            case DELETE_ADMINS_FROM_GROUP_REQUEST: case PULL_GROUP_DETAILS_REQUEST: case PULL_MY_GROUP_LIST_REQUEST: groups.request(c, m); break;
            case GROUP_CHAT_MESSAGE: groups.chat(c, m); break;
            case GROUP_CHAT_DELIVERY_REPORT: groups.delivered(c, m); break;
            case GROUP_CHAT_READ_REPORT: groups.read(c, m); break;
            case GROUP_CHAT_RESPONSE: case GROUP_CHAT_DELIVERY_REPORT_RESPONSE: case GROUP_CHAT_READ_REPORT_RESPONSE: case USER_ADDED_TO_GROUP_ACK:
            case USER_DELETED_FROM_GROUP_ACK: case ADMIN_ADDED_TO_GROUP_ACK: case ADMIN_DELETED_FROM_GROUP_ACK: case GROUP_DELETED_ACK:
            case USER_EXITED_FROM_GROUP_ACK: case GROUP_INFO_UPDATED_ACK: chats.ack(c, m); break;
            case SIP_REGISTER_REQUEST: case CALL_START_REQUEST: case CALL_END_REQUEST: case ICE_CANDIDATES_REQUEST: case DTMF_REQUEST:
            case INCOMING_ICE_CANDIDATES_REQUEST: case INCOMING_CALL_OFFER_REQUEST: case CALL_CONTROL_REQUEST:
                pstn.handle(c, m);
                break;
            default:
                break;
        }
    }

    static ReturnCode code(boolean ok) {
        return ok ? ReturnCode.E_200_OK : ReturnCode.E_401_UNAUTHORIZED;
    }
}
