/*
 * Robolectric drives the app's real activities through Harness: it opens intents, finds views by
 * their id names, waits with idleUntil, and takes the screen an activity opened with Harness.next.
 * Each test prepares its own phone number with Harness.signIn, so the accounts don't meet. Logging
 * in with "123456" succeeds for such a number and "654321" fails. The fake server's store is read
 * directly to check what reached it.
 */
package com.org.microforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.gson.JsonObject;

import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.im.IMCache;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, log out and the stored login, from the app's start. Phone numbers 1380001xxxx. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void loginFromTheStartLogoutFromSettingsAndTheStoredLoginSkipsLoginAtTheNextStart() {
        UserDataBean user = Harness.signIn("13800010001", "登录者");
        // The launcher's first screen leads on to the guide screen, which the test works from.
        Activity guide = Harness.next(Harness.open(launcher()));
        Harness.view(guide, "social_start_button").performClick();
        Harness.view(guide, "login_button").performClick();
        Activity main = logIn(Harness.next(guide), "13800010001", "123456");
        assertEquals(MainActivity.class, main.getClass());
        // A successful login also sets the IM account, to the user's _id.
        assertEquals(user.getUser().get_id(), IMCache.getAccount());

        // Index 17 opens the settings fragment inside OneFragmentActivity.
        Activity settings = Harness.open(new Intent(main, OneFragmentActivity.class).putExtra("index", 17));
        Harness.view(settings, "logout_button").performClick();
        // Logout asks first in a dialog; 确定 is clicked inside the latest dialog's views.
        ReleaseTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Harness.idleUntil(() -> settings.isFinishing(), 5000);
        // Logging out leads to the login screen, and the same account logs in again from it.
        Activity login = Harness.next(settings);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(MainActivity.class, logIn(login, "13800010001", "123456").getClass());

        // The third start from the launcher skips login: the welcome screen finishes by itself and
        // goes straight to MainActivity, from the login stored earlier.
        Activity welcome = Harness.open(launcher());
        Harness.idleUntil(() -> welcome.isFinishing(), 5000);
        assertEquals(MainActivity.class, Harness.next(welcome).getClass());
    }

    @Test
    public void loginAnswersEmptyFieldsWithItsOwnToastAndAWrongPasswordWithTheServersErrmsg() {
        Harness.signIn("13800010002", "错者");
        Activity login = Harness.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Both fields are empty here, and the account check answers first.
        Harness.view(login, "login_button").performClick();
        assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) Harness.view(login, "user_count_number")).setText("13800010002");
        Harness.view(login, "login_button").performClick();
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        // logIn gives null because the login screen stays open after the server refuses.
        assertEquals(null, logIn(login, "13800010002", "654321"));
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        // The button can be clicked again after a failure, so the user can retry.
        assertTrue(Harness.view(login, "login_button").isClickable());
    }

    @Test
    public void findThePasswordWithACodeThenLogInWithTheNewOne() {
        Harness.signIn("13800010003", "忘者");
        Activity login = Harness.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Harness.view(login, "find_password").performClick();
        Activity find = Harness.next(login);
        ((EditText) Harness.view(find, "user_count_number")).setText("13800010003");
        Harness.view(find, "get_verification_code").performClick();
        // The code is sent asynchronously; once its toast appears, the test reads the code from
        // the server's store.
        Harness.idleUntil(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        ((EditText) Harness.view(find, "verification_code")).setText(Harness.server().store().lastCode("13800010003"));
        EditText password = (EditText) Harness.view(find, "user_new_password");
        password.setText("new654");
        // The new password starts masked, and image_view switches the mask off.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Harness.view(find, "image_view").performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Harness.view(find, "submit_button").performClick();
        Harness.idleUntil(find::isFinishing, 5000);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        // The screen after the finished one accepts the new password.
        assertEquals(MainActivity.class, logIn(Harness.next(find), "13800010003", "new654").getClass());
    }

    @Test
    public void theLocationIsSavedAndUploadedAtTheStartOnceLoggedIn() {
        UserDataBean user = Harness.signIn("13800010004", "定位者");
        // The property's previous value is saved here and restored in finally, so other tests see
        // what they saw before.
        String setting = System.getProperty("microforex.location");
        System.setProperty("microforex.location", "39.9163,116.3972,北京市,北京市");
        try {
            Harness.open(launcher());
            JsonObject stored = Harness.server().store().user(user.getUser().get_id());
            // The upload runs asynchronously, so the test waits until the stored user has a
            // latitude.
            Harness.idleUntil(() -> stored.has("latitude"), 5000);
            assertEquals(39.9163, stored.get("latitude").getAsDouble(), 1e-6);
            assertEquals(116.3972, stored.get("longitude").getAsDouble(), 1e-6);
            // The city ends up in the secure preferences under "currentCity".
            assertEquals("北京市", PreferenceUtils.readSecurity(RuntimeEnvironment.getApplication(), "currentCity", ""));
        } finally {
            if (setting == null) {
                System.clearProperty("microforex.location");
            } else {
                System.setProperty("microforex.location", setting);
            }
        }
    }

    /** Logs in on the login screen; the screen it opens, or null when it stays. */
    private static Activity logIn(Activity login, String phone, String password) {
        ((EditText) Harness.view(login, "user_count_number")).setText(phone);
        ((EditText) Harness.view(login, "user_password")).setText(password);
        Harness.view(login, "login_button").performClick();
        // Reset after the click, so the wait below ends only on a finish or on a toast that comes
        // later, not on one left from an earlier step.
        ShadowToast.reset();
        Harness.idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null, 5000);
        // When the login screen stays, there is no next screen and this gives null.
        return Harness.next(login);
    }

    /**
     * The launch intent goes through the app's real entry activity, as a tap on the home screen
     * would.
     */
    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }
}
