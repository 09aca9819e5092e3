/*
 * Lets the signed-in user edit their profile. On creation it requests the state list, fills the
 * spinner from the reply, and then pre-fills the form from the saved login preferences. The Done
 * button checks name, email and a chosen state before it posts an update. Both requests go through
 * one JSONFunctions instance and come back to getJSONResponseResult, which tells them apart by the
 * request number passed with each call. A successful update copies the returned user into AppData,
 * saves the preferences and opens the home screen.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.models.StateModel;
import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.IntentController;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {

    Button btn_done_profile;
    ProgressDialog pDialog;
    EditText et_name_profile, et_email_profile, et_mobileno_profile, et_address_profile;
    Spinner sp_state_profile;
    /**
     * Each Done click fills these from the form, and callUpdateprofileService reads them later, so
     * they must be set before the request is built.
     */
    String strName, strEmail, strMobileno, strState, strAddress, strStateId;
    SettingSharedPreferences ssp;
    JSONFunctions jfns;
    /**
     * These are the spinner labels. Index 0 is the placeholder prompt, so label i pairs with
     * alStates entry i-1.
     */
    ArrayList<String> alStrStates;
    /**
     * Holds the parsed states with their ids. It stays null until a state list reply has been
     * parsed, and getStateId depends on that.
     */
    ArrayList<StateModel> alStates;
    /**
     * Each request number is passed to makeHttpRequest and handed back to getJSONResponseResult to
     * choose the parser, so the two must differ.
     */
    private final int STATE_URL_NO = 1;
    private final int UPDATE_PROFILE_URL_NO = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //set references
        et_name_profile = (EditText)findViewById(R.id.et_name_profile);
        et_email_profile = (EditText)findViewById(R.id.et_email_profile);
        et_mobileno_profile = (EditText)findViewById(R.id.et_mobileno_profile);
        et_address_profile = (EditText)findViewById(R.id.et_address_profile);
        sp_state_profile = (Spinner)findViewById(R.id.sp_state_profile);
        btn_done_profile = (Button)findViewById(R.id.btn_done_profile);

        //set object
        ssp = new SettingSharedPreferences(ProfileActivity.this);
        jfns = new JSONFunctions(ProfileActivity.this);
        pDialog = new ProgressDialog(ProfileActivity.this);
        pDialog.setMessage(getString(R.string.please_wait));
        // The dialog can't be cancelled, so the user waits until getJSONResponseResult dismisses
        // it on a response.
        pDialog.setCancelable(false);

        //call StatelistService
        callStatelistService();

        //set listener on btn_done
        btn_done_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get values of various components
                strName = et_name_profile.getText().toString().trim();
                strMobileno = et_mobileno_profile.getText().toString().trim();
                strEmail = et_email_profile.getText().toString().trim();
                // getSelectedItem returns the label text, which may be the placeholder. getStateId
                // then finds no match and returns null, so the placeholder counts as no state
                // chosen.
                strState = (String) sp_state_profile.getSelectedItem();
                strStateId = getStateId(strState);
                strAddress = et_address_profile.getText().toString().trim();

                //if all fields are proper
                if (!strName.equals("") && !strEmail.equals("") && strStateId != null) {
                    String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                    boolean bemail = validate(strEmail, regex);
                    if (bemail) {
                        if (JSONFunctions.isInternetOn(ProfileActivity.this)) {
                           //validate city spinner
                            if (strStateId != null) {
                                 callUpdateprofileService();
                            } else {
                                Toast.makeText(ProfileActivity.this, "Please select your state", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(ProfileActivity.this, "Can't make request, check internet connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        setErrorValue("Enter valid email address", et_email_profile);
                    }
                }

                else {

                    // Each empty field gets its own message, so the name and email errors can show
                    // together, for example "Name should not be empty".
                    String fixedPart = " should not be empty";

                    if (strName.equals("")) {
                        String variablePart = "Name";
                        setErrorValue(variablePart + fixedPart, et_name_profile);
                    }

                    if (strEmail.equals("")) {
                        String variablePart = "Email ID";
                        setErrorValue(variablePart + fixedPart, et_email_profile);
                    }

                    if (strStateId == null) {
                        Toast.makeText(ProfileActivity.this, "Please select your city", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Posts the values captured by the last Done click. The state goes under the key city as its
     * name, not as its id.
     */
    private void callUpdateprofileService() {
        if (JSONFunctions.isInternetOn(ProfileActivity.this)) {
            String updateProfileUrl = AppData.commonUrl + "update_profile";
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("user_id", ssp.getUserIdLoginValue());
            hm.put("name", strName);
            hm.put("address",strAddress);
            hm.put("email", strEmail);
            hm.put("city", strState);

            pDialog.show();
            // The reply arrives later in getJSONResponseResult tagged with UPDATE_PROFILE_URL_NO,
            // and the dialog stays up until then.
            jfns.makeHttpRequest(updateProfileUrl, "POST", hm, false, UPDATE_PROFILE_URL_NO);
        } else {
            Toast.makeText(ProfileActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    private void callStatelistService() {
        if (JSONFunctions.isInternetOn(ProfileActivity.this)) {
            String stateUrl = AppData.commonUrl + "state_list";
            pDialog.show();
            // This overload sends no parameters, and getStateList handles the reply.
            jfns.makeHttpRequest(stateUrl,"POST",STATE_URL_NO);
        } else {
            // With no connection no list is loaded, so alStates stays null and every Done click
            // fails the state check.
            Toast.makeText(ProfileActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    private void setErrorValue(String value, EditText et) {
        et.setError(value);
    }

    //email validation function
    public boolean validate(String commonString, String regex) {
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(commonString);
        return matcher.matches();
    }


    //get state id
    private String getStateId(String state) {

        // Compares names ignoring case and returns the id of the first match. If no state reply
        // has been parsed, alStates is null and the loop throws NullPointerException, which is
        // caught and returns null, the same as no match.
        try {
            Iterator<StateModel> iterator = alStates.iterator();
            while (iterator.hasNext()) {
                StateModel model = iterator.next();
                if (model.getState_name().equalsIgnoreCase(state)) {
                    return model.getState_id();
                }
            }
            return null;
        } catch (NullPointerException ex) {
            return null;
        }
    }

    //set all field values
    private void setAllFieldValues(){
        // This runs only after the spinner adapter has been set, because selecting the saved state
        // needs alStrStates.
        et_name_profile.setText(ssp.getUserNameLoginValue());
        et_email_profile.setText(ssp.getEmailLoginValue());
        et_mobileno_profile.setText(ssp.getContactLoginValue());
        // The mobile number is shown but can't be edited.
        et_mobileno_profile.setEnabled(false);
        et_address_profile.setText(ssp.getAddressLoginValue());

        //set state
        for(int i=0;i<alStrStates.size();i++){
            if(alStrStates.get(i).equals(ssp.getStateLoginValue())){
                sp_state_profile.setSelection(i);
            }
        }
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // The dialog is dismissed before dispatch, whichever request finished.
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }

        // Any other request number is ignored.
        switch (url_no){
            case STATE_URL_NO:
                getStateList(result);
                break;
            case UPDATE_PROFILE_URL_NO:
                getUpdateProfileResult(result);
                break;
        }

    }

    private void getUpdateProfileResult(String response) {

        System.out.println("Inside getgetUpdateProfileResult() method: "+ response);

        // A null response does nothing here: no toast is shown, and the dialog was already
        // dismissed.
        if(response!=null){
            try {
                JSONObject jobj = new JSONObject(response);

                int result =  jobj.getInt("result");
                String message = jobj.getString("message");
                // The message is toasted. On result 1 the first element of "data" is taken as the
                // updated user.
                if(result==1){
                    Toast.makeText(ProfileActivity.this, message,Toast.LENGTH_LONG).show();

                    //get json values
                    JSONArray jarr = jobj.getJSONArray("data");
                    // getJSONArray and getJSONObject throw if data is missing or empty. That lands
                    // in the catch after the success toast has already shown.
                    JSONObject obj = jarr.getJSONObject(0);


                    //save app data
                    AppData.user_id = obj.getString("user_id");
                    AppData.username = obj.getString("username");
                    AppData.email =  obj.getString("email");
                    // The reply's mobile isn't read. The saved contact is kept because the field
                    // can't be edited.
                    AppData.mobile = ssp.getContactLoginValue();
                    AppData.address =  obj.getString("address");
                    AppData.state = obj.getString("city");

                    //save preferences
                    ssp.saveLoginPreferences();

                    //send to Home screen
                    IntentController.sendIntent(ProfileActivity.this, HomeActivity.class);
                } else {
                    Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_LONG).show();
                }

            }catch (JSONException ex){
                System.out.println("JSONException thrown from getUpdateProfileResult() method");
            }
        }
    }

    private void getStateList(String response) {

        System.out.println("Inside getStateList method: "+ response);

        if(response!=null){
            try {
                JSONObject jobj = new JSONObject(response);

                int result =  jobj.getInt("result");
                // The message value is thrown away. Reading it means a reply without that key
                // throws JSONException and gets no further.
                jobj.getString("message");

                // Any other result leaves the spinner without an adapter, shows nothing and
                // doesn't pre-fill the form.
                if(result==1){
                    JSONArray data = jobj.getJSONArray("Data");

                    // Both lists are rebuilt together so the offset-by-one pairing between labels
                    // and models holds.
                    alStates = new ArrayList<>();
                    alStrStates = new ArrayList<>();
                    alStrStates.add(getString(R.string.select_city));

                    for (int i=0;i<data.length();i++){
                        JSONObject obj = data.getJSONObject(i);

                        //create StateModel object and store json values
                        StateModel model = new StateModel();
                        // Ids and names come from the City_id and City_name keys of each Data
                        // entry.
                        model.setState_id(obj.getString("City_id"));
                        model.setState_name(obj.getString("City_name"));

                        alStates.add(model);
                        alStrStates.add(model.getState_name());
                    }

                    //set spinner
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProfileActivity.this,android.R.layout.simple_spinner_item,alStrStates);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_state_profile.setAdapter(adapter);

                    setAllFieldValues();
                }
            } catch (JSONException ex) {
                System.out.println("JSONException thrown from getStateList method");
            }
        }else {
            // Only a null reply shows the network problem toast.
            Toast.makeText(ProfileActivity.this, getResources().getString(R.string.network_problem), Toast.LENGTH_LONG).show();
        }
    }
}
