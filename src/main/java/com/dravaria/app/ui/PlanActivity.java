/*
 * Lists the plans available to the logged-in user. onCreate builds the plans URL from
 * Constants.PLANS_URL and starts a PlansTask on the thread pool. The task shows the spinner, sends
 * a GET request, and passes the body to parsePlans on the main thread. parsePlans turns each
 * PlanList entry into a PlansModel, sets missing fields to empty strings, and binds the list
 * through PlansViewAdapter.
 */
package com.dravaria.app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.model.PlansModel;
import com.dravaria.app.ui.adapters.PlansViewAdapter;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.HTTPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanActivity extends AppCompatActivity {

    /**
     * parsePlans appends to this list without clearing it; only one PlansTask is started, from
     * onCreate.
     */
    List<PlansModel> plans = new ArrayList<>();
    private ImageView backButton;
    private ListView plansList;
    private TextView noPlansView;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        backButton=findViewById(R.id.plan_back_button);
        noPlansView=findViewById(R.id.tv_no_plans);
        // Stays hidden until a response has an empty PlanList or fails to parse.
        noPlansView.setVisibility(View.GONE);
        plansList=findViewById(R.id.lv_plans);
        progressBar=findViewById(R.id.pb_plans_view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlanActivity.this.finish();
            }
        });
        String loginID = CSDataProvider.getLoginID();
        String plansUrlFormat = Constants.PLANS_URL;
        // The '+' removal runs on the whole URL after "subID" is replaced, so it strips '+' from
        // the template as well as from the login ID; e.g. login "+123" puts "123" in place of
        // subID.
        String url = plansUrlFormat.replace("subID", loginID).replace("+", "");
        PlansTask plansTask = new PlansTask(url);
        plansTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void parsePlans(String response) {
        try {
            Log.i("PlanActivity", "response for plans "+response);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("PlanList");
            // Emptiness is decided before the loop; an empty PlanList still gets an adapter below,
            // and the spinner is hidden.
            if (jsonArray.length() <= 0) {
                noPlansView.setVisibility(View.VISIBLE);
            } else {
                noPlansView.setVisibility(View.GONE);
            }
            for (int i=0; i<jsonArray.length(); i++){
                PlansModel model = new PlansModel();
                // optString with a null fallback gives null for a missing key; the block below
                // turns each null into "", so the models never hold null.
                String planId = jsonArray.getJSONObject(i).optString("PlanId", null);
                String packageName = jsonArray.getJSONObject(i).optString("PackageName", null);
                String description = jsonArray.getJSONObject(i).optString("Description", null);
                String amount = jsonArray.getJSONObject(i).optString("Amount", null);
                String serviceDuration = jsonArray.getJSONObject(i).optString("ServiceDuration", null);

                planId = (planId!=null)?planId:"";
                packageName = (packageName!=null)?packageName:"";
                description = (description!=null)?description:"";
                amount = (amount!=null)?amount:"";
                serviceDuration = (serviceDuration!=null)?serviceDuration:"";

                model.setPlanId(planId);
                model.setPackageName(packageName);
                model.setDescription(description);
                model.setAmount(amount);
                model.setPlanValidity(serviceDuration);
                plans.add(model);
            }
            PlansViewAdapter plansViewAdapter = new PlansViewAdapter(PlanActivity.this, plans, 0);
            if(plansList!=null)
                plansList.setAdapter(plansViewAdapter);
            if(progressBar!=null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(progressBar!=null) {
                progressBar.setVisibility(View.GONE);
            }
            noPlansView.setVisibility(View.VISIBLE);
        }
    }

    class PlansTask extends AsyncTask<Void,Void,Void> {
        private String url = "";
        /**
         * Filled by the GET request on the background thread and read only in onPostExecute.
         */
        String response = "";

        PlansTask(String url){
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressBar!=null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = HTTPUtils.makeGetRequestJSONResponse(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            // Parsing runs here on the main thread because parsePlans changes views.
            parsePlans(response);
        }
    }
}
