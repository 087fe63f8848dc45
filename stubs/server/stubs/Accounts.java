// Stands in for the account store behind the SDK's server and the billing backend: accounts in memory, shared by both replacements.
package stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    /** The code the stand-in SMS "sends"; the SDK's own sign-up path activates with it. */
    public static final String ACTIVATION_CODE = "1234";

    public static class Account {
        public String number, password, name, brandPin, activationCode = ACTIVATION_CODE;
        public boolean activated;
    }

    public static final Map<String, Account> byNumber = new ConcurrentHashMap<>();

    public static Account get(String number) {
        return byNumber.get(number);
    }

    /** Creates or replaces the account; it needs activating again. */
    public static Account put(String number, String password, String name, String brandPin) {
        Account a = new Account();
        a.number = number;
        a.password = password;
        a.name = name;
        a.brandPin = brandPin;
        byNumber.put(number, a);
        return a;
    }
}
