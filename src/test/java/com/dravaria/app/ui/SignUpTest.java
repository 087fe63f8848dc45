package com.dravaria.app.ui;

import static com.dravaria.app.ui.Launch.next;
import static com.dravaria.app.ui.Wallet.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.calbelia.common.AppConfig;
import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.utils.PreferenceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Accounts;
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
        Launch.launcher();
        next(Home.class);
        next(HelpScreenActivity.class).findViewById(R.id.ll_get_started).performClick();

        SignupActivity signup = next(SignupActivity.class);
        signup.findViewById(R.id.ll_select_country).performClick();
        Wallet.answer(signup, CountryActivity.class, country ->
                Wallet.row(country.findViewById(R.id.countryRecyclerView), 4).findViewById(R.id.tv_zone_adapter).performClick());
        ((EditText) signup.findViewById(R.id.et_signup_mobile_number)).setText("7700 900456");
        signup.findViewById(R.id.ll_signup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PasswordActivity password = next(PasswordActivity.class);
        ((EditText) password.findViewById(R.id.et_password_code)).setText(Accounts.ACTIVATION_CODE);
        password.findViewById(R.id.ll_password_done).performClick();

        StatusActivity status = next(StatusActivity.class);
        PreferenceProvider preferences = new PreferenceProvider(RuntimeEnvironment.getApplication());
        assertEquals("447700900456", preferences.getStringValue("subscribeID"));
        assertEquals(Accounts.get("+447700900456").password, preferences.getStringValue("passwordFromResponse"));
        waitFor(() -> AppConfig.loggedIn);
        assertEquals("+447700900456", CSDataProvider.getLoginID());

        ((EditText) status.findViewById(R.id.et_name_status)).setText("Ann");
        status.findViewById(R.id.ll_status_done).performClick();
        next(Home.class);
    }

    @Test
    public void signUpAsksForTheNumberThenTheCountry() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText number = signup.findViewById(R.id.et_signup_mobile_number);
        signup.findViewById(R.id.ll_signup).performClick();
        assertEquals(signup.getString(R.string.signup_enter_mobile_number), number.getError().toString());

        number.setText("7700900456");
        signup.findViewById(R.id.ll_signup).performClick();
        assertEquals("Please select a country", Wallet.text(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message), android.R.id.message));
    }
}
