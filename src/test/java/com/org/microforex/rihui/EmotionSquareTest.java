/*
 * Robolectric tests that drive MainActivity's 约会 tab and the screens it opens against the test
 * server, using the Harness and Rihui helpers. The first test posts 16 同行 as one user and views
 * them as another. It covers paging, opening a post, and the cached first page that shows before
 * the server answers. The second test covers the filter screen and checks that only one broadcast
 * receiver for the square is registered. The third test covers the publish entry, which depends on
 * sign-in and on the saved "city".
 */
package com.org.microforex.rihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.example.xrecyclerview.XRecyclerView;
import com.org.microforex.Harness;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.RiHuiDetailsActivity;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The 约会 tab: the emotion square, its filter (index 92) and the publish entries (105, 106). */
@RunWith(RobolectricTestRunner.class)
public class EmotionSquareTest {

    @Test
    public void squareListsNewestPostsPageByPageShowsTheCacheFirstAndOpensAPost() {
        // The poster's token goes straight into the publish URL. A second user signs in before
        // viewing, so the rows are someone else's posts.
        String poster = Harness.signIn("13911010001", "情广甲").getToken();
        // Sixteen posts are one more than the 15 the first load shows, so the next page holds
        // exactly one post.
        for (int i = 1; i <= 16; i++) {
            Rihui.post(URLUtils.TongXingPublicURL + poster + "&type=5", "way", "公交", "topic", "上班" + i,
                    "datetime", "2030-1-1 周二 08:00", "start", "人民广场", "end", "徐家汇", "ifAnonymity", "0");
        }
        Harness.signIn("13911010002", "情广乙");
        Activity main = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Harness.view(main, "rihui_menu").performClick();
        Harness.idle(50);
        XRecyclerView list = (XRecyclerView) Harness.view(main, "recyclerview");
        // The count is retried until it reaches 15 or the 5000 limit passes. The first page is
        // therefore 15 rows of this poster.
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "情广甲") == 15, 5000));
        // Rows are newest first, so 上班16, the last post, sits at row 0. The row text joins the
        // topic, the datetime, and start 至 end.
        assertTrue(Rihui.row(list, 0).contains("上班16 2030-1-1 周二 08:00 人民广场至徐家汇"));

        // Reporting an idle scroll state makes the list fetch its next page, which brings the
        // count from 15 to 16.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "情广甲") == 16, 5000));

        // The first row is the newest post. Its click starts RiHuiDetailsActivity with msgType 5,
        // the same type used in the publish URL.
        Rihui.rows(list).get(0).performClick();
        Intent details = Rihui.started(main);
        assertEquals(RiHuiDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5, details.getIntExtra("msgType", 0));

        // Back on the tab later, the first page stored by the last visit shows before the server answers.
        Rihui.post(URLUtils.TongXingPublicURL + poster + "&type=5", "way", "公交", "topic", "上班17", "ifAnonymity", "0");
        // 上班17 is posted after the first visit, so the page cached by that visit cannot contain
        // it. Seeing 上班16 first and 上班17 later tells the cached page apart from the fresh one.
        Activity again = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Harness.view(again, "rihui_menu").performClick();
        // Main-looper tasks run one at a time, so the list can be read as soon as it exists.
        // Idling fully here could let the server reply replace the cached rows before the check.
        while (Harness.view(again, "recyclerview") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        XRecyclerView cached = (XRecyclerView) Harness.view(again, "recyclerview");
        assertTrue(Rihui.row(cached, 0).contains("上班16"));
        assertTrue(Harness.idleUntil(() -> Rihui.row(cached, 0).contains("上班17"), 5000));
    }

    @Test
    public void filterScreenNarrowsTheSquareToTheChosenSex() {
        // Two users post invites (type 3). The second user sets sex 女 first, so the filter below
        // has exactly one post to keep.
        String man = Harness.signIn("13911010003", "情筛男").getToken();
        Rihui.post(URLUtils.AppointPublicURL + man + "&type=3", "topic", "爬山", "obj", "女", "ifAnonymity", "0");
        String woman = Harness.signIn("13911010004", "情筛女").getToken();
        Rihui.post(URLUtils.UpdateDataURL + woman, "sex", "女");
        Rihui.post(URLUtils.AppointPublicURL + woman + "&type=3", "topic", "看展", "obj", "男", "ranges", "同城#附近", "ifAnonymity", "0");
        // The activity starts on tab index 1. It then leaves for the 动态 tab and comes back, and
        // the idle waits let each switch settle.
        Activity main = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentIndex", 1));
        // the square left for another tab and opened again: only the square now shown takes the filter
        Harness.idle(550);
        Harness.view(main, "dongtai_menu").performClick();
        Harness.idle(550);
        Harness.view(main, "rihui_menu").performClick();
        Harness.idle(100);
        // Exactly one receiver for the square's action may remain after the square is left and
        // reopened. A second receiver would mean a square that is no longer shown also takes the
        // filter.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("com.org.microforex.rihuiFragment.emotionsquare")).count());
        XRecyclerView list = (XRecyclerView) Harness.view(main, "recyclerview");
        // Before filtering, both posts are listed, one per poster.
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "情筛男") == 1 && Rihui.count(list, "情筛女") == 1, 5000));

        // The filter screen is OneFragmentActivity with index 92.
        Activity filter = Harness.open(new Intent(main, OneFragmentActivity.class).putExtra("index", 92));
        Harness.view(filter, "sex_select_button").performClick();
        // The pick position is looked up in the array resource, so the test follows the array's
        // order instead of a fixed number.
        Rihui.pick(Arrays.asList(main.getResources().getStringArray(R.array.yuehui_duixiang_array)).indexOf("女"));
        // Confirming closes the filter screen. The square then reloads without the male poster's
        // invite.
        Harness.view(filter, "header_right_Button").performClick();
        assertTrue(filter.isFinishing());
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "情筛男") == 0, 5000));
        assertTrue(Rihui.row(list, 0).contains("情筛女 20 看展 男 同城 附近"));
    }

    @Test
    public void publishEntryAsksForLoginThenOpensTheInviteOrInASubwayCityTheSubwayForm() {
        // Nothing is signed in yet, so the publish entry sends the guest to LoginActivity with
        // "timeout" set to true.
        Activity guest = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentIndex", 1));
        Harness.view(guest, "filter_button").performClick();
        Intent login = Rihui.started(guest);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("timeout", false));

        Harness.signIn("13911010005", "情发布");
        Activity main = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentIndex", 1));
        Harness.view(main, "filter_button").performClick();
        // Once signed in, the same entry opens the invite form, OneFragmentActivity index 106.
        assertEquals(106, Rihui.started(main).getIntExtra("index", 0));

        // A profile in 深圳 (saved at sign-in as "city") has the subway companions instead.
        PreferenceUtils.save(main, "city", "深圳市");
        // A freshly opened MainActivity reads the saved city. With 深圳市 the title becomes 地铁同行, and
        // the entry opens form 105 with firstShow false.
        Activity subway = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentIndex", 1));
        assertEquals("地铁同行", Rihui.text(Harness.view(subway, "home_title")).trim());
        Harness.view(subway, "filter_button").performClick();
        Intent form = Rihui.started(subway);
        assertEquals(105, form.getIntExtra("index", 0));
        assertFalse(form.getBooleanExtra("firstShow", true));
    }
}
