/*
 * Collects a referred friend's details and posts them along with the user's id. A Done click
 * checks the required fields and the email and mobile patterns, marking errors on the
 * TextInputLayouts. A focus change on a field clears its error. Valid input triggers the request,
 * and getReferFriendResult handles the reply. On success it shows a dialog for four seconds
 * through a Handler, then opens the home screen and finishes. onDestroy drops any delayed message
 * still pending.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriendActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {

    TextInputLayout input_name_refer, input_mobile_refer, input_email_refer, input_address_refer, input_relationship_refer;
    EditText et_name_refer, et_mobile_refer, et_email_refer, et_address_refer, et_relationship_refer;
    Button btn_refer;
    String strName, strEmail, strMobile, strAddress, strRelationship;
    JSONFunctions jfns;
    SettingSharedPreferences ssp;
    ProgressDialog pDialog;
    /**
     * Created only after a successful reply. It holds the delayed close message so onDestroy can
     * cancel it.
     */
    Handler handler;
    private final int REFERFRIEND_URL_NO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_friend);

        getSupportActionBar().setTitle("REFER A FRIEND");

        //set references
        input_name_refer = (TextInputLayout)findViewById(R.id.input_name_refer);
        input_mobile_refer = (TextInputLayout)findViewById(R.id.input_mobile_refer);
        input_email_refer = (TextInputLayout)findViewById(R.id.input_email_refer);
        input_address_refer = (TextInputLayout)findViewById(R.id.input_address_refer);
        input_relationship_refer = (TextInputLayout)findViewById(R.id.input_relationship_refer);
        et_name_refer = (EditText)findViewById(R.id.et_name_refer);
        et_mobile_refer = (EditText)findViewById(R.id.et_mobile_refer);
        et_email_refer = (EditText)findViewById(R.id.et_email_refer);
        et_address_refer = (EditText)findViewById(R.id.et_address_refer);
        et_relationship_refer = (EditText)findViewById(R.id.et_relationship_refer);
        btn_refer = (Button)findViewById(R.id.btn_refer);

        // The address field gets no listener, since it is never marked with an error.
        setETFocusChangeListener(et_name_refer);
        setETFocusChangeListener(et_email_refer);
        setETFocusChangeListener(et_mobile_refer);
        setETFocusChangeListener(et_relationship_refer);

        //set objects
        jfns = new JSONFunctions(ReferFriendActivity.this);
        ssp = new SettingSharedPreferences(ReferFriendActivity.this);
        pDialog = new ProgressDialog(ReferFriendActivity.this);
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);

        //set listener on btn_refer
        btn_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get values of edit texts
                strName = et_name_refer.getText().toString().trim();
                strEmail = et_email_refer.getText().toString().trim();
                strMobile = et_mobile_refer.getText().toString().trim();
                strAddress = et_address_refer.getText().toString().trim();
                strRelationship = et_relationship_refer.getText().toString().trim();

                //validate values
                if(!strName.equals("") && !strEmail.equals("") && !strMobile.equals("") && !strRelationship.equals("")){
                    //check validation for email and mobile
                    String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                    boolean bemail = validate(strEmail, regex);

                    // The pattern allows an optional prefix of + or 00 with one to three digits
                    // and an optional space or hyphen, then exactly ten digits. For example, +44
                    // 1234567890 and 1234567890 match, but 12345 fails.
                    regex = "^((\\+|00)\\d{1,3}[\\s-]?)?\\d{10}$";
                    boolean bmobile = validate(strMobile,regex);

                    // Both checks run before this branch, so invalid email and mobile errors can
                    // show at the same time.
                    if(bemail && bmobile){
                        callReferFriendService();
                    }else {

                        if (!bemail) {
                            input_email_refer.setError("Enter valid email");
                        }
                        if (!bmobile) {
                            input_mobile_refer.setError("Enter valid mobile no.");
                        }
                    }
                }else {
                    // The else-if chain marks only the first empty field, in the order name,
                    // email, mobile, relationship. If name and email are both empty, only the name
                    // gets an error on that click.
                    if(strName.equals("")){
                        input_name_refer.setError("Enter name");
                    }else if(strEmail.equals("")){
                        input_email_refer.setError("Enter email id");
                    }else if(strMobile.equals("")){
                        input_mobile_refer.setError("Enter mobile no.");
                    }else if(strRelationship.equals("")){
                        input_relationship_refer.setError("Enter relationship");
                    }
                }

            }
        });

    }

    //email validation function
    public boolean validate(String commonString, String regex) {
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(commonString);
        return matcher.matches();
    }

    private void callReferFriendService() {
        if(JSONFunctions.isInternetOn(ReferFriendActivity.this)){
            String referFriendUrl = AppData.commonUrl +"referfriend";

            HashMap<String,String> hm = new HashMap<String, String>();
            hm.put("user_id",ssp.getUserIdLoginValue());
            hm.put("name",strName);
            hm.put("email",strEmail);
            hm.put("address",strAddress);
            hm.put("mobile",strMobile);
            // The relationship text is sent under the key remarks.
            hm.put("remarks",strRelationship);

            pDialog.show();
            // The reply comes back through getJSONResponseResult with REFERFRIEND_URL_NO.
            jfns.makeHttpRequest(referFriendUrl,"POST",hm,false, REFERFRIEND_URL_NO);
        }else {
            Toast.makeText(ReferFriendActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the matching layout's error on any focus change, whether the field gains or loses
     * focus. The id check picks the layout, since the same listener shape serves all four fields.
     */
    private void setETFocusChangeListener(final EditText et) {

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(et.getId() == R.id.et_name_refer){
                    input_name_refer.setError("");
                }else if(et.getId() == R.id.et_email_refer){
                    input_email_refer.setError("");
                }else if(et.getId() == R.id.et_mobile_refer){
                    input_mobile_refer.setError("");
                }else if(et.getId() == R.id.et_relationship_refer){
                    input_relationship_refer.setError("");
                }
            }
        });
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // The dialog is dismissed before the reply is handled.
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
        
        switch (url_no){
            case REFERFRIEND_URL_NO:
                getReferFriendResult(result);
                break;
        }
    }

    private void getReferFriendResult(String response) {

        System.out.println("Inside getReferFriendResult method:"+response);
        if(response!=null){
            try {
                JSONObject jobj = new JSONObject(response);

                int result =  jobj.getInt("result");
                // getString throws when "message" is absent, so such a response is handled like
                // malformed JSON.
                String message = jobj.getString("message");
                // Only result 1 shows the success dialog; any other result shows the message.
                if(result==1){
                   // The success dialog stays up until the delayed message arrives.
                   final CustomHearingDialog customDialog = new CustomHearingDialog(ReferFriendActivity.this,getString(R.string.success_friend_refer));
                    customDialog.show();
                    handler=new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            super.handleMessage(msg);
                            customDialog.dismiss();
                            IntentController.sendIntent(ReferFriendActivity.this,HomeActivity.class);
                            // Finishing removes this screen from the back stack after the home
                            // screen starts.
                            ReferFriendActivity.this.finish();
                        }
                    };

                    // Message code 0 isn't checked by handleMessage. It runs after 4000 ms, that
                    // is four seconds.
                    handler.sendEmptyMessageDelayed(0, 4000);
                } else {
                    Toast.makeText(ReferFriendActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException ex) {
                System.out.println("JSONException thrown from getReferFriendResult method");
            }
        }else {
            // Only a null reply shows the network problem toast.
            Toast.makeText(ReferFriendActivity.this, getResources().getString(R.string.network_problem), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending close message, so a destroyed activity won't dismiss the dialog or
        // open the home screen afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
