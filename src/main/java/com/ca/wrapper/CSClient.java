/*
 * Exposes the client API that an app calls for setup, account, contact, profile, logging and push
 * handling. Each method reads or writes settings in ChannelDatabase, copies some of them into
 * static AppConfig fields, and passes the work on. Setup, profile updates, reconnects and logging
 * go to a ChannelSyncTask, while activation, sign-up, blocking, contact sync, presence and
 * password changes go to a TransferManager. Nearly every method catches all exceptions and reports
 * failure as false or silently, instead of throwing. Adding or deleting a contact, syncing native
 * contacts and registering for PSTN calls do their network part only when the login status check
 * passes; otherwise they only change local storage.
 */
package com.ca.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.response.LoginManager;
import com.calbelia.response.TransferManager;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.common.AppConfig;
import com.calbelia.common.Utility;
import com.calbelia.services.CACommonService;
import com.calbelia.services.InstanceIdHandler;
import com.calbelia.services.PushMessageHandler;
import com.calbelia.transfer.ProfileImageTransfer;
import com.calbelia.transfer.ResponseStore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Each instance owns its own ChannelSyncTask and TransferManager, but the rest of the state lives
 * in static AppConfig fields and the database. Separate instances therefore share that state.
 */
public class CSClient {


    /**
     * Used by initialize, deleteProfilePhoto and setProfile, which send profile changes through
     * updateProfile.
     */
    private ChannelSyncTask profileManager;

    /**
     * Handles the account, contact, blocking, profile-request, PSTN and password calls made below.
     */
    private TransferManager authService;


    public CSClient() {
        profileManager = new ChannelSyncTask();
        authService = new TransferManager();


    }

    public static String getVersion() {
        return "1.4.1.5";
    }

    /**
     * Reading the status can write it: when AppConfig.serverChanged is set, the stored status is
     * reset to "0" and false is returned, until a login to the new server clears serverChanged.
     * Only the exact string "1" counts as logged in.
     */
    public static boolean getLoginstatus() {

        boolean state = false;
        String loginstatus = ChannelDatabase.getSetting("setings_loginstatus");

        if (loginstatus.equals("1"))
            state = true;

        if (AppConfig.serverChanged) {

            ChannelDatabase.setSetting("setings_loginstatus", "0");
            state = false;
        }


        return state;
    }


