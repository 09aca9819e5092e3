/*
 * Runs a new user's sign-up: it loads a city list into the spinner, checks the form, asks the
 * server to send a one-time code, then sends the full registration with the code typed into a
 * popup. Each server call goes through JSONFunctions with a request number, and
 * getJSONResponseResult sends the reply to the matching parser. Calls must come in order: the
 * state list fills alStates before a state id can be found, the code request opens the popup, and
 * only the popup's button sends the final registration. On success a congratulations dialog shows
 * for ten seconds before the login screen opens.
 */
package com.dalreren.hearingplus;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalreren.hearingplus.customDialog.CustomHearingDialog;
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.models.StateModel;
import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.IntentController;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every server reply through getJSONResponseResult, which tells replies apart by the
 * request numbers below.
 */
public class RegisterActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {
    EditText et_name_register, et_email_register, et_confirmpassword_register, et_mobileno_register,
            et_address_register, et_password_register;
    Spinner sp_state_register;
    Button btn_register;
    /**
     * Trimmed form values captured on each Register tap. The later requests read them from here,
     * so a second tap overwrites what the popup will send.
     */
    String strName, strMobileno, strEmail, strPassword, strConfirmPassword, strState, strAddress, strStateId;
    JSONFunctions jfns;
    SettingSharedPreferences ssp;
    ProgressDialog pDialog;
    Handler handler;
    Dialog dialog;
    /**
     * Parsed cities, matched by name in getStateId. It stays null until a state list reply with
     * result 1 arrives.
     */
    ArrayList<StateModel> alStates;
    /**
     * Spinner labels: a placeholder at index 0, then one name per entry of alStates in the same
     * order.
     */
    ArrayList<String> alStrStates;
    /**
     * Request tags passed to makeHttpRequest and switched on in getJSONResponseResult; each of the
     * three must stay distinct.
     */
    private final int STATE_URL_NO = 1;
    private final int OTP_REGISTER_URL_NO = 2;
    private final int REGISTER_URL_NO = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().setTitle("Register");
        et_name_register = (EditText) findViewById(R.id.et_name_register);
        et_email_register = (EditText) findViewById(R.id.et_email_register);
        et_mobileno_register = (EditText) findViewById(R.id.et_mobileno_register);
        et_address_register = (EditText) findViewById(R.id.et_address_register);
        et_password_register = (EditText) findViewById(R.id.et_password_register);
        et_confirmpassword_register = (EditText) findViewById(R.id.et_confirmpassword_register);

        sp_state_register = (Spinner) findViewById(R.id.sp_state_register);
        btn_register = (Button) findViewById(R.id.btn_register);

        jfns = new JSONFunctions(this);
        ssp = new SettingSharedPreferences(this);
        pDialog = new ProgressDialog(this);

        listenToTextChange(et_name_register);
        listenToTextChange(et_email_register);
        listenToTextChange(et_mobileno_register);
        listenToTextChange(et_address_register);
        listenToTextChange(et_password_register);
        listenToTextChange(et_confirmpassword_register);
        // On Android M and later this may only request GET_ACCOUNTS and return false. The email is
        // then filled in from onRequestPermissionsResult once the user grants it.
        if (isNecessaryPermissionGranted()) {
            fetchEmail();
        }
        // Started at once so the spinner is filled before the user reaches it. Without internet a
        // toast shows, the spinner stays empty and every Register tap fails on the state check.
        callStatelistService();
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strName = et_name_register.getText().toString().trim();
                strMobileno = et_mobileno_register.getText().toString().trim();
                strEmail = et_email_register.getText().toString().trim();
                strPassword = et_password_register.getText().toString().trim();
                strConfirmPassword = et_confirmpassword_register.getText().toString().trim();
                strState = (String) sp_state_register.getSelectedItem();
                // Returns null for the placeholder item, for a null selection, or while the list
                // is unloaded, which sends the tap into the empty-field branch.
                strStateId = getStateId(strState);
                strAddress = et_address_register.getText().toString().trim();

