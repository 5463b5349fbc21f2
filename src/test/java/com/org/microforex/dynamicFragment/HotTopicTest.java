/*
 * Exercises the topic screen opened through OneFragmentActivity with index 79 and a post id. One
 * test writes a comment with a picture and deletes it again; the other checks comment paging when
 * one page request fails. The first test keeps the topic in an ActivityController so it can be
 * paused and stopped while the comment form is in front. It is then restarted and resumed, which
 * makes the topic load its first page again. The second test points the details URL at an
 * unreachable address for one scroll, restores it, and checks that the failed page is requested
 * again.
 */
package com.org.microforex.dynamicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.ReleaseTest;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HotTopicTest {

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aHotTopicGetsACommentWithAPictureWhichItsWriterDeletes() throws Exception {
        UserDataBean author = Harness.signIn("13810000601", "话题作者");
        String postId = Circle.publish(author.getToken(), "今天的热点", "tag", "热点话题");
        Harness.signIn("13810000602", "吐槽者");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class);
        intent.putExtra("index", 79);
        intent.putExtra("msgID", postId);
        // buildActivity(...).setup() runs the activity through create, start and resume, and the
        // controller is kept for the later lifecycle steps.
        ActivityController<OneFragmentActivity> topic = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup();
        XRecyclerView list = (XRecyclerView) Harness.view(topic.get(), "recyclerview");
        assertTrue(Harness.idleUntil(() -> "今天的热点".equals(Circle.content(list, 1)), 5000));
        assertEquals("热点话题", text(Circle.row(list, 1, "tag_text")));
        // A fresh post shows a comment count of zero in its location_text field.
        assertEquals("评论：0", text(Circle.row(list, 1, "location_text")));

        // 评论 opens the comment form, which needs text
        Harness.view(topic.get(), "header_right_Button").performClick();
        Activity form = Harness.next(topic.get());
        // The topic is paused and stopped as it would be while the form covers it, so the later
        // restart and resume replay its return.
        topic.pause().stop();
        Harness.view(form, "header_right_Button").performClick();
        // Submitting before any text is entered must show the empty-content toast instead of
        // sending.
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) Harness.view(form, "msg_contents")).setText("说得对");
        ReleaseTest.addPicture(form, ((RecyclerView) Harness.view(form, "sublove_gview")).getChildAt(0));
        UploadOSSService uploads = Circle.uploadService();
        Harness.view(form, "header_right_Button").performClick();
        Circle.startUploads(uploads);
        assertTrue(Harness.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(form.isFinishing());
        // The comment is read from the newest post, index 0 of Circle.posts(). Its byUserId is the
        // post's author, not the commenter.
        JsonObject comment = Circle.posts().get(0).getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals(author.getUser().get_id(), comment.get("byUserId").getAsString());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, comment.get("model").getAsString());
        String url = comment.getAsJsonArray("imgUrl").get(0).getAsString();
        assertTrue(Harness.idleUntil(() -> Harness.server().store().object(url.substring(url.lastIndexOf('/') + 1)) != null, 5000));

        // back on the topic, page 1 again: the comment with the phone model
        topic.restart().resume();
        assertTrue(Harness.idleUntil(() -> "说得对".equals(Circle.content(list, 2)), 5000));
        // For a comment row, location_text holds the phone model rather than a comment count.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(Circle.row(list, 2, "location_text")));
        assertTrue(Circle.row(list, 2, "showimage").isShown());
        Circle.row(list, 2, "more_icon").performClick();
        Circle.tapInDialog("button");
        assertTrue(Harness.idleUntil(() -> "删除动态成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Deleting the only comment leaves an empty JSON array rather than removing the field.
        assertEquals(new JsonArray(), Circle.posts().get(0).getAsJsonArray("comments"));
    }

    @Test
    public void aPageOfCommentsThatFailsToLoadIsAskedForAgainOnTheNextScroll() {
        UserDataBean author = Harness.signIn("13810000611", "话题作者");
        String postId = Circle.publish(author.getToken(), "热门话题", "tag", "热点话题");
        UserDataBean fan = Harness.signIn("13810000612", "评论者");
        // Eleven comments, more than the topic's first page shows, so a later page request is
        // needed.
        for (int i = 1; i <= 11; i++) {
            Circle.send(URLUtils.DynamicPublishCommentUrl + fan.getToken(), "yhId", postId,
                    "byUserId", author.getUser().get_id(), "commentText", "第" + i + "条");
        }
        Activity topic = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtra("index", 79).putExtra("msgID", postId));
        XRecyclerView list = (XRecyclerView) Harness.view(topic, "recyclerview");
        assertTrue(Harness.idleUntil(() -> "热门话题".equals(Circle.content(list, 1)), 5000));
        // firstPage counts every item after the first load, the two extra items included.
        int firstPage = list.getAdapter().getItemCount();
        String detailsUrl = URLUtils.DynamicDetailsUrl;
        // Port 1 on the loopback address is unreachable, so the page request this scroll triggers
        // fails. The finally block puts the URL back even if the scroll throws.
        URLUtils.DynamicDetailsUrl = "http://127.0.0.1:1/dynamic/get";
        try {
            list.smoothScrollToPosition(firstPage - 1);
            Harness.idle(1000);
        } finally {
            URLUtils.DynamicDetailsUrl = detailsUrl;
        }
        // Scrolling back to the top and down again gives the list a new reach-the-end event, which
        // must retry the page the failed request left unloaded.
        list.scrollToPosition(0);
        Harness.idle(200);
        list.smoothScrollToPosition(firstPage - 1);
        // The second page adds exactly one row: the one comment of eleven that the first page did
        // not hold.
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == firstPage + 1, 5000));
    }
}
