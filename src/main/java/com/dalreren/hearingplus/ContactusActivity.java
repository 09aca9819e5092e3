/*
 * Collects a contact request and posts it to the contactus endpoint. The send button trims all six
 * fields and checks that the four required ones are filled. It then checks the email and number
 * formats, after which callContactusService builds the POST map with the stored user id.
 * JSONFunctions answers through getJSONResponseResult, which uses the request number to route the
 * reply to getContactusResult. On result 1 a dialog shows the server message and a Handler opens
 * HomeActivity and finishes after four seconds; otherwise the message is toasted.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a contact request. Patient name, contact number, email and requirement are required;
 * address and referred by are sent as typed.
 */
public class ContactusActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {


    /**
     * Set by the click handler and read by callContactusService, so they must be filled before it
     * runs.
     */
    String name, email, contactno, address, requirement, referedby;
    Button btn_send_contact;
    JSONFunctions jfns;
    /**
     * Request tag passed to makeHttpRequest and matched in getJSONResponseResult.
     */
    private final int CONTACTUS_URL_NO = 1;


    ProgressDialog pDialog;
    Handler handler;
    SettingSharedPreferences ssp;


    /**
     * Errors are set on these wrapping layouts rather than on the EditTexts, so each message shows
     * under its field.
     */
    TextInputLayout input_patientname_contact, input_contactnumber_contact, input_email_contact, input_address_contact, input_yourrequirement_contact, input_referedby_contact;
    EditText et_patientname_contact, et_contactnumber_contact, et_email_contact, et_address_contact, et_yourrequirement_contact, et_referedby_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        getSupportActionBar().setTitle("CONTACT US");

        input_patientname_contact = (TextInputLayout) findViewById(R.id.input_patientname_contact);
        input_contactnumber_contact = (TextInputLayout) findViewById(R.id.input_contactnumber_contact);
        input_email_contact = (TextInputLayout) findViewById(R.id.input_email_contact);
        input_address_contact = (TextInputLayout) findViewById(R.id.input_address_contact);
        input_yourrequirement_contact = (TextInputLayout) findViewById(R.id.input_yourrequirement_contact);
        input_referedby_contact = (TextInputLayout) findViewById(R.id.input_referedby_contact);
        et_patientname_contact = (EditText) findViewById(R.id.et_patientname_contact);
        et_contactnumber_contact = (EditText) findViewById(R.id.et_contactnumber_contact);
        et_email_contact = (EditText) findViewById(R.id.et_email_contact);
        et_address_contact = (EditText) findViewById(R.id.et_address_contact);
        et_yourrequirement_contact = (EditText) findViewById(R.id.et_yourrequirement_contact);
        et_referedby_contact = (EditText) findViewById(R.id.et_referedby_contact);
        btn_send_contact = (Button) findViewById(R.id.btn_send_contact);

        // Address and referred by get no listener because they are never flagged with an error.
        setETFocusChangeListener(et_patientname_contact, input_patientname_contact);
        setETFocusChangeListener(et_contactnumber_contact, input_contactnumber_contact);
        setETFocusChangeListener(et_email_contact, input_email_contact);
        setETFocusChangeListener(et_yourrequirement_contact, input_yourrequirement_contact);

        jfns = new JSONFunctions(ContactusActivity.this);
        ssp = new SettingSharedPreferences(ContactusActivity.this);
        pDialog = new ProgressDialog(ContactusActivity.this);
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);

        btn_send_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = et_patientname_contact.getText().toString().trim();
                contactno = et_contactnumber_contact.getText().toString().trim();
                email = et_email_contact.getText().toString().trim();
                address = et_address_contact.getText().toString().trim();
                requirement = et_yourrequirement_contact.getText().toString().trim();
                referedby = et_referedby_contact.getText().toString().trim();

                // All four required fields must be non-empty before formats are checked; address
                // and referedby may be empty and are still sent.
                if (!name.equals("") && !contactno.equals("") && !email.equals("") && !requirement.equals("")) {
                    boolean bemail = Pattern.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", email);
                    // Number: an optional + or 00 with one to three digits and an optional space
                    // or hyphen, then exactly ten digits; "+91 9876543210" and "9876543210" match,
                    // "98765 43210" fails.
                    boolean bmobile = Pattern.matches("^((\\+|00)\\d{1,3}[\\s-]?)?\\d{10}$", contactno);

                    if (bemail && bmobile) {
                        callContactusService();
                    } else {
                        // Both checks are reported independently, so a bad email and a bad number
                        // flag both fields at once.
                        if (!bemail) {
                            input_email_contact.setError("Enter valid email");
                        }
                        if (!bmobile) {
                            input_contactnumber_contact.setError("Enter valid mobile no.");
                        }
                    }
                } else if (name.equals("")) {
                    // Only the first empty required field, in the order name, number, email,
                    // requirement, gets an error on one click; the next is flagged on a later
                    // click.
                    input_patientname_contact.setError("Enter patient name");
                } else if (contactno.equals("")) {
                    input_contactnumber_contact.setError("Enter contact number");
                } else if (email.equals("")) {
                    input_email_contact.setError("Enter email id");
                } else {
                    input_yourrequirement_contact.setError("Enter your requirement");
                }
            }
        });
    }

    private void callContactusService() {
        // Checks connectivity first; with no connection nothing is sent and the spinner is never
        // shown.
        if (JSONFunctions.isInternetOn(ContactusActivity.this)) {
            String contactusUrl = AppData.commonUrl + "contactus";

            HashMap<String, String> hm = new HashMap<String, String>();
            // The user id comes from stored login data, not from the form.
            hm.put("user_id", ssp.getUserIdLoginValue());
            hm.put("name", name);
            hm.put("contactno", contactno);
            hm.put("email", email);
            hm.put("address", address);
            hm.put("requirement", requirement);
            hm.put("referedby", referedby);

            pDialog.show();
            jfns.makeHttpRequest(contactusUrl, "POST", hm, false, CONTACTUS_URL_NO);
        } else {
            Toast.makeText(ContactusActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the layout's error whenever the field gains or loses focus, so a flagged message
     * disappears once the user moves into or out of the field.
     */
    private void setETFocusChangeListener(EditText et, final TextInputLayout input) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                input.setError("");
            }
        });
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // Hidden first so it is dismissed for every reply, including null.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }

        switch (url_no) {
            case CONTACTUS_URL_NO:
                getContactusResult(result);
                break;
        }
    }

    private void getContactusResult(String response) {
        System.out.println("Inside getContactusResult method:" + response);
        if (response != null) {
            try {
                JSONObject jobj = new JSONObject(response);
                // Read before the result check, so a reply with no message throws JSONException
                // even when result is 1; the catch only logs it.
                String message = jobj.getString("message");
                if (jobj.getInt("result") == 1) {
                    final CustomHearingDialog customDialog = new CustomHearingDialog(ContactusActivity.this, message);
                    customDialog.show();
                    // The handler runs on the main thread after the delay and is kept in a field
                    // so onDestroy can cancel it.
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            customDialog.dismiss();
                            IntentController.sendIntent(ContactusActivity.this, HomeActivity.class);
                            finish();
                        }
                    };
                    // Four seconds lets the confirmation dialog be read before leaving.
                    handler.sendEmptyMessageDelayed(0, 4000);
                } else {
                    Toast.makeText(ContactusActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException ex) {
                System.out.println("JSONException thrown from getContactusResult method");
            }
        } else {
            // A null response is reported to the user as a network problem.
            Toast.makeText(ContactusActivity.this, getResources().getString(R.string.network_problem), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Cancels the delayed navigation if the activity is destroyed before it fires.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
