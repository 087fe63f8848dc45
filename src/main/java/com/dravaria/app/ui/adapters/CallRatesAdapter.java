/*
 * Supplies call rate rows to a list widget, showing the country name, the dialing prefix and the
 * rate per minute. getView inflates a new row for each request, fills it from the CallRatesModel
 * at that position and tags the row with a RateViewHolder.
 */
package com.dravaria.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravaria.app.R;
import com.dravaria.app.model.CallRatesModel;

import java.util.ArrayList;

public class CallRatesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    ArrayList<CallRatesModel> rates = new ArrayList<>();


    public CallRatesAdapter(Context context, ArrayList<CallRatesModel> rates) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rates = rates;
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so the model is reached only by index inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        try {
            view = inflater.inflate(R.layout.call_rates_items, null);

            /* **********************  View Holder ******************* */
            RateViewHolder holder = new RateViewHolder();
            holder.countryPrefix = view.findViewById(R.id.country_prefix_tv);
            holder.countryName = view.findViewById(R.id.country_name_tv);
            holder.callRate = view.findViewById(R.id.call_rate_tv);
            view.setTag(holder);
            holder.countryName.setSelected(true);
            holder.countryPrefix.setSelected(true);
            holder.callRate.setSelected(true);

            CallRatesModel data = this.rates.get(position);
            holder.countryName.setText(data.getCountryName());
            holder.countryPrefix.setText(data.getPrefix());
            // The rate is followed by "$/min". For example, 0.05 shows as "0.05$/min".
            holder.callRate.setText(data.getCallRate() +"$/min");


        } catch (Exception e) {
            // Any failure is logged, and whatever view is held at that point is still returned.
            e.printStackTrace();
        }
        return view;
    }

    static class RateViewHolder {
        TextView countryName;
        TextView countryPrefix;
        TextView callRate;
    }
}
