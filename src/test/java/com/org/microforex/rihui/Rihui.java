package com.org.microforex.rihui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.org.microforex.Harness;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the 约会 tests share: posts made over HTTP as the app's publish forms send them, pickers, rows. */
final class Rihui {
    private Rihui() {
    }

    /** POSTs the name/value pairs form-encoded to url, as another client sends them; the JSON answer. */
    static JSONObject post(String url, String... params) {
        try {
            return new JSONObject(Harness.send(url, params));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The record the server keeps in the area (Store.records) under the id, null if none. */
    static JsonObject record(String area, String id) {
        for (JsonObject record : Harness.server().store().records(area)) {
            if (record.get("_id").getAsString().equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** Turns the wheels of the picker dialog shown last to the given indexes and taps 确定. */
    static void pick(int... indexes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        int wheel = 0;
        for (View view : views) {
            if (view instanceof NumberPicker && wheel < indexes.length) {
                ((NumberPicker) view).setValue(indexes[wheel++]);
            }
        }
        for (View view : views) {
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        Harness.idle(20);
    }

    /** Taps the view with the id name in the dialog shown last. */
    static void tapInDialog(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName())).performClick();
        Harness.idle(20);
    }

    /** Taps the item at the position in the list of the popup menu shown last. */
    static void tapInMenu(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<View> views = new ArrayList<>();
        collect(popup.getContentView(), views);
        for (View view : views) {
            if (view instanceof ListView) {
                ((ListView) view).performItemClick(null, position, position);
            }
        }
        Harness.idle(20);
    }

    /** The row views the list shows now (its refresh header and load-more footer left out). */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 1; i < list.getChildCount() - 1; i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The screen the activity started last (null if none); permission requests left out. */
    static Intent started(Activity activity) {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next.getAction() != null && next.getAction().endsWith("REQUEST_PERMISSIONS") ? last : next;
        }
        return last;
    }

    /** The shown text of row i, "" while the list has no such row. */
    static String row(RecyclerView list, int i) {
        List<View> rows = rows(list);
        return i < rows.size() ? text(rows.get(i)) : "";
    }

    /** How many rows show the text. */
    static int count(RecyclerView list, String text) {
        int count = 0;
        for (View row : rows(list)) {
            count += text(row).contains(text) ? 1 : 0;
        }
        return count;
    }

    /** The shown texts of the TextViews under a view (hidden parts left out), joined by spaces. */
    static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                text.append(((TextView) view).getText()).append(' ');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
