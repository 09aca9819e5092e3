/*
 * Collects feedback from existing clients. Answering no to the existing-client question shows a
 * not-allowed dialog and returns to HomeActivity after fifteen seconds, while yes reveals the
 * registered-mobile field. The submit button requires both a comment and that visible mobile
 * number. callFeedbackService then posts the user id, comment, existing-client and rating answers
 * and the number to the feedback endpoint through JSONFunctions. The reply comes back through
 * getJSONResponseResult and getFeedbackResult, which on result 1 toasts the message, opens
 * HomeActivity and finishes at once.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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

public class FeedbackActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {
    RadioGroup rg_existingclient, rg_ratinggroup;
    RadioButton rb_client_yes, rb_client_no;
    EditText et_registeredmobileno, et_comment;
    Button btn_feedbacksubmit;
    /**
     * strMobileNo stays null while the mobile field is hidden, and the click handler relies on
     * that to block submission.
     */
    String strUserId, strMobileNo = null, strComments;

    ProgressDialog pDialog;
    Handler handler;
    SettingSharedPreferences ssp;
    JSONFunctions jfns;

    /**
     * Request tag passed to makeHttpRequest and matched in getJSONResponseResult.
     */
    private final int FEEDBACK_URL_NO = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setTitle("FEEDBACK");

        rg_existingclient = (RadioGroup) findViewById(R.id.rg_existingclient);
        rg_ratinggroup = (RadioGroup) findViewById(R.id.rg_ratinggroup);
        rb_client_yes = (RadioButton) findViewById(R.id.rb_client_yes);
        rb_client_no = (RadioButton) findViewById(R.id.rb_client_no);


        et_registeredmobileno = (EditText) findViewById(R.id.et_registeredmobileno);
        et_comment = (EditText) findViewById(R.id.et_comment);
        // Lets long comments scroll inside the field.
        et_comment.setMovementMethod(new ScrollingMovementMethod());
        btn_feedbacksubmit = (Button) findViewById(R.id.btn_feedbacksubmit);

        jfns = new JSONFunctions(this);
        ssp = new SettingSharedPreferences(this);


        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);


        rg_existingclient.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checked_id) {
                // Only the yes button reveals the mobile field; any other change takes the
                // not-allowed path.
                if (checked_id == R.id.rb_client_yes) {
                    et_registeredmobileno.setVisibility(View.VISIBLE);
                } else {


                    final CustomHearingDialog customDialog = new CustomHearingDialog(FeedbackActivity.this, getString(R.string.feedback_not_allowed));
                    customDialog.show();
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            customDialog.dismiss();
                            IntentController.sendIntent(FeedbackActivity.this, HomeActivity.class);
                            finish();
                        }
                    };
                    // Fifteen seconds before leaving; the handler is kept in a field so onDestroy
                    // can cancel it.
                    handler.sendEmptyMessageDelayed(0, 15000);

                }
            }
        });

        btn_feedbacksubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strUserId = ssp.getUserIdLoginValue();
                strComments = et_comment.getText().toString().trim();
                // Visibility decides whether a number is read: a hidden field means the yes path
                // was never taken.
                if (et_registeredmobileno.getVisibility() == View.VISIBLE) {
                    strMobileNo = et_registeredmobileno.getText().toString().trim();
                } else {
                    strMobileNo = null;
                }


                // Submission needs a comment and a non-empty mobile number, so it only passes
                // after yes was chosen; each missing item gets its own toast, so both can appear.
                if ((strComments.equals("")) || (strMobileNo == null) || (strMobileNo.equals(""))) {
                    if ((strComments.equals("")))
                        Toast.makeText(FeedbackActivity.this, "Please enter Comment", Toast.LENGTH_LONG).show();
                    if ((strMobileNo == null) || (strMobileNo.equals("")))
                        Toast.makeText(FeedbackActivity.this, "Enter your contact number", Toast.LENGTH_LONG).show();

                } else {
                    callFeedbackService();

                }
            }
        });
    }

    private void callFeedbackService() {
        if (JSONFunctions.isInternetOn(FeedbackActivity.this)) {
            String feedbackUrl = AppData.commonUrl + "feedback";
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("userid", strUserId);
            hm.put("comment", strComments);
            // The label text of the checked buttons is sent, not their ids, so renaming a button
            // in the layout changes the values the server receives.
            int selectedId_clientgroup = rg_existingclient.getCheckedRadioButtonId();
            // find which radio button is selected
            RadioButton radioexistingclientButton= (RadioButton) findViewById(selectedId_clientgroup);
            hm.put("oldcus", radioexistingclientButton.getText().toString());

            int selectedId_ratinggroup = rg_ratinggroup.getCheckedRadioButtonId();
            // find which radio button is selected
            RadioButton radioratingButton= (RadioButton) findViewById(selectedId_ratinggroup);

            hm.put("rating", radioratingButton.getText().toString());
            // On the click path strMobileNo is already non-empty here, so reg_no is included.
            if (strMobileNo != null) {
                hm.put("reg_no", strMobileNo);
            }
            pDialog.show();
            jfns.makeHttpRequest(feedbackUrl, "POST", hm, false, FEEDBACK_URL_NO);
        } else {
            Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // Dismissed before routing so it hides for any reply.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        switch (url_no) {

            case FEEDBACK_URL_NO:
                getFeedbackResult(result);
                break;

        }

    }

    private void getFeedbackResult(String response) {
        System.out.println("Inside getFeedbackResult method: " + response);
        // A null response ends here with no message once the spinner is gone.
        if (response != null) {
            try {
                JSONObject jobj = new JSONObject(response);
                int result = jobj.getInt("result");
                String message = jobj.getString("message");
                // Success navigates at once with a toast rather than through a delayed dialog.
                if (result == 1) {

                    Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_LONG).show();
                    IntentController.sendIntent(FeedbackActivity.this,HomeActivity.class);
                    finish();

                } else {
                    Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                System.out.println("JSONException thrown from getFeedbackResult method");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the not-allowed navigation if the activity is destroyed within the fifteen
        // seconds.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
