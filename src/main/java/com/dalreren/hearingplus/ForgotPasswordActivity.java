/*
 * Requests a password reset by email. The submit button trims the address, checks it against an
 * email pattern and, when online, posts it to the forgot_password endpoint through JSONFunctions.
 * getJSONResponseResult uses the request number to route the reply to getForpassResult. On result
 * 1 that method shows the server message in a dialog, then after ten seconds opens LoginActivity
 * and finishes; otherwise the message is toasted. onDestroy cancels the delayed step.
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

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {
    EditText et_typeemailaddress;
    Button btn_submitmailforpass;
    /**
     * Set on click and read by callForpassMailService.
     */
    String strEmail;

    ProgressDialog pDialog;
    Handler handler;

    JSONFunctions jfns;

    /**
     * Request tag passed to makeHttpRequest and matched in getJSONResponseResult.
     */
    private final int FORGET_PASSWORD_URL_NO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Forgot Password");
        setContentView(R.layout.activity_forgot_password);

        et_typeemailaddress = (EditText) findViewById(R.id.et_typeemailaddress);
        btn_submitmailforpass = (Button) findViewById(R.id.btn_submitmailforpass);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);
        jfns = new JSONFunctions(this);

        btn_submitmailforpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strEmail = et_typeemailaddress.getText().toString().trim();
                String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                boolean bemail = validate(strEmail, regex);

                if (bemail) {
                    callForpassMailService();
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.enter_valid_email), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void callForpassMailService() {
        // When offline, no request is made and no spinner is shown; only a toast appears.
        if (JSONFunctions.isInternetOn(ForgotPasswordActivity.this)) {
            String forgotpasswordUrl = AppData.commonUrl + "forgot_password";
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("email", strEmail);

            pDialog.show();
            jfns.makeHttpRequest(forgotpasswordUrl, "POST", hm, false, FORGET_PASSWORD_URL_NO);
        } else {
            Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requires a whole-string match and compiles the pattern on every call.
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
        // Hidden before routing so every reply, null included, clears it.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        switch (url_no) {

            case FORGET_PASSWORD_URL_NO:
                getForpassResult(result);

                break;

        }
    }

    private void getForpassResult(String response) {
        System.out.println("Inside getForpassResult method:" + response);
        // A null response leaves the screen as it is with no message.
        if (response != null) {
            try {
                JSONObject jobj = new JSONObject(response);

                int result = jobj.getInt("result");
                String message = jobj.getString("message");
                if (result == 1) {

                    final CustomHearingDialog customDialog = new CustomHearingDialog(ForgotPasswordActivity.this, message);
                    customDialog.show();
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            customDialog.dismiss();
                            IntentController.sendIntent(ForgotPasswordActivity.this, LoginActivity.class);
                            finish();
                        }
                    };
                    // Ten-second delay so the user can read the reset message before the login
                    // screen opens.
                    handler.sendEmptyMessageDelayed(0, 10000);
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                System.out.println("JSONException thrown from getForpassResult method");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops the delayed switch to LoginActivity if this activity is destroyed first.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
