/*
 * Builds the profile screen: a header with the user's name, login ID and picture, and a menu that
 * opens the profile editor, the invite screen or an email chooser for feedback. The view is
 * inflated once and cached in rootView, so later onCreateView calls return the same view without
 * re-running setup. Profile data comes from the first row of CSDataProvider's self-profile cursor.
 * It is loaded at creation, when ProfileActivity returns with request code 933, and on resume
 * while the page is visible to the user. The header and menu clicks share one lastClickTime, so a
 * second tap within 1000 ms of an accepted one is ignored.
 */
package com.dravaria.app.ui.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.ui.InviteFriendActivity;
import com.dravaria.app.ui.ProfileActivity;
import com.dravaria.app.utils.CircleImageView;
import com.dravaria.app.utils.FontStyle;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.io.File;

public class ProfileFragment extends Fragment {

	private String logTag;
	private String[] menuTitles;
	/**
	 * Parallel to menuTitles by index; the adapter reads both arrays at the same position, so
	 * their order and length must match.
	 */
	private int[] menuIcons = new int[] { R.drawable.sidebar_menu_ic_my_profile,
									      R.drawable.sidebar_menu_ic_invite_friends,
									      R.drawable.sidebar_menu_ic_feedback };

	private ListView menuListView;

	private View rootView;
	private TextView arrowDownView, nameView, numberView;
	private ProfileMenuAdapter menuAdapter;

	private LinearLayout profileLayout;
	private CircleImageView profileImage;
	private View profileDivider;

	private Typeface regularTypeface, lightTypeface, mediumTypeface;
	private boolean imageLoaded = false;
    PreferenceProvider preferenceProvider;
    
	/**
	 * Shared debounce timestamp in elapsedRealtime milliseconds. For example, taps at 5000 and
	 * 5600 mean the second is dropped (600 < 1000), while a tap at 6100 is accepted and becomes
	 * the new timestamp.
	 */
	private long lastClickTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.i(logTag, "Profile page onCreateView");
		// Setup below runs only for the first inflation; a recreated view hierarchy reuses the
		// cached rootView with its listeners intact.
		if (rootView == null){

			rootView = inflater.inflate(R.layout.fragment_profile, container, false);
			
			// Needs the fragment attached, since getString resolves through its resources.
			logTag = getString(R.string.profile_tag);

			preferenceProvider = new PreferenceProvider(getActivity());
			menuTitles = new String[] { getString(R.string.profile_list_my_profile),
					getString(R.string.profile_list_invite_friend),
					getString(R.string.profile_list_feedback) };

			nameView = rootView.findViewById(R.id.tv_profile_name);
			nameView.setSelected(true);

			arrowDownView = rootView.findViewById(R.id.tv_profile_arrow_down);
			profileLayout = rootView.findViewById(R.id.rl_profile_layout);
			numberView = rootView.findViewById(R.id.tv_profile_number);
			profileDivider = rootView.findViewById(R.id.profile_view_divider);
			profileImage = rootView.findViewById(R.id.iv_profile);

			Typeface awesomeFont = FontStyle.getTypeface(getActivity());
			arrowDownView.setTypeface(awesomeFont);

			menuListView = rootView.findViewById(R.id.list_profile);

			// Show divider below Android 5.0 (API 21)
			if (Build.VERSION.SDK_INT < 21) {
				profileDivider.setVisibility(View.VISIBLE);
			}

			// The login ID is shown exactly as returned, including any leading plus sign.
			String numberWithCode = CSDataProvider.getLoginID();

			numberView.setText(numberWithCode);

			menuAdapter = new ProfileMenuAdapter(menuTitles, menuIcons);
			menuListView.setAdapter(menuAdapter);

			// Fills the name and picture before the typefaces are applied; the text set here keeps
			// its value when the typeface changes.
			loadProfileData();

			regularTypeface = FontStyle.getTypefaceRegular(getActivity());
			lightTypeface = FontStyle.getTypefaceLight(getActivity());
			mediumTypeface = FontStyle.getTypefaceMedium(getActivity());
			
			nameView.setTypeface(regularTypeface);
			numberView.setTypeface(regularTypeface);

			profileLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
				        return;
				    }
				    lastClickTime = SystemClock.elapsedRealtime();
					
