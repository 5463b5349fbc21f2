/*
 * Checks the me tab and other users' pages. openMeTab starts MainActivity and switches to the me
 * tab, and the other tests in this package reuse it. post stores a text post in the fake server's
 * "dynamic" area the way the app expects to read it. The first test checks the header, the album
 * entry and the posts grouped by category, then points the user URL at a closed port and expects
 * the page to come from the cache. The second follows and unfollows another user, and reopening
 * the page must show the state the server holds.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PersonalPageTest {

    static Activity openMeTab() {
        Activity main = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The click waits for the me tab button to show before switching to it.
        Me.click(main, "me_menu");
        return main;
    }

    /** A text post as the circle's publish endpoint keeps it (Store.records("dynamic"), newest first). */
    static void post(String userId, String content, String classify) {
        JsonObject post = new JsonObject();
        post.addProperty("_id", Harness.server().store().newId());
        post.addProperty("userId", userId);
        post.addProperty("content", content);
        post.addProperty("classify", classify);
        // ifVideo 2 is the value set for text posts here, and the numeric fields and lists start
        // at zero and empty.
        post.addProperty("ifVideo", 2);
        for (String number : new String[]{"longitude", "latitude", "width", "height"}) {
            post.addProperty(number, 0);
        }
        for (String list : new String[]{"imgUrl", "likes", "disdains", "plays", "comments"}) {
            post.add(list, new JsonArray());
        }
        post.addProperty("createTime", System.currentTimeMillis());
        // Inserting at index 0 keeps the area newest first.
        Harness.server().store().records("dynamic").add(0, post);
    }

    @Test
    public void ownPageShowsTheHeaderAlbumAndPostsByGroupAndTheCacheWhenOffline() {
        UserDataBean me = Harness.signIn("13910000001", "阿杰");
        post(me.getUser().get_id(), "周末去爬山", "旅行");
        Activity main = openMeTab();
        assertTrue(Me.shows(main, "my_nick_name", "阿杰"));
        assertEquals("邀请码 " + me.getUser().getAccount(), Me.text(main, "invite_code"));
        assertEquals("新丁2010", Me.text(main, "charvalue_button"));
        assertTrue(Me.shows(main, "left_text", "我的相册"));

        // A group is opened by its category name, which here is the seeded post's classify.
        Me.click(main, "left_text", "旅行");
        Activity group = Harness.next(main);
        assertTrue(Me.shows(group, "usercontent", "周末去爬山"));

        String online = URLUtils.UserDataByIDURL;
        // Port 1 on loopback has nothing listening, so the user request fails and the page must
        // come from the cache; the finally block restores the static URL.
        URLUtils.UserDataByIDURL = "http://127.0.0.1:1/user/get";
        try {
            Activity offline = openMeTab();
            assertTrue(Me.shows(offline, "my_nick_name", "阿杰"));
            assertTrue(Me.shows(offline, "left_text", "旅行"));
            // refresh_view is looked up by name from the list's root view and must be hidden while
            // offline.
            assertEquals(View.GONE, Me.find(offline, "recyclerview").getRootView().findViewById(
                    offline.getResources().getIdentifier("refresh_view", "id", offline.getPackageName())).getVisibility());
        } finally {
            URLUtils.UserDataByIDURL = online;
        }
    }

    @Test
    public void othersPageFollowsAndUnfollows() {
        UserDataBean her = Harness.signIn("13910000002", "小雨");
        Harness.signIn("13910000003", "大海");
        Activity page = Me.open(102, "userID", her.getUser().get_id());
        assertTrue(Me.shows(page, "other_user_nick_name", "小雨"));
        assertEquals("TA的资料", Me.text(page, "data_title"));

        Me.click(page, "guanzhu_button", "关注");
        assertTrue(Me.toast("操作成功！"));
        assertEquals("已关注", Me.text(page, "guanzhu_button"));

        // The page is opened again so the unfollow acts on state loaded from the server.
        page = Me.open(102, "userID", her.getUser().get_id());
        Me.click(page, "guanzhu_button", "取消关注");
        assertTrue(Me.toast("操作成功！"));
        assertTrue(Me.shows(page, "guanzhu_button", "关注"));
        // A fresh page must show "关注" after the unfollow, which confirms the server's state and
        // not just the button.
        assertTrue(Me.shows(Me.open(102, "userID", her.getUser().get_id()), "guanzhu_button", "关注"));
        Me.click(page, "guanzhu_button", "关注");
        assertEquals("已关注", Me.text(page, "guanzhu_button"));
        // A freshly opened page shows "取消关注" for a followed user, while the page clicked in place
        // shows "已关注".
        assertTrue(Me.shows(Me.open(102, "userID", her.getUser().get_id()), "guanzhu_button", "取消关注"));
    }

    @Test
    public void shareToQqWithoutTheAppSaysItFailed() {
        Harness.signIn("13910000004", "小北");
        Activity main = openMeTab();
        Me.click(main, "share_button");
        Me.clickInDialog("share_qq");
        // Choosing QQ in the share dialog must end in the failure toast.
        assertTrue(Me.toast("分享失败"));
    }
}
