/*
 * Collects an after-sales request. Choosing "yes" in the radio group shows a detail field and a
 * submit button. Choosing "no" hides them, shows a dialog and, after a delay, opens HomeActivity
 * and finishes. Submit posts the user id, the checked radio label and the trimmed details through
 * JSONFunctions. Its callback closes the progress dialog and, on result 1, shows a confirmation
 * and goes home after a shorter delay. Both delayed paths store their Handler in one field, and
 * onDestroy removes its pending messages.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalreren.hearingplus.customDialog.CustomHearingDialog;
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.IntentController;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterSalesRequestActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {
    /**
     * Request number passed back to getJSONResponseResult to identify this call.
     */
    private final int SALES_REQUEST_URL_NO = 1;
    EditText et_aftersalesrequestdetails;
    RadioGroup rg_pruchasehearingplus;
    RadioButton rb_yes, rb_no, rb;
    Button btn_aftersalesrequestsubmit;
    ProgressDialog pDialog;
    /**
     * Holds the most recently created delayed-navigation handler; onDestroy clears its queued
     * messages.
     */
    Handler handler;
    /**
     * Both values are set in the submit click handler before callSalesRequestService reads them
     * into the request body.
     */
    String strDetail, strChoice;
    JSONFunctions jfns;
    SettingSharedPreferences ssp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sales_request);
        getSupportActionBar().setTitle("AFTER SALES REQUEST");
        rg_pruchasehearingplus = (RadioGroup) findViewById(R.id.rg_pruchasehearingplus);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        et_aftersalesrequestdetails = (EditText) findViewById(R.id.et_aftersalesrequestdetails);
        btn_aftersalesrequestsubmit = (Button) findViewById(R.id.btn_aftersalesrequestsubmit);
        // Lets long text scroll inside the field.
        et_aftersalesrequestdetails.setMovementMethod(new ScrollingMovementMethod());
        et_aftersalesrequestdetails.setFocusableInTouchMode(true);
        listenToTextChange(et_aftersalesrequestdetails);

        jfns = new JSONFunctions(this);
        ssp = new SettingSharedPreferences(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);
        rb_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_aftersalesrequestdetails.setVisibility(View.VISIBLE);
                btn_aftersalesrequestsubmit.setVisibility(View.VISIBLE);
            }
        });
        rb_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_aftersalesrequestdetails.setVisibility(View.GONE);
                btn_aftersalesrequestsubmit.setVisibility(View.GONE);
                final CustomHearingDialog customDialog = new CustomHearingDialog(AfterSalesRequestActivity.this, getString(R.string.sorry_not_provide_service));
                customDialog.show();
                // Created on the main thread from a click, so handleMessage runs there. The empty
                // message sent below fires after 9000 ms, closes the dialog, opens HomeActivity
                // and finishes this activity.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        customDialog.dismiss();
                        IntentController.sendIntent(AfterSalesRequestActivity.this, HomeActivity.class);
                        finish();
                    }
                };
                handler.sendEmptyMessageDelayed(0, 9000);
            }
        });
        btn_aftersalesrequestsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strDetail = et_aftersalesrequestdetails.getText().toString().trim();
                // The checked button's label text, not its id, is what gets sent as the chosen
                // answer.
                int id = rg_pruchasehearingplus.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(id);
                strChoice = rb.getText().toString();
                // Details are trimmed first, so input of only spaces becomes "" and sets an error
                // on the field instead of sending anything.
                if (!strDetail.equals("")) {
                    callSalesRequestService();
                } else {
                        et_aftersalesrequestdetails.setError(getString(R.string.hintaftersalerequst));
                }
            }
        });

    }
        private void listenToTextChange(final EditText et) {
        // After each edit, the watcher passes the field to commonMethod.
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
            case R.id.et_aftersalesrequestdetails:
                break;
        }
    }

    private void callSalesRequestService() {
        if (JSONFunctions.isInternetOn(this)) {
            String salesRequestUrl = AppData.commonUrl + "salesrequest";
            HashMap<String, String> hm = new HashMap<String, String>();
            // The user id comes from the saved login preferences; the server reads the three
            // values under these keys.
            hm.put("userid", ssp.getUserIdLoginValue());
            hm.put("salesreport", strChoice);
            hm.put("details", strDetail);
            pDialog.show();
            jfns.makeHttpRequest(salesRequestUrl, "POST", hm, false, SALES_REQUEST_URL_NO);
        } else
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // Closed before parsing, so the dialog also closes when the response is null.
        if (pDialog.isShowing())
            pDialog.dismiss();

        switch (url_no) {
            case SALES_REQUEST_URL_NO:
                getSalesRequestResult(result);
                break;
        }
    }

    private void getSalesRequestResult(String response) {
        System.out.println("Inside getSalesRequestResult method: " + response);

        // A null response shows nothing to the user; only the progress dialog is closed.
        if (response != null) {
            try {
                JSONObject jobj = new JSONObject(response);
                int result = jobj.getInt("result");
                // getString throws if "message" is missing, which skips the success handling.
                String message = jobj.getString("message");
                // Only result 1 is acted on. Any other value leaves the form open and shows the
                // message.
                if (result == 1) {
                    final CustomHearingDialog customDialog = new CustomHearingDialog(AfterSalesRequestActivity.this, getString(R.string.aftersales_request));
                    customDialog.show();
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            customDialog.dismiss();
                            IntentController.sendIntent(AfterSalesRequestActivity.this, HomeActivity.class);
                            finish();
                        }
                    };
                    // The success path waits 4000 ms, against 9000 ms on the "no" path, before
                    // going to HomeActivity and finishing.
                    handler.sendEmptyMessageDelayed(0, 4000);
                } else {
                    Toast.makeText(AfterSalesRequestActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A parse failure is only printed; the form stays open with its input intact.
                System.out.println("JSONException thrown from getSalesRequestResult method");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler stays null unless one of the delayed paths ran. Removing all its callbacks and
        // messages stops a queued navigation and finish() from running after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