					Intent intent = new Intent(getActivity(), ProfileActivity.class);
					// Request code 933 is the one onActivityResult checks to reload the profile
					// when ProfileActivity returns.
					startActivityForResult(intent, 933);
				}
			});


			menuListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Intent intent;

					// Positions follow the menuTitles order: my profile, invite friends, feedback.
					switch (position) {

					case 0:
						if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					        return;
					    }
					    lastClickTime = SystemClock.elapsedRealtime();
						
						intent = new Intent(getActivity(), ProfileActivity.class);
						startActivityForResult(intent, 933);
						break;

					case 1:
						// The network check comes before the debounce, so an offline tap shows a
						// toast without updating lastClickTime.
						if (!MethodHelper.isNetworkAvailable(getActivity())) {
							Toast.makeText(getActivity(), getString(R.string.network_unavailable),
									Toast.LENGTH_LONG).show();
							return;
						}
						
						if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					        return;
					    }
					    lastClickTime = SystemClock.elapsedRealtime();
					    
						intent = new Intent(getActivity(), InviteFriendActivity.class);
						startActivity(intent);
						break;

					case 2:
						if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					        return;
					    }
					    lastClickTime = SystemClock.elapsedRealtime();

						try {
							String numberWithCode = CSDataProvider.getLoginID().replace("+", "");
							// ACTION_SENDTO with a mailto URI limits handlers to email apps. The
							// subject carries the stored subscribeID, and the body is the device
							// summary from getDeviceInfo.
							Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
									"mailto", "noc@support.example", null));
							i.putExtra(Intent.EXTRA_SUBJECT, "dravaRia feedBack :" + preferenceProvider.getStringValue("subscribeID"));
							i.putExtra(Intent.EXTRA_TEXT, getDeviceInfo());
							startActivity(Intent.createChooser(i, "Send email..."));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 3:
						try {
							
							File file = new File(Environment.getExternalStorageDirectory()+"/vx_log_dravaRia.txt");
							Log.i(logTag, "File path: " + file.getAbsolutePath());
							Intent i=new Intent();
							i.setAction(Intent.ACTION_SEND);
							i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
							i.setType("text/plain"); 
							startActivity(Intent.createChooser(i, "Share Log file"));
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
					}
				}
			});
		}
		return rootView;
	}
	
	   /**
	    * Builds the feedback email body: six blank lines so the user can write above, then the
	    * device model and Android release between dashed separators.
	    */
	   private String getDeviceInfo() {
	        String info = "";
	        try {
	            info += "";
	            info += "\n\n\n\n\n\n";
	            info += "*Please keep below*\n";
	            info += "---------------------------------\n";
	            info += "My Device: " + android.os.Build.MODEL + "\n";
	            info += "Android Version: " + android.os.Build.VERSION.RELEASE + "\n";
	            info += "---------------------------------\n";
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        return info;
	    }
	   
	    @Override
	    public void onStart() {
		super.onStart();
		try {
		    Log.i(logTag, "Profile Broadcast called onStart");
		    IntentFilter filter = new IntentFilter();
		    filter.addAction("com.mbuzz.app.RegistrationStatus");
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	/**
	 * Maps each list position to the same index in titles and icons, so both arrays must be at
	 * least as long as the list.
	 */
	class ProfileMenuAdapter extends ArrayAdapter<String> {

		private String[] titles;
		private int[] icons;

		public ProfileMenuAdapter(String[] titles, int[] icons) {
			super(getActivity(), R.layout.more_list_item, titles);
			this.titles = titles;
			this.icons = icons;
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			// Reuses the recycled row when one is given; otherwise it inflates a new row without
			// attaching it to a parent.
			if (row == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				row = inflater.inflate(R.layout.more_list_item, null);
			}

			ImageView iconImage = row.findViewById(R.id.icon);
			TextView titleText = row.findViewById(R.id.title);

			Typeface awesomeFont = FontStyle.getTypeface(getActivity());
			titleText.setTypeface(awesomeFont);

			iconImage.setImageResource(icons[position]);
			titleText.setText(titles[position]);
			return row;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Reloads for any result code, including a cancelled ProfileActivity.
		if (requestCode == 933) {
			try {
				loadProfileData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes name and picture from the first cursor row; with no rows, the views keep their current
	 * content. A cursor name that is null or empty falls back to the saved preference name. If
	 * both are empty, the name view is left unchanged.
	 */
	private void loadProfileData() {

		try {
			Cursor cur = CSDataProvider.getSelfProfileCursor();
			Log.i(logTag, "Data Updated cur");
			if (cur.getCount() > 0) {
				Log.i(logTag, "Data Updated getCount()" + cur.getCount());
				// Moves from before-first onto the first row; only that row is read.
				cur.moveToNext();
				String strImageId = cur.getString(cur.getColumnIndexOrThrow("sProfilePicId"));
				String userName = cur.getString(cur.getColumnIndexOrThrow("sUserName"));
				String userPresence = cur.getString(cur.getColumnIndexOrThrow("sPresenceStatusMsg"));
				Log.i(logTag, "Finally image id in prfile username:" + userName);
				Log.i(logTag, "Finally image id in prfile presence:" + userPresence);

				PreferenceProvider preferenceProvider = new PreferenceProvider(getActivity());
				String profileUserName = preferenceProvider.getStringValue(getString(R.string.profile__pref_profile_name));
				String profileUserPresence = preferenceProvider.getStringValue(getString(R.string.profile__pref_profile_presence));

				/**
				 * Set user name first, if null or empty set the name from
				 * the saved preferences
				 */

				if (userName != null && !userName.isEmpty()) {
					Log.i(logTag, "Data Updated getCount() username  " + userName);
					nameView.setText(userName);
				} else if (profileUserName != null && !profileUserName.isEmpty()) {
					nameView.setText(profileUserName);

				}

				Bitmap bitmap = CSDataProvider.getImageBitmap(strImageId);
				Log.i(logTag, "Proofile bit map " + bitmap);
				// A null bitmap, for example when no picture id is stored, leaves the current
				// image in place.
				if (bitmap != null) {
					try {
						Log.i(logTag, "bitmap image :" + bitmap);
						profileImage.setImageBitmap(null);
						profileImage.setImageBitmap(bitmap);
						imageLoaded = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {

			// Skips the reload while the page is not visible to the user, for instance when it is
			// loaded off-screen by a pager.
			if (!getUserVisibleHint()) {

				return;
			}
			loadProfileData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page becomes visible while the fragment is already resumed, onResume runs again
		// so the profile data reloads on that switch.
		if (isVisibleToUser && isResumed()) {
			onResume();
		}
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();

   
	}
	
}
