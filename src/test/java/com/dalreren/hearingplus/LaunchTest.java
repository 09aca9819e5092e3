/*
 * Checks that the app's MAIN/LAUNCHER activity is the login screen and that its window shows the
 * email-or-mobile and password hints and the Login text.
 */
package com.dalreren.hearingplus;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    @Test
    public void theLauncherShowsTheLoginForm() throws Exception {
        Activity activity = open(launcher());
        assertEquals(LoginActivity.class, activity.getClass());
        // Hints are bracketed because screen() prints a hint only for an empty field; the dump is
        // printed to help read a failure.
        String shown = screen(activity.getWindow().getDecorView());
        System.out.println(activity.getClass().getSimpleName() + " shows:\n" + shown);
        assertTrue(shown, shown.contains("[Email or mobile number]") && shown.contains("[Password]") && shown.contains("Login"));
    }
}
