/*
 * Wraps three private SharedPreferences files, holding the user profile, the remembered login and
 * the messaging token. The constructor opens each file and keeps one editor per file, which later
 * saves reuse. Profile data flows from AppData's static fields into storage, and logoutFunction
 * clears both together. Every getter returns null for a key never saved.
 */
package com.dalreren.hearingplus.others;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSharedPreferences {

    SharedPreferences userloginPreferences,rememberLoginPreferences,tokenPreferences;
    SharedPreferences.Editor userEditorLogin,rememberEditorLogin,editorToken;

    public SettingSharedPreferences(Context context){
        userloginPreferences=context.getSharedPreferences("User Login", Context.MODE_PRIVATE);
        userEditorLogin=userloginPreferences.edit();
        rememberLoginPreferences=context.getSharedPreferences("Remember Login", Context.MODE_PRIVATE);
        rememberEditorLogin=rememberLoginPreferences.edit();
        tokenPreferences=context.getSharedPreferences("refreshed token", Context.MODE_PRIVATE);
        editorToken=tokenPreferences.edit();
    }

    /**
     * Copies whatever AppData holds at call time, so those fields must be filled first. Each put
     * is committed on its own.
     */
    public void saveLoginPreferences(){
        userEditorLogin.putString("user_id",AppData.user_id).commit();
        userEditorLogin.putString("username",AppData.username).commit();
        userEditorLogin.putString("email",AppData.email).commit();
        userEditorLogin.putString("mobile",AppData.mobile).commit();
        userEditorLogin.putString("address",AppData.address).commit();
        userEditorLogin.putString("state",AppData.state).commit();
    }

    public void saveRefreshedToken(String refreshedToken){
        editorToken.putString("token",refreshedToken).commit();
    }
    public String getRefreshedToken(){
        return tokenPreferences.getString("token",null);
    }

    /**
     * These are stored in the remember-login file, separate from the profile file, so
     * logoutFunction leaves them in place.
     */
    public void saveRememberLoginPreferences(String loginValue,String password){
        rememberEditorLogin.putString("loginValue",loginValue).commit();
        rememberEditorLogin.putString("loginPassword",password).commit();
    }

    /**
     * Overwrites only the stored password and keeps the remembered login value.
     */
    public void changePassword(String password){
        rememberEditorLogin.putString("loginPassword",password).commit();
    }

    public String getRememberLoginValue(){
        return rememberLoginPreferences.getString("loginValue",null);
    }
    public String getRememberLoginPassword(){
        return rememberLoginPreferences.getString("loginPassword",null);
    }


    public String getUserIdLoginValue(){
        return userloginPreferences.getString("user_id",null);
    }

    public String getUserNameLoginValue(){
        return userloginPreferences.getString("username",null);
    }

    public String getEmailLoginValue(){
        return userloginPreferences.getString("email",null);
    }

    public String getContactLoginValue(){
        return userloginPreferences.getString("mobile",null);
    }

    /**
     * Reads the same key as getRememberLoginPassword.
     */
    public String getPassword(){
        return rememberLoginPreferences.getString("loginPassword",null);
    }

    public String getAddressLoginValue(){
        return userloginPreferences.getString("address",null);
    }
    public String getStateLoginValue(){
        return userloginPreferences.getString("state",null);
    }

    /**
     * Clears the profile file and the matching AppData fields, then returns true once the user id
     * reads back null. The remember-login and token files stay. commit() writes synchronously, so
     * the read-back sees the cleared file.
     */
    public boolean logoutFunction(){
        userEditorLogin.clear().commit();
        AppData.user_id=null;
        AppData.username=null;
        AppData.email=null;
        AppData.mobile=null;
        AppData.state=null;
        AppData.address=null;

        return getUserIdLoginValue()==null;
    }
}
