// Stands in for PayPal behind Constants.PAYPAL_URL (served by BillingServer): every payment comes back unpaid
// ("Failed") unless a test has called approveNext(); that one payment is "success" and credits the wallet.
package stubs.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalStandIn {
    private static boolean approveNext;

    public static synchronized void approveNext() {
        approveNext = true;
    }

    static synchronized void reset() {
        approveNext = false;
    }

    static synchronized JSONObject pay(String subscriber, String amount) throws JSONException {
        JSONObject sub = BillingServer.subscriber(subscriber);
        if (!approveNext || sub == null) return BillingServer.status("Failed", "Payment not completed");
        approveNext = false;
        BillingServer.credit(sub, amount, "PayPal top-up", "PayPal");
        return BillingServer.status("success", "Payment completed");
    }
}
