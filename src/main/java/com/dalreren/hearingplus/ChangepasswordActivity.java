/*
 * Lets a signed-in user change their password. The button handler checks the typed old password
 * against the one held in SettingSharedPreferences, then checks the new one. It then posts
 * user_id, old_password and password to the change_password endpoint through JSONFunctions.
 * JSONFunctions answers through getJSONResponseResult, which uses the request number to route the
 * reply to getChangePasswordResult. On result 1 a dialog shows the server message, and after four
 * seconds a Handler passes the new password to ssp.changePassword, opens HomeActivity and
 * finishes. onDestroy drops that pending step, and oldPass and newPass are set on click and read
 * later by the success callback.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalreren.hearingplus.customDialog.CustomHearingDialog;
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.IntentController;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangepasswordActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {
    EditText et_changeoldpassword, et_changenewpassword, et_changeconfirmpassword;
    Button btn_passwordchangedone;
    /**
     * Filled on each click and kept as fields because the delayed success handler still needs
     * newPass after the request returns.
     */
    String oldPass, newPass, confirmPass;
    /**
     * Tag passed to makeHttpRequest and matched in getJSONResponseResult to tell which request a
     * reply belongs to.
     */
    private final int CHANGEPASSWORD_URL_NO = 1;

    ProgressDialog pDialog;
    Handler handler;
    SettingSharedPreferences ssp;
    JSONFunctions jfns;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        et_changeoldpassword = (EditText) findViewById(R.id.et_changeoldpassword);
        et_changenewpassword = (EditText) findViewById(R.id.et_changenewpassword);
        et_changeconfirmpassword = (EditText) findViewById(R.id.et_changeconfirmpassword);

        btn_passwordchangedone = (Button) findViewById(R.id.btn_passwordchangedone);

        ssp = new SettingSharedPreferences(this);
        jfns = new JSONFunctions(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss it while the request runs; only
        // getJSONResponseResult hides it.
        pDialog.setCancelable(false);
        btn_passwordchangedone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All three values are trimmed, so leading or trailing spaces are ignored in every
                // comparison and in what is sent.
                oldPass = et_changeoldpassword.getText().toString().trim();
                newPass = et_changenewpassword.getText().toString().trim();
                confirmPass = et_changeconfirmpassword.getText().toString().trim();

                // The old password is checked locally against the stored login password before any
                // network call; a mismatch only clears and flags the old field.
                if (oldPass.equals(ssp.getRememberLoginPassword())) {
                    if (newPass.equals(confirmPass)) {
                        // Accepts six or more characters, each a letter, digit or non-word
                        // character; "abc12!" passes, "abc12" fails on length, and "abc_123" fails
                        // because underscore is a word character outside the listed ranges.
                        String regex = "^[A-Za-z0-9\\W]{6,}$";
                        boolean bpassword = validate(newPass, regex);

                        if (bpassword) {

                            // Runs after the format check, so a valid new password equal to the
                            // old one is rejected here with both new fields cleared.
                            if (!oldPass.equals(newPass)) {
                                if (JSONFunctions.isInternetOn(ChangepasswordActivity.this)) {

                                    String changePasswordUrl = AppData.commonUrl + "change_password";
                                    HashMap<String, String> hm = new HashMap<String, String>();
                                    hm.put("user_id", ssp.getUserIdLoginValue());
                                    hm.put("old_password", oldPass);
                                    hm.put("password", newPass);


                                    pDialog.show();



                                    // The call is asynchronous: the result arrives later through
                                    // getJSONResponseResult tagged with CHANGEPASSWORD_URL_NO.
                                    jfns.makeHttpRequest(changePasswordUrl, "POST", hm, false, CHANGEPASSWORD_URL_NO);
                                } else {
                                    Toast.makeText(ChangepasswordActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                et_changenewpassword.setText("");
                                et_changeconfirmpassword.setText("");

                                et_changenewpassword.setError("Current password and new password should not be same one");
                                et_changeconfirmpassword.setError("Enter confirm password");
                            }
                        } else {
                            et_changenewpassword.setText("");
                            et_changeconfirmpassword.setText("");

                            et_changenewpassword.setError("Enter six digit password");
                            et_changeconfirmpassword.setError("Confirm your password");
                        }
                    } else {
                        et_changenewpassword.setText("");
                        et_changeconfirmpassword.setText("");

                        et_changenewpassword.setError("Enter desired password");
                        et_changeconfirmpassword.setError("Confirm your password");
                    }
                } else {
                    et_changeoldpassword.setError("Enter current password");
                    et_changeoldpassword.setText("");
                }
            }
        });
    }

    /**
     * Compiles the pattern on every call and requires the whole string to match, not just part of
     * it.
     */
    public boolean validate(String commonString, String regex) {

        Pattern pattern;
        Matcher matcher;

        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(commonString);

        return matcher.matches();
    }


    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // Dismissed before routing so the spinner goes away even when the reply is null or cannot
        // be parsed.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        switch (url_no) {

            case CHANGEPASSWORD_URL_NO:
                getChangePasswordResult(result);
                break;

        }
    }

    private void getChangePasswordResult(String response) {
        System.out.println("Inside getChangePasswordResult method: " + response);
        // A null response just returns after the dialog is gone, leaving the form as it was with
        // no message.
        if (response != null) {
            try {
                JSONObject jobj = new JSONObject(response);


                // getInt and getString throw JSONException if either key is missing, which lands
                // in the catch and shows nothing to the user.
                int result = jobj.getInt("result");
                String message = jobj.getString("message");
                if (result == 1)



                {
                    final CustomHearingDialog customDialog = new CustomHearingDialog(ChangepasswordActivity.this, message);
                    customDialog.show();
                    // The stored password is changed only in this delayed callback, after the
                    // server reported result 1, so a rejected request leaves the local copy
                    // untouched.
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            customDialog.dismiss();
                            ssp.changePassword(newPass);
                            IntentController.sendIntent(ChangepasswordActivity.this, HomeActivity.class);
                            finish();
                        }
                    };
                    // Four-second delay before navigating, giving the user time to read the server
                    // message.
                    handler.sendEmptyMessageDelayed(0, 4000);
                } else {
                    Toast.makeText(ChangepasswordActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                System.out.println("JSONException thrown from getChangePasswordResult method");
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending delayed message so the success callback cannot start
            // HomeActivity or call finish after this activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
