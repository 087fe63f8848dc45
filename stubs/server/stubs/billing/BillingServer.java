// Replaces the billing/dialer backend (service.example and dialerservice.example, see Constants): plain HTTP on
// the loopback address, port 80, data from stubs/server/billing.json; balances, vouchers, a bought plan's
// auto-renewal (AutoRenewal), the Pay-as-you-go auto-recharge (AutoRecharge) and transactions are kept in memory.
// Requests and replies are UTF-8; cutNextReply() makes the next reply break off half-way, as a dropped connection does.
// Subscribers are the accounts of stubs.Accounts (shared with the SDK's server).
// Start: BillingServer.start() (tests) or its main().
package stubs.billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.Accounts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingServer {
    public static final String DATA = "stubs/server/billing.json";
    private static HttpServer server;
    public static JSONObject data;
    private static final Set<String> usedVouchers = new HashSet<>();
    private static boolean cutNext;
    private static int txnId = 2000;

    /** (Re)loads the data file, so every call starts from its balances, and serves it once. */
    public static synchronized void start() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        usedVouchers.clear();
        cutNext = false;
        JSONObject subs = data.getJSONObject("subscribers");
        for (Iterator<String> it = subs.keys(); it.hasNext(); ) {
            String n = it.next();
            Accounts.put("+" + n, subs.getJSONObject(n).getString("Password"), null, null).activated = true;
        }
        PayPalStandIn.reset();
        if (server == null) {
            // one port per JVM: a test in another Robolectric sandbox loads this class anew and takes the port over
            Object earlier = System.getProperties().get(BillingServer.class.getName());
            if (earlier != null) ((HttpServer) earlier).stop(0);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            server.createContext("/dialer/", BillingServer::exchange);
            server.start();
            System.getProperties().put(BillingServer.class.getName(), server);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("billing replacement on port 80");
    }

    public static synchronized void cutNextReply() {
        cutNext = true;
    }

    /** The account of a number sent without '+', or null. */
    public static Accounts.Account account(String number) {
        Accounts.Account a = Accounts.get("+" + number);
        return a != null ? a : Accounts.get(number);
    }

    /** The wallet of an account (a new one holds 0.00), or null when there is no such account. */
    public static synchronized JSONObject subscriber(String number) throws JSONException {
        JSONObject subs = data.getJSONObject("subscribers");
        if (!subs.has(number) && account(number) != null) {
            subs.put(number, new JSONObject().put("Balance", "0.00").put("AutoRenewal", "no").put("AutoRecharge", "no").put("Transactions", new JSONArray()));
        }
        return subs.optJSONObject(number);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        String reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(ex.getRequestURI().getPath().substring("/dialer/".length()),
                    query(ex.getRequestURI().getRawQuery()), body.isEmpty() ? new JSONObject() : new JSONObject(body)).toString();
        } catch (Exception e) {
            reply = "{\"Status\":\"failure\",\"Message\":\"Bad request\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        boolean cut;
        synchronized (BillingServer.class) {
            cut = cutNext;
            cutNext = false;
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, 0, cut ? bytes.length / 2 : bytes.length);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    static synchronized JSONObject answer(String op, Map<String, String> q, JSONObject b) throws JSONException {
        String number = b.has("Subscriber") ? b.optString("Subscriber") : q.getOrDefault("Subscriber", "");
        JSONObject sub = subscriber(number);
        boolean signedIn = sub != null && account(number).password.equals(b.has("Password") ? b.optString("Password") : q.get("Password"));
        switch (op) {
            case "GetAllCountry":
                return status("success", "").put("CountryList", data.getJSONArray("countries"));
            case "GetPlans":
                return status("success", "").put("PlanList", data.getJSONArray("plans"));
            case "TermsAndConditions": {
                JSONObject plan = plan(q.get("PlanId"));
                return plan == null ? status("failure", "No such plan")
                        : status("success", "").put("TermsAndConditions", plan.getString("TermsAndConditions"));
            }
            case "GetCallRates": {
                if (sub == null) return status("failure", "Unknown subscriber");
                JSONObject rates = data.getJSONObject("rates").optJSONObject(q.get("Country"));
                JSONArray list = new JSONArray();
                for (Iterator<String> it = rates == null ? new JSONObject().keys() : rates.keys(); it.hasNext(); ) {
                    String prefix = it.next();
                    list.put(new JSONObject().put("CountryName", countryName(q.get("Country")))
                            .put("CountryCode", prefix).put("Rate", rates.getString(prefix)));
                }
                return status("success", list.length() > 0 ? "" : "No rates for this country").put("CallRateDetails", list);
            }
            case "GetCallRate": {
                if (!signedIn) return status("failure", "Invalid subscriber or password");
                String best = null, rate = null, dest = q.getOrDefault("Destination", "").replaceAll("[^0-9]", "");
                for (Iterator<String> c = data.getJSONObject("rates").keys(); c.hasNext(); ) {
                    JSONObject rates = data.getJSONObject("rates").getJSONObject(c.next());
                    for (Iterator<String> p = rates.keys(); p.hasNext(); ) {
                        String prefix = p.next();
                        if (dest.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                            best = prefix;
                            rate = rates.getString(prefix);
                        }
                    }
                }
                return rate == null ? status("failure", "No rate for this destination") : status("success", "").put("Rate", rate);
            }
            case "GetBalance":
                return sub == null ? status("failure", "Unknown subscriber") : status("success", "").put("Balance", sub.getString("Balance"));
            case "SignUp": {
                // a new number gets an account with a password of its own; the stand-in SMS code confirms it (Password)
                String mobile = q.getOrDefault("Mobile", "");
                boolean exists = account(mobile) != null;
                if (!exists) Accounts.put("+" + mobile, UUID.randomUUID().toString(), null, null);
                return new JSONObject().put("status", "success").put("message",
                        exists ? mobile + " exists as SubscriberId" : "Activation code sent to " + mobile);
            }
            case "Password": {
                String mobile = q.getOrDefault("Mobile", "");
                Accounts.Account a = account(mobile);
                if (a == null || !a.activationCode.equals(q.get("Pin"))) return status("failure", "Wrong code");
                a.activated = true;
                return status("success", "").put("SubscriberId", mobile).put("Password", a.password);
            }
            case "PayPal":
                return PayPalStandIn.pay(number, q.get("Amount"));
            case "AutoRenewal":
                if (sub == null) return status("failure", "Unknown subscriber");
                sub.put("AutoRecharge", q.get("Enable"));
                return status("success", "yes".equals(q.get("Enable")) ? "Auto renewal enabled" : "Auto renewal disabled");
        }
        if (!signedIn) return status("failure", "Invalid subscriber or password").put("Balance", "0");
        switch (op) {
            case "Balance":
                return status("success", "").put("Balance", sub.getString("Balance"));
            case "RechargePlan": {
                JSONObject plan = plan(b.optString("PlanId"));
                if (plan == null || plan.getString("Amount").contains(",")) return status("failure", "No such plan");
                JSONObject reply = debit(sub, plan.getString("Amount"), plan.getString("PackageName"));
                if (reply.getString("Status").equals("success")) sub.put("AutoRenewal", b.optString("IsAutoRenewal", "no"));
                return reply;
            }
            case "PayAsYouGo":
                return debit(sub, b.optString("Amount"), "Pay as You Go");
            case "VoucherRecharge": {
                String pin = b.optString("Pin"), amount = data.getJSONObject("vouchers").optString(pin, null);
                if (amount == null) return status("failure", "Invalid voucher");
                if (!usedVouchers.add(pin)) return status("failure", "Voucher already used");
                credit(sub, amount, "Voucher recharge", "Voucher " + pin);
                return status("success", "Voucher of " + amount + " $ added");
            }
            case "TransactionHistory": {
                JSONArray all = sub.getJSONArray("Transactions"), list = new JSONArray();
                int n = Integer.parseInt(b.optString("NoOfTransaction", "-1"));
                for (int i = all.length() - 1; i >= 0 && (n < 0 || list.length() < n); i--) list.put(all.get(i));
                return status("success", "").put("TransactionList", list);
            }
        }
        return status("failure", "Unknown request " + op);
    }

    static void credit(JSONObject sub, String amount, String description, String reason) throws JSONException {
        BigDecimal value = new BigDecimal(amount).setScale(2);
        sub.put("Balance", new BigDecimal(sub.getString("Balance")).add(value).setScale(2).toPlainString());
        record(sub, description, value.toPlainString(), "-", reason, "success");
    }

    private static JSONObject debit(JSONObject sub, String amount, String description) throws JSONException {
        BigDecimal value, balance = new BigDecimal(sub.getString("Balance"));
        try {
            value = new BigDecimal(amount).setScale(2);
        } catch (Exception e) {
            return status("failure", "Invalid amount");
        }
        if (value.signum() <= 0) return status("failure", "Invalid amount");
        if (balance.compareTo(value) < 0) {
            record(sub, description, "-", value.toPlainString(), "Insufficient balance", "failure");
            return status("failure", "Insufficient balance");
        }
        sub.put("Balance", balance.subtract(value).setScale(2).toPlainString());
        record(sub, description, "-", value.toPlainString(), "Plan purchase", "success");
        return status("success", description + " purchased");
    }

    private static void record(JSONObject sub, String description, String credit, String debit, String reason, String status) throws JSONException {
        sub.getJSONArray("Transactions").put(new JSONObject().put("Description", description)
                .put("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("Credit", credit).put("Debit", debit).put("Reason", reason)
                .put("TxnId", "TXN" + (++txnId)).put("Status", status));
    }

    private static JSONObject plan(String id) throws JSONException {
        JSONArray plans = data.getJSONArray("plans");
        for (int i = 0; i < plans.length(); i++) {
            if (plans.getJSONObject(i).getString("PlanId").equals(id)) return plans.getJSONObject(i);
        }
        return null;
    }

    private static String countryName(String dialCode) throws JSONException {
        JSONArray countries = data.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            if (countries.getJSONObject(i).getString("DialCode").equals(dialCode)) return countries.getJSONObject(i).getString("CountryName");
        }
        return dialCode;
    }

    static JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("Status", status).put("Message", message);
    }
}
