/*
 * Handles sign-in: it prefills remembered credentials, checks that both fields are non-blank, and
 * POSTs email, password and the stored token to the "login" endpoint through JSONFunctions. The
 * reply comes back through getJSONResponseResult, which dismisses the progress dialog and picks
 * the handler by request number. On result 1 the first data record is copied into the static
 * AppData fields, login and remembered-credential preferences are saved, and HomeActivity opens;
 * other results show the server's message. The forgot-password and register buttons only open
 * their screens.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.IntentController;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener{
    ProgressDialog pDialog;
    JSONFunctions jfns;
    SettingSharedPreferences ssp;
    /**
     * Request number passed to makeHttpRequest and handed back in getJSONResponseResult to choose
     * getLoginValues.
     */
    private final int LOGIN_URL_NO = 1;
    /**
     * Hold the trimmed input captured on the click, so getLoginValues can save the same values
     * once the server accepts them.
     */
    String strUser,strPassword;

    EditText et_loginmobileno,et_loginpassword;
    Button btn_login,btn_forgotpassword,btn_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        et_loginmobileno = (EditText)findViewById(R.id.et_loginmobileno);
        et_loginpassword = (EditText)findViewById(R.id.et_loginpassword);
        btn_login = (Button)findViewById(R.id.btn_login);
        btn_forgotpassword = (Button)findViewById(R.id.btn_forgotpassword);
        btn_register = (Button)findViewById(R.id.btn_register);

        jfns = new JSONFunctions(LoginActivity.this);

        ssp = new SettingSharedPreferences(LoginActivity.this);

        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        // Not cancelable, so the dialog stays up until the callback dismisses it.
        pDialog.setCancelable(false);

        // Prefill happens only when both the remembered ID and password are non-null.
        if(ssp.getRememberLoginValue() != null && ssp.getRememberLoginPassword() != null){
            et_loginmobileno.setText(ssp.getRememberLoginValue());
            et_loginpassword.setText(ssp.getRememberLoginPassword());
        }

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strUser = et_loginmobileno.getText().toString().trim();
                strPassword = et_loginpassword.getText().toString().trim();

                // When both fields are blank only the ID error is shown, because the else-if chain
                // stops at the first blank field.
                if(!strUser.equals("") && !strPassword.equals("")){
                    if(JSONFunctions.isInternetOn(LoginActivity.this)){
                        //Url for Login
                        String loginUrl = AppData.commonUrl+"login";

                        HashMap<String,String> hm = new HashMap<String,String>();
                        // Whatever was typed in the mobile/ID field is sent under the "email" key.
                        hm.put("email",strUser);
                        hm.put("password",strPassword);
                        hm.put("token",ssp.getRefreshedToken());

                        // Shown before the request; getJSONResponseResult dismisses it for every
                        // reply, including a null one.
                        pDialog.show();
                        jfns.makeHttpRequest(loginUrl,"POST",hm,false,LOGIN_URL_NO);
                    }else{
                        Toast.makeText(LoginActivity.this,getResources().getString(R.string.no_internet),Toast.LENGTH_LONG).show();
                    }
                }else if(strUser.equals("")){
                    et_loginmobileno.setError("Please enter your Id");
                    et_loginmobileno.requestFocus();
                }else if(strPassword.equals("")){
                    et_loginpassword.setError("Please enter your Password");
                    et_loginpassword.requestFocus();
                }
            }
        });

        btn_forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentController.sendIntent(LoginActivity.this,ForgotPasswordActivity.class);
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentController.sendIntent(LoginActivity.this, RegisterActivity.class);
            }
        });
    }

    private void getLoginValues(String response){
        System.out.println("Inside getLoginValues response is: "+response);
        if(response != null){
            try{
                JSONObject jobj = new JSONObject(response);

                int result = jobj.getInt("result");
                String message = jobj.getString("message");

                if(result == 1){
                   // Only the first element of "data" is used; a missing or empty array throws
                   // JSONException, which the catch below only logs.
                   JSONObject obj = jobj.getJSONArray("data").getJSONObject(0);

                    AppData.user_id = obj.getString("user_id");
                    AppData.username = obj.getString("username");
                    AppData.email = obj.getString("email");
                    AppData.mobile = obj.getString("mobile");
                    AppData.address = obj.getString("address");
                    // The server's "city" value is stored in AppData.state.
                    AppData.state = obj.getString("city");

                    ssp.saveLoginPreferences();
                    // The remembered credentials are the trimmed values the user typed, not values
                    // from the server reply.
                    ssp.saveRememberLoginPreferences(strUser,strPassword);

                    //Success
                    IntentController.sendIntent(LoginActivity.this,HomeActivity.class);
                }else{
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }catch (JSONException e){
                // A malformed reply only logs; no toast is shown and the user stays on this
                // screen.
                System.out.println("JSONException thrown from getLoginValues method");
            }
        }else{
            Toast.makeText(LoginActivity.this, "Null Response", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // The dialog is dismissed before dispatch, whatever the request number or result.
        if(pDialog.isShowing())
            pDialog.dismiss();

        // Request numbers other than LOGIN_URL_NO are ignored.
        switch (url_no){
            case LOGIN_URL_NO:
                getLoginValues(result);
                break;
        }
    }
}
