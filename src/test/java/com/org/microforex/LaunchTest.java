/*
 * Starts the app from its launcher intent on a fresh install and follows it to the guide screen,
 * then through the guide's login button to LoginActivity.
 */
package com.org.microforex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.org.microforex.activity.GuideActivity;
import com.org.microforex.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsTheGuideAndItsLoginButtonOpensLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launching screen starts the guide itself, so the guide is the next activity it
        // started.
        Activity guide = Harness.next(Harness.open(launch));
        assertEquals(GuideActivity.class, guide.getClass());
        Harness.view(guide, "social_start_button").performClick();
        // Runs a second of posted main-looper work before the login button is tapped.
        Harness.idle(1000);
        Harness.view(guide, "login_button").performClick();
        assertEquals(LoginActivity.class, Harness.next(guide).getClass());
    }
}
