package com.org.microforex.chatFragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.org.microforex.Harness;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.meFragment.bean.UserDataBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the chat tests share: users known to the IM, screens by index, and reading and tapping views. */
final class ChatScreens {
    private ChatScreens() {
    }

    /** A registered user, signed in (the last one made is the app's user). */
    static String user(String phone, String nickname) {
        return account(phone, nickname).getUser().get_id();
    }

    static UserDataBean account(String phone, String nickname) {
        return Harness.signIn(phone, nickname);
    }

    /** OneFragmentActivity at the index, with extras given as name, value pairs (String or Integer). */
    static Activity open(int index, Object... extras) {
        return Harness.open(screen(index, extras));
    }

    /** The intent that starts OneFragmentActivity at the index with the extras, as open takes them. */
    static Intent screen(int index, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", index);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return intent;
    }

    /** The main screen on its chat tab, as the signed-in user reaches it. */
    static Activity chatTab() {
        Activity main = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tap(main, "chat_menu");
        return main;
    }

    /** Taps the view on the screen and opens the screen that it starts. */
    static Activity follow(Activity screen, String idName) {
        tap(screen, idName);
        return Harness.next(screen);
    }

    /** Idles until the screen shows the text somewhere (fails the test after 5 s). */
    static void await(final Activity screen, final String text) {
        if (!Harness.idleUntil(() -> text(screen.getWindow().getDecorView()).contains(text), 5000)) {
            throw new AssertionError("not shown: " + text + " in\n" + text(screen.getWindow().getDecorView()));
        }
    }

    static void awaitToast(final String text) {
        if (!Harness.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000)) {
            throw new AssertionError("toast " + text + ", was " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The texts of the shown TextViews under the view, one a line. */
    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The views with that id name under the view, in layout order. */
    static List<View> views(View view, String idName) {
        List<View> found = new ArrayList<>();
        if (view.getId() == view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), idName));
            }
        }
        return found;
    }

    /** Taps the n-th view with that id name on the screen, then lets the looper run. */
    static void tap(Activity screen, String idName, int n) {
        views(screen.getWindow().getDecorView(), idName).get(n).performClick();
        Harness.idle(50);
    }

    static void tap(Activity screen, String idName) {
        tap(screen, idName, 0);
    }

    /**
     * Taps the shown text as a user would: the nearest view that takes clicks, or the row of a
     * list that holds it; then lets the looper run.
     */
    static void tapText(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)
                && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        Harness.idle(50);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with that id name in the dialog shown last. */
    static void tapDialog(String idName) {
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), idName).get(0).performClick();
        Harness.idle(50);
    }

    static void typeDialog(String idName, String text) {
        ((TextView) views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), idName).get(0)).setText(text);
    }

    static void type(Activity screen, String idName, String text) {
        ((TextView) views(screen.getWindow().getDecorView(), idName).get(0)).setText(text);
    }
}
