/*
 * Backs a ListView of wallet transactions. Each row shows type, amount with " $", date and status,
 * plus an icon and amount colour chosen by whether the status is exactly "success". Tapping a row
 * builds a text summary of that transaction's fields and shows it in an AlertDialog.
 */
package com.dravaria.app.ui.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.app.R;
import com.dravaria.app.model.TransactionModel;

import java.util.ArrayList;

public class TransactionsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TransactionModel> transactions = new ArrayList<TransactionModel>();
    private LayoutInflater inflater;

    /**
     * getView fills a new holder on every call and does not attach it to the row view.
     */
    static class TransactionViewHolder {
        TextView typeView, dateView, amountView, statusView;
        ImageView statusImage;
        LinearLayout rowLayout;

    }

    public TransactionsAdapter(ArrayList<TransactionModel> list, Context context) {
        this.transactions = list;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        try {

            TransactionViewHolder holder = null;

            // The incoming convertView is replaced by a fresh inflation on every call, so each
            // row's views are looked up again.
            convertView = inflater.inflate(R.layout.trxnhistory, null);
            holder = new TransactionViewHolder();

            holder.typeView = convertView
                    .findViewById(R.id.transaction_type_tv);
            holder.dateView = convertView
                    .findViewById(R.id.transaction_date_tv);
            holder.amountView = convertView
                    .findViewById(R.id.transaction_amount_tv);
            holder.statusView = convertView
                    .findViewById(R.id.transaction_status_tv);
            holder.statusImage = convertView
                    .findViewById(R.id.trasaction_status_img);
            holder.rowLayout = convertView
                    .findViewById(R.id.tr_transaction_history);

            // The transaction is captured here so the click listener below reads the one bound to
            // this row.
            final TransactionModel transaction = transactions.get(position);

            holder.typeView.setSelected(true);
            holder.dateView.setSelected(true);
            holder.amountView.setSelected(true);
            holder.statusView.setSelected(true);


            holder.typeView.setText(transaction.getTrasactionType());
            holder.amountView.setText(transaction.getTrasactionAmount() + " $");
            holder.dateView.setText(transaction.getTransactionDate());
            holder.statusView.setText(transaction.getTransactionStatus());

            // The comparison is case-sensitive, so "Success" or any other status gets the failed
            // icon and a black amount. A null status throws, and the catch returns the row with
            // only the text set so far.
            if (!(transaction.getTransactionStatus().equals("success"))) {
                holder.statusImage.setImageResource(R.drawable.ic_mywallet_failed);
                holder.amountView.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.statusImage.setImageResource(R.drawable.ic_mywallet_success);
                holder.amountView.setTextColor(context.getResources().getColor(R.color.theme_color));
            }


            holder.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The message is built at click time. A credit of 10 reads "Description :
                    // …\nTransaction ID : …\nCredit : 10\nReason : …\nStatus : …\nDate : …\n".
                    String message = "Description : "
                            + transaction.getTrasactionType()
                            + "\n" + "Transaction ID : "
                            + transaction.getTransactionId()
                            + "\n";

                    // Only the exact string "Credit" is labelled Credit; every other value,
                    // including null-safe mismatches, falls to Debit.
                    if (transaction.getCreditOrDebit()
                            .equals("Credit")) {

                        message += "Credit : "
                                + transaction
                                .getTrasactionAmount()
                                + "\n";
                    } else {

                        message += "Debit : "
                                + transaction
                                .getTrasactionAmount()
                                + "\n";
                    }

                    message += "Reason : "
                            + transaction
                            .getReasonOfTrasaction()
                            + "\n";
                    message += "Status : "
                            + transaction
                            .getTransactionStatus()
                            + "\n";
                    message += "Date : "
                            + transaction.getTransactionDate()
                            + "\n";

                    showDetailsDialog(message);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If inflation failed, this returns whatever view was passed in, which may be null.
        return convertView;
    }

    private void showDetailsDialog(final String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Setting Dialog Title
        alertDialog.setTitle("Transaction Details");
        alertDialog.setMessage(message);
        alertDialog.setIcon(context.getResources().getDrawable(R.drawable.ic_dialog_icon));
        // The listener does nothing because AlertDialog buttons dismiss the dialog by themselves.
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.create().show();
    }

}
