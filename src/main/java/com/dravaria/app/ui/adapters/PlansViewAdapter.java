/*
 * Lists recharge plans as rows and drives the whole purchase flow from them. getView inflates each
 * row and wires three kinds of clicks. The auto-renew checkbox opens a confirm dialog and runs
 * AutoRenewTask. A row or amount tap opens a details dialog, then a confirm dialog, then
 * RechargeTask. A checked terms box runs TermsTask. Tasks run in the background and report back on
 * the main thread: a successful recharge chains into BalanceTask, which stores the new balance.
 * Shared state is the "isPlansAutoRenewed" preference, the selectedAmount field and a single
 * spinner-plus-timeout pair managed by showprogressbar and dismissprogressbar.
 */
package com.dravaria.app.ui.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.model.PlansModel;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlansViewAdapter extends BaseAdapter {

    /**
     * Used for inflation, resources, toasts and every dialog built here, so it must be a context
     * that can host dialogs.
     */
    private Context context;
    private LayoutInflater inflater;
    PreferenceProvider preferences;

    /**
     * Replaced with a new Handler on each showprogressbar call; dismissprogressbar cancels the
     * timeout through whichever Handler is current.
     */
    Handler handler = new Handler();
    /**
     * Spinner timeout in milliseconds: 60000 is 60 seconds before the timeout toast appears.
     */
    int timeoutMillis = 60000;
    /**
     * The pending timeout for the current spinner; it stays null until the first showprogressbar
     * call.
     */
    Runnable timeoutRunnable;
    ProgressDialog progressDialog;
    /**
     * Holds the caller's list reference as passed to the constructor, so later changes the caller
     * makes to that list show up in getCount and getView.
     */
    List<PlansModel> plans = new ArrayList<>();
    private String logTag = "PlansViewAdapter";
    /**
     * Cached copy of the "isPlansAutoRenewed" preference, refreshed in getView and on each
     * checkbox click. The positive-button handler reads this field to decide between "yes" and
     * "no".
     */
    boolean autoRenewed;
    /**
     * Time of the last accepted checkbox click, on the elapsedRealtime clock. It is one field for
     * the whole adapter, so the 1000 ms guard spans every row.
     */
    private long lastClickTime = 0;
    /**
     * Amount chosen in the details dialog, without the "$" suffix. An empty string means nothing
     * is chosen, and the select button refuses to continue in that case. Because it is a field,
     * the last opened dialog owns it.
     */
    String selectedAmount = "";

    public PlansViewAdapter(Context context, List<PlansModel> plansList, int flag) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        preferences = new PreferenceProvider(context);
        plans = plansList;

    }


    /**
     * Row count equals the plan list size; a null list would throw here.
     */
    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int i) {

        return null;
    }

    /**
     * The position itself serves as the row id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a new row on every call instead of reusing view, so each listener created below
     * captures only this row's holder, plan and amount.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Any exception is printed and whatever view holds at that moment is returned, so a
        // failure midway yields a partly bound row.
        try {
            view = inflater.inflate(R.layout.plans_view, null);
            final ViewHolder holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.plan_title);
            holder.title.setSelected(true);
            holder.amountLayout = (LinearLayout) view.findViewById(R.id.ll_plan_amount);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_subscribe_package_item);


            holder.description = (TextView) view.findViewById(R.id.tv_plan_desc);
            holder.description.setSelected(true);
            holder.amountButton = (Button) view.findViewById(R.id.btn_plan_amount);
            holder.autoRenewCheckBox = (CheckBox) view.findViewById(R.id.enable_disable_auto_renew);
            view.setTag(holder);

            final PlansModel planModel = plans.get(i);
            final String packageName = planModel.getPackageName();
            final String amount = planModel.getAmount();
            String description = planModel.getDescription();
            // A package name containing "Pay as You Go" marks the variable-amount plan. That row
            // shows the auto-renew checkbox; every other row shows the amount button instead. Only
            // one of the two is made visible here, and the other keeps its layout visibility.
            if (packageName.contains("Pay as You Go")) {
                holder.autoRenewCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.amountButton.setVisibility(View.VISIBLE);
            }
            // The checkbox mirrors one global preference, so every Pay as You Go row shows the
            // same state.
            autoRenewed = preferences.getBooleanValue("isPlansAutoRenewed");
            if (autoRenewed) {
                holder.autoRenewCheckBox.setChecked(true);
            } else {
                holder.autoRenewCheckBox.setChecked(false);
            }
            if (packageName.contains("")) {

                holder.title.setText(packageName);
            }

            // The raw amount string gets "$" appended, so a comma list such as "5,10" is shown as
            // "5,10$".
            holder.amountButton.setText(amount + "$");

            // The description line collapses entirely when the plan has no text, so it leaves no
            // empty gap.
            if (description != null && !description.isEmpty()) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(description);
            } else {
                holder.description.setVisibility(View.GONE);
            }

            // A CheckBox flips its checked state before this listener runs. The dismiss listener
            // below puts it back to the stored value, so the box only really changes when
            // AutoRenewTask succeeds.
            holder.autoRenewCheckBox.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                // Mis-clicking prevention, using threshold of 1000 ms
                                                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                                                    return;
                                                                }
                                                                lastClickTime = SystemClock.elapsedRealtime();

                                                                // Reread here rather than trusting the field,
                                                                // because another row's task may have changed the
                                                                // preference since getView ran.
                                                                autoRenewed = preferences.getBooleanValue("isPlansAutoRenewed");
                                                                String message = "";
                                                                String selectedOption = "";
                                                                // When renewal is currently on, the dialog offers
                                                                // DEACTIVATE; otherwise it offers ACTIVATE. The
                                                                // chosen word also labels the positive button.
                                                                if (autoRenewed) {
                                                                    message = context.getString(R.string.deactivate_message);
                                                                    selectedOption = "DEACTIVATE";
                                                                } else {
                                                                    message = context.getString(R.string.activate_message);
                                                                    selectedOption = "ACTIVATE";
                                                                }

                                                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                                                dialog.setTitle("Auto Recharge");
                                                                dialog.setMessage(message);
                                                                dialog.setIcon(context.getResources().getDrawable(R.drawable.ic_dialog_icon));
                                                                // Runs however the dialog closes (either button or
                                                                // back), undoing the automatic toggle by syncing the
                                                                // box to the stored flag.
                                                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                    @Override
                                                                    public void onDismiss(DialogInterface dialog) {
                                                                        if (preferences.getBooleanValue("isPlansAutoRenewed")) {
                                                                            holder.autoRenewCheckBox.setChecked(true);
                                                                        } else
                                                                            holder.autoRenewCheckBox.setChecked(false);

                                                                    }
                                                                });

                                                                dialog.setPositiveButton(selectedOption, new android.content.DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                        // The login id with "+" removed replaces the "subId"
                                                                        // placeholder in the URL template, e.g. "+123"
                                                                        // becomes "123".
                                                                        String loginId = CSDataProvider.getLoginID();
                                                                        String url = Constants.ENABLE_OR_DISABLE_AUTO_RE_NEW;
                                                                        String subId = loginId.replace("+", "");
                                                                        url = url.replace("subId", subId);
                                                                        // The "userSelection" placeholder becomes "no" to
                                                                        // turn renewal off and "yes" to turn it on, based on
                                                                        // the state read at click time.
                                                                        if (autoRenewed) {
                                                                            url = url.replace("userSelection", "no");
                                                                            new AutoRenewTask(url, "Disabling AutoRenewal Please wait..", holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                        } else {
                                                                            url = url.replace("userSelection", "yes");
                                                                            new AutoRenewTask(url, "Enabling AutoRenewal Please wait..", holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                        }


                                                                    }
                                                                });
                                                                // Cancel needs no code, because the dismiss listener
                                                                // already restores the checkbox.
                                                                dialog.setNegativeButton("CANCEL", new android.content.DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                });


                                                                dialog.create().show();
                                                            }
                                                        }
            );
            // The amount button forwards to the row click, so both open the same details dialog.
            holder.amountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemLayout.performClick();

                }
            });
            // Builds a details dialog anchored to the bottom of the screen with an animation. The
            // background is transparent, the dim flag is cleared and the width is full.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.plan_details_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.BOTTOM;
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    wlp.windowAnimations = R.style.DialogAnimation;
                    window.setAttributes(wlp);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // Cleared so a choice from a previously opened dialog cannot carry into this
                    // one. Pay as You Go stays empty until a chip is tapped.
                    selectedAmount = "";
                    final Button selectButton = (Button) dialog.findViewById(R.id.iv_select_plan);
                    TextView validity = (TextView) dialog.findViewById(R.id.plan_validity_tv);
                    TextView talkTime = (TextView) dialog.findViewById(R.id.plan_talk_time_value_tv);
                    TextView planAmountTv = (TextView) dialog.findViewById(R.id.plan_amount_tv);
                    TextView titleValue = (TextView) dialog.findViewById(R.id.plan_title);
                    final LinearLayout amountLayout = (LinearLayout) dialog.findViewById(R.id.multiple_plans_layout);
                    TextView autoRenewText = (TextView) dialog.findViewById(R.id.tv_auto_renew_help_text);
                    TextView offerTalkTimeText = (TextView) dialog.findViewById(R.id.offer_talk_time_help_tv);
                    planAmountTv.setVisibility(View.GONE);

                    final CheckBox termsAndCondition = (CheckBox) dialog.findViewById(R.id.terms_and_conditions);
                    final Switch autoRecharge = (Switch) dialog.findViewById(R.id.auto_renew_toggle);
                    final ArrayList<String> amountsParts = new ArrayList<>();
                    final ArrayList<TextView> valuesViews = new ArrayList<>();
                    // Pay as You Go hides the terms box, so the terms check in the select button
                    // never applies to it, and the auto-renew switch is hidden too.
                    if (packageName.contains("Pay as You Go")) {
                        termsAndCondition.setVisibility(View.GONE);
                        autoRecharge.setVisibility(View.GONE);
                        autoRenewText.setVisibility(View.GONE);
                        offerTalkTimeText.setVisibility(View.GONE);
                        talkTime.setVisibility(View.GONE);
                        // A comma-separated amount turns into one chip per part, e.g. "5,10,20"
                        // gives three chips. Parts are not trimmed here; the spaces are removed
                        // later when a chip is tapped.
                        if (amount.contains(",")) {
                            final String amounts[] = amount.split(",");
                            for (int j = 0; j < amounts.length; j++) {
                                amountsParts.add(amounts[j]);
                            }
                        } else
                            amountsParts.add(amount);

                        for (int j = 0; j < amountsParts.size(); j++) {

                            // Each chip is built in code with margin, padding, text size, color
                            // and background taken from resources, then added to the chip row.
                            final TextView valueView = new TextView(context);
                            LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            amountParams.rightMargin = (int) context.getResources().getDimension(R.dimen._5dp);
                            valueView.setLayoutParams(amountParams);
                            int padding = (int) context.getResources().getDimension(R.dimen._7dp);
                            valueView.setPadding(padding, padding, padding, padding);
                            valueView.setGravity(Gravity.CENTER);
                            valueView.setText(amountsParts.get(j) + "$");
                            valueView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_8sp));
                            valueView.setTextColor(context.getResources().getColor(R.color.list_item_text_color));
                            valueView.setBackground(context.getResources().getDrawable(R.drawable.paypal_values_bg));
                            amountLayout.addView(valueView);
                            valuesViews.add(valueView);
                            // Copies the loop index into a final local so each chip's listener
                            // knows its own position.
                            final int itemPosition = j;
                            valueView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    valueView.setSelected(true);
                                    // Tapping a chip stores its text without "$", so "10$" becomes
                                    // "10".
                                    selectedAmount = valueView.getText().toString().trim().replace("$", "");


                                    // Keeps exactly one chip selected: the tapped one turns white
                                    // and every other chip turns black and unselected.
                                    for (int i = 0; i < valuesViews.size(); i++) {
                                        if (i != itemPosition) {
                                            valuesViews.get(i).setSelected(false);
                                            valuesViews.get(i).setTextColor(context.getResources().getColor(R.color.black));

                                        } else {
                                            valuesViews.get(i).setSelected(true);
                                            valuesViews.get(i).setTextColor(context.getResources().getColor(R.color.white));
                                        }
                                    }


                                }
                            });
                        }


                    } else {
                        // Fixed plans preselect their single amount and hide the chip row, so the
                        // empty-amount check never blocks them.
                        selectedAmount = planModel.getAmount();
                        planAmountTv.setVisibility(View.VISIBLE);
                        amountLayout.setVisibility(View.GONE);
                        planAmountTv.setText(planModel.getAmount() + " $");
                    }

                    // A validity of "n/a" in any letter case is shown as is; any other value gets
                    // " Days", e.g. "30" becomes "30 Days".
                    if (planModel.getPlanValidity().equalsIgnoreCase("n/a")) {

                        validity.setText(planModel.getPlanValidity());
                    } else {
                        validity.setText(planModel.getPlanValidity() + " Days");

                    }
                    talkTime.setText(planModel.getAmount() + " $");
                    titleValue.setText(planModel.getPackageName());


                    // Only checking the box fetches the terms; unchecking does nothing. Each new
                    // check starts a fresh fetch and shows a fresh dialog.
                    termsAndCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {
                                // The "pID" placeholder in the terms URL is replaced by this
                                // plan's id.
                                String termsUrl = Constants.TERM_AND_CONDITION_URL.replace("pID", planModel.getPlanId());
                                new TermsTask(termsUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        }
                    });
                    // Validates in order: terms accepted (only when the box is visible), then an
                    // amount chosen. After that it swaps the details dialog for a confirm dialog
                    // with the same bottom styling.
                    selectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (termsAndCondition.getVisibility() == View.VISIBLE && !termsAndCondition.isChecked()) {
                                Toast.makeText(context, "Please accept Terms & Conditions to recharge plan", Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (selectedAmount.equals("")) {
                                Toast.makeText(context, "Please select Amount to recharge plan", Toast.LENGTH_LONG).show();
                                return;
                            }
                            dialog.dismiss();
                            final Dialog confirmDialog = new Dialog(context);
                            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            confirmDialog.setCancelable(true);
                            confirmDialog.setContentView(R.layout.plan_details_confirm_dialog);
                            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            Window window = confirmDialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.gravity = Gravity.BOTTOM;
                            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            wlp.windowAnimations = R.style.DialogAnimation;
                            window.setAttributes(wlp);
                            confirmDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            final Button confirmPlanSelection = (Button) confirmDialog.findViewById(R.id.iv_confirm_plan);

                            TextView balanceTextView = (TextView) confirmDialog.findViewById(R.id.balance_tv);
                            TextView planAmount = (TextView) confirmDialog.findViewById(R.id.plan_amount_tv);
                            TextView planTitleTextView = (TextView) confirmDialog.findViewById(R.id.plan_titile_tv);
                            planAmount.setText(selectedAmount + " $");
                            planTitleTextView.setText(planModel.getPackageName());
                            // This local shadows the field. It reads the balance BalanceTask last
                            // stored under the string-resource key.
                            PreferenceProvider preferences = new PreferenceProvider(context);
                            String balance = preferences.getStringValue(context.getString(R.string.bal_trans_pref_avail_message));
                            balanceTextView.setText(balance + " $");
                            confirmPlanSelection.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The confirm dialog closes before the network check, so
                                    // without a network the user has to start the flow again.
                                    confirmDialog.dismiss();
                                    if (!MethodHelper.isNetworkAvailable(context)) {
                                        Toast.makeText(context, context.getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    try {
                                        String requestBody = null;
                                        String loginId = CSDataProvider.getLoginID();

                                        PreferenceProvider preferences = new PreferenceProvider(context);
                                        String password = preferences.getStringValue("passwordFromResponse");
                                        String url = Constants.RECHARGE_PLAN_URL;
                                        // Renewal defaults to "no". Pay as You Go follows the
                                        // stored preference, while other plans follow the
                                        // auto-recharge switch in the details dialog.
                                        String isAutoRenewal = "no";

                                        if (packageName.contains("Pay as You Go")) {
                                            // Qualified with PlansViewAdapter.this because a local
                                            // named preferences shadows the field here.
                                            boolean autoRenewed = PlansViewAdapter.this.preferences.getBooleanValue("isPlansAutoRenewed");

                                            if (autoRenewed)
                                                isAutoRenewal = "yes";

                                        } else {
                                            if (autoRecharge.isChecked())
                                                isAutoRenewal = "yes";
                                        }
                                        loginId = loginId.replace("+", "");


                                        // Pay as You Go posts to its own URL with the chosen
                                        // Amount. Other plans post PlanId and IsAutoRenewal to the
                                        // recharge URL. Both bodies carry the same OpCode,
                                        // Subscriber and Password.
                                        if (packageName.contains("Pay as You Go")) {
                                            url = Constants.PAY_AS_YOU_GO_PLAN_URL;
                                            requestBody = "{\"OpCode\":\"030517\",\"Subscriber\":\"" + loginId + "\",\"Password\":\"" + password + "\",\"Amount\":\"" + selectedAmount + "\"}";

                                        } else {
                                            requestBody = "{\"OpCode\":\"030517\",\"Subscriber\":\"" + loginId + "\",\"Password\":\"" + password + "\",\"PlanId\":\"" + planModel.getPlanId() + "\",\"IsAutoRenewal\":\"" + isAutoRenewal + "\"}";

                                        }
                                        // Runs on the thread pool so it does not wait behind other
                                        // AsyncTasks on the default serial executor.
                                        new RechargeTask(url, requestBody).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }


                                }
                            });

                            confirmDialog.show();


                        }
                    });
                    dialog.show();
                }

            });

        } catch (Exception e) {
            e.printStackTrace();

        }
        return view;
    }

    /**
     * Shows the wait spinner before starting, POSTs the prepared body on a worker thread and
     * passes the raw response to onRechargeResponse on the main thread.
     */
    class RechargeTask extends AsyncTask<Void, Integer, Void> {

        String response = "";
        private String url;
        String requestBody = null;

        RechargeTask(String url, String requestBody) {
            this.url = url;
            this.requestBody = requestBody;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Going through showprogressbar also arms the 60-second timeout, which
            // onRechargeResponse cancels.
            showprogressbar(context.getString(R.string.bal_trans_wait_message));
        }

        @Override
        protected Void doInBackground(Void... params) {

            response = HTTPUtils.HTTPRequestPostForRaw(url, requestBody);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            onRechargeResponse(response);
        }
    }

    /**
     * POSTs the subscriber and password body and stores the returned balance for the confirm
     * dialog to show.
     */
    class BalanceTask extends AsyncTask<Void, Integer, Void> {

        String response = "";
        String balanceKey = "";
        private String url;
        String requestBody;


        BalanceTask(String url, String requestBody, String key) {
            this.url = url;
            this.requestBody = requestBody;
            balanceKey = key;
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A missing "Balance" or "Status" key throws and is caught, so the stored balance is
            // left unchanged.
            try {
                Log.i(logTag, "balance response " + response);
                JSONObject jsonObject = new JSONObject(response);
                String balance = jsonObject.getString("Balance");

                String status = jsonObject.getString("Status");
                // This is a case-sensitive match: "failure" stores "0", while any other status,
                // including "Failure", stores the returned Balance.
                if (status.equals("failure"))
                    balance = "0";
                Log.i(logTag, "Balance " + balance);
                String balanceValue = balance;
                preferences.setStringValue(context.getString(R.string.bal_trans_pref_avail_message), balanceValue);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Performs the auto-renew GET behind a spinner and updates the stored flag and the given row's
     * checkbox when it finishes.
     */
    class AutoRenewTask extends AsyncTask<Void, Integer, Void> {

        String response = "";
        private String url;
        String message = "";
        ViewHolder holder;


        AutoRenewTask(String url, String message, ViewHolder holder) {
            this.url = url;
            this.message = message;
            this.holder = holder;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showprogressbar(message);
        }

        @Override
        protected Void doInBackground(Void... params) {

            Log.i(logTag, "AutoRenew request " + url);
            response = HTTPUtils.makeGetRequestJSONResponse(url);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Closed first, so the spinner and its timeout end even if the response then fails
                // to parse.
                dismissprogressbar();

                Log.i(logTag, "AutoRenew resposne " + response);
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");
                // On success the stored flag is flipped rather than set from the request, so it
                // assumes the flag has not changed while the request ran. The checkbox is updated
                // to match the new value.
                if (status.equalsIgnoreCase("success")) {
                    if (preferences.getBooleanValue("isPlansAutoRenewed")) {
                        preferences.setBooleanValue("isPlansAutoRenewed", false);
                        holder.autoRenewCheckBox.setChecked(false);
                    } else {
                        preferences.setBooleanValue("isPlansAutoRenewed", true);
                        holder.autoRenewCheckBox.setChecked(true);
                    }
                }
                // The server message is shown for success and failure alike; a parse error skips
                // the toast.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Fetches the terms text for a plan with no spinner and shows it in an alert only when Status
     * is exactly "success".
     */
    class TermsTask extends AsyncTask<Void, Integer, Void> {

        String response = "";
        private String url;

        TermsTask(String url) {
            this.url = url;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            response = HTTPUtils.makeGetRequestJSONResponse(url);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // Both keys must be present, or getString throws and the exception is caught, so
                // no dialog appears.
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                String termsAndConditions = jsonObject.getString("TermsAndConditions");

                if (status != null && status.equals("success")) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

                    final AlertDialog alertDialog;
                    dialogBuilder.setTitle("Terms & Conditions");
                    dialogBuilder.setIcon(context.getResources().getDrawable(R.drawable.ic_dialog_icon));

                    dialogBuilder.setMessage(termsAndConditions);

                    // The OK button needs no code, since an AlertDialog button click closes the
                    // dialog by itself.
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog = dialogBuilder.create();

                    // Buttons can only be fetched once the dialog is shown, so the tint is applied
                    // in the show listener.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button neutral = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            neutral.setTextColor(context.getResources().getColor(R.color.theme_color));

                        }
                    });


                    alertDialog.show();


                }


            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Runs on the main thread after RechargeTask. It closes the spinner and cancels its timeout,
     * then parses Message and Status.
     */
    private void onRechargeResponse(String response) {

        try {

            dismissprogressbar();
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.getString("Message");
            String status = jsonObject.getString("Status");
            // Only a case-insensitive "success" refreshes the balance. The message toast is shown
            // for any status that parses.
            if (status.equalsIgnoreCase("success")) {

                String loginId = CSDataProvider.getLoginID();

                String password = preferences.getStringValue("passwordFromResponse");

                String subId = loginId.replace("+", "");
                String url = Constants.BALANCE_URL;
                // The balance body uses the login id without "+" and the stored password, the same
                // credentials the recharge request used.
                String requestBody = "{\"Subscriber\":\"" + subId + "\",\"Password\":\"" + password + "\"}";
                new BalanceTask(url, requestBody, context.getString(R.string.home_activity_response_balance_key)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }


            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Static so it holds no reference to the adapter; it only groups the row's views for the
     * listeners.
     */
    static class ViewHolder {


        TextView description;
        TextView title;
        Button amountButton;
        LinearLayout amountLayout;
        LinearLayout itemLayout;

        CheckBox autoRenewCheckBox;


    }

    /**
     * Shows a non-cancelable spinner and schedules a timeout that dismisses it and shows a timeout
     * toast after timeoutMillis. The fields hold only the most recent spinner and timeout, so a
     * second call removes the first call's timeout and replaces the references from the first.
     */
    public void showprogressbar(String title) {

        try {
            // Clears the previous spinner's pending timeout before a new one takes the fields.
            handler.removeCallbacks(timeoutRunnable);
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(title);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
            // A Handler created without a Looper binds to the calling thread; every caller here is
            // onPreExecute, which runs on the main thread.
            handler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {

                    handler.postDelayed(this, timeoutMillis);
                    dismissprogressbar();
                    Toast.makeText(context, context.getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();

                }
            };
            // Arms the timeout 60000 ms ahead; dismissprogressbar removes it if the task ends
            // first.
            handler.postDelayed(timeoutRunnable, timeoutMillis);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Closes only the most recent spinner and cancels the timeout through the current Handler. The
     * null check lets it run before any spinner has been shown.
     */
    public void dismissprogressbar() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
