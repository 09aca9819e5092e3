package com.dalreren.hearingplus;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalreren.hearingplus.others.SettingSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Reads the error a field shows, or null when none is set, so that assertions can compare
     * plain strings.
     */
    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Four items means the placeholder plus the states from the server have arrived. Selecting
     * before that would pick from a shorter list.
     */
    static void waitForStates(final Activity activity, final int spinner) throws Exception {
        waitFor(() -> ((Spinner) activity.findViewById(spinner)).getCount() == 4);
    }

    /**
     * Opens a fresh register screen and fills it with values that pass every rule: a ten-digit
     * mobile, a six-character password typed twice, and state position 2, which is Karnataka.
     * Callers then change single fields to test one rule at a time.
     */
    static RegisterActivity fillRegisterForm(String email) throws Exception {
        RegisterActivity activity = open(RegisterActivity.class);
        waitForStates(activity, R.id.sp_state_register);
        assertEquals("Select state", ((Spinner) activity.findViewById(R.id.sp_state_register)).getItemAtPosition(0));
        type(activity, R.id.et_name_register, "Ravi Kumar");
        type(activity, R.id.et_email_register, email);
        type(activity, R.id.et_mobileno_register, "9123456780");
        type(activity, R.id.et_address_register, "4 Hill Street");
        type(activity, R.id.et_password_register, "hear123");
        type(activity, R.id.et_confirmpassword_register, "hear123");
        ((Spinner) activity.findViewById(R.id.sp_state_register)).setSelection(2);
        return activity;
    }

    /** Sends the form, waits for the OTP popup and enters the code. */
    Dialog enterOtp(RegisterActivity activity, String code) throws Exception {
        // The OTP popup replaces the activity's dialog field. The old instance is kept so that the
        // wait ends only when a different one appears.
        Dialog before = activity.dialog;
        click(activity, R.id.btn_register);
        waitFor(() -> activity.dialog != before);
        // The popup is read from the field after the wait. A null code then takes the server's
        // code for Ravi's email and mobile, while any other string, including an empty one, is
        // typed as given.
        Dialog otp = activity.dialog;
        ((EditText) otp.findViewById(R.id.et_enterotp)).setText(code == null ? server.otps.get("ravi@example.com 9123456780") : code);
        otp.findViewById(R.id.btn_sendalldetails).performClick();
        return otp;
    }

    @Test
    public void aRegisteredUserLogsInAndReachesHome() throws Exception {
        // Runs end to end: register, then have a wrong password refused with a toast, then reach
        // home with the right one. The home address line joins the street and the chosen state.
        // Reopening login shows the credentials remembered from the successful login.
        RegisterActivity register = fillRegisterForm("ravi@example.com");
        enterOtp(register, null);
        assertEquals("You are now a member. Log in to continue.", dialogText(register));
        assertEquals("Congratulations!", text(ShadowDialog.getLatestDialog(), R.id.tv_hearingtextheading));
        LoginActivity login = nextAfter(register, 10);

        type(login, R.id.et_loginmobileno, "9123456780");
        type(login, R.id.et_loginpassword, "wrong1");
        click(login, R.id.btn_login);
        waitForToast("Invalid email, mobile number or password");

        type(login, R.id.et_loginpassword, "hear123");
        click(login, R.id.btn_login);
        // Waits for the login request to finish before asking which activity came next.
        waitFor(() -> !login.pDialog.isShowing());
        HomeActivity home = next(login);
        assertEquals("Ravi Kumar", text(home, R.id.tv_shownamehome));
        assertEquals("4 Hill Street, Karnataka", text(home, R.id.tv_showaddresshome));

        LoginActivity again = open(LoginActivity.class);
        assertEquals("9123456780", text(again, R.id.et_loginmobileno));
        assertEquals("hear123", text(again, R.id.et_loginpassword));
    }

    @Test
    public void registerRulesFlagEachBadField() throws Exception {
        RegisterActivity activity = open(RegisterActivity.class);
        waitForStates(activity, R.id.sp_state_register);
        click(activity, R.id.btn_register);
        assertEquals("Name should not be empty", error(activity, R.id.et_name_register));
        assertEquals("Mobile No should not be empty", error(activity, R.id.et_mobileno_register));
        assertEquals("Email ID should not be empty", error(activity, R.id.et_email_register));
        assertEquals("Password should not be empty", error(activity, R.id.et_password_register));
        assertEquals("Confirm your password", error(activity, R.id.et_confirmpassword_register));
        assertTrue(ShadowToast.showedToast("Please select your city"));

        activity = fillRegisterForm("ravi@example.com");
        type(activity, R.id.et_confirmpassword_register, "other12");
        click(activity, R.id.btn_register);
        assertEquals("Passwords do not match", error(activity, R.id.et_confirmpassword_register));

        // An email with no dot in its domain, a five-digit mobile and a three-character password
        // each fail their own rule. No OTP dialog may open while any rule fails.
        activity = fillRegisterForm("ravi@example");
        type(activity, R.id.et_mobileno_register, "91234");
        type(activity, R.id.et_password_register, "abc");
        type(activity, R.id.et_confirmpassword_register, "abc");
        click(activity, R.id.btn_register);
        assertEquals("Enter valid email address", error(activity, R.id.et_email_register));
        assertEquals("Enter valid mobile number", error(activity, R.id.et_mobileno_register));
        assertEquals("Password should be at least 6 digit long", error(activity, R.id.et_password_register));
        assertNull(activity.dialog);
    }

    @Test
    public void otpCodeAndDuplicateEmailAreRefused() throws Exception {
        RegisterActivity first = fillRegisterForm("ravi@example.com");
        Dialog otp = enterOtp(first, "");
        assertTrue(ShadowToast.showedToast("Enter otp no"));
        ((EditText) otp.findViewById(R.id.et_enterotp)).setText("000");
        otp.findViewById(R.id.btn_sendalldetails).performClick();
        waitForToast("Enter correct otp no.");
        assertTrue(server.users.isEmpty());
        enterOtp(first, null);
        waitFor(() -> server.users.size() == 1);

        // The second email differs only in case, yet it must be refused as a duplicate, flag the
        // email field and leave the user count at 1.
        RegisterActivity second = fillRegisterForm("RAVI@example.com");
        enterOtp(second, null);
        waitForToast("A user with this email has already exists");
        assertEquals("Enter another email address", error(second, R.id.et_email_register));
        assertEquals(1, server.users.size());
    }

    @Test
    public void aDeviceAccountFillsTheEmail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("meena@example.com", "com.example"));
        assertEquals("meena@example.com", text(open(RegisterActivity.class), R.id.et_email_register));
    }

    @Test
    public void loginNeedsBothFieldsAndANetwork() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals("Please enter your Id", error(login, R.id.et_loginmobileno));
        type(login, R.id.et_loginmobileno, "asha@example.com");
        click(login, R.id.btn_login);
        assertEquals("Please enter your Password", error(login, R.id.et_loginpassword));
        assertFalse(login.pDialog.isShowing());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must refuse before sending, showing a toast and still no
        // progress dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(login, R.id.et_loginpassword, "secret1");
        click(login, R.id.btn_login);
        assertTrue(ShadowToast.showedToast("No internet connection"));
        assertFalse(login.pDialog.isShowing());
    }

    @Test
    public void forgotPasswordAnswersARegisteredEmail() throws Exception {
        loggedInUser();
        ForgotPasswordActivity activity = open(ForgotPasswordActivity.class);
        type(activity, R.id.et_typeemailaddress, "asha@");
        click(activity, R.id.btn_submitmailforpass);
        assertTrue(ShadowToast.showedToast("Enter a valid email address"));

        type(activity, R.id.et_typeemailaddress, "asha@example.com");
        click(activity, R.id.btn_submitmailforpass);
        type(activity, R.id.et_typeemailaddress, "nobody@example.com");
        click(activity, R.id.btn_submitmailforpass);
        waitForToast("This email is not registered");

        type(activity, R.id.et_typeemailaddress, "asha@example.com");
        click(activity, R.id.btn_submitmailforpass);
        assertEquals("Your password has been sent to asha@example.com", dialogText(activity));
        assertTrue(nextAfter(activity, 10) instanceof LoginActivity);
    }

    @Test
    public void changePasswordRulesAndChange() throws Exception {
        loggedInUser();
        ChangepasswordActivity activity = open(ChangepasswordActivity.class);
        // Each row holds the current, new and confirm passwords and the expected error, and all
        // four rows must be refused without a progress dialog. The wrong current password is
        // flagged on the old-password field and the rest on the new-password field.
        String[][] refused = {{"wrong12", "newpass", "newpass", "Enter current password"},
                {"secret1", "newpass", "other12", "Enter desired password"},
                {"secret1", "abc", "abc", "Enter six digit password"},
                {"secret1", "secret1", "secret1", "Current password and new password should not be same one"}};
        for (String[] c : refused) {
            type(activity, R.id.et_changeoldpassword, c[0]);
            type(activity, R.id.et_changenewpassword, c[1]);
            type(activity, R.id.et_changeconfirmpassword, c[2]);
            click(activity, R.id.btn_passwordchangedone);
            String shown = c[3].equals("Enter current password") ? error(activity, R.id.et_changeoldpassword) : error(activity, R.id.et_changenewpassword);
            assertEquals(c[3], shown);
            assertFalse(activity.pDialog.isShowing());
        }
        // Changing the server's copy lets the device-side checks pass while the server refuses the
        // current password. The stored password must therefore stay as set here.
        server.users.get("1").put("password", "other12");
        type(activity, R.id.et_changeoldpassword, "secret1");
        type(activity, R.id.et_changenewpassword, "newpass");
        type(activity, R.id.et_changeconfirmpassword, "newpass");
        click(activity, R.id.btn_passwordchangedone);
        waitForToast("Current password is incorrect");
        assertEquals("other12", server.users.get("1").get("password"));

        server.users.get("1").put("password", "secret1");
        type(activity, R.id.et_changeoldpassword, "secret1");
        type(activity, R.id.et_changenewpassword, "newpass");
        type(activity, R.id.et_changeconfirmpassword, "newpass");
        click(activity, R.id.btn_passwordchangedone);
        assertEquals("Your password has been changed", dialogText(activity));
        assertTrue(nextAfter(activity, 4) instanceof HomeActivity);
        // After a successful change the remembered login password holds the new value.
        assertEquals("newpass", new SettingSharedPreferences(activity).getRememberLoginPassword());

        Map<String, String> form = new HashMap<>();
        form.put("email", "asha@example.com");
        form.put("password", "secret1");
        // Asks the server directly: result 0 for the old password and 1 for the new one shows that
        // the change reached the server.
        assertEquals(0, server.answer("login", form, "").get("result"));
        form.put("password", "newpass");
        assertEquals(1, server.answer("login", form, "").get("result"));
    }

    @Test
    public void profileFillsAndSavesAnEdit() throws Exception {
        loggedInUser();
        ProfileActivity activity = open(ProfileActivity.class);
        waitForStates(activity, R.id.sp_state_profile);
        assertEquals("Asha Rao", text(activity, R.id.et_name_profile));
        assertEquals("Karnataka", ((Spinner) activity.findViewById(R.id.sp_state_profile)).getSelectedItem());

        type(activity, R.id.et_name_profile, "");
        type(activity, R.id.et_email_profile, "asha@example");
        click(activity, R.id.btn_done_profile);
        assertEquals("Name should not be empty", error(activity, R.id.et_name_profile));
        type(activity, R.id.et_name_profile, "Asha R");
        click(activity, R.id.btn_done_profile);
        assertEquals("Enter valid email address", error(activity, R.id.et_email_profile));

        // A second user, copied from the first but given Ravi's email, makes that address a
        // duplicate.
        Map<String, String> other = new HashMap<>(server.users.get("1"));
        other.put("email", "ravi@example.com");
        server.users.put("2", other);
        type(activity, R.id.et_email_profile, "ravi@example.com");
        click(activity, R.id.btn_done_profile);
        waitForToast("A user with this email has already exists");

        // Makes valid edits and then selects state position 3, Delhi, so the home address line
        // must show the new street with Delhi.
        type(activity, R.id.et_email_profile, "asha.r@example.com");
        type(activity, R.id.et_address_profile, "7 Park Lane");
        ((Spinner) activity.findViewById(R.id.sp_state_profile)).setSelection(3);
        click(activity, R.id.btn_done_profile);
        waitFor(() -> !activity.pDialog.isShowing());
        HomeActivity home = next(activity);
        assertEquals("Asha R", text(home, R.id.tv_shownamehome));
        assertEquals("7 Park Lane, Delhi", text(home, R.id.tv_showaddresshome));
        assertEquals("asha.r@example.com", server.users.get("1").get("email"));
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        loggedInUser();
        HomeActivity home = open(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertNull(new SettingSharedPreferences(home).getUserIdLoginValue());
        assertTrue(next(home) instanceof LoginActivity);
    }
}
