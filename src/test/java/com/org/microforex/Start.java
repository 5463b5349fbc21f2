package com.org.microforex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the server stand-in, starts the app as Android would (the Application, then the
 * manifest's launcher activity), drives the looper and follows each screen to the next one it
 * starts, tapping the views named in -Dtaps (id names, comma-separated) in turn, and says which
 * screen it ends on.
 *   mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dtaps=social_start_button,login_button]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Harness.server();
        System.out.println("server stand-in: " + System.getProperty("microforex.server"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Harness.open(launch);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        screen = follow(screen);
        String taps = System.getProperty("taps", "");
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            View view = Harness.view(screen, tap.trim());
            System.out.println("tap " + tap + (view == null ? ": not on this screen" : ""));
            if (view != null) {
                view.performClick();
                screen = follow(screen);
            }
        }
        System.out.println("ends on: " + screen.getClass().getSimpleName());
    }

    private static Activity follow(Activity screen) {
        while (true) {
            Harness.idle(4000);
            Activity next = Harness.next(screen);
            if (next == null) {
                return screen;
            }
            screen = next;
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
    }
}