    /**
     * The work runs on a new background thread, so this returns at once with no result or error
     * for the caller. Looper.prepare gives that thread a Looper, which Android needs before any
     * Handler is created on it. The brand pin passed is whatever AppConfig.brandPin holds when the
     * thread runs.
     */
    public void initialize(final String appBuildCode, final int appversionCode, final CSAppDetails appdetails) {
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();

                profileManager.initialize(appBuildCode, appversionCode, AppConfig.brandPin, appdetails);
            }
        }).start();
    }

    /**
     * A null or empty server falls back to both the default server and the default port, ignoring
     * the given port. A zero port alone falls back only for the port. For example, ("", 5000)
     * stores the defaults for both, and ("host", 0) stores host with the default port.
     */
    public boolean updateServerDetails(String server, int portNumber) {
        try {
            AppConfig.logger.info("update Server");


            if (server == null || server.equals("")) {
                server = AppConfig.defaultServer;
                portNumber = AppConfig.defaultServerPort;
            }

            if (portNumber == 0)
                portNumber = AppConfig.defaultServerPort;

            ChannelDatabase.setSetting("setings_server", server);
            ChannelDatabase.setSetting("setings_serverport", String.valueOf(portNumber));
            // Once serverChanged is set, getLoginstatus reports false and writes "0" as the stored
            // status. Any exception from here on, including from reconnect, returns false even
            // though the new server settings are already stored.
            AppConfig.serverChanged = true;
            new ResponseStore().clear();

            ChannelSyncTask.reconnect();
            AppConfig.logger.info("Server updated");
            return true;
        } catch (Exception exp) {

            return false;
        }
    }


    public boolean activate(String phoneNumber, String pin) {

        try {

            // The brand pin is reloaded from settings into AppConfig before each network call.
            // signUp, login and registerForPSTNCalls do the same, so the pin sent is always the
            // stored one.
            String pin_in_db = ChannelDatabase.getSetting("setings_brandpin");
            AppConfig.brandPin = pin_in_db;

            boolean status = authService.activateAccount(phoneNumber, pin, AppConfig.brandPin);

            return status;
        } catch (Exception s) {
            return false;
        }

    }

    public boolean reSendActivationCode(boolean isvoice) {

        try {
            boolean status = authService.resendActivationCode(isvoice);

            return status;
        } catch (Exception s) {
            return false;
        }

    }

    /**
     * Returns true only when the stored int is exactly 1; any other value or an exception gives
     * false.
     */
    public boolean getPublicReadOfProfileandChatFilesStatus() {

        try {
            int status = ChannelDatabase.getIntSetting("setings_awschangepermission");
            if (status == 1)
                return true;
            return false;
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }


    /**
     * Stores 1 or 0. Returns false only if the write throws.
     */
    public boolean enablePublicReadOfProfileandChatFiles(boolean enable) {

        try {
            if (enable)
                ChannelDatabase.setIntSetting("setings_awschangepermission", 1);
            else
                ChannelDatabase.setIntSetting("setings_awschangepermission", 0);

        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean reset() {
        return ChannelDatabase.clearAllData();
    }


    public boolean signUp(String name, String phoneNumber, boolean useruniqueregisteredflag) {

        try {
            // The global flag is set before registration is attempted, so it stays changed even
            // when registerUser fails or throws.
            AppConfig.userUniqueRegistered = useruniqueregisteredflag;


            String pin_in_db = ChannelDatabase.getSetting("setings_brandpin");
            AppConfig.brandPin = pin_in_db;

            boolean isPassprovided = true;

            // Only the exact stored pin "99999" sends isPassprovided as false; every other pin
            // sends true.
            if (AppConfig.brandPin.equals("99999"))
                isPassprovided = false;

            return authService.registerUser(phoneNumber, name, AppConfig.brandPin, isPassprovided);
        } catch (Exception s) {
            return false;
        }

    }


    public boolean login(String phoneNumber, String password) {

        try {
            String pin_in_db = ChannelDatabase.getSetting("setings_brandpin");
            AppConfig.brandPin = pin_in_db;

            // LoginManager.login takes the password first and the phone number second, the reverse
            // of this method's parameters.
            return LoginManager.login(password, phoneNumber, AppConfig.brandPin);
        } catch (Exception s) {
            return false;
        }

    }

    public boolean deleteContact(String contactnumber) {


        try {
            Cursor contact = ChannelDatabase.getContactByNumber(contactnumber);

            if (contact.getCount() <= 0) {
                contact.close();
                return false;
            }
            // The cursor starts before the first row, so moveToNext moves to the first match. Only
            // that row's type is checked.
            contact.moveToNext();
            int contacttype = contact.getInt(contact.getColumnIndexOrThrow("contacttype"));

            if (contacttype == CSConstants.CONTACTTYPE_MOBILE) { //contacts of type 0 cannot be deleted
                contact.close();
                return false;
            }


            // The local row is removed first. When logged in, a remote delete is requested;
            // otherwise the number is marked with deletion flag 1 in the database.
            ChannelDatabase.deleteContactByNumber(contactnumber);

            if (getLoginstatus())
                authService.deleteRemoteContact(contactnumber);
            else
                ChannelDatabase.markContactForDeletion(contactnumber, 1);

            // Listeners are told about the change through a local broadcast, which needs
            // CACommonService.context; a failure there is caught and returns false.
            Intent result = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(result);

            contact.close();
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;

        }

        return true;
    }

    public boolean blockUser(String loginnumber) {

        try {
            return authService.blockNumber(loginnumber);
        } catch (Exception s) {
            return false;
        }
    }

    public boolean unBlockUser(String loginnumber) {

        try {
            return authService.unblockNumber(loginnumber);
        } catch (Exception s) {
            return false;
        }
    }

    public boolean addContact(String name, String number, int contactType) {

        try {

            Cursor data = ChannelDatabase.getContactByNumber(number); //validate number should be unique
            int count = data.getCount();
            data.close();
            String mobile_number = ChannelDatabase.getSetting("setings_phoneNumber");

            // The contact is rejected, returning false, when any contact already has this number
            // or the number equals the user's own stored phone number.
            if (!(count > 0) && !(mobile_number.equals(number))) {
                ContentValues values = new ContentValues();

                // nextInt(100000000) yields 0 to 99999999, so the id falls in 1 to 100000000.
                values.put("contact_id", (new Random().nextInt(100000000) + 1));
                values.put("contact_name", name);
                values.put("contact_number", number);
                // A new row starts as a direct, non-app contact with empty profile fields, and
                // rawnumber is the number as given.
                values.put("isAppContact", 0);
                values.put("rawnumber", number);
                values.put("isdirectcontact", 1);  //direct contact
                values.put("contacttype", contactType);
                values.put("contactsusername", "");
                values.put("contactstatus", "");
                values.put("contactspicid", "");
                values.put("contactsuserid", "");
                values.put("contactsimagefilepath", "");
                values.put("contactsthumbpath", "");

                // isacinquired records 1 when logged in and 0 otherwise. The same login check
                // gates the sync below.
                if (getLoginstatus())
                    values.put("isacinquired", 1);
                else
                    values.put("isacinquired", 0);

                //added the contact to Database
                ChannelDatabase.insertContact(values);


                if ((getLoginstatus())) {

                    // only sync and subscribe if logged in, else just save it in database


                    String number_to_subscribe = number;

                    ArrayList<String> al_contacts_sync = new ArrayList<>();
                    al_contacts_sync.add(number_to_subscribe);


                    // sync list

                    for (String syncEnabler : al_contacts_sync) {

                        authService.syncContacts(al_contacts_sync, contactType);
                        authService.requestPresence(al_contacts_sync);

                    }

                    al_contacts_sync.clear();

                }

                // The broadcast is sent only on the successful insert path.
                Intent result = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(result);

                return true;
            } else
                return false;

        } catch (Exception exp) {
            exp.printStackTrace();

        }
        // Reached after a caught exception, and returns false.
        return false;
    }

    public boolean updateAppDetails(final CSAppDetails appdetails) {
        // The app name and app id are stored with two empty fields. This always returns true, and
        // a null appdetails throws NullPointerException.
        ChannelDatabase.saveAppDetails(appdetails.getAppName(), "", appdetails.getAppID(), "");
        return true;
    }

    public boolean getSelfProfile() {

        try {
            // The true flag marks the request as being for the user's own id; getProfile passes
            // false for other contacts.
            return authService.requestProfile(AppConfig.selfUserId, true);
        } catch (Exception exp) {
            ChannelSyncTask.logException(exp);
            return false;
        }
    }

    public boolean getProfile(String contactsid) {
        try {
            return authService.requestProfile(contactsid, false);
        } catch (Exception exp) {
            ChannelSyncTask.logException(exp);
            return false;
        }

    }

    public void deleteProfilePhoto() {
        try {

            String sUserName = "";
            String sPresenceStatusMsg = "";
            String sProfilePicId = "";
            String sUserId = "";

            // With no self-profile row, the name, status and picture id stay as empty strings.
            Cursor selfProfiledata = CSDataProvider.getSelfProfileCursor();

            if (selfProfiledata.getCount() > 0) {

                selfProfiledata.moveToNext();
                sUserName = selfProfiledata.getString(selfProfiledata.getColumnIndexOrThrow("sUserName"));
                sPresenceStatusMsg = selfProfiledata.getString(selfProfiledata.getColumnIndexOrThrow("sPresenceStatusMsg"));
                sProfilePicId = selfProfiledata.getString(selfProfiledata.getColumnIndexOrThrow("sProfilePicId"));
                sUserId = selfProfiledata.getString(selfProfiledata.getColumnIndexOrThrow("sUserId"));

            }
            selfProfiledata.close();

            // Clears the transfer state, the stored file paths and the image bytes for the current
            // picture. The profile is then resent with an empty image path and the upload flag set
            // to true.
            ProfileImageTransfer.reset(sProfilePicId);
            ChannelDatabase.updateImageField(sProfilePicId, "imagefilepath", "");
            ChannelDatabase.updateImageField(sProfilePicId, "imagefilethumbnailpath", "");
            ChannelDatabase.updateImageData(sProfilePicId, "imagedata", new byte[0]);
            this.profileManager.updateProfile(sUserName, sPresenceStatusMsg, "", "contact", "", 0, true);


        } catch (Exception exp) {

            exp.printStackTrace();
        }

    }

    public void setProfile(String presenceStatusText, String presenceStatusUserName, String pathOfImageFile) {
        try {

            // Null inputs become empty strings, so the code below can call equals without null
            // checks.
            if (presenceStatusText == null)
                presenceStatusText = "";

            if (presenceStatusUserName == null)
                presenceStatusUserName = "";

            if (pathOfImageFile == null)
                pathOfImageFile = "";


            boolean isUploadImage = true;

            try {
                String sProfilePicId = "";

                Cursor selfProfiledata = CSDataProvider.getSelfProfileCursor();

                if (selfProfiledata.getCount() > 0) {

                    selfProfiledata.moveToNext();

                    sProfilePicId = selfProfiledata.getString(selfProfiledata.getColumnIndexOrThrow("sProfilePicId"));

                }
                selfProfiledata.close();

                // An empty path clears the stored image for the current picture id. The upload
                // flag stays true, so updateProfile is called with an empty path.
                if (pathOfImageFile == null || pathOfImageFile.equals("")) {
                    ProfileImageTransfer.reset(sProfilePicId);
                    ChannelDatabase.updateImageField(sProfilePicId, "imagefilepath", "");
                    ChannelDatabase.updateImageField(sProfilePicId, "imagefilethumbnailpath", "");
                    ChannelDatabase.updateImageData(sProfilePicId, "imagedata", new byte[0]);

                } else {
                    String profileimageuri = ChannelDatabase.getImageFilePath(sProfilePicId);

                    // same image as the current one: nothing to upload
                    if (pathOfImageFile.equals(profileimageuri)) {
                        isUploadImage = false;
                        pathOfImageFile = "";

                    }

                }


            } catch (Exception exp) {
                exp.printStackTrace();
            }

            this.profileManager.updateProfile(presenceStatusText, presenceStatusUserName, pathOfImageFile, "contact", "", 0, isUploadImage);


        } catch (Exception exp) {

        }
    }

    public long getTime() {
        // Returns the time from AppConfig.clock, not directly from the system clock.
        return (AppConfig.clock.currentTime());
    }

    public boolean enableNativeContacts(boolean flag, int countrycode) {
        try {
            if (flag) {
                ChannelDatabase.setIntSetting("native_contacts_auto_read", 1);

                // libphonenumber maps a calling code to its main region, for example 44 to "GB"
                // and 1 to "US". An unknown code gives "ZZ".
                AppConfig.region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countrycode);
                ChannelDatabase.setSetting("setings_region", AppConfig.region);


                // Returns true whether or not the user is logged in; the result of the sync is
                // ignored.
                if (getLoginstatus()) {
                    syncNativeContacts(countrycode);
                }
            } else {
                ChannelDatabase.setIntSetting("native_contacts_auto_read", 0);
            }

            return true;
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the stored flag is exactly 1.
     */
    public boolean isnativeContactsCanbeRead() {
        if (1 == ChannelDatabase.getIntSetting("native_contacts_auto_read"))
            return true;

        return false;
    }

    public boolean syncNativeContacts(int countrycode) {
        try {

            // The region, the auto-read flag and the contactsread value "0" are written even when
            // not logged in.
            AppConfig.region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countrycode);
            ChannelDatabase.setSetting("setings_region", AppConfig.region);
            ChannelDatabase.setIntSetting("native_contacts_auto_read", 1);
            ChannelDatabase.setSetting("setings_contactsread", "0");

            // Returns true only when the sync thread was started, not when the sync has finished.
            // It returns false when not logged in or on an exception.
            if (getLoginstatus()) {
                new Thread(new Runnable() {
                    public void run() {
                        AppConfig.serviceHelper.syncNativeContacts();
                    }
                }).start();

                return true;
            }
        } catch (Exception exp) {

        }
        return false;
    }

    public String getInternationalFormatNumber(String number, String selectedCountryCode) {

        try {
            number = Utility.toInternationalFormat(number, selectedCountryCode);

            if (number != null) {
                // After formatting, every character other than digits and '+' is removed. For
                // example, "+1 (650) 555-0100" becomes "+16505550100". A null formatted result or
                // an exception gives null.
                number = number.replaceAll("[^0-9+]", "");
                return number;
            }

        } catch (Exception exp) {

        }

        return null;
    }

    public boolean registerExplicitEventReceivers(CSExplicitEventReceivers explicitEventReceivers) {


        // A null argument returns false. Otherwise the method returns true even when a save
        // throws, since the exception is only logged.
        if (explicitEventReceivers == null)
            return false;

        try {


            //save the reference and assign when needed
            ChannelDatabase.saveExplicitReceiver(CSExplicitEvents.CSCallMissed, explicitEventReceivers.getCSCallMissedReceiver());
            ChannelDatabase.saveExplicitReceiver(CSExplicitEvents.CSCallReceiver, explicitEventReceivers.getCSCallReceiverReceiver());
            ChannelDatabase.saveExplicitReceiver(CSExplicitEvents.CSChatReceiver, explicitEventReceivers.getCSChatReceiverReceiver());
            ChannelDatabase.saveExplicitReceiver(CSExplicitEvents.CSGroupNotificationReceiver, explicitEventReceivers.getCSGroupNotificationReceiverReceiver());
            ChannelDatabase.saveExplicitReceiver(CSExplicitEvents.CSUserJoined, explicitEventReceivers.getCSUserJoinedReceiver());
            ChannelDatabase.saveExplicitReceiver(CSExplicitEvents.CSPromotionalMessage, explicitEventReceivers.getCSPromotionalMessage());
            ChannelDatabase.saveExplicitReceiver(CSExplicitEvents.CSLoginElseWhereNotification, explicitEventReceivers.getCSLoginElseWhereNotification());
            ChannelDatabase.saveExplicitReceiver(CSExplicitEvents.CSStreamReceiver, explicitEventReceivers.getCSStreamReceiver());
            ChannelDatabase.saveExplicitReceiver(CSExplicitEvents.CSAddedAsAdminToChannel, explicitEventReceivers.getCSAddedAsAdminToChannel());
        } catch (Exception exp) {

            ChannelSyncTask.logException(exp);
        }
        return true;
    }

    public boolean getRecentLogcat(String Filepath) {
        try {
            System.out.println("startLogCatCapture");

            File check = new File(Filepath);
            // Any existing file is deleted and an empty one is created. "logcat -d -f" then dumps
            // the current log buffer into it and exits.
            if (check.exists())
                (new File(Filepath)).delete();

            File output = new File(Filepath);
            output.createNewFile();
            String[] cmd = {"logcat", "-d", "-f", output.getAbsolutePath()};
            // exec returns as soon as the process starts and is not waited on, so the file may
            // still be filling when this returns true.
            Runtime.getRuntime().exec(cmd);


            System.out.println("startLogCatCapture done");

            return true;
        } catch (Exception exp) {
            exp.printStackTrace();

        }
        return false;
    }

    public CSExplicitEventReceivers getRegisteredExplicitEventReceivers() {
        try {
            // Rebuilds the receivers from the stored entries and returns null if any read or the
            // construction throws.
            return new CSExplicitEventReceivers(
                    ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSUserJoined),
                    ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSCallReceiver),
                    ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSChatReceiver),
                    ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSGroupNotificationReceiver),
                    ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSCallMissed),
                    ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSPromotionalMessage),
                    ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSLoginElseWhereNotification)
            );
        } catch (Exception exp) {
            ChannelSyncTask.logException(exp);
        }
        return null;
    }


    public void processPushMessage(Context context, RemoteMessage remoteMessage) {

        // Each push message and token is handled by a new handler instance.
        new PushMessageHandler().processMessage(context, remoteMessage);

    }

    public void processInstanceID(Context context, String regId) {

        new InstanceIdHandler().processToken(context, regId);

    }

    /**
     * startwritingLogcatToFile and startFileLogging call the same ChannelSyncTask.startFileLogging
     * with the path and append flag. Both stop methods call the same stopFileLogging.
     */
    public boolean startwritingLogcatToFile(String filepath, boolean appendlogs) {
        return ChannelSyncTask.startFileLogging(filepath, appendlogs);
    }

    public boolean stopwritingLogcatToFile() {
        return ChannelSyncTask.stopFileLogging();
    }

    public boolean startFileLogging(String filepath, String urlendpoint, boolean appendlogs) {
        return ChannelSyncTask.startFileLogging(filepath, appendlogs);
    }

    public boolean stopFileLogging() {
        return ChannelSyncTask.stopFileLogging();
    }

    public boolean registerForPSTNCalls() {
        boolean isSucess = false;
        try {
            // The PSTN setting is enabled even when not logged in. In that case the method returns
            // false without attempting a PSTN login.
            ChannelDatabase.setIntSetting("setings_enable_pstn_calls", 1);

            if (CSDataProvider.getLoginstatus()) {


                // When logged in, the PSTN login uses the stored username, password and brand pin,
                // with two empty strings and the ChannelSyncTask start time.
                long starttime = ChannelSyncTask.getStartTime();

                String username = ChannelDatabase.getSetting("setings_username");
                String password = ChannelDatabase.getSetting("setings_password");
                AppConfig.brandPin = ChannelDatabase.getSetting("setings_brandpin");
                isSucess = authService.pstnLogin(username, password, "", "", AppConfig.brandPin, starttime);


            }
        } catch (Exception e) {

            ChannelSyncTask.logException(e);
        }
        return isSucess;
    }

    public boolean updatePassword(String oldPassword, String newPassword) {
        // A null new password returns false without contacting the server.
        if (newPassword != null) {
            try {
                return authService.changePassword(oldPassword, newPassword);
            } catch (Exception s) {
                return false;
            }
        }
        return false;
    }
}
