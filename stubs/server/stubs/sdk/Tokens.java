// Part of the SDK server replacement: the push token each number reported with UPDATE_TOKEN_REQUEST (no reply).
package stubs.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Tokens {
    /** Token by number. */
    public static final Map<String, String> byNumber = new ConcurrentHashMap<>();

    static void update(SdkServer.Conn c, String token) {
        if (c.number != null) byNumber.put(c.number, token);
    }
}
