package com.org.microforex.dynamicFragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.org.microforex.Harness;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.URLUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * What the circle's tests share: another client's requests to the server stand-in, the circle tab
 * of the main screen, and the posts the server keeps.
 */
public final class Circle {
    private Circle() {
    }

    /** A form POST as another client sends it; the reply. */
    static JsonObject send(String url, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another client publishes a text post; its _id. */
    static String publish(String token, String content, String... params) {
        String[] all = new String[params.length + 4];
        all[0] = "content";
        all[1] = content;
        all[2] = "ifVideo";
        all[3] = "2";
        System.arraycopy(params, 0, all, 4, params.length);
        send(URLUtils.PublicDynamicUrl + token, all);
        return posts().get(0).get("_id").getAsString();
    }

    /** The server's posts, newest first. */
    static List<JsonObject> posts() {
        return Harness.server().store().records("dynamic");
    }

    /** The main screen on its circle tab. */
    static MainActivity mainOnCircle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("currentIndex", 3);
        MainActivity main = (MainActivity) Harness.open(intent);
        Harness.idle(300);
        return main;
    }

    /** The page of the circle tab (0 the circle, 1 hot videos). */
    static Fragment page(FragmentActivity main, int page) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("MainDynamicFragment");
        return tab.getChildFragmentManager().getFragments().get(page);
    }

    /** The view of the row at the list's position (the pull-to-refresh header is position 0). */
    static View row(RecyclerView list, int position, String idName) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return idName == null ? row : row.findViewById(id(idName));
    }

    /**
     * The upload service as Android runs it for the app: one instance, which a bindService gets,
     * and which startUploads hands each intent the app started it with.
     */
    static UploadOSSService uploadService() {
        UploadOSSService service = Robolectric.buildService(UploadOSSService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadOSSService.class), service.onBind(null));
        return service;
    }

    static void startUploads(UploadOSSService service) {
        Intent intent;
        for (int id = 1; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; id++) {
            service.onStartCommand(intent, 0, id);
        }
    }

    /** The finger pulls the view down by distance pixels and lets go. */
    public static void pull(View view, int distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 100; y <= 100 + distance; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    static View dialogView(String idName) {
        return ShadowDialog.getLatestDialog().findViewById(id(idName));
    }

    /** The text of the post in the list's row at the position, or null. */
    static String content(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        TextView content = row == null ? null : row.findViewById(id("usercontent"));
        return content == null ? null : content.getText().toString();
    }

    /** Taps the view of the dialog shown last. */
    static void tapInDialog(String idName) {
        ShadowDialog.getLatestDialog().findViewById(id(idName)).performClick();
        Harness.idle(100);
    }

    static int id(String idName) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    static View view(Fragment fragment, String idName) {
        Activity activity = fragment.getActivity();
        return fragment.getView().findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }
}
