/*
 * Exercises the personal lists against records seeded straight into the fake server: fans,
 * follows, the blacklist, reports, likes and received gifts. switchTo makes a given user the app's
 * saved user, and the screens opened after it act for that user. record adds name/value pairs as a
 * new record in an area. swipeUp drags a list to ask for its next page. The last test checks that
 * a page refused for an expired token sends the user to login, and that the same page loads once
 * the token is valid again.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListsTest {

    static void switchTo(UserDataBean user) {
        // Overwrites the app's saved user data, so screens opened later act for this user, whoever
        // signed in last.
        new StaticMethodUtils().saveUserData(RuntimeEnvironment.getApplication(), user);
    }

    static JsonObject record(String area, String... fields) {
        JsonObject record = new JsonObject();
        // Fields are read as name/value pairs, so ("a","1","b","2") gives {a:"1", b:"2"}. An odd
        // count throws at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            record.addProperty(fields[i], fields[i + 1]);
        }
        // The returned object is the one kept in the store, so properties added to it later are
        // stored too.
        Harness.server().store().records(area).add(record);
        return record;
    }

    @Test
    public void aFanIsFollowedBackUnfollowedBlockedAndUnblocked() {
        UserDataBean me = Harness.signIn("13970000001", "主人");
        Harness.signIn("13970000002", "粉丝甲");
        // The page opened for the owner's id lets the fan follow the owner before switchTo.
        Activity page = Me.open(102, "userID", me.getUser().get_id());
        assertTrue(Me.shows(page, "other_user_nick_name", "主人"));
        Me.click(page, "guanzhu_button", "关注");
        assertTrue(Me.toast("操作成功！"));
        switchTo(me);

        Activity fans = Me.open(56);
        assertTrue(Me.shows(fans, "user_name", "粉丝甲"));
        Me.click(fans, "guanzhu_button", "关注");
        assertTrue(Me.toast("关注成功！"));
        assertEquals("已关注", Me.text(fans, "guanzhu_button"));

        Activity follows = Me.open(71);
        assertTrue(Me.shows(follows, "user_name", "粉丝甲"));
        Me.click(follows, "guanzhu_button");
        assertTrue(Me.toast("取消关注成功！"));
        // After unfollowing, no user row is left visible in the follows list.
        assertNull(Me.find(follows, "user_name"));

        // The fans list is opened again because the earlier one was left in the followed state.
        fans = Me.open(56);
        Me.click(fans, "lahei_button");
        assertTrue(Me.toast("拉黑成功！"));
        Activity settings = PartnerTest.settings();
        Me.click(settings, "black_name_list");
        Activity blacklist = Harness.next(settings);
        Me.click(blacklist, "cancel_lahei");
        assertTrue(Me.toast("解除成功！"));
        assertTrue(Harness.server().store().records("blacklist").isEmpty());
    }

    @Test
    public void reportsLikesAndReceivedGiftsAreListed() {
        UserDataBean fan = Harness.signIn("13970000003", "送花人");
        UserDataBean me = Harness.signIn("13970000004", "受欢迎");
        String them = fan.getUser().get_id();
        for (int i = 0; i < 2; i++) {
            // Two identical reports against one target make the count of reporters 2.
            record("inform", "userId", them, "targetId", "post-1", "reason", "广告", "topic", "低价代购", "type", "3");
        }
        // createTime is added as the number 0 after the record is stored, so the record holds a
        // long rather than a string.
        record("like", "userId", them, "tarId", me.getUser().get_id()).addProperty("createTime", 0L);
        AccountTest.gift(them, me.getUser().get_id());

        Activity settings = PartnerTest.settings();
        Me.click(settings, "chufa_list");
        Activity reports = Harness.next(settings);
        assertTrue(Me.shows(reports, "counts", "举报人数：2"));
        assertEquals("动态", Me.text(reports, "type_name"));
        assertTrue(Me.shows(Me.open(59), "user_name", "送花人"));

        Activity gifts = Me.open(55);
        assertTrue(Me.shows(gifts, "gift_from", "送花人"));
        Me.click(gifts, "huili_button");
        Activity giveBack = Harness.next(gifts);
        // The give-back button opens the details screen for the giver's id under "msgID".
        assertEquals(ReleaseDetailsActivity.class, giveBack.getClass());
        assertEquals(them, giveBack.getIntent().getStringExtra("msgID"));
        Me.click(gifts, "daxie_button");
        // The thank-you button starts a screen whose "sessionId" is the giver's id.
        assertEquals(them, Harness.next(gifts).getIntent().getStringExtra("sessionId"));
    }

    /** The finger swipes the list up, as to see what comes after its last row. */
    static void swipeUp(View list) {
        // All events share one timestamp. The finger goes down at y=600, moves up in six 50-pixel
        // steps to y=300 and lifts there, a 300-pixel upward drag at x=100.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 550; y >= 300; y -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void aBlacklistPageRefusedForAnExpiredSignInIsAskedForAgainOnTheNextSwipe() {
        List<String> blocked = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // i from 0 to 10 gives suffixes 10 to 20, so the eleven account strings are distinct.
            blocked.add(Harness.signIn("139700001" + (10 + i), "黑名单" + i).getUser().get_id());
        }
        UserDataBean me = Harness.signIn("13970000130", "拉黑者");
        for (String id : blocked) {
            record("blacklist", "userId", me.getUser().get_id(), "tarId", id);
        }
        Activity blacklist = Me.open(57);
        XRecyclerView list = (XRecyclerView) Me.find(blacklist, "recyclerview");
        // The first page brings 10 of the 11 rows; the adapter's count is the rows plus two.
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == 10 + 2, 5000));

        // the sign-in has expired when the next page is asked for: the server refuses it
        PreferenceUtils.save(blacklist, "token", "expired");
        swipeUp(list);
        Harness.idle(1000);
        // The refused page must start LoginActivity as the next activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(blacklist).getNextStartedActivity().getComponent().getClassName());

        // With the real token restored, the same swipe must fetch the 11th row.
        PreferenceUtils.save(blacklist, "token", me.getToken());
        swipeUp(list);
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == 11 + 2, 5000));
    }
}
