package com.org.microforex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.microforex.BuildConfig;
import com.org.microforex.Harness;
import com.org.microforex.R;
import com.org.microforex.chatFragment.MainChatFragment;
import com.org.microforex.dynamicFragment.MainDynamicFragment;
import com.org.microforex.meFragment.PersonalFragment;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.nearfriends.NearByFragment;
import com.org.microforex.rihuiFragment.EmotionSquareFragment;
import com.org.microforex.utils.PreferenceUtils;
import com.netease.nim.uikit.session.activity.SessionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** PreferenceUtils keeps its preferences in statics, which outlive a test: leave a fresh install. */
    @After
    public void freshInstall() {
        // Runs after every test, so the next one starts with firstLogin true whatever this test or
        // the screens saved. The notification test sets it to false for itself.
        PreferenceUtils.saveSecurity(RuntimeEnvironment.getApplication(), "firstLogin", true);
    }

    /**
     * An empty Intent adds no extras. The result is the running activity that Harness.open
     * returns.
     */
    private static Activity openMain(Intent extras) {
        return Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras));
    }

    /**
     * The tab tests compare this fragment's class after each menu tap.
     */
    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * The view with that id must be a TextView; another type throws ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The app's screen the activity started next (permission requests aside), or null. */
    private static String started(Activity from) {
        // Intents with no component, such as permission requests, are popped and skipped. Each
        // call consumes the queue: with [permission request, RadarActivity] queued, the first call
        // returns RadarActivity's name and a second call returns null.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Walks every tab in turn and checks that the radar starts only on the first visit to nearby
     * after registration.
     */
    @Test
    public void theTabsShowTheirFragmentsAndTheFirstNearbyAfterRegistrationOpensTheRadar() {
        UserDataBean me = Harness.signIn("13900092001", "主页一");
        Activity main = openMain(new Intent().putExtra("afterRegister", true));
        Harness.idle(100);
        assertEquals(MainChatFragment.class, shown(main).getClass());
        // fabu_menu comes first and last, so the second visit to nearby can be checked for not
        // starting RadarActivity again.
        Object[][] tabs = {{"fabu_menu", NearByFragment.class}, {"rihui_menu", EmotionSquareFragment.class},
                {"dongtai_menu", MainDynamicFragment.class}, {"me_menu", PersonalFragment.class},
                {"chat_menu", MainChatFragment.class}, {"fabu_menu", NearByFragment.class}};
        for (int i = 0; i < tabs.length; i++) {
            Harness.idle(550);
            Harness.view(main, (String) tabs[i][0]).performClick();
            Harness.idle(100);
            assertEquals(tabs[i][1], shown(main).getClass());
            // only the first visit to nearby opens the radar
            assertEquals(i == 0 ? RadarActivity.class.getName() : null, started(main));
        }
        Harness.idle(550);
        Harness.view(main, "me_menu").performClick();
        Harness.idle(100);
        // The me tab is given the signed-in user's own id as useredID and selfCenter true.
        assertEquals(me.getUser().get_id(), shown(main).getArguments().getString("useredID"));
        assertTrue(shown(main).getArguments().getBoolean("selfCenter"));

        // A second main screen opened with currentIndex 0 shows nearby at once, and starts nothing
        // because afterRegister is absent.
        Activity nearby = openMain(new Intent().putExtra("currentIndex", 0));
        Harness.idle(100);
        assertEquals(NearByFragment.class, shown(nearby).getClass());
        assertNull(started(nearby));
    }

    /**
     * Custom notifications with classify values raise six stored counters and the two header
     * icons; type -1 signs the user out through a dialog.
     */
    @Test
    public void imNotificationsRaiseTheCountersAndTypeMinusOneLogsOut() {
        UserDataBean me = Harness.signIn("13900092002", "主页二");
        String myId = me.getUser().get_id();
        Context app = RuntimeEnvironment.getApplication();
        // The order matches the expected values below: classifies 1 to 5 raise the first five
        // counters once each, and the two 8s raise dynamicCount to 2.
        String[] counters = {"pingLunLiuyanCount", "baoMingWodeCount", "woBaoMingdeCount", "yuYueWodeCount",
                "woYuYuedeCount", "dynamicCount"};
        for (String counter : counters) {
            PreferenceUtils.save(app, counter, 0);
        }
        // the main screen of an earlier sign-in, closed at its sign-out
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().destroy();
        Activity main = openMain(new Intent());
        View left = Harness.view(main, "left_icon");
        View right = Harness.view(main, "right_icon");
        // Both icons start hidden. Classify 1 shows only left_icon, and the later classifies show
        // right_icon.
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        notify(myId, 1);
        Harness.idle(100);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        for (int classify : new int[]{2, 3, 4, 5, 8, 8}) {
            notify(myId, classify);
        }
        Harness.idle(100);
        assertEquals(View.VISIBLE, right.getVisibility());
        int[] expected = {1, 1, 1, 1, 1, 2};
        for (int i = 0; i < counters.length; i++) {
            assertEquals(counters[i], expected[i], PreferenceUtils.read(app, counters[i], 0));
        }

        // Type -1 ends the session. The server forgets the token, the stored token becomes empty,
        // and the dialog's submit opens LoginActivity.
        notify(myId, -1);
        // Waits up to 5000 ms of looper time for the dialog to be shown.
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你已经被管理员强制下线！", text(dialog, R.id.content_textview));
        assertNull(Harness.server().store().userIdOf(me.getToken()));
        assertEquals("", PreferenceUtils.read(app, "token", ""));
        dialog.findViewById(R.id.submit_button).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    /**
     * Sends a custom notification from "system" with empty content. The same number goes under
     * both type and classify, so one helper covers the counter classifies and the -1 logout.
     */
    private static void notify(String to, int type) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("type", type);
        payload.put("classify", type);
        ImStore.get().deliverCustomNotification(to, "system", "", payload);
    }

    /**
     * After a kick-out the dialog's submit leads to LoginActivity, and its back button finishes
     * the screen.
     */
    @Test
    public void aKickOutOffersToQuitOrToLogInAgain() {
        Harness.signIn("13900092003", "主页三");
        Activity main = openMain(new Intent());
        ImStore.get().kickOut();
        Harness.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("安全警告", text(dialog, R.id.title_text));
        assertEquals("", PreferenceUtils.read(main, "token", ""));
        dialog.findViewById(R.id.submit_button).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));

        // A second sign-in and a fresh main screen are used, because the first dialog's submit was
        // already taken.
        Harness.signIn("13900092004", "主页四");
        Activity again = openMain(new Intent());
        ImStore.get().kickOut();
        Harness.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.back_button).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void openingTheAppFromAnImNotificationOpensItsSession() {
        String friend = Harness.signIn("13900092005", "来信人").getUser().get_id();
        String myId = Harness.signIn("13900092006", "主页六").getUser().get_id();
        // This test clears firstLogin for itself; the @After step puts it back to true.
        PreferenceUtils.saveSecurity(RuntimeEnvironment.getApplication(), "firstLogin", false);
        ImStore.get().deliverMessage(friend, MessageBuilder.createTextMessage(myId, SessionTypeEnum.P2P, "在吗"));
        // the received message, as the SDK's notification carries it
        IMMessage received = new IMMessage("m1", friend, SessionTypeEnum.P2P, MsgTypeEnum.text, "在吗", null);
        // The launcher activity started from the notification leads through one more screen before
        // the SessionActivity; Harness.next follows each step.
        Activity session = Harness.next(Harness.next(launchFromNotification(received)));
        assertEquals(SessionActivity.class, session.getClass());
        assertEquals(friend, session.getIntent().getStringExtra("sessionId"));

        // The friend creates the team with the test user as a member. The team id then serves as
        // the session id.
        String team = ImStore.get().createTeam(friend, "周末爬山", "", Arrays.asList(myId));
        IMMessage teamMessage = MessageBuilder.createTextMessage(team, SessionTypeEnum.Team, "集合");
        ImStore.get().deliverMessage(friend, teamMessage);
        session = Harness.next(Harness.next(launchFromNotification(teamMessage)));
        assertEquals(team, session.getIntent().getStringExtra("sessionId"));
        ((ViewGroup) Harness.view(session, "nim_session_actions")).getChildAt(0).performClick();
        Intent settings = shadowOf(session).getNextStartedActivity();
        assertEquals(GroupInfomationActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(team, settings.getStringExtra("sessionId"));

        // several messages: the main screen, no session
        Activity main = Harness.next(launchFromNotification(received, teamMessage));
        assertEquals(MainActivity.class, main.getClass());
        assertNull(started(main));

        // the main screen is open: the notification's intent goes to it
        Intent again = shadowOf(launchFromNotification(received)).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, again);
        assertEquals(SessionActivity.class.getName(), started(main));
    }

    /**
     * Wraps the messages in an ArrayList under the SDK's notify-content key on the package's
     * launch intent. One message leads to its session; several lead to the main screen only.
     */
    private static Activity launchFromNotification(IMMessage... messages) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launch.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Arrays.asList(messages)));
        return Harness.open(launch);
    }

    /**
     * A newer version code on the server makes the main screen offer the update. Submitting opens
     * the download URL with ACTION_VIEW.
     */
    @Test
    public void aNewerVersionOnTheServerIsOfferedForDownload() {
        Harness.signIn("13900092007", "主页七");
        Harness.server().store().publishVersion(BuildConfig.VERSION_CODE + 1, "2.4.0",
                "http://download.example/microforex.apk", "附近的人更准了");
        try {
            Activity main = openMain(new Intent());
            assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本 V2.4.0", text(dialog, R.id.title_text));
            assertEquals("附近的人更准了", text(dialog, R.id.content_textview));
            dialog.findViewById(R.id.submit_button).performClick();
            Intent download = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://download.example/microforex.apk", download.getDataString());
        } finally {
            // Runs even when an assertion fails, so the store's version never stays raised. The
            // last open checks that an equal version leaves no dialog showing.
            Harness.server().store().publishVersion(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME, "", "");
        }
        openMain(new Intent());
        Harness.idle(500);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
