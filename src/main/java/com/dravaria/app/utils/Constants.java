/*
 * Holds the string keys, broadcast actions, storage paths and service URL templates shared across
 * the app, plus a few mutable static fields used as process-wide state. The comment above each URL
 * gives the request method, body fields and reply fields that callers depend on.
 */
package com.dravaria.app.utils;

import android.os.Environment;

/**
 * App-wide keys, actions, paths, flags and billing URLs. Callers fill the URL tokens with
 * String.replace (every occurrence), so no token word appears elsewhere in its template.
 */
public class Constants {

    /**
     * Extra keys for passing one contact between screens; sender and receiver must use these same
     * constants, since a mismatched key makes getStringExtra return null.
     */
    public static final String INTENT_CONTACT_DETAILS_ID = "contactDetailsId";
    public static final String INTENT_CONTACT_DETAILS_NUMBER = "contactDetailsNumber";
    public static final String INTENT_CONTACT_DETAILS_NAME = "contactDetailsName";
    public static final String INTENT_CONTACT_SEPARATION = "contactSeparation";

    // same value as vx.plt.VX_MediaType.VX_MEDIA_AUDIO
    public static final int MEDIA_TYPE_AUDIO = 0;

    // appended to the package name by sender and receiver
    public static final String CALL_LOG_UPDATE_CALLBACK_ACTION = ".CallLogUpdate";
    // carries int extra "registrationStus"
    public static final String REGISTRATION_STATUS_CALLBACK_ACTION = "com.dravaria.app.RegistrationStatus";

    // appended to the external storage directory
    public static final String DRAVARIA_DIRECTORY = "/Dravaria";
    /**
     * Evaluated once, when the class is first loaded, from the external storage directory at that
     * moment.
     */
    public static final String CALL_RECORDING_FILE_PATH =
            Environment.getExternalStorageDirectory() + DRAVARIA_DIRECTORY + "/Recordings";

    /**
     * Plain mutable statics that are not saved anywhere, so every new process starts from these
     * values; ContactsFragment reapplies CONTACTS_SEARCH_TEXT after each reload.
     */
    public static String CONTACTS_SEARCH_TEXT = "";
    public static String dialpadEnteredText = "";
    /**
     * These flags start false in each process, and nothing here resets them, so whoever sets one
     * must clear it.
     */
    public static boolean IS_RECYCLER_VIEW_SCROLLED_DOWN = false;
    public static boolean IS_DIALOG_OPEN = false;
    public static boolean IS_ACCOUNT_SWITCHED = false;

    /**
     * Shared prefix of the dialer-service URLs below; BALANCEAPI, for example, is this prefix
     * followed by GetBalance?Subscriber=mySubsribeId.
     */
    private static final String DIALER = "http://dialerservice.example/dialer/";
    /**
     * Prefix of the plan, payment and account URLs below; the POST ones among them take no query
     * placeholders and send subscriber and password in the JSON body.
     */
    private static final String SERVICE = "http://service.example/dialer/";

    // GET; reply Status, Rate
    public static final String DIALPAD_CALL_RATES_URL = DIALER + "GetCallRate?Subscriber=mySubsribeId&Destination=dstn&Password=pwd";
    // GET; reply Balance, or a body with "failure"
    public static final String BALANCEAPI = DIALER + "GetBalance?Subscriber=mySubsribeId";
    // POST JSON {Subscriber, Password}; reply Status, Balance
    public static final String BALANCE_URL = SERVICE + "Balance";
    // POST JSON {OpCode, Subscriber, Password, PlanId, IsAutoRenewal}; reply Status, Message
    public static final String RECHARGE_PLAN_URL = SERVICE + "RechargePlan";
    // POST JSON {OpCode, Subscriber, Password, Amount}; reply Status, Message
    public static final String PAY_AS_YOU_GO_PLAN_URL = SERVICE + "PayAsYouGo";
    // GET, userSelection yes/no; reply Status, Message
    public static final String ENABLE_OR_DISABLE_AUTO_RE_NEW = SERVICE + "AutoRenewal?Subscriber=subId&Enable=userSelection";
    // GET; reply Status, TermsAndConditions
    public static final String TERM_AND_CONDITION_URL = SERVICE + "TermsAndConditions?PlanId=pID";
    // GET (every '+' is stripped); reply PlanList[].{PlanId, PackageName, Description, Amount, ServiceDuration}
    public static final String PLANS_URL = SERVICE + "GetPlans?Subscriber=subID";
    // GET; reply Status, Message, CallRateDetails[].{CountryName, CountryCode, Rate}
    public static final String CALL_RATES_URL = SERVICE + "GetCallRates?Subscriber=subID&Country=countryCode";
    // PayPal payment page, opened by ui.PaypalActivity; reply Status ("success" or "Failed")
    public static final String PAYPAL_URL = SERVICE + "PayPal?Subscriber=subID&Amount=AMOUNT";
    // POST JSON {Subscriber, Password, Pin}; reply Status, Message
    public static final String VOUCHER_RECHARGE_URL = SERVICE + "VoucherRecharge";
    // POST JSON {Subscriber, Password, NoOfTransaction}; reply Status, TransactionList[].{Description, Date, Credit, Debit, Reason, TxnId, Status}
    public static final String TRANSACTION_HISTORY_URL = SERVICE + "TransactionHistory";
    // GET (every '+' is stripped); reply status, message
    public static final String SIGN_UP_URL = SERVICE + "SignUp?Mobile=mobileNumber";
    // GET (every '+' is stripped), the code sent after sign-up; reply Status, Message, SubscriberId, Password
    public static final String PASSWORD_URL = SERVICE + "Password?Mobile=mobileNumber&Pin=pinCode";
}
