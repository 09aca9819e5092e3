/*
 * Receives Firebase instance ID token refreshes, stores the new token through
 * SettingSharedPreferences, and reads it back to print it.
 */
package com.dalreren.hearingplus.fcm.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    SettingSharedPreferences ssp;

    @Override
    public void onTokenRefresh() {
        System.out.println("Inside firebase onTokenRefresh() method");

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The helper needs a Context, so it is built here, where the running service can supply
        // its application context.
        ssp=new SettingSharedPreferences(getApplicationContext());
        // Each refresh overwrites the token saved by the previous one under the same key.
        ssp.saveRefreshedToken(refreshedToken);

        System.out.println("Inside onTokenRefresh method, token in sharedPreferences is: " + ssp.getRefreshedToken());
    }
}
