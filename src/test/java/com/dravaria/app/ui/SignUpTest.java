/*
 * Walks a new user from the launcher through help, sign-up, the activation code and status to
 * Home, and checks the sign-up screen's own input errors. Activation goes through a wrong code, a
 * reply that is cut off, and a retry. The status step takes a camera capture whose output file the
 * test writes itself, then a cancelled second capture. At the end Home shows the saved name, and
 * the S3 stub holds exactly the photo bytes that were written.
 */
package com.dravaria.app.ui;

import static com.dravaria.app.ui.Launch.next;
import static com.dravaria.app.ui.Wallet.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ca.wrapper.CSDataProvider;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.dravaria.app.R;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.PreferenceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import stubs.Accounts;
import stubs.billing.BillingServer;
import stubs.s3.S3Store;
import stubs.sdk.SdkServer;

/** A new user from the launcher through sign-up to Home; the checks of the sign-up screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private SdkServer sdk;

    @Before
    public void start() throws Exception {
        sdk = Launch.servers();
    }

    @After
    public void stop() throws Exception {
        sdk.close();
    }

    @Test
    public void newUserSignsUpAndLandsOnHome() throws Exception {
        // With no sign-up preferences stored, the launcher starts Home, which then starts the help
        // screen.
        Launch.launcher();
        next(Home.class);
        next(HelpScreenActivity.class).findViewById(R.id.ll_get_started).performClick();

        SignupActivity signup = next(SignupActivity.class);
        assertTrue(Arrays.asList(shadowOf(signup).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE)); // else incoming calls never ring
        signup.findViewById(R.id.ll_select_country).performClick();
        // Row 4 of the country list is chosen; its code plus the digits of "7700 900456" give the
        // 447700900456 checked later.
        Wallet.answer(signup, CountryActivity.class, country ->
                Wallet.row(country.findViewById(R.id.countryRecyclerView), 4).findViewById(R.id.tv_zone_adapter).performClick());
        ((EditText) signup.findViewById(R.id.et_signup_mobile_number)).setText("7700 900456");
        signup.findViewById(R.id.ll_signup).performClick();
        // The positive button confirms the number in the dialog and starts the code screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PasswordActivity password = next(PasswordActivity.class);
        EditText code = password.findViewById(R.id.et_password_code);
        code.setText("0000"); // a wrong code; then the right one, whose reply breaks off: a failure, not the last reply again
        password.findViewById(R.id.ll_password_done).performClick();
        // A wrong code marks the field with an error instead of moving on.
        waitFor(() -> code.getError() != null);
        code.setText(Accounts.ACTIVATION_CODE);
        BillingServer.cutNextReply();
        password.findViewById(R.id.ll_password_done).performClick();
        // The cut-off reply must show the failure toast.
        waitFor(() -> password.getString(R.string.signup_failure_message).equals(ShadowToast.getTextOfLatestToast()));
        // The same code, sent again, goes through and starts the status screen.
        password.findViewById(R.id.ll_password_done).performClick();

        StatusActivity status = next(StatusActivity.class);
        PreferenceProvider preferences = new PreferenceProvider(RuntimeEnvironment.getApplication());
        // The subscriber id is stored without the plus sign, and the password is taken from the
        // stub account.
        assertEquals("447700900456", preferences.getStringValue("subscribeID"));
        assertEquals(Accounts.get("+447700900456").password, preferences.getStringValue("passwordFromResponse"));
        waitFor(() -> AppConfig.loggedIn);
        // The SDK's login id keeps the plus sign.
        assertEquals("+447700900456", CSDataProvider.getLoginID());

        // a photo from the camera: it writes the file the screen asked for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        status.findViewById(R.id.rl_profile_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_profile_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(status).getNextStartedActivityForResult();
        // The screen names the output URI; the test writes 5000 random bytes to that file in the
        // app's directory on external storage, as a camera would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = new byte[5000];
        new Random().nextBytes(photo);
        Files.write(new File(Environment.getExternalStorageDirectory() + Constants.DRAVARIA_DIRECTORY, output.getLastPathSegment()).toPath(), photo);
        shadowOf(status).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Thread.sleep(1000); // the capture file is named by the second
        status.findViewById(R.id.rl_profile_pic).performClick(); // the camera again, cancelled: the photo stays
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_profile_camera).performClick();
        shadowOf(status).receiveResult(shadowOf(status).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        ((EditText) status.findViewById(R.id.et_name_status)).setText("Ann");
        status.findViewById(R.id.ll_status_done).performClick();
        Home home = next(Home.class);
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(1);
        assertEquals("Ann", Wallet.text(home.getWindow().getDecorView(), R.id.tv_profile_name));
        // The uploaded photo, looked up by the saved picture id, must hold exactly the bytes the
        // fake camera wrote.
        assertArrayEquals(photo, S3Store.get(AppConfig.profileBucketName + "/" + ChannelDatabase.getProfileValue("sProfilePicId")));
    }

    @Test
    public void signUpAsksForTheNumberThenTheCountry() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText number = signup.findViewById(R.id.et_signup_mobile_number);
        signup.findViewById(R.id.ll_signup).performClick();
        // An empty number is refused with the enter-number error on the field.
        assertEquals(signup.getString(R.string.signup_enter_mobile_number), number.getError().toString());

        number.setText("7700900456");
        signup.findViewById(R.id.ll_signup).performClick();
        // With a number but no country, the screen shows an alert instead of proceeding.
        assertEquals("Please select a country", Wallet.text(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message), android.R.id.message));
    }
}
