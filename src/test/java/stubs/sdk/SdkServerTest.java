package stubs.sdk;

import static org.junit.Assert.assertEquals;

import com.calbelia.common.AppConfig;
import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.ResponseParser;
import com.google.protobuf.CodedInputStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;

public class SdkServerTest {
    Socket socket;

    /** Sends one RequestBuilder frame and reads the reply as the SDK does: length prefix, then ResponseParser. */
    ResponseMessage call(ByteArrayOutputStream request) throws Exception {
        request.writeTo(socket.getOutputStream());
        InputStream in = socket.getInputStream();
        int size = CodedInputStream.readRawVarint32(in.read(), in);
        byte[] body = in.readNBytes(size);
        return new ResponseParser().parse(body, size);
    }

    @Test
    public void signedUpAccountLogsInAndWrongPasswordIsRefused() throws Exception {
        try (SdkServer server = new SdkServer(0); Socket s = new Socket(InetAddress.getLoopbackAddress(), server.port())) {
            socket = s;
            RequestBuilder rb = new RequestBuilder();
            AppConfig.phoneNumber = "15550001";
            assertEquals(ReturnCode.E_200_OK, call(rb.buildSignupRequest("15550001", "Ann", "54054", "pw1")).getPayload().getSignupResponse().getReturnCode());
            assertEquals(ReturnCode.E_401_UNAUTHORIZED, call(rb.buildActivateRequest("15550001", "0000", "54054")).getPayload().getActivationResponse().getReturnCode());
            assertEquals(ReturnCode.E_200_OK, call(rb.buildActivateRequest("15550001", "1234", "54054")).getPayload().getActivationResponse().getReturnCode());

            ResponseMessage bad = call(rb.buildLoginRequest("wrong", "15550001", "54054"));
            assertEquals(8, bad.getOpcode().getNumber());
            assertEquals(ReturnCode.E_401_UNAUTHORIZED, bad.getPayload().getLoginResponse().getReturnCode());
            assertEquals(ReturnCode.E_200_OK, call(rb.buildLoginRequest("pw1", "15550001", "54054")).getPayload().getLoginResponse().getReturnCode());
        }
    }
}
