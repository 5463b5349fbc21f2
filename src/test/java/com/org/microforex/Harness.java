package com.org.microforex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * What the tests and the start share: the server stand-in (one per test JVM, on the port that
 * the build reserved and pointed the app at), a main looper driven until a condition holds, and
 * a screen followed to the next one it starts.
 */
public final class Harness {
    private static StubServer server;

    private Harness() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(Integer.getInteger("stub.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Idles the main looper (timers, network answers) until the condition holds or the time is up. */
    public static boolean idleUntil(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(5);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    /** Starts the activity that the intent names, as Android would, and shows it. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            // As on Android, an activity that finishes in onCreate is destroyed without being resumed.
            if (controller.get().isFinishing()) {
                return controller.destroy().get();
            }
            return controller.start().postCreate(null).resume().visible().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the activity started, opened; null when it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null || intent.getComponent() == null ? null : open(intent);
    }

    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }
}
