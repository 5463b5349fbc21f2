package com.org.microforex.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.org.microforex.Harness;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.meFragment.bean.UserDataBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the personal-centre tests share: opening a screen by index, finding and clicking views. */
final class Me {
    private Me() {
    }

    /** OneFragmentActivity with the index and extras (name, value, ...), as the app's callers start it. */
    static Activity open(int index, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", index);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return Harness.open(intent);
    }

    /** The user's profile (index 104), once the server's data has filled it, as a user sees it before tapping. */
    static Activity profile(UserDataBean me) {
        Activity profile = open(104, "userID", me.getUser().get_id());
        assertTrue(shows(profile, "user_name", me.getUser().getNickname()));
        return profile;
    }

    /** The first shown view with the id name (and, if given, the text) under root. */
    static View find(View root, String idName, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean idMatches = root.getId() > 0 && root.getResources().getResourceEntryName(root.getId()).equals(idName);
        if (idMatches && (text == null || (root instanceof TextView && ((TextView) root).getText().toString().equals(text)))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), idName, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(Activity activity, String idName) {
        return find(activity.getWindow().getDecorView(), idName, null);
    }

    static String text(Activity activity, String idName) {
        View view = find(activity, idName);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Waits until a view with the id name (and text) shows, then clicks it. */
    static void click(Activity activity, String idName, String text) {
        final View[] view = new View[1];
        Harness.idleUntil(() -> (view[0] = find(activity.getWindow().getDecorView(), idName, text)) != null, 5000);
        if (view[0] == null) {
            throw new AssertionError("no view " + idName + " " + text);
        }
        View target = view[0];
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() ? target : view[0]).performClick();
        Harness.idle(50);
    }

    static void click(Activity activity, String idName) {
        click(activity, idName, null);
    }

    /** Clicks the view with the id name in the dialog shown last. */
    static void clickInDialog(String idName) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), idName, null).performClick();
        Harness.idle(50);
    }

    /** Taps the item at the position of the list or grid with the id name (null: the first list). */
    static void clickItem(Activity activity, String idName, int position) {
        Harness.idle(50);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) (idName == null
                ? firstList(activity.getWindow().getDecorView()) : find(activity, idName));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        Harness.idle(50);
    }

    private static View firstList(View view) {
        if (view instanceof android.widget.AdapterView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** In the picker shown last, turns the wheels to the indexes given and confirms. */
    static void pick(int... indexes) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.List<NumberPicker> wheels = new java.util.ArrayList<>();
        collect(root, wheels);
        for (int i = 0; i < indexes.length; i++) {
            wheels.get(i).setValue(indexes[i]);
        }
        click(root, "确定");
    }

    private static void collect(View view, java.util.List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Clicks the first shown TextView with the text under root. */
    static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
            Harness.idle(50);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The screen that from started for a result answers it with data, as that screen would. */
    static void answer(Activity from, Intent data) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
        Harness.idle(50);
    }

    /** Waits for the screen that from starts, then opens it as Harness.next does. */
    static Activity next(Activity from) {
        Harness.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        return Harness.next(from);
    }

    /** The result that the finished screen set goes back to the screen that started it. */
    static void returnTo(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Harness.idle(50);
    }

    /** Waits for the toast and says whether it showed. */
    static boolean toast(String text) {
        return Harness.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Waits for a view with the id name and text to show. */
    static boolean shows(Activity activity, String idName, String text) {
        return shows(activity.getWindow().getDecorView(), idName, text);
    }

    static boolean shows(View root, String idName, String text) {
        return Harness.idleUntil(() -> find(root, idName, text) != null, 5000);
    }
}
