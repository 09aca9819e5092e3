/*
 * Starts the app's push-message services by their platform actions, as the manifest registers
 * them. One test checks that a token refresh saves the process-wide token in preferences and that
 * login sends it to the server. The other checks the notification built for each message type and
 * the screen its tap opens.
 */
package com.dalreren.hearingplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.dalreren.hearingplus.others.SettingSharedPreferences;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestSupport {

    /** Starts the service that the manifest registers for the action, as Android would. */
    static void startService(Intent intent) throws Exception {
        // Resolves the service by intent filter, so the test follows whatever class the manifest
        // names; get(0) throws if none matches. It is then created and given one start command
        // with flags 0 and start id 1.
        Context app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().queryIntentServices(intent.setPackage(app.getPackageName()), 0).get(0).serviceInfo.name;
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    @Test
    public void theTokenIsSavedAndSentAtLogin() throws Exception {
        startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        // getToken makes the token once and keeps it for the process, so this is the value the
        // service saw.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, new SettingSharedPreferences(RuntimeEnvironment.getApplication()).getRefreshedToken());

        loggedInUser();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_login);
        // Login's progress dialog closing marks the server's answer as handled.
        waitFor(() -> !login.pDialog.isShowing());
        // User id 1 is the user loggedInUser registers.
        assertEquals(token, server.users.get("1").get("token"));
    }

    @Test
    public void aMessageIsNotifiedAndOpensItsScreen() throws Exception {
        // Each pair is the message id sent and the activity the tap should open. ONLY_FOR_YOU
        // comes twice: first before any login, leading to login, then after loggedInUser runs at i
        // == 1.
        String[][] routes = {{"ONLY_FOR_YOU", LoginActivity.class.getName()}, {"ONLY_FOR_YOU", OnlyforyouActivity.class.getName()},
                {"RECENT_ACTIVITY", RecentactivitiesActivity.class.getName()}, {"OFFER", HomeActivity.class.getName()}};
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < routes.length; i++) {
            if (i == 1) loggedInUser();
            startService(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Message " + i).putExtra("msg_id", routes[i][0]));
            // Exactly one notification shows after each message, so a new message does not add to
            // the earlier ones.
            assertEquals(1, shadowOf(nm).size());
            Notification notification = shadowOf(nm).getNotification(0);
            assertEquals("Hearing Plus Alert", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Message " + i, notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(routes[i][1], shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
