/*
 * Backs a BaseAdapter list of device contacts, each row showing a name, a number and either a
 * photo or a letter placeholder. getView reuses rows through a holder stored in the view's tag.
 * For rows flagged as app contacts it first asks CSDataProvider for a profile picture. When that
 * yields no bitmap, or the contact is not an app contact, a PhotoLoadTask reads the device contact
 * photo off the main thread. The image view is tagged with the row's number, and the task paints
 * only if the tag still matches. Tapping the row, the arrow or the call icon opens
 * ContactDetailsActivity.
 */
package com.dravaria.app.ui.adapters;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.model.ContactsDetailsModel;
import com.dravaria.app.ui.ContactDetailsActivity;
import com.dravaria.app.utils.CircleImageView;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.FontStyle;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares the Activity from the most recent constructor call;
     * PhotoLoadTask.loadBitmap also reads it when loading photos.
     */
    private static Activity activity;
    boolean showCallIcons;
    ArrayList<ContactsDetailsModel> contactsList = new ArrayList<ContactsDetailsModel>();
    /**
     * The list that getCount and getView read; the constructor sets it to the caller's list and
     * filterList replaces it.
     */
    ArrayList<ContactsDetailsModel> displayedList;
    private String logTag = "ContactsAdapter";

    /**
     * Shared across getView calls; it holds only the app-profile bitmap from the most recent
     * lookup.
     */
    Bitmap profileBitmap = null;

    public ContactsAdapter(Activity act, ArrayList<ContactsDetailsModel> lstContacts, int pickMode, boolean showCallicons) {
        super();
        activity = act;
        displayedList = lstContacts;
        this.showCallIcons = showCallicons;
    }

    public int getCount() {
        return displayedList.size();
    }

    /**
     * Returns the position itself, boxed as an Integer; callers who want the model must index
     * displayedList.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ContactViewHolder holder;
        // Only a newly inflated row performs the view lookups and typeface setup; recycled rows
        // take the holder back from the tag.
        if (convertView == null) {

            holder = new ContactViewHolder();

            vi = LayoutInflater.from(activity).inflate(R.layout.contacts_adapter, parent, false);

            holder.profileImage = vi.findViewById(R.id.iv_contact_details);
            holder.letterText = vi.findViewById(R.id.tv_contacts_profile_letter);
            holder.nameText = vi.findViewById(R.id.tv_contacts_name);
            holder.numberText = vi.findViewById(R.id.tv_contacts_number);
            holder.callIcon = vi.findViewById(R.id.iv_contacts_call);
            holder.itemLayout = vi.findViewById(R.id.ll_contacts);
            holder.arrowIcon = vi.findViewById(R.id.iv_details_arraow);

            Typeface type = FontStyle.getTypefaceRegular(activity);
            holder.nameText.setTypeface(type);
            holder.numberText.setTypeface(type);

            vi.setTag(holder);

        } else {
            holder = (ContactViewHolder) vi.getTag();
        }

        final ContactsDetailsModel contacts = displayedList.get(position);

        final String contactId = contacts.getContactID();
        final String name = contacts.getContactName();
        final String number = contacts.getContactNumber();
        String isAppContact = contacts.getIsAppContact();
        // Reset on every bind so the flag reflects only this pass; it becomes true only once a
        // bitmap is actually shown for this contact.
        contacts.setProfilePicAvailable(false);


        if (showCallIcons) {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.callIcon.setVisibility(View.GONE);
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.callIcon.setVisibility(View.GONE);
        }
        holder.nameText.setSelected(true);
        holder.nameText.setText(name);
        holder.numberText.setText(number);

        // The number tag is what PhotoLoadTask captures and later compares against, to tell
        // whether this view still belongs to the same contact.
        holder.profileImage.setTag(number);

        // Only a non-null value equal to "1", ignoring case, takes the app-profile path; null and
        // any other value go straight to the device photo task.
        if (isAppContact!=null && isAppContact.equalsIgnoreCase("1")) {
                try {

                    // Only the first matching row is read, through its allsProfilePicId column;
                    // getColumnIndexOrThrow throws if that column is absent, and the catch below
                    // handles it.
                    Cursor cursor = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", number);
                    int count = cursor.getCount();

                    // When no profile row exists for this number, the row falls back to the device
                    // contact photo.
                    if (count > 0) {
                        cursor.moveToNext();
                        int index = cursor.getColumnIndexOrThrow("allsProfilePicId");
                        String profilePath = cursor.getString(index);
                        profileBitmap = CSDataProvider.getImageBitmap(profilePath);
                        // A stored path that yields no bitmap also falls back to the device
                        // contact photo.
                        if (profileBitmap != null) {
                            contacts.setProfilePicAvailable(true);
                            holder.letterText.setVisibility(View.GONE);
                            holder.profileImage.setVisibility(View.VISIBLE);
                            holder.profileImage.setImageBitmap(profileBitmap);
                        } else
                            new PhotoLoadTask(holder.profileImage, contacts, holder.letterText).execute(contactId);
                    } else {
                        new PhotoLoadTask(holder.profileImage, contacts, holder.letterText).execute(contactId);
                    }
                    cursor.close();
                } catch (Exception e) {
                    // If the lookup throws, the error is printed and no PhotoLoadTask is started
                    // for this bind.
                    e.printStackTrace();
                }
        } else {
            new PhotoLoadTask(holder.profileImage, contacts, holder.letterText).execute(contactId);
        }
        android.util.Log.i(logTag, "isProfilePicAvailable out of click " + contacts.isProfilePicAvailable());
        // Click listeners are set again on every bind and capture this position's final id, number
        // and name.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentContactDetails = new Intent(activity, ContactDetailsActivity.class);
                    intentContactDetails.putExtra(Constants.INTENT_CONTACT_DETAILS_ID, contactId);
                    intentContactDetails.putExtra(Constants.INTENT_CONTACT_DETAILS_NUMBER, number);
                    intentContactDetails.putExtra(Constants.INTENT_CONTACT_DETAILS_NAME, name);
                    activity.startActivity(intentContactDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The arrow and call icons both forward to the row's own click, so all three open the same
        // details screen.
        holder.arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemLayout.performClick();
            }
        });
        holder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemLayout.performClick();
            }
        });
        return vi;
    }

    /**
     * Builds the contact URI from the numeric id and asks for the high-resolution photo; the null
     * check covers contacts that have no photo stream. Any exception makes the method return null,
     * which the caller treats as no photo.
     */
    public static Bitmap loadContactPhoto(Context context, long contactId) {
        try {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri, true);
            Bitmap photo = BitmapFactory.decodeStream(photoDataStream);
            if (photoDataStream != null) {
                photoDataStream.close();
            }
            return photo;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    class ContactViewHolder {
        CircleImageView profileImage;
        LinearLayout itemLayout;
        TextView letterText;
        TextView nameText;
        TextView numberText;
        ImageView callIcon, arrowIcon;

    }

    /**
     * Raw AsyncTask that takes the contact id string as its single parameter. The ImageView is
     * held through a WeakReference so a pending task does not keep a discarded row alive.
     */
    class PhotoLoadTask extends AsyncTask {
        private final WeakReference<ImageView> imageViewRef;
        String expectedTag = "";
        boolean isBound = false;
        TextView letterText;
        ContactsDetailsModel contacts;

        public PhotoLoadTask(ImageView profileImage, ContactsDetailsModel contacts, TextView letterText) {
            // Captures the number tag set in getView; that tag must already be set, because
            // toString on a null tag would throw here.
            expectedTag = profileImage.getTag().toString();
            this.contacts = contacts;
            this.letterText = letterText;
            imageViewRef = new WeakReference<>(profileImage);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // objects[0] is the contactId that getView passes to execute.
            return loadBitmap((String) objects[0]); // a raw task gets an Object[]
        }

        protected Bitmap loadBitmap(String... param) {
            Bitmap bmp = null;
            try {
                // A null or non-numeric id makes parseLong throw; the exception is caught and a
                // null bitmap leads to the letter placeholder.
                bmp = loadContactPhoto(activity, Long.parseLong(param[0]));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Object o) {
            displayBitmap((Bitmap) o);
        }

        protected void displayBitmap(Bitmap bitmap) {
            // A cancelled task is treated like a contact with no photo.
            if (isCancelled()) {
                bitmap = null;
            }

            try {
                if (this.imageViewRef != null) {
                    // get the ImageView
                    final ImageView profilePic = this.imageViewRef.get();
                    if (profilePic != null) {

                        if (profilePic.getTag() == null)
                            return;
                        else {
                            // skip if the view has been recycled for another contact
                            String sharedTag = profilePic.getTag().toString();
                            // Example: a view bound to "555" is recycled for "777" before its task
                            // finishes; the tag is now "777", so the stale "555" result is
                            // dropped.
                            if (sharedTag.equals(expectedTag)) {
                                if (bitmap != null) {
                                    this.contacts.setProfilePicAvailable(true);
                                    letterText.setVisibility(View.GONE);
                                    profilePic.setVisibility(View.VISIBLE);
                                    profilePic.setImageBitmap(bitmap);
                                } else {
                                    letterText.setVisibility(View.VISIBLE);
                                    profilePic.setVisibility(View.GONE);
                                    // The placeholder uses FontStyle.splitName of the name,
                                    // upper-cased, or of the number when the name is null or
                                    // empty.
                                    if (this.contacts.getContactName() != null && !this.contacts.getContactName().isEmpty()) {
                                        letterText.setText(FontStyle.splitName(this.contacts.getContactName()).toUpperCase());
                                    } else
                                        letterText.setText(FontStyle.splitName(this.contacts.getContactNumber()).toUpperCase());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the view's on-screen bounds; for example, a view at (40, 300) with width 100 and
     * height 50 gives left 40, top 300, right 140, bottom 350. A null view, or a
     * NullPointerException from getLocationOnScreen, gives null.
     */
    public static Rect locateView(View v) {
        int loc[] = new int[2];
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(loc);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        Rect location = new Rect();
        location.left = loc[0];
        location.top = loc[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Swaps in the caller's list reference without copying it and redraws every row.
     */
    public void filterList(ArrayList<ContactsDetailsModel> searchContacts) {
        displayedList = searchContacts;
        notifyDataSetChanged();
    }

}
