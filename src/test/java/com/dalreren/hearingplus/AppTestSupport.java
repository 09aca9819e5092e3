package com.dalreren.hearingplus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import clinic.ClinicServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh clinic web service stand-in on loopback. */
public abstract class AppTestSupport {

    protected ClinicServer server;

    @Before
    public void startServer() throws Exception {
        server = ClinicServer.start(0);
        AppData.commonUrl = "http://127.0.0.1:" + server.port() + "/Webservice/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The activity that the manifest names for MAIN/LAUNCHER. */
    static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    }

    /** Idles the main looper until the condition holds, as responses arrive from other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Starts the next screen of the app's own that was started, as Android would (a permission request has none). */
    static <T extends Activity> T next(Activity from) throws Exception {
        return AppTestSupport.<T>started(from).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> started(Activity from) throws Exception {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no activity started", intent);
        } while (intent.getComponent() == null);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Lets the screen's delayed step run, then starts the screen it went to. */
    static <T extends Activity> T nextAfter(Activity from, int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        return next(from);
    }

    /** Leaves the screen as Android does when it goes, lets its delayed step's time pass and checks that it starts nothing. */
    static void leaveAndWait(ActivityController<?> screen, int seconds) {
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the message dialog that the screen shows once the stand-in answers. */
    static String dialogText(Activity activity) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_hearingtext) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog(), R.id.tv_hearingtext);
    }

    /** What the stand-in lists as the user's recent activities. */
    String activitiesOf(String userId) {
        return server.answer("recentactivity", java.util.Collections.singletonMap("userid", userId), "").toString();
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Registers a user with the stand-in and saves them as logged in, as LoginActivity does. */
    Map<String, String> loggedInUser() {
        Map<String, String> form = new HashMap<>();
        form.put("email", "asha@example.com");
        form.put("mobile", "9876543210");
        server.answer("registration_otp", form, "");
        form.put("otp", server.otps.get("asha@example.com 9876543210"));
        form.put("name", "Asha Rao");
        form.put("password", "secret1");
        form.put("address", "12 Lake Road");
        form.put("city", "Karnataka");
        server.answer("registration", form, "");
        AppData.user_id = "1";
        AppData.username = form.get("name");
        AppData.email = form.get("email");
        AppData.mobile = form.get("mobile");
        AppData.address = form.get("address");
        AppData.state = form.get("city");
        SettingSharedPreferences ssp = new SettingSharedPreferences(RuntimeEnvironment.getApplication());
        ssp.saveLoginPreferences();
        ssp.saveRememberLoginPreferences(form.get("email"), form.get("password"));
        return form;
    }

    /** Every text that the view shows, one a line. */
    static String screen(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            sb.append(tv.getText().length() > 0 ? tv.getText() : tv.getHint() == null ? "" : "[" + tv.getHint() + "]").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString().replaceAll("\n+", "\n");
    }
}
