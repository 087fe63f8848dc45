/*
 * Shows each ContactDetails row's name and number, and supplies the name's first letter as the
 * section label for the fast-scroll bar. Tapping a row opens ContactDetailsActivity with the name,
 * number and separation value. When separation is 1 it starts that screen for a result with
 * request code 2 through the context cast to Activity; otherwise it uses a plain startActivity.
 * filterList swaps the backing list and redraws all rows.
 */
package com.dravaria.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.model.ContactDetails;
import com.dravaria.app.ui.ContactDetailsActivity;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.PreferenceProvider;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class AppContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter {
    public ArrayList<ContactDetails> allAppContactsList = new ArrayList<>();

    private int selectedPosition = -1;
    private PreferenceProvider preferenceProvider;
    private Context context;
    /**
     * Passed through to the details screen and decides how it is launched; the value 1 requires
     * the context to be an Activity.
     */
    private int separation;

    public AppContactsAdapter(Context context, ArrayList<ContactDetails> allContacts, int separate) {
        this.context = context;
        this.allAppContactsList = allContacts;
        this.separation = separate;
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Returns the first character of the name, e.g. "Maria" gives "M"; a null or empty name
        // gives an empty label.
        ContactDetails contactObj = allAppContactsList.get(position);
        String contactName = contactObj.getContactName();
        if ((contactName != null) && (contactName.length() > 0)) {
            return String.valueOf(contactName.charAt(0));
        }
        return "";
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View rootView = layoutInflater.inflate(R.layout.adapter_app_contacts, parent, false);
        return new ContactViewHolder(rootView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // get position value and bind the data
        ContactViewHolder contactViewHolder = (ContactViewHolder) holder;

        ContactDetails contactObj = allAppContactsList.get(position);

        contactViewHolder.nameText.setText(contactObj.getContactName());
        contactViewHolder.numberText.setText(contactObj.getContactNumber());

        // The listener is set again on every bind and captures this position's contactObj, so a
        // recycled holder opens the contact it currently shows.
        contactViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ContactDetailsActivity.class);
                intent.putExtra(Constants.INTENT_CONTACT_DETAILS_NAME, contactObj.getContactName());
                intent.putExtra(Constants.INTENT_CONTACT_DETAILS_NUMBER, contactObj.getContactNumber());
                intent.putExtra(Constants.INTENT_CONTACT_SEPARATION, separation);
                preferenceProvider = new PreferenceProvider(context);
                // Starting for a result with code 2 sends the details screen's answer back to the
                // hosting activity; the cast throws ClassCastException if the context is not an
                // Activity.
                if(separation == 1){
                    ((Activity) context).startActivityForResult(intent, 2);
                }else {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return allAppContactsList.size();
    }

    /**
     * contactImage and profileLetter are looked up here but onBindViewHolder never sets them.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parentLayout;
        ImageView contactImage;
        TextView nameText, numberText, profileLetter;

        public ContactViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.contacts_item_parent_layout);
            contactImage = itemView.findViewById(R.id.app_contact_iv);
            nameText = itemView.findViewById(R.id.app_contact_name_tv);
            numberText = itemView.findViewById(R.id.app_contact_number_tv);
            profileLetter = itemView.findViewById(R.id.tv_app_contacts_profile_letter);
        }
    }

    /**
     * Keeps a reference to the given list rather than a copy, and notifyDataSetChanged rebinds
     * every visible row, so positions and section labels come from the filtered list.
     */
    public void filterList(ArrayList<ContactDetails> filteredList) {
        allAppContactsList = filteredList;
        notifyDataSetChanged();
    }

    /**
     * Loads the slide_up animation and starts it on the given view.
     */
    public void setFadeAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        view.startAnimation(animation);
    }
}
