/*
 * Checks that every screen can be built. The one test signs in, creates a team with one member and
 * binds the radar's music service, then opens each screen through open. open records problems in
 * failures instead of throwing, so every screen is tried and all failures are reported together in
 * the final assertion. screen builds each Intent from key/value pairs. The screens that host
 * fragments are opened once per index, all from shared extras.
 */
package com.org.microforex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nim.uikit.session.SessionAction;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.activity.*;
import com.org.microforex.imchating.activity.AVChatActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.service.RadarMusicService;
import com.org.microforex.utils.URLUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens every activity of the manifest and every fragment that OneFragmentActivity,
 * ReleaseDetailsActivity and ChatingContactFragmentActivity host by index, each with the extras
 * its callers give, as a signed-in user, and checks that each one shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Problems from every screen are gathered here, so one failing screen does not stop the rest.
     */
    private final List<String> failures = new ArrayList<>();

    @Test
    public void everyScreenOpensWithItsLayout() {
        // The bean also goes in as currentUserBean, so screen passes it through its Serializable
        // branch.
        UserDataBean bean = Harness.signIn("13600000001", "屏幕");
        String me = bean.getUser().get_id();
        // A team whose only member is the user gives the team screens a real session id.
        String team = ImStore.get().createTeam(me, "屏幕群", "", Arrays.asList(me));
        String msg = "5a0000000000000000000001";
        // As on a device, binding the radar's music service hands over the service's own binder.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadarMusicService.class),
                Robolectric.setupService(RadarMusicService.class).onBind(null));

        int[] hosted = {3, 102, 2, 32, 17, 4, 16, 22, 43, 38, 39, 40, 42, 14, 44, 45, 46, 47, 48, 49, 50, 55,
                56, 79, 57, 58, 59, 60, 61, 81, 62, 64, 65, 66, 67, 68, 69, 70, 71, 74, 75, 76, 77, 78, 80, 82,
                31, 33, 41, 84, 35, 89, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 104, 105, 106, 107, 108,
                109, 103};
        // Case 11 is left out: nothing opens it (the "index" 11 of SettingFragment and
        // MainDynamicFragment goes to H5webActivity). Each case takes what it reads from one set of
        // extras whose values are the ones its callers give.
        for (int index : hosted) {
            // sessionId is the user's own id for indexes 2 and 14 and the team otherwise. msgID is
            // the user's id for index 46 and the fixed id otherwise.
            open(screen(OneFragmentActivity.class, "index", index, "sessionId", index == 2 || index == 14 ? me : team,
                    "userID", me, "byUserId", me, "msgID", index == 46 ? me : msg, "title", "主题", "tag", "搞笑",
                    "type", "1", "nickname", "屏幕", "group_title", "公告", "group_content", "内容",
                    "invitestatu", false, "charmValue", 0, "msgType", 2, "yhType", 1, "yhStatus", 1,
                    "publishIndex", 1, "videoPath", "", "firstShow", true, "currentUserBean", bean));
        }
        for (int index : new int[]{0, 1, 2, 5, 7, 8, 9, 10, 12, 14}) {
            // msgID switches to the user's id for index 9.
            open(screen(ReleaseDetailsActivity.class, "index", index, "msgID", index == 9 ? me : msg,
                    "type", "yaoyue", "requestType", 3));
        }
        // ChatingContactFragmentActivity is opened twice with different indexID values, so both of
        // its fragments are checked.
        open(screen(ChatingContactFragmentActivity.class, "indexID", 3, "type", 1));
        open(screen(ChatingContactFragmentActivity.class, "indexID", 7));

        open(screen(MainActivity.class));
        open(screen(AddGroupLabelActivity.class, "sessionId", team, "currentListLabel", ""));
        open(screen(GroupInfomationActivity.class, "sessionId", team));
        // Ping++'s PaymentActivity (a stand-in) and WeChat's callback WXEntryActivity have no layout.
        open(screen(CitySelectActivity.class, "selectIndex", 2));
        open(screen(ContactsPhoneActivity.class, "register", false));
        open(screen(GroupMenberDelActivity.class));
        open(screen(H5webActivity.class, "url", URLUtils.AboutUsURL, "name", "关于我们", "index", 11));
        open(screen(IDAuthenticateActivity.class, "userType", 1));
        open(screen(LabelActivity.class));
        open(screen(LoginActivity.class));
        open(screen(LoginArtActivity.class));
        // sunMoney is written as 0f, so screen puts it in as a Float extra.
        open(screen(MoneyToBankActivity.class, "sunMoney", 0f, "from", 0));
        open(screen(PayWyhActivity.class, "yuebi", "60", "rmb", "6", "rule_id", "r1", "isVIPBool", "1"));
        open(screen(RadarActivity.class));
        open(screen(RegisteredActivity.class));
        open(screen(RegisteredDataActivity.class, "password", "123456", "codes", "1234", "telphone", "13600000002",
                "registerType", false));
        open(screen(RegisteredCricleDataActivity.class));
        open(screen(RiHuiDetailsActivity.class, "id", msg, "msgType", 6));
        open(screen(SquareDetailsActivity.class, "id", msg));
        open(screen(SubWayPickerView.class));
        open(screen(TopicDetailsActivity.class, "id", msg));
        open(screen(VideoAuthenticateActivity.class, "isShow", true));
        // The enum value goes in through the Serializable branch of screen.
        open(screen(MessageHistoryActivity.class, "sessionId", team, "sessionType", SessionTypeEnum.Team));
        open(screen(PhotoGalleryActivity.class, "pathList", new ArrayList<>(Arrays.asList("/sdcard/a.jpg")),
                "currentIndex", 0));
        open(screen(VideoPlayActivity.class, "videoUrl", ""));
        open(screen(VideoReccordActivity.class));
        open(screen(IndustrySelectedActivity.class));
        open(screen(ImageSelectorActivity.class, "MaxSelectNum", 9, "SelectMode", ImageSelectorActivity.MODE_MULTIPLE));
        open(screen(AVChatActivity.class));
        open(screen(SessionActivity.class, "sessionId", team, "sessionType", SessionTypeEnum.Team,
                "actions", new ArrayList<SessionAction>()));
        open(screen(GuideActivity.class));
        // Last: its timer opens the next screen later.
        open(screen(WelcomeActivity.class));
        // All failures are joined one per line into the assertion message.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Works like ReleaseTest.open but adds Float and a Serializable fallback. An enum, an
     * ArrayList or the user bean goes in as Serializable, so any other value must implement it or
     * the cast throws.
     */
    private static Intent screen(Class<? extends Activity> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            String key = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Float) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else {
                intent.putExtra(key, (Serializable) value);
            }
        }
        return intent;
    }

    /** Opens the screen, lets its first answers arrive, and notes it unless its layout (and its hosted fragment's) is shown. */
    private void open(Intent intent) {
        // Builds the label for failure lines from the short class name plus index or indexID when
        // present, such as OneFragmentActivity followed by 3.
        String name = intent.getComponent().getShortClassName()
                + (intent.hasExtra("index") ? " " + intent.getIntExtra("index", 0) : "")
                + (intent.hasExtra("indexID") ? " " + intent.getIntExtra("indexID", 0) : "");
        try {
            Activity activity = Harness.open(intent);
            Harness.idle(150);
            // An empty content frame means the activity set no layout.
            if (((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 0) {
                failures.add(name + ": no content view");
            } else if (activity instanceof OneFragmentActivity || activity instanceof ReleaseDetailsActivity
                    || activity instanceof ChatingContactFragmentActivity) {
                // Only the first fragment is checked: it must exist and have built its view.
                List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                if (fragments.isEmpty() || fragments.get(0).getView() == null) {
                    failures.add(name + ": no fragment view");
                }
            }
        } catch (Throwable e) {
            // Unwraps to the innermost cause, so the report names the exception that started the
            // failure.
            while (e.getCause() != null) {
                e = e.getCause();
            }
            // Points at the first frame in com.org. code. It falls back to the top frame, or to
            // null when the trace is empty.
            StackTraceElement at = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            for (StackTraceElement one : e.getStackTrace()) {
                if (one.getClassName().startsWith("com.org.")) {
                    at = one;
                    break;
                }
            }
            failures.add(name + ": " + e + " at " + at);
        }
    }
}
