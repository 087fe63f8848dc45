/*
 * Shows the user's wallet balance and lets them switch between a recharge tab and a
 * transaction-history tab. A cached balance from preferences is shown at once; each time the
 * screen resumes, a BalanceTask posts the login ID (with '+' removed) and the stored password to
 * the balance endpoint, then updates both the label and the cached value. Choosing the history tab
 * starts a TransactionHistoryTask, which fills the list from the server's TransactionList. The
 * plans, top-up and add-money entries open other activities, limited to one launch per second
 * through a shared lastClickTime. Both tasks run on the thread pool and touch views only in
 * onPostExecute, on the main thread.
 */
package com.dravaria.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.model.TransactionModel;
import com.dravaria.app.ui.adapters.TransactionsAdapter;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWalletActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout topupLayout;
    private LinearLayout plansLayout;
    private ImageView backButton;
    private LinearLayout rechargeLayout;
    private RelativeLayout historyLayout;
    private Button rechargeButton;
    private Button historyButton;
    private Button addMoneyButton;
    private TextView balanceView;
    private PreferenceProvider preferences;
    /**
     * Elapsed-realtime timestamp of the last accepted navigation tap, shared by the plans, top-up
     * and add-money entries, so a tap on any one blocks all three for 1000 ms.
     */
    private long lastClickTime=0;
    private int counter=0;
    private Handler handler=new Handler();
    int refreshInterval = 30000;
    private String pendingText = "";

    //list view for transaction history
    private ListView historyList;
    private TextView noHistoryView;
    private ProgressBar historyProgress;
    /**
     * Sent as the NoOfTransaction value of each history request; no code here assigns it after
     * initialisation, so the request carries -1.
     */
    private int transactionCount=-1;
    /**
     * Backing list for the history adapter; it is cleared at the start of each history response,
     * so repeated taps on the history tab don't stack duplicate rows.
     */
    private ArrayList<TransactionModel> transactions=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        preferences=new PreferenceProvider(getApplicationContext());
        // Balance saved by the last successful BalanceTask, shown right away so the label has a
        // value while the request from onResume is still pending.
        String avail_balance=preferences.getStringValue(getString(R.string.bal_trans_pref_avail_message));
        addMoneyButton=findViewById(R.id.bt_add_money_mywallet);
        rechargeButton=findViewById(R.id.bt_recharge_button_mywallet);
        rechargeLayout=findViewById(R.id.lyt_recharge_view_mywallet);
        plansLayout=findViewById(R.id.lyt_plans_mywallet);
        topupLayout=findViewById(R.id.lyt_topup_mywallet);
        historyButton=findViewById(R.id.bt_history_button_mywallet);
        historyLayout=findViewById(R.id.lyt_history_view_mywallet);
        backButton=findViewById(R.id.wallet_back_button);
        balanceView=findViewById(R.id.balance_tv);
        historyList=findViewById(R.id.lv_history_list_mywallet);
        noHistoryView=findViewById(R.id.tv_history_no_found_mywallet);
        historyProgress=findViewById(R.id.pb_history_list_my_wallet);
        rechargeButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        plansLayout.setOnClickListener(this);
        topupLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addMoneyButton.setOnClickListener(this);
        if (balanceView!=null)
            balanceView.setText(avail_balance+" $");
        // Start on the recharge tab, so the history request is only sent when the user picks that
        // tab.
        showRechargeTab();

    }

    private void showRechargeTab() {
        rechargeButton.setSelected(true);
        historyButton.setSelected(false);
        rechargeLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on first show and on every return, for example after the activities launched from
     * onClick finish, so the balance is fetched again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        String loginId= CSDataProvider.getLoginID();
        // The subscriber ID drops every '+' sign, e.g. "+123" becomes "123"; onClick builds the
        // history request the same way.
        String clearSubscriber=loginId.replace("+","");
        String clearPassword=preferences.getStringValue("passwordFromResponse");
        String requestBody = "{\"Subscriber\":\""+clearSubscriber+"\",\"Password\":\""+clearPassword+"\"}";
        BalanceTask task = new BalanceTask(Constants.BALANCE_URL,requestBody,getString(R.string.home_activity_response_balance_key));
        // executeOnExecutor with the thread pool lets this request run alongside a history request
        // instead of waiting behind it on AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_recharge_button_mywallet:
                rechargeLayout.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);
                rechargeButton.setSelected(true);
                historyButton.setSelected(false);
                break;
            case R.id.bt_history_button_mywallet:

                // With no network the tab is not switched at all; the user stays on the current
                // view and only sees the toast.
                if (!MethodHelper.isNetworkAvailable(MyWalletActivity.this)) {
                    Toast.makeText(MyWalletActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                    return;
                }
                historyLayout.setVisibility(View.VISIBLE);
                rechargeLayout.setVisibility(View.GONE);
                rechargeButton.setSelected(false);
                historyButton.setSelected(true);
                String loginId= CSDataProvider.getLoginID();
                String clearSubscriber=loginId.replace("+","");
                String clearPassword=preferences.getStringValue("passwordFromResponse");
                // Same credentials as the balance request, plus NoOfTransaction taken from
                // transactionCount.
                String requestBody = "{\"Subscriber\":\""+clearSubscriber+"\",\"Password\":\""+clearPassword+"\",\"NoOfTransaction\":\""+transactionCount+"\"}";
                TransactionHistoryTask task = new TransactionHistoryTask(Constants.TRANSACTION_HISTORY_URL,requestBody);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;
            case R.id.lyt_plans_mywallet:
                // A tap within 1000 ms of the last accepted one is dropped; e.g. taps at 5000 ms
                // and 5600 ms launch PlanActivity once, and a tap at 6100 ms launches it again.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                Intent planIntent = new Intent(MyWalletActivity.this, PlanActivity.class);
                startActivity(planIntent);
                break;
            case R.id.lyt_topup_mywallet:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(MyWalletActivity.this, TopupActivity.class);
                startActivity(intent);
                break;
            case R.id.wallet_back_button:
                MyWalletActivity.this.finish();
                break;
            case R.id.bt_add_money_mywallet:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                Intent addMoneyIntent = new Intent(this, AddMoneyActivity.class);
                startActivity(addMoneyIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Fetch transaction history from server
     * and show in a list view
     */
    class TransactionHistoryTask extends AsyncTask<Void,Void,Void>{

        private String url = "";
        /**
         * Raw body from HTTPUtils.HTTPRequestPostForRaw; written on the background thread and read
         * only in onPostExecute.
         */
        String response = "";
        String requestBody ="";

        TransactionHistoryTask(String url,String body){
            this.url = url;
            this.requestBody = body;
        }

        @Override
        protected void onPreExecute() {
            // Hide the empty message and show the spinner while the request runs; onPostExecute
            // hides the spinner as its first step inside the try.
            noHistoryView.setVisibility(View.GONE);
            historyProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = HTTPUtils.HTTPRequestPostForRaw(url, requestBody);
            return null;
        }



        @Override
        protected void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            Log.i("MyWalletActivity"," trasactions response "+response);
            try{
                historyProgress.setVisibility(View.GONE);
                transactions.clear();
                // TransactionList is read before Status is checked, so a reply without that array
                // goes to the catch even when its status is not success; in every failing case the
                // empty message is shown.
                JSONObject respObj=new JSONObject(response);
                String status=respObj.getString("Status");
                JSONArray jsonArray=respObj.getJSONArray("TransactionList");
                // Status is compared ignoring case, so "Success" or "SUCCESS" also count.
                if (status.equalsIgnoreCase("success")){
                    if (jsonArray!=null && jsonArray.length()>0){
                        noHistoryView.setVisibility(View.GONE);
                        historyList.setVisibility(View.VISIBLE);
                        for (int i=0;i<jsonArray.length();i++){
                            TransactionModel transactionModel=new TransactionModel();
                            transactionModel.setTrasactionType(jsonArray.getJSONObject(i).getString("Description"));
                            transactionModel.setTransactionDate(jsonArray.getJSONObject(i).getString("Date"));
                            // credit or debit depending on which one has actual amount
                            String amount;
                            // Credit is tried first; a "-" there means the amount is in Debit,
                            // e.g. Credit "-" and Debit "5.00" gives amount "5.00" marked Debit.
                            amount=jsonArray.getJSONObject(i).getString("Credit");
                            transactionModel.setCreditOrDebit("Credit");
                            if (amount.equals("-")) {
                                amount = jsonArray.getJSONObject(i).getString("Debit");
                                transactionModel.setCreditOrDebit("Debit");
                            }

                            transactionModel.setReasonOfTrasaction(jsonArray.getJSONObject(i).getString("Reason"));
                            transactionModel.setTransactionId(jsonArray.getJSONObject(i).getString("TxnId"));
                            transactionModel.setTrasactionAmount(amount);
                            transactionModel.setTransactionStatus(jsonArray.getJSONObject(i).getString("Status"));
                            transactions.add(transactionModel);
                        }
                        // A new adapter over the refilled list is set on each response, rather
                        // than refreshing an existing one.
                        TransactionsAdapter adapter=new TransactionsAdapter(transactions, MyWalletActivity.this);
                        historyList.setAdapter(adapter);
                    }else{
                        // A success reply with an empty TransactionList shows the empty message
                        // and hides the list, but keeps its layout space.
                        noHistoryView.setVisibility(View.VISIBLE);
                        historyList.setVisibility(View.INVISIBLE);
                    }
                }else{
                    noHistoryView.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.INVISIBLE);
                }

            }catch (Exception e){
                noHistoryView.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetch balance available
     * to show in wallet
     */
    class BalanceTask extends AsyncTask<Void,Void,Void>{

        private String url = "";
        String response = "";
        String requestBody ="";
        String balanceKey ="";

        BalanceTask(String url,String body,String key){
            this.url = url;
            this.requestBody = body;
            this.balanceKey = key;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = HTTPUtils.HTTPRequestPostForRaw(url, requestBody);
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            try{
                Log.i("TopupActivity=",response);
                JSONObject jsonObject = new JSONObject(response);
                String balance = jsonObject.getString("Balance");
                String status = jsonObject.getString("Status");
                // Only the exact lowercase "failure" zeroes the balance; any other status shows
                // the server's Balance unchanged.
                if(status.equals("failure")){
                    balance = "0";
                }
                if (balanceView!=null)
                    balanceView.setText(balance+" $");
                // Saved under the same preference key that onCreate reads, so the next launch
                // shows this value before its own request returns.
                preferences.setStringValue(getString(R.string.bal_trans_pref_avail_message),balance);

            }catch (Exception e){
                // A parse failure or a missing Balance or Status leaves both the label and the
                // cached value as they were.
                e.printStackTrace();
            }
        }
    }

}
