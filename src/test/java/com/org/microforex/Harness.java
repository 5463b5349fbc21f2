package com.org.microforex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.org.microforex.im.IMCache;
import com.org.microforex.imconfig.IMPreferences;
import com.org.microforex.imconfig.UserPreferences;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.URLUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * What the tests and the start share: the server stand-in (one per test JVM, on the port that
 * the build reserved and pointed the app at), a main looper driven until a condition holds, and
 * a screen followed to the next one it starts.
 */
public final class Harness {
    private static StubServer server;
    private static Application installed;

    private Harness() {
    }

    public static synchronized StubServer server() {
        newProcess();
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
        newProcess();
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

    /** Runs each service the app has started since the last call, as Android would (create, then the start). */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> bound = BOUND.remove(intent.getComponent().getClassName());
            try {
                (bound != null ? bound.withIntent(intent) : Robolectric.buildService(Class.forName(
                        intent.getComponent().getClassName()).asSubclass(Service.class), intent).create())
                        .startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final Map<String, ServiceController<? extends Service>> BOUND = new java.util.HashMap<>();

    /**
     * Lets the app bind its own service as Android would: the service is created (onCreate) and
     * bindService hands its onBind binder to the connection; when the app also starts it, the next
     * runServices gives this same instance the start. Returns the service.
     */
    public static <T extends Service> T service(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
        BOUND.put(cls.getName(), controller);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                controller.get().onBind(intent));
        return controller.get();
    }

    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    /**
     * Registers the phone number on the server stand-in (code, then registration, as the app sends
     * them) and signs the app in with it as LoginActivity does once the IM accepts the login.
     */
    public static UserDataBean signIn(String phone, String nickname) {
        server();
        post(URLUtils.RegisterCodeURL, phone, null, "method", "register");
        String code = server().store().lastCode(phone);
        String reply = post(URLUtils.RegisterTwoURL, phone, code, "password",
                EncryptDecode.MD5Password("123456"), "nickname", nickname, "sex", "男", "age", "20");
        UserDataBean user = new Gson().fromJson(reply, UserDataBean.class);
        android.content.Context app = RuntimeEnvironment.getApplication();
        NIMClient.getService(AuthService.class).login(new LoginInfo(user.getUser().get_id(), user.getToken()));
        PreferenceUtils.clearData(app);
        new StaticMethodUtils().saveUserData(app, user);
        IMCache.setAccount(user.getUser().get_id());
        IMPreferences.saveUserAccount(user.getUser().get_id());
        IMPreferences.saveUserToken(user.getToken());
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        if (UserPreferences.getStatusConfig() == null) {
            UserPreferences.setStatusConfig(IMCache.getNotificationConfig());
        }
        NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
        idle(50);
        return user;
    }

    /**
     * Robolectric gives each test a new Application and empty preferences, a fresh install; the
     * app's process-wide caches of the last test's preferences and IM account go with it, as
     * they would with a new process.
     */
    private static void newProcess() {
        if (installed == RuntimeEnvironment.getApplication()) {
            return;
        }
        installed = RuntimeEnvironment.getApplication();
        try {
            for (String name : new String[]{"preferencesUitls", "preferencesUitlsSecurity"}) {
                Field field = PreferenceUtils.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        IMCache.setAccount(null);
    }

    private static String post(String url, String phone, String code, String... params) {
        try {
            String key = EncryptDecode.MD5Password(String.valueOf(System.nanoTime()));
            String secretKey = EncryptDecode.getSecretKey(key);
            Map<String, String> form = new LinkedHashMap<>();
            form.put("telphone", EncryptDecode.encryptDES(phone, secretKey));
            if (code != null) {
                form.put("code", EncryptDecode.encryptDES(code, secretKey));
            }
            for (int i = 0; i < params.length; i += 2) {
                form.put(params[i], params[i + 1]);
            }
            return http(url, key, form);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain form POST, as another client sends it (e.g. UpdateCoordURL + its token); the reply body. */
    public static String send(String url, String... params) {
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            form.put(params[i], params[i + 1]);
        }
        try {
            return http(url, null, form);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String http(String url, String key, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (key != null) {
            connection.setRequestProperty("key", key);
        }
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
        return bytes.toString("UTF-8");
    }

    /** A content provider that a test fills in: it holds nothing and changes nothing unless a test says so. */
    public abstract static class Provider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                                             String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
