/*
 * Drives the business square's screens under Robolectric against the server that Harness runs in
 * the same process. Each test seeds data with Rihui.post, as a second client would, and then opens
 * an activity as the signed-in user. It then waits with Harness.idleUntil, because rows and toasts
 * arrive asynchronously. One screen leads to the next by clicking, taking the intent that click
 * started from Rihui.started, and opening it, so the click must come first. Effects on the server
 * are read from the store's "plaza" area.
 */
package com.org.microforex.rihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.SquareDetailsActivity;
import com.org.microforex.dynamicFragment.Circle;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The business square (index 98): its list and likes, publishing (91), my squares (97), a post's details. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    @Test
    public void squareListsPostsLikesOnceAndOpensTheDetails() {
        String poster = Harness.signIn("13911030001", "商广甲").getToken();
        Rihui.post(URLUtils.PublicGuangChangURL + poster, "tag", "心情", "content", "今天真好", "ifAnonymity", "0");
        Harness.signIn("13911030002", "商广乙");
        Activity square = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 98));
        XRecyclerView list = (XRecyclerView) Harness.view(square, "recyclerview");
        // Exactly one row may name the poster, so a post listed twice fails. The post is read from
        // row 1, because row 0 is where TopicTest finds the topic banner.
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "商广甲") == 1, 5000));
        View row = Rihui.rows(list).get(1);
        assertTrue(Rihui.text(row).contains("今天真好"));

        // The first tap goes to the server and toasts 点赞成功！. The second tap on the same row must
        // toast 已点赞！, so the row has to remember that it was liked.
        row.findViewById(R.id.like_image).performClick();
        assertTrue(Harness.idleUntil(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        row.findViewById(R.id.like_image).performClick();
        assertTrue(Harness.idleUntil(() -> "已点赞！".equals(ShadowToast.getTextOfLatestToast()), 5000));

        row.performClick();
        Activity details = Harness.open(Rihui.started(square));
        // 赞：1 shows that the like made from the list reached the server. Row 0 of the details list
        // is the post itself.
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(details, "recyclerview")).contains("赞：1"), 5000));
        assertTrue(Rihui.text(Harness.view(details, "recyclerview")).contains("商广甲"));
        assertTrue(Rihui.row((XRecyclerView) Harness.view(details, "recyclerview"), 0).contains("今天真好"));
    }

    @Test
    public void publishAMessageFromTheSquareThenFindItUnderMySquares() {
        Harness.signIn("13911030003", "商广丙");
        Activity square = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 98));
        Harness.view(square, "publish_button").performClick();
        Activity form = Harness.open(Rihui.started(square));
        Harness.view(form, "header_right_Button").performClick();
        assertEquals("请选择心情分类！", ShadowToast.getTextOfLatestToast());
        // go_way_select shows a picker dialog. Rihui.pick(0) turns its first wheel to index 0 and
        // taps 确定, which sets the category the form demanded.
        Harness.view(form, "go_way_select").performClick();
        Rihui.pick(0);
        ((EditText) Harness.view(form, "details_description")).setText("丙的留言");
        Harness.view(form, "header_right_Button").performClick();
        // The form finishes only once the server has accepted the post, so isFinishing is the
        // success signal.
        assertTrue(Harness.idleUntil(form::isFinishing, 5000));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        // The guanjia_button popup leads to my squares at item 1, and to my topics at item 0, as
        // TopicTest uses it.
        Harness.view(square, "guanjia_button").performClick();
        Rihui.tapInMenu(1);
        Activity mine = Harness.open(Rihui.started(square));
        XRecyclerView list = (XRecyclerView) Harness.view(mine, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "丙的留言") == 1, 5000));
        assertEquals(1, Rihui.rows(list).size());
    }

    @Test
    public void detailsTakeCommentsAndRepliesPageThemDeleteOneAndLetTheOwnerDeleteThePost() {
        UserDataBean ownerData = Harness.signIn("13911030004", "商详主");
        String owner = ownerData.getToken();
        Rihui.post(URLUtils.PublicGuangChangURL + owner, "tag", "求助", "content", "谁有伞", "ifAnonymity", "0");
        String id = Harness.server().store().records("plaza").get(0).get("_id").getAsString();
        String guest = Harness.signIn("13911030005", "商详客(").getToken();
        // Eleven comments are seeded, so the first page shows 10 and the 11th must come from
        // loading more.
        for (int i = 1; i <= 11; i++) {
            Rihui.post(URLUtils.SqurePublicCommentURL + guest, "yhId", id, "byUserId", "", "commentText", "评论" + i);
        }
        Activity details = Harness.open(new Intent(RuntimeEnvironment.getApplication(), SquareDetailsActivity.class).putExtra("id", id));
        XRecyclerView list = (XRecyclerView) Harness.view(details, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "商详客") == 10, 5000));
        // An idle scroll state, while Rihui.rows keeps the whole list laid out, makes the list
        // fetch its next page, so 10 rows become 11.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "商详客") == 11, 5000));

        Harness.view(details, "edit_commit").performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        // Tapping comment row 1 (row 0 is the post) makes its author the reply target. The sent
        // text then shows as @name:text, with the name's bracket kept, and the new comment lands
        // at row 1.
        Rihui.rows(list).get(1).performClick();
        ((EditText) Harness.view(details, "edit_comment")).setText("我来回复");
        Harness.view(details, "edit_commit").performClick();
        assertTrue(Harness.idleUntil(() -> Rihui.row(list, 1).contains("@商详客(:我来回复"), 5000));

        Rihui.rows(list).get(0).findViewById(R.id.like_image).performClick();
        assertTrue(Harness.idleUntil(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Row 2 is an older comment, and the dialog's "button" deletes it. The count goes 11
        // seeded plus the reply, making 12, less the deleted one, leaving 11 on the server.
        Rihui.rows(list).get(2).performLongClick();
        Rihui.tapInDialog("button");
        assertTrue(Harness.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(11, comments(id));

        // Storing the owner's data switches the session to the owner. A freshly opened details
        // screen then offers the owner's delete and shows the like and 11 comments.
        new StaticMethodUtils().saveUserData(details, ownerData);
        Activity own = Harness.open(new Intent(RuntimeEnvironment.getApplication(), SquareDetailsActivity.class).putExtra("id", id));
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(own, "recyclerview")).contains("赞：1 评：11"), 5000));
        // more_button reveals delete_but, and submit_button confirms the delete. The screen must
        // then finish with deleteTask set in its result, and the store must lose the post, so
        // comments returns -1.
        Rihui.rows((XRecyclerView) Harness.view(own, "recyclerview")).get(0).findViewById(R.id.more_button).performClick();
        Harness.view(own, "delete_but").performClick();
        Rihui.tapInDialog("submit_button");
        assertTrue(Harness.idleUntil(own::isFinishing, 5000));
        assertTrue(shadowOf(own).getResultIntent().getBooleanExtra("deleteTask", false));
        assertEquals(-1, comments(id));
    }

    @Test
    public void pulledDownWhenTheNewestTopicHasNoPicturesTheListStillShows() {
        String poster = Harness.signIn("13911030006", "商广丁").getToken();
        Rihui.post(URLUtils.PublicTopicURL + poster, "topic", "有图的话题", "content", "图",
                "imgUrls", "http://storage.example/a.jpg#http://storage.example/b.jpg", "ifAnonymity", "0");
        Rihui.post(URLUtils.PublicGuangChangURL + poster, "tag", "心情", "content", "第一条", "ifAnonymity", "0");
        Harness.signIn("13911030007", "商广戊");
        Activity square = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 98));
        XRecyclerView list = (XRecyclerView) Harness.view(square, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.text(list).contains("有图的话题") && Rihui.count(list, "第一条") == 1, 5000));

        // A newer topic with no pictures is added and the list is pulled to refresh. The new topic
        // must show, and the square post must stay listed exactly once.
        Rihui.post(URLUtils.PublicTopicURL + poster, "topic", "无图的话题", "content", "无", "ifAnonymity", "0");
        Circle.pull(list, 400);
        assertTrue(Harness.idleUntil(() -> Rihui.text(list).contains("无图的话题"), 5000));
        assertEquals(1, Rihui.count(list, "第一条"));
    }

    /** How many comments the server keeps for the post, -1 when the post is gone. */
    private static int comments(String id) {
        JsonObject post = Rihui.record("plaza", id);
        return post == null ? -1 : post.getAsJsonArray("comment").size();
    }
}
