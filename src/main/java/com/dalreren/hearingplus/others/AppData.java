/*
 * Static state shared across the app: the web service base URL, four model type codes and the
 * signed-in user's profile.
 */
package com.dalreren.hearingplus.others;

public class AppData {

    public static String commonUrl ="http://clinic-api.example/Webservice/";

    public static final int MODELTYPE_ABOUTUS=1;
    public static final int MODELTYPE_FAQ=2;
    public static final int MODELTYPE_WHYUS=3;
    public static final int MODELTYPE_OURACHEVEMENTS=4;

    /**
     * These are mutable statics. SettingSharedPreferences copies them into storage on save and
     * resets them to null on logout.
     */
    public static String user_id=null,username=null,email=null,mobile=null,address=null,state=null;
}
