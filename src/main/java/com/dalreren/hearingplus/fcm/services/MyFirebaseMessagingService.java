/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived hands
 * the message's data map to sendNotification. sendNotification reads the "message" text and the
 * "msg_id" value, chooses a target screen from the saved login state and that id, and posts a
 * notification whose tap opens that screen.
 */
package com.dalreren.hearingplus.fcm.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalreren.hearingplus.HomeActivity;
import com.dalreren.hearingplus.LoginActivity;
import com.dalreren.hearingplus.OnlyforyouActivity;
import com.dalreren.hearingplus.R;
import com.dalreren.hearingplus.RecentactivitiesActivity;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    SettingSharedPreferences ssp;

    public MyFirebaseMessagingService()
    {
        //empty
    }

    //when message it received from server
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Map<String,String> hm=remoteMessage.getData();
        System.out.println("Notification should be shown");
        sendNotification(hm);
    }

    /**
     * With no saved user id, the target is always the login screen, whatever the msg_id. Otherwise
     * ONLY_FOR_YOU and RECENT_ACTIVITY pick their screens, and any other value, including a
     * missing key, falls back to home. For example, msg_id RECENT_ACTIVITY with a saved user id
     * opens RecentactivitiesActivity.
     */
    private void sendNotification(Map<String,String> hmMessageBody) {
        String message_text=hmMessageBody.get("message");
        String message_id=hmMessageBody.get("msg_id");

        ssp=new SettingSharedPreferences(this);
        String userId=ssp.getUserIdLoginValue();
        Intent nextIntent;
        if(userId==null){
            nextIntent=new Intent(this,LoginActivity.class);
        }
        else {
            if("ONLY_FOR_YOU".equals(message_id)){
                nextIntent=new Intent(this,OnlyforyouActivity.class);
            }else if("RECENT_ACTIVITY".equals(message_id)){
                nextIntent=new Intent(this,RecentactivitiesActivity.class);
            }else{
                nextIntent=new Intent(this,HomeActivity.class);
            }
        }
        // If the target activity is already in the task, the activities above it are finished and
        // this intent goes to it, rather than stacking a new copy on top.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent= PendingIntent.getActivity(this,0,nextIntent,PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.launcher)
                .setContentTitle(getResources().getString(R.string.hearingplus_alert))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message_text))
                .setContentText(message_text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The notification id is fixed at 0, so each new message replaces the previous
        // notification instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }


}
