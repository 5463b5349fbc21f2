/*
 * Tests the post details screen, opened through OneFragmentActivity with index 41 and a post id.
 * The first test walks one video post through a like, a tip, a comment and its deletion, video
 * playback, a failed QQ share and a report. After each step it checks the toast, the rows of the
 * recycler list and the server store. The second test opens two details screens in turn and checks
 * that the first screen's dialog still belongs to it after the second closes. Row 1 of the list is
 * the post itself, and comments follow from row 2.
 */
package com.org.microforex.dynamicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.VideoPlayActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest {

    /**
     * Opens the details screen for the given post through Harness and returns the started
     * activity.
     */
    static Activity details(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class);
        intent.putExtra("index", 41);
        intent.putExtra("msgID", postId);
        return Harness.open(intent);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aPostIsLikedTippedCommentedReportedSharedAndItsVideoPlayed() {
        UserDataBean author = Harness.signIn("13810000301", "详情作者");
        String postId = Circle.publish(author.getToken(), "一段视频", "ifVideo", "1", "classify", "随拍", "tag", "随拍",
                "videoUrl", "http://storage.example/d.mp4", "videoCoverUrl", "http://storage.example/d.jpg");
        UserDataBean me = Harness.signIn("13810000302", "详情读者");
        Activity screen = details(postId);
        XRecyclerView list = (XRecyclerView) Harness.view(screen, "recyclerview");
        // Waits until the list is visible and its first data row is bound, since the post loads
        // asynchronously.
        assertTrue(Harness.idleUntil(() -> list.getVisibility() == View.VISIBLE && Circle.row(list, 1, null) != null, 5000));
        assertEquals("详情作者", text(Circle.row(list, 1, "username")));
        assertEquals("一段视频", text(Circle.row(list, 1, "usercontent")));

        Circle.row(list, 1, "like_image").performClick();
        assertTrue(Harness.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After one like the counter shows one and the row of likers becomes visible.
        assertEquals("赞1", text(Circle.row(list, 1, "like_count")));
        assertEquals(View.VISIBLE, Circle.row(list, 1, "dianzan_relative").getVisibility());

        // tipped 5 of my 10 coins: the tip list shows me, the author has them
        Circle.row(list, 1, "da_shang_image").performClick();
        Circle.tapInDialog("eight_money");
        Circle.tapInDialog("submit_button");
        assertTrue(Harness.idleUntil(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The eight_money option tips 5 coins. The post shows 5 coins from 1 tipper, the tipper's
        // local balance goes 10 - 5 = 5, and the author's stored balance goes 10 + 5 = 15.
        assertEquals("5", text(Circle.row(list, 1, "money_count")));
        assertEquals("1", text(Circle.row(list, 1, "dashang_count_botton")));
        assertEquals(5, PreferenceUtils.read(screen, "values", 0));
        assertEquals(15, Harness.server().store().user(author.getUser().get_id()).get("values").getAsInt());

        ((EditText) Harness.view(screen, "comment_content")).setText("拍得好");
        Harness.view(screen, "comment_button").performClick();
        assertTrue(Harness.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The comment row sits below the post at position 2; scrolling there and idling lets it be
        // bound before it is read.
        list.scrollToPosition(2);
        Harness.idle(200);
        assertEquals("拍得好", text(Circle.row(list, 2, "comment_content")));
        // findFirst().get() fails the test if the post is missing from the store.
        JsonObject post = Circle.posts().stream().filter(p -> p.get("_id").getAsString().equals(postId)).findFirst().get();
        assertEquals("拍得好", post.getAsJsonArray("comments").get(0).getAsJsonObject().get("commentText").getAsString());

        // my comment, reloaded with its id and long pressed, is deleted
        list.scrollToPosition(0);
        Harness.idle(200);
        Circle.pull(list, 400);
        // The pull reloads the list: 2 + 2 is the post, the one comment and the two extra items.
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == 2 + 2, 5000));
        list.scrollToPosition(2);
        Harness.idle(200);
        Circle.row(list, 2, null).performLongClick();
        Circle.tapInDialog("button");
        assertTrue(Harness.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, post.getAsJsonArray("comments").size());
        // After the deletion only the post remains, plus the two extra items.
        assertEquals(1 + 2, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        Harness.idle(200);
        Circle.row(list, 1, "video_image_parent").performClick();
        // getNextStartedActivity returns the intent the screen started, without running the
        // player.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://storage.example/d.mp4", play.getStringExtra("videoUrl"));

        Harness.view(screen, "header_right_Button").performClick();
        Harness.view(screen, "share_qq").performClick();
        // The QQ share is expected to end with the failure toast here.
        assertTrue(Harness.idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // reported with a reason: the report screen closes
        Circle.row(list, 1, "more_icon").performClick();
        Circle.tapInDialog("report_but");
        Activity report = Harness.next(screen);
        // The report screen shows the post's classify value, 随拍, after its label.
        assertEquals("举报内容：随拍", text(Harness.view(report, "tag_text")));
        ((ListView) Harness.view(report, "reason_listview")).performItemClick(null, 1, 1);
        Harness.view(report, "header_right_Button").performClick();
        assertTrue(Harness.idleUntil(report::isFinishing, 5000));
        JsonObject inform = Harness.server().store().records("inform").stream()
                .filter(r -> r.get("targetId").getAsString().equals(postId)).findFirst().get();
        assertEquals(me.getUser().get_id(), inform.get("userId").getAsString());
        assertTrue(inform.has("reason"));
        // The stored report names the reporter, has a reason field and carries type "3".
        assertEquals("3", inform.get("type").getAsString());
    }

    @Test
    public void aPostsDetailsShowTheirSheetOnTheirOwnScreenAfterAnotherPostsDetailsClose() {
        UserDataBean author = Harness.signIn("13810000303", "两帖作者");
        String first = Circle.publish(author.getToken(), "第一帖");
        String second = Circle.publish(author.getToken(), "第二帖");
        Harness.signIn("13810000304", "两帖读者");
        Activity screen = details(first);
        XRecyclerView list = (XRecyclerView) Harness.view(screen, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Circle.row(list, 1, null) != null, 5000));
        Activity other = details(second);
        XRecyclerView otherList = (XRecyclerView) Harness.view(other, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Circle.row(otherList, 1, null) != null, 5000));
        // Finishing the second screen must leave the first screen's dialogs bound to the first
        // screen.
        other.finish();

        Circle.row(list, 1, "more_icon").performClick();
        // The dialog's context wraps an activity, and its base context must be the first screen
        // itself, not the closed one.
        assertSame(screen, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