                // All fields except address are required. Any blank one, or no matched state,
                // skips format checks and only marks the missing fields.
                if (!strName.equals("") && !strMobileno.equals("") && !strEmail.equals("") && !strPassword.equals("") && !strConfirmPassword.equals("")
                        && (strStateId != null)) {
                    if (strPassword.equals(strConfirmPassword)) {
                        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                        boolean bemail = validate(strEmail, regex);

                        // Ten digits with an optional "+" or "00" prefix of one to three digits
                        // and one optional space or dash. "9876543210" and "+91 9876543210" pass,
                        // nine digits fail.
                        regex = "^((\\+|00)\\d{1,3}[\\s-]?)?\\d{10}$";
                        boolean bphoneno = validate(strMobileno, regex);

                        // Six or more characters, each a letter, a digit or a non-word character.
                        // Underscore falls in none of these, so "abc_12" fails.
                        regex = "^[A-Za-z0-9\\W]{6,}$";
                        boolean bpassword = validate(strPassword, regex);

                        // Only when all three formats pass is the code request sent. Otherwise
                        // each failing field gets its own error, so several can show at once.
                        if (bemail && bphoneno && bpassword) {
                            if (JSONFunctions.isInternetOn(RegisterActivity.this)) {
                                if (strStateId != null) {
                                    callOTPRegistrationService();
                                } else {
                                    Toast.makeText(RegisterActivity.this, "Please select your state", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(RegisterActivity.this, "Can't make request, check internet connection", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (!bemail) {
                                setErrorValue("Enter valid email address", et_email_register);
                            }
                            if (!bphoneno) {
                                setErrorValue("Enter valid mobile number", et_mobileno_register);
                            }
                            if (!bpassword) {
                                setErrorValue("Password should be at least 6 digit long", et_password_register);
                                setErrorValue("Password should be at least 6 digit long", et_confirmpassword_register);

                            }
                        }
                    } else {
                        setErrorValue(getResources().getString(R.string.password_mismatch), et_password_register);
                        setErrorValue(getResources().getString(R.string.password_mismatch), et_confirmpassword_register);
                    }

                } else {
                    String fixedPart = " should not be empty";
                    String variablePart = "";
                    if (strName.equals("")) {
                        variablePart = "Name";
                        setErrorValue(variablePart + fixedPart, et_name_register);
                    }
                    if (strMobileno.equals("")) {
                        variablePart = "Mobile No";
                        setErrorValue(variablePart + fixedPart, et_mobileno_register);
                    }
                    if (strEmail.equals("")) {
                        variablePart = "Email ID";
                        setErrorValue(variablePart + fixedPart, et_email_register);
                    }
                    if (strPassword.equals("")) {
                        variablePart = "Password";
                        setErrorValue(variablePart + fixedPart, et_password_register);
                    }
                    if (strConfirmPassword.equals("")) {
                        // This field's message is used without the fixed " should not be empty"
                        // suffix.
                        variablePart = "Confirm your password";
                        setErrorValue(variablePart, et_confirmpassword_register);
                    }
                    if (strStateId == null) {
                        Toast.makeText(RegisterActivity.this, "Please select your city", Toast.LENGTH_LONG).show();
                    }


                }
            }
        });


    }

    private void setErrorValue(String value, EditText et) {
        et.setError(value);
    }

    /**
     * Matches the spinner label against city names, ignoring case, and returns the first match's
     * id. If alStates is still null the loop throws NullPointerException, which is caught so the
     * method returns null.
     */
    private String getStateId(String state) {
        try {
            for (StateModel model : alStates) {
                if (model.getState_name().equalsIgnoreCase(state)) {
                    return model.getState_id();
                }
            }
        } catch (NullPointerException npe) {

        }
        return null;
    }

