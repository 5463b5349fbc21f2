/*
 * Drives the topic screens under Robolectric against the in-process server: the latest list, the
 * publish form, my topics and the details screen. Data is seeded with Rihui.post, screens chain
 * through Rihui.started, and every asynchronous result is awaited with Harness.idleUntil. It also
 * checks two further things. The details' picture banner must stop its scheduled-executor threads
 * when the activity is destroyed. The latest-topics cache in App.cahceDAO, kept under each user's
 * id, must not be overwritten by my topics or my squares, nor removed when another user uses the
 * device.
 */
package com.org.microforex.rihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.Harness;
import com.org.microforex.R;
import com.org.microforex.ReleaseTest;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.TopicDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.dbcache.CahceConstants;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.rihuiFragment.bean.TopicBean;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.URLUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Topics: the latest (94, from the square's banner), publishing (ReleaseDetailsActivity 1), mine (93), details. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Test
    public void bannerOpensTheLatestTopicsWherePlusPublishesOneThatMyTopicsList() {
        String other = Harness.signIn("13911040001", "话题甲").getToken();
        Rihui.post(URLUtils.PublicTopicURL + other, "topic", "周末去哪", "content", "求推荐",
                "imgUrls", "http://storage.example/a.jpg", "ifAnonymity", "0");
        Rihui.post(URLUtils.PublicGuangChangURL + other, "tag", "分享", "content", "新话题上线", "ifAnonymity", "0");
        Harness.signIn("13911040002", "话题乙");
        Activity square = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 98));
        XRecyclerView squareList = (XRecyclerView) Harness.view(square, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.row(squareList, 0).contains("周末去哪"), 5000));
        ((ViewPager) Rihui.rows(squareList).get(0).findViewById(R.id.viewpager)).getChildAt(0).performClick();
        Activity latest = Harness.open(Rihui.started(square));
        XRecyclerView list = (XRecyclerView) Harness.view(latest, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.row(list, 0).contains("周末去哪"), 5000));
        // liked from the list, the row counts as liked: a second tap answers at once and sends nothing
        View like = Rihui.rows(list).get(0).findViewById(R.id.like_image);
        like.performClick();
        assertTrue(Harness.idleUntil(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        like.performClick();
        assertEquals("已点赞！", ShadowToast.getTextOfLatestToast());

        Harness.view(latest, "header_right_Button").performClick();
        Activity form = Harness.open(Rihui.started(latest));
        // The form checks the title before the content. Each incomplete send toasts what is
        // missing and leaves the form open, and it finishes only once both are filled.
        Harness.view(form, "header_right_Button").performClick();
        assertEquals("请输入话题标题！", ShadowToast.getTextOfLatestToast());
        ((EditText) Harness.view(form, "go_way_textview")).setText("读书会");
        Harness.view(form, "header_right_Button").performClick();
        assertEquals("请输入话题内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) Harness.view(form, "details_description")).setText("每周六下午");
        Harness.view(form, "header_right_Button").performClick();
        assertTrue(Harness.idleUntil(form::isFinishing, 5000));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        // Popup item 0 leads to my topics, which must list the just-published title once and
        // nothing else.
        Harness.view(square, "guanjia_button").performClick();
        Rihui.tapInMenu(0);
        Activity mine = Harness.open(Rihui.started(square));
        XRecyclerView myList = (XRecyclerView) Harness.view(mine, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.count(myList, "读书会") == 1, 5000));
        assertEquals(1, Rihui.rows(myList).size());
    }

    @Test
    public void topicDetailsTakeCommentsDeleteOwnOnesAndLikeOnce() {
        String other = Harness.signIn("13911040003", "话题丙").getToken();
        Rihui.post(URLUtils.PublicTopicURL + other, "topic", "最爱的书", "content", "说说看", "ifAnonymity", "0");
        String me = Harness.signIn("13911040004", "话题丁").getToken();
        Activity latest = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 94));
        XRecyclerView list = (XRecyclerView) Harness.view(latest, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.row(list, 0).contains("最爱的书"), 5000));
        Rihui.rows(list).get(0).performClick();
        // The click starts TopicDetailsActivity. Its id extra names the topic on the server and is
        // used to seed a comment before the details load.
        Intent opened = Rihui.started(latest);
        assertEquals(TopicDetailsActivity.class.getName(), opened.getComponent().getClassName());
        String id = opened.getStringExtra("id");
        Rihui.post(URLUtils.AddTopicCommentURL + me, "yhId", id, "byUserId", "", "commentText", "三体");

        Activity details = Harness.open(opened);
        XRecyclerView rows = (XRecyclerView) Harness.view(details, "recyclerview");
        // The seeded 三体 is there on the first load, and row 0 holds the topic's title, content and
        // starter.
        assertTrue(Harness.idleUntil(() -> Rihui.count(rows, "三体") == 1, 5000));
        assertTrue(Rihui.row(rows, 0).contains("最爱的书 说说看"));
        assertTrue(Rihui.row(rows, 0).contains("发起人：话题丙"));
        ((EditText) Harness.view(details, "edit_comment")).setText("活着");
        Harness.view(details, "edit_commit").performClick();
        // A comment sent from the screen shows as name and text at row 1, ahead of the seeded one.
        assertTrue(Harness.idleUntil(() -> Rihui.row(rows, 1).contains("话题丁 活着"), 5000));

        // Row 2 is therefore the seeded 三体, which the long press and the dialog's button delete.
        Rihui.rows(rows).get(2).performLongClick();
        Rihui.tapInDialog("button");
        assertTrue(Harness.idleUntil(() -> Rihui.count(rows, "三体") == 0, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        Rihui.rows(rows).get(0).findViewById(R.id.like_image).performClick();
        assertTrue(Harness.idleUntil(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Reopening the same intent reloads from the server, where one like and one comment, 活着,
        // remain.
        Activity again = Harness.open(opened);
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(again, "recyclerview")).contains("赞：1 评：1"), 5000));
        // more_button shows backup_sheet, and its report button starts a screen whose intent
        // carries index 68.
        Rihui.rows((XRecyclerView) Harness.view(again, "recyclerview")).get(0).findViewById(R.id.more_button).performClick();
        assertEquals(View.VISIBLE, Harness.view(again, "backup_sheet").getVisibility());
        Harness.view(again, "report_but").performClick();
        assertEquals(68, Rihui.started(again).getIntExtra("index", 0));
    }

    @Test
    public void leavingTheDetailsOfATopicWithPicturesStopsItsBannerTimer() throws Exception {
        String me = Harness.signIn("13911040010", "话题戊").getToken();
        Rihui.post(URLUtils.PublicTopicURL + me, "topic", "看海", "content", "海边",
                "imgUrls", "http://storage.example/a.jpg#http://storage.example/b.jpg", "ifAnonymity", "0");
        String id = Harness.server().store().records("topic").get(0).get("_id").getAsString();
        // These are the scheduled-executor threads alive before the details open. Only threads
        // that appear after them are counted as the banner's.
        Set<Thread> timers = timers();
        // ActivityController is used instead of Harness.open, so the test can take the details
        // through pause, stop and destroy.
        ActivityController<TopicDetailsActivity> details = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("id", id)).setup();
        XRecyclerView rows = (XRecyclerView) Harness.view(details.get(), "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.row(rows, 0).contains("看海"), 5000));
        // Removing the earlier threads leaves those the loaded details started, and there must be
        // at least one.
        Set<Thread> banner = timers();
        banner.removeAll(timers);
        assertFalse(banner.isEmpty());
        details.pause().stop().destroy();
        // Each thread must end within 2000 ms of destroy. join simply returns on timeout, so
        // isAlive decides.
        for (Thread timer : banner) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    /** The live threads of scheduled executors, the banners' timers among them. */
    private static Set<Thread> timers() {
        // A thread counts when any frame on its stack belongs to ScheduledThreadPoolExecutor. The
        // prefix match also catches nested classes such as its delayed work queue, where an idle
        // worker waits.
        Set<Thread> timers = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(ScheduledThreadPoolExecutor.class.getName()))) {
                timers.add(thread);
            }
        });
        return timers;
    }

    @Test
    public void theAuthorDeletesTheTopicHeOpenedFromTheLatestAndFromMine() {
        String me = Harness.signIn("13911040007", "删话题").getToken();
        for (String topic : new String[] {"最想去的城市", "周末早餐吃什么", "今晚看什么", "明天穿什么"}) {
            Rihui.post(URLUtils.PublicTopicURL + me, "topic", topic, "content", "说说", "ifAnonymity", "0");
        }
        // Latest first; each screen deletes its row 1, and the row below it must stay.
        String[][] visits = {{"94", "今晚看什么", "周末早餐吃什么"}, {"93", "周末早餐吃什么", "最想去的城市"}};
        // On 94 the list reads 明天穿什么, 今晚看什么, 周末早餐吃什么, 最想去的城市, so row 1 is 今晚看什么 and row 2 is
        // 周末早餐吃什么. On 93 that topic is gone, so row 1 is 周末早餐吃什么 and row 2 is 最想去的城市.
        for (String[] visit : visits) {
            Activity screen = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                    .putExtra("index", Integer.parseInt(visit[0])));
            XRecyclerView list = (XRecyclerView) Harness.view(screen, "recyclerview");
            assertTrue(Harness.idleUntil(() -> Rihui.row(list, 1).contains(visit[1]), 5000));
            Rihui.rows(list).get(1).performClick();
            Activity details = Harness.open(Rihui.started(screen));
            XRecyclerView rows = (XRecyclerView) Harness.view(details, "recyclerview");
            assertTrue(Harness.idleUntil(() -> Rihui.row(rows, 0).contains(visit[1]), 5000));
            Rihui.rows(rows).get(0).findViewById(R.id.more_button).performClick();
            Harness.view(details, "delete_but").performClick();
            Rihui.tapInDialog("submit_button");
            assertTrue(Harness.idleUntil(details::isFinishing, 5000));
            // Once the finished details are handed back, the deleted title must be gone from both
            // the list and the store, while the row below it stays.
            ReleaseTest.handBack(screen, details);
            assertEquals(0, Rihui.count(list, visit[1]));
            assertEquals(1, Rihui.count(list, visit[2]));
            assertTrue(Harness.server().store().records("topic").stream().noneMatch(t -> visit[1].equals(t.get("topic").getAsString())));
        }
    }

    @Test
    public void myTopicsAndMySquaresLeaveTheLatestTopicsCacheAlone() {
        // This user posts an old topic and a square post, and the other user posts the newest
        // topic. The session is then set back to this user before any screen opens.
        UserDataBean me = Harness.signIn("13911040005", "缓存甲");
        Rihui.post(URLUtils.PublicTopicURL + me.getToken(), "topic", "我的旧话题", "content", "旧", "ifAnonymity", "0");
        Rihui.post(URLUtils.PublicGuangChangURL + me.getToken(), "tag", "心情", "content", "我的广场", "ifAnonymity", "0");
        String other = Harness.signIn("13911040006", "缓存乙").getToken();
        Rihui.post(URLUtils.PublicTopicURL + other, "topic", "最新的话题", "content", "新", "ifAnonymity", "0");
        new StaticMethodUtils().saveUserData(RuntimeEnvironment.getApplication(), me);
        // The latest list (94) is opened first, and my topics (93) and my squares (97) after it,
        // each waiting for its own first row.
        String[][] visits = {{"94", "最新的话题"}, {"93", "我的旧话题"}, {"97", "我的广场"}};
        for (String[] visit : visits) {
            Activity screen = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                    .putExtra("index", Integer.parseInt(visit[0])));
            assertTrue(Harness.idleUntil(() -> Rihui.row((XRecyclerView) Harness.view(screen, "recyclerview"), 0).contains(visit[1]), 5000));
        }
        // The latest-topics cache is keyed by the user's id and must still lead with the other
        // user's newest topic rather than the user's own. A null list yields null, so a mismatch
        // fails the assertion instead of throwing.
        TopicBean cached = new Gson().fromJson(App.cahceDAO.queryCahceByKey(CahceConstants.TopicListCache, me.getUser().get_id()), TopicBean.class);
        assertEquals("最新的话题", cached.getTopicList() == null ? null : cached.getTopicList().get(0).getTopic());
    }

    @Test
    public void aSecondUserOnTheDeviceLeavesTheFirstUsersCachedTopicsAlone() {
        UserDataBean first = Harness.signIn("13911040008", "缓存丙");
        Rihui.post(URLUtils.PublicTopicURL + first.getToken(), "topic", "丙的话题", "content", "丙", "ifAnonymity", "0");
        UserDataBean second = Harness.signIn("13911040009", "缓存丁");
        // The latest list opens as the first user, then twice as the second, so the second also
        // loads with its own entry already cached. The first user's entry must outlast all three
        // visits.
        for (UserDataBean user : new UserDataBean[] {first, second, second}) {
            new StaticMethodUtils().saveUserData(RuntimeEnvironment.getApplication(), user);
            Activity screen = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 94));
            assertTrue(Harness.idleUntil(() -> Rihui.row((XRecyclerView) Harness.view(screen, "recyclerview"), 0).contains("丙的话题"), 5000));
        }
        assertTrue(App.cahceDAO.queryCahceByKey(CahceConstants.TopicListCache, first.getUser().get_id()) != null);
    }
}