    private void listenToTextChange(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                commonMethod(et);
            }
        });
    }

    public void commonMethod(View view) {
        switch (view.getId()) {
            case R.id.et_name_register:
                break;
            case R.id.et_email_register:
                break;
            case R.id.et_mobileno_register:
                break;
            case R.id.et_address_register:
                break;
            case R.id.et_password_register:
                break;
            case R.id.et_confirmpassword_register:
                break;
        }
    }

    /**
     * Sends the state_list request with no body and shows the progress dialog, which
     * getJSONResponseResult dismisses when the reply comes.
     */
    private void callStatelistService() {
        if (JSONFunctions.isInternetOn(this)) {
            String stateUrl = AppData.commonUrl + "state_list";
            pDialog.show();
            jfns.makeHttpRequest(stateUrl, "POST", STATE_URL_NO);

        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends only email and mobile so the server can issue the code. The reply is handled by
     * fetchOTPResult.
     */
    private void callOTPRegistrationService() {
        if (JSONFunctions.isInternetOn(this)) {
            String otpRegUrl = AppData.commonUrl + "registration_otp";
            HashMap<String, String> hm = new HashMap<>();
            hm.put("email", strEmail);
            hm.put("mobile", strMobileno);
            pDialog.show();
            jfns.makeHttpRequest(otpRegUrl, "POST", hm, false, OTP_REGISTER_URL_NO);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends every captured field plus the code. The "city" entry carries the spinner's display
     * name in strState, not strStateId.
     */
    private void callRegistrationService(String otpCode) {
        if (JSONFunctions.isInternetOn(this)) {
            String registerUrl = AppData.commonUrl + "registration";
            HashMap<String, String> hm = new HashMap<>();

            hm.put("name", strName);
            hm.put("email", strEmail);
            hm.put("mobile", strMobileno);
            hm.put("password", strPassword);
            hm.put("address", strAddress);
            hm.put("city", strState);
            hm.put("otp", otpCode);
            pDialog.show();
            jfns.makeHttpRequest(registerUrl, "POST", hm, false, REGISTER_URL_NO);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the code popup only when "result" is 1, otherwise shows the server's message. A reply
     * that fails to parse is dropped with no message, and the progress dialog is already
     * dismissed.
     */
    private void fetchOTPResult(String jresult) {
        System.out.println("Inside fetchOTPResult method");
        if (jresult != null) {
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(jresult);
                int result = jobj.getInt("result");
                String message = jobj.getString("message");
                if (result == 1) {
                    showOTPPopup();
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {

            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_problem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the email box with an account name that matches the platform email pattern. The box is
     * set on each match, so when several match the last one in the account order stays.
     */
    private void fetchEmail() {
        String possibleEmail = null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
                et_email_register.setText(possibleEmail);
            }
        }
    }

    /**
     * Below Android M install-time permissions apply, so true is returned. On M and later a
     * missing permission is requested with code 1, which onRequestPermissionsResult checks.
     */
    public boolean isNecessaryPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 1);

                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // An empty grantResults array can arrive when the request is interrupted, so
                // length is checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchEmail();
                } else {
                    Toast.makeText(getBaseContext(), "Permission not available", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The dialog is kept in a field so registerFunction can dismiss it after a successful
     * registration.
     */
    private void showOTPPopup() {
        dialog = new Dialog(this);
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sendotplayout);
        // Back and outside taps do not close the popup, so it stays up until a registration
        // succeeds.
        dialog.setCancelable(false);
        final EditText et_enterotp = (EditText) dialog.findViewById(R.id.et_enterotp);
        Button btn_sendalldetails = (Button) dialog.findViewById(R.id.btn_sendalldetails);
        dialog.show();

        btn_sendalldetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otpCode = et_enterotp.getText().toString().trim();
                if (!otpCode.equals("")) {
                    // Each tap with a code sends a new registration request with the values from
                    // the last Register tap.
                    callRegistrationService(otpCode);
                } else {
                    Toast.makeText(RegisterActivity.this, "Enter otp no", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Dismisses the progress dialog for any reply, including a null one, before parsing. Unknown
     * request numbers are ignored.
     */
    @Override
    public void getJSONResponseResult(String result, int url_no) {
        if (pDialog.isShowing())
            pDialog.dismiss();
        switch (url_no) {
            case STATE_URL_NO:
                getStateList(result);
                break;
            case OTP_REGISTER_URL_NO:
                fetchOTPResult(result);
                break;
            case REGISTER_URL_NO:
                registerFunction(result);
                break;
        }
    }

    /**
     * Compiles the pattern on each call. matches() needs the whole string to fit, not just a part.
     */
    public boolean validate(String commonString, String regex) {

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(commonString);
        return matcher.matches();
    }

    private void getStateList(String response) {
        System.out.println("Inside getStateList method: " + response);
        // A null response is treated as a network failure. A parsed reply whose "result" is not 1
        // leaves the spinner unchanged with no message.
        if (response != null) {
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(response);
                int result = jobj.getInt("result");
                String message = jobj.getString("message");
                if (result == 1) {
                    JSONArray data = jobj.getJSONArray("Data");
                    // Both lists are rebuilt on each successful reply, so a repeated call replaces
                    // the spinner contents rather than adding to them.
                    alStates = new ArrayList<StateModel>();
                    alStrStates = new ArrayList<String>();
                    // The placeholder has no StateModel, so picking it gives getStateId no match
                    // and a null id.
                    alStrStates.add(getString(R.string.select_city));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        StateModel model = new StateModel();
                        // Reads "City_id" and "City_name" from each item of "Data"; a missing key
                        // throws JSONException and skips setting the adapter.
                        model.setState_id(obj.getString("City_id"));
                        model.setState_name(obj.getString("City_name"));
                        alStates.add(model);
                        alStrStates.add(model.getState_name());
                    }
                    ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, alStrStates);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_state_register.setAdapter(adapter);
                }
            } catch (JSONException je) {
                System.out.println("JSONException thrown from getStateList method");
            }

        } else {
            Toast.makeText(this, getResources().getString(R.string.network_problem), Toast.LENGTH_LONG).show();
        }
    }

    private void registerFunction(String jresult) {
        try {
            if (jresult != null) {
                JSONObject jobj = new JSONObject(jresult);
                int result = jobj.getInt("result");
                String message = jobj.getString("message");
                if (result == 1) {
                    // dialog is non-null here because this reply only follows a request sent from
                    // the popup's button.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    final CustomHearingDialog customDialog = new CustomHearingDialog(this, getString(R.string.congrats_register), getString(R.string.youmember_register));
                    customDialog.show();
                    // The handler's single delayed message closes the congratulations dialog,
                    // opens LoginActivity and finishes this screen.
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            customDialog.dismiss();
                            IntentController.sendIntent(RegisterActivity.this, LoginActivity.class);
                            finish();
                        }
                    };
                    // 10000 ms, so the success dialog stays for ten seconds before navigation.
                    handler.sendEmptyMessageDelayed(0, 10000);

                } else if (result == 0 && message.equals("Registration failed")) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                } else if (result == 0 && message.equals("A user with this email has already exists")) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    setErrorValue("Enter another email address", et_email_register);
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException je) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending delayed message so navigation and finish() do not run on a destroyed
        // activity, for example when the user leaves within the ten seconds.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
