/*
 * Posts are made with create and sign-ups with apply, straight through the app's Volley request
 * queue. call runs each request synchronously by idling the looper until the listener holds a
 * reply. The screens are reached with the ChatScreens helpers, either from the chat tab with
 * follow or by OneFragmentActivity index with open, and checked with await and toasts. status
 * reads the stored answer back from the server's yh records, so each tap is checked both on screen
 * and on the server. The assertions use 1 for accepted and -1 for refused.
 */
package com.org.microforex.chatFragment;

import static com.org.microforex.chatFragment.ChatScreens.account;
import static com.org.microforex.chatFragment.ChatScreens.await;
import static com.org.microforex.chatFragment.ChatScreens.awaitToast;
import static com.org.microforex.chatFragment.ChatScreens.chatTab;
import static com.org.microforex.chatFragment.ChatScreens.follow;
import static com.org.microforex.chatFragment.ChatScreens.open;
import static com.org.microforex.chatFragment.ChatScreens.tap;
import static com.org.microforex.chatFragment.ChatScreens.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.org.microforex.Harness;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.org.microforex.utils.VolleryPostJsonRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts and sign-ups are made through the app's own publish and sign-up endpoints (as the
 * publish and sign-up screens send them); the chat tab's records and management screens are
 * then used as the post owner or the applicant.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    /**
     * The post owner sees both posts, accepts and chats on a sign-up, accepts one booking and
     * refuses another.
     */
    @Test
    public void theOwnerSeesPostsAndAnswersSignUpsAndBookings() {
        UserDataBean ben = account("13900013401", "报名本");
        UserDataBean cai = account("13900013402", "预约蔡");
        UserDataBean dan = account("13900013403", "预约丹");
        UserDataBean ann = account("13900013404", "发起安");
        // The post type goes in the query: these tests use 5 for the riding posts and 3 or 5 for
        // the booking posts.
        String ride = create(URLUtils.TongXingPublicURL, ann, 5, "topic", "周末骑行去海边", "datetime", "2030-05-01 08:00",
                "start", "人民广场", "end", "外滩");
        String movie = create(URLUtils.AppointPublicURL, ann, 3, "topic", "周五一起看电影", "datetime", "2030-05-03 19:00");
        apply(URLUtils.TongXingBaoMingURL, ben, ride, "message", "带上我");
        apply(URLUtils.YaoYueBaoMingURL, cai, movie, "message", "我请你", "datetime", "2030-05-03 19:30");
        apply(URLUtils.YaoYueBaoMingURL, dan, movie, "message", "我也想看", "datetime", "2030-05-03 20:00");

        Activity posts = follow(chatTab(), "my_posted_entry");
        await(posts, "周末骑行去海边");
        // The riding post also lists its route as start 至 end.
        await(posts, "人民广场 至 外滩");
        await(posts, "周五一起看电影");
        await(follow(chatTab(), "baoming_me_entry"), "周末骑行去海边");

        // Index 31 with msgID opens the sign-ups of a post. Applicants are shown as 我是 followed by
        // their nickname.
        Activity applicants = open(31, "msgID", ride, "title", "周末骑行去海边", "msgType", 5, "yhType", 1);
        await(applicants, "我是报名本");
        // Accepting takes the state button plus the dialog's submit, and the server then keeps
        // status 1 for ben.
        tap(applicants, "state_but");
        tapDialog("submit_button");
        await(applicants, "已同意");
        assertEquals(1, status(ride, ben));
        tap(applicants, "send_but");
        assertEquals("已选定约会对象！", ShadowToast.getTextOfLatestToast());
        tap(applicants, "chat_but");
        assertEquals(ben.getUser().get_id(), shadowOf(applicants).getNextStartedActivity().getStringExtra("sessionId"));

        Activity mine = follow(chatTab(), "make_appointment_me_entry");
        await(mine, "我是预约蔡");
        // Tapping ben's row opens a further screen that shows the riding post.
        ChatScreens.tapText(mine, "我是报名本");
        await(Harness.next(mine), "周末骑行去海边");
        await(mine, "寄语：我请你");
        tap(mine, "state_but", 0);
        awaitToast("已同意！");
        assertEquals(1, status(movie, cai));

        // Index 33 opens the bookings of a post. The second send_but refuses dan, stored as -1.
        Activity bookings = open(33, "msgID", movie, "msgType", 2, "tag", "友情\n邀约", "title", "周五一起看电影");
        await(bookings, "我是预约丹");
        tap(bookings, "send_but", 1);
        awaitToast("已拒绝");
        assertEquals(-1, status(movie, dan));
    }

    /**
     * The applicant sees each answer only under the matching list, and can chat with the owner.
     */
    @Test
    public void theApplicantSeesTheAnswersToSignUpsAndBookingsAndChats() {
        UserDataBean ann = account("13900013411", "发起安");
        UserDataBean ben = account("13900013412", "报名本");
        String ride = create(URLUtils.TongXingPublicURL, ann, 5, "topic", "清晨徒步", "datetime", "2030-06-01 06:00");
        String movie = create(URLUtils.AppointPublicURL, ann, 5, "topic", "周末话剧", "datetime", "2030-06-02 19:00");
        apply(URLUtils.TongXingBaoMingURL, ben, ride, "message", "算我一个");
        apply(URLUtils.YaoYueBaoMingURL, ben, movie, "message", "我有票", "datetime", "2030-06-02 19:30");
        // The owner refuses ben directly through the status endpoint. errcode 0 means success; -9
        // stands in when the field is missing.
        JSONObject refused = call(URLUtils.TXBaoMingStatusURL + ann.getToken(), params("id", ride,
                "userId", ben.getUser().get_id(), "status", "-1"), null);
        assertEquals(0, refused.optInt("errcode", -9));

        // ben, signed in last, is refused the owner's sign-up screen with a toast.
        open(31, "msgID", ride, "title", "清晨徒步", "msgType", 5, "yhType", 1);
        awaitToast("这不是您发布的约会！");

        Activity signUps = follow(chatTab(), "my_sign_up_entry");
        await(signUps, "清晨徒步");
        await(signUps, "已拒绝");
        assertFalse(ChatScreens.text(signUps.getWindow().getDecorView()).contains("周末话剧"));
        Activity bookings = follow(chatTab(), "my_appointment_other_entry");
        await(bookings, "周末话剧");
        await(bookings, "未回复");
        assertFalse(ChatScreens.text(bookings.getWindow().getDecorView()).contains("清晨徒步"));
        ChatScreens.tapText(bookings, "周末话剧");
        // Tapping a booked post opens its screen with msgType 7.
        assertEquals(7, shadowOf(bookings).getNextStartedActivity().getIntExtra("msgType", 0));
        tap(bookings, "chat_but", 0);
        Intent chat = shadowOf(bookings).getNextStartedActivity();
        assertEquals(ann.getUser().get_id(), chat.getStringExtra("sessionId"));
    }

    /**
     * After one applicant is refused, another can still be accepted through the dialog, without
     * the already-chosen toast.
     */
    @Test
    public void rejectingOneApplicantLeavesTheOthersToChooseFrom() {
        UserDataBean ben = account("13900013421", "报名本");
        UserDataBean cai = account("13900013422", "报名蔡");
        UserDataBean ann = account("13900013423", "发起安");
        String ride = create(URLUtils.TongXingPublicURL, ann, 5, "topic", "夜跑一圈", "datetime", "2030-07-01 20:00");
        apply(URLUtils.TongXingBaoMingURL, ben, ride, "message", "我来");
        apply(URLUtils.TongXingBaoMingURL, cai, ride, "message", "我也来");

        Activity applicants = open(31, "msgID", ride, "title", "夜跑一圈", "msgType", 5, "yhType", 1);
        await(applicants, "我是报名蔡");
        // send_but 0 refuses ben and state_but 1 accepts cai, as the two status checks confirm.
        tap(applicants, "send_but", 0);
        await(applicants, "已拒绝");
        tap(applicants, "state_but", 1);
        assertNotEquals("已选定约会对象！", ShadowToast.getTextOfLatestToast());
        tapDialog("submit_button");
        await(applicants, "已同意");
        assertEquals(-1, status(ride, ben));
        assertEquals(1, status(ride, cai));
    }

    /**
     * 21 applicants fill more than one page at both page sizes: 10 on the sign-up list and 20 on
     * the booking list.
     */
    @Test
    public void applicantsLoadedPageByPageAreListedOnceOnComingBack() {
        List<UserDataBean> fans = accounts(21, 30, "报名者");
        UserDataBean ann = account("13900013460", "发起安");
        String ride = create(URLUtils.TongXingPublicURL, ann, 5, "topic", "环湖骑行", "datetime", "2030-08-01 08:00");
        String movie = create(URLUtils.AppointPublicURL, ann, 3, "topic", "午夜场", "datetime", "2030-08-02 23:00");
        for (UserDataBean fan : fans) {
            apply(URLUtils.TongXingBaoMingURL, fan, ride, "message", "算我");
            apply(URLUtils.YaoYueBaoMingURL, fan, movie, "message", "同去", "datetime", "2030-08-02 23:30");
        }
        backAfterLoadingMore(10, 31, "msgID", ride, "title", "环湖骑行", "msgType", 5, "yhType", 1);
        backAfterLoadingMore(20, 33, "msgID", movie, "msgType", 2, "tag", "友情\n邀约", "title", "午夜场");
    }

    @Test
    public void aBookingAcceptedWhileTheListScrollsAwayRestylesOnlyItsOwnRow() {
        // 12 bookings give 14 adapter rows, the page size plus 2 as backAfterLoadingMore also
        // expects.
        List<UserDataBean> fans = accounts(12, 71, "预约者");
        UserDataBean ann = account("13900013470", "发起安");
        String movie = create(URLUtils.AppointPublicURL, ann, 3, "topic", "早场", "datetime", "2030-09-02 09:00");
        for (UserDataBean fan : fans) {
            apply(URLUtils.YaoYueBaoMingURL, fan, movie, "message", "同去", "datetime", "2030-09-02 09:30");
        }
        Activity bookings = open(33, "msgID", movie, "msgType", 2, "tag", "友情\n邀约", "title", "早场");
        XRecyclerView list = (XRecyclerView) Harness.view(bookings, "recyclerview");
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == 14, 5000));
        // the first applicant accepted, its row scrolls away and its view comes back for another applicant
        View first = list.getLayoutManager().findViewByPosition(1);
        ChatScreens.views(first, "state_but").get(0).performClick();
        for (int i = 0; i < 12 && list.getChildAdapterPosition(first) <= 1; i++) {
            list.scrollBy(0, first.getHeight());
        }
        awaitToast("已同意");
        // Once recycled for another applicant, the view must drop 已同意. Scrolling back to the top
        // shows the accepted row again.
        assertTrue(Harness.idleUntil(() -> !ChatScreens.text(first).contains("已同意"), 1000));
        list.scrollToPosition(0);
        await(bookings, "已同意");
    }

    /** Signs up n accounts, phones 139000134 followed by first onwards, named name0 onwards; the last stays signed in. */
    private static List<UserDataBean> accounts(int n, int first, String name) {
        List<UserDataBean> users = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // For example first 21 gives phones 13900013421 onward; first 71 gives 13900013471 to
            // 13900013482.
            users.add(account("139000134" + (first + i), name + i));
        }
        return users;
    }

    /** Loads the list's second page, leaves the screen and comes back to it: page 1 again, no row twice. */
    private static void backAfterLoadingMore(int pageSize, int index, Object... extras) {
        // The controller is kept so the screen can be paused, stopped, restarted and resumed.
        ActivityController<OneFragmentActivity> screen = Robolectric.buildActivity(OneFragmentActivity.class,
                ChatScreens.screen(index, extras)).setup();
        XRecyclerView list = (XRecyclerView) Harness.view(screen.get(), "recyclerview");
        // The adapter holds the page size plus 2 rows; with page size 10 the count goes from 12,
        // to above 12 after loading more, and back to 12 after the restart.
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == pageSize + 2, 5000));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() > pageSize + 2, 5000));
        screen.pause().stop();
        screen.restart().resume();
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == pageSize + 2, 5000));
    }

    /** Publishes as the publish screens do (the type in the query); returns the post's id. */
    private static String create(String url, UserDataBean owner, int type, String... fields) {
        // The token and the type are appended to the URL, and the new post's id comes back as
        // yhId.
        return call(url + owner.getToken() + "&type=" + type, params(fields), null).optString("yhId");
    }

    /** Signs up or books as SignUpOrReservationFragment does: the post id encrypted, the token in the headers. */
    private static void apply(String url, UserDataBean user, String postId, String... fields) {
        // A fresh key comes from the MD5 of nanoTime. The token goes in the headers DES-encrypted
        // with a secret from that key. The post id is DES-encrypted with a secret from the user's
        // token.
        String key = EncryptDecode.MD5Password(String.valueOf(System.nanoTime()));
        Map<String, String> headers = params("key", key,
                "tokenData", EncryptDecode.encryptDES(user.getToken(), EncryptDecode.getSecretKey(key)));
        Map<String, String> params = params(fields);
        params.put("id", EncryptDecode.encryptDES(postId, EncryptDecode.getSecretKey(user.getToken())));
        // Each sign-up must come back with errcode 0; -9 marks a missing field.
        assertEquals(0, call(url, params, headers).optInt("errcode", -9));
    }

    /**
     * Chooses VolleryPostJsonRequest when there are no headers and VolleryHeaderRequest otherwise.
     * The array lets the listener hand back its reply, and there is no error listener. With no
     * reply within 5000 ms the result is null, and the callers' optInt or optString then throw.
     */
    private static JSONObject call(String url, Map<String, String> params, Map<String, String> headers) {
        final JSONObject[] reply = new JSONObject[1];
        Response.Listener<JSONObject> listener = response -> reply[0] = response;
        App.getInstance().getRequestQueue().add(headers == null
                ? new VolleryPostJsonRequest(Request.Method.POST, url, listener, null, params)
                : new VolleryHeaderRequest(Request.Method.POST, url, listener, null, params, headers));
        Harness.idleUntil(() -> reply[0] != null, 5000);
        return reply[0];
    }

    /**
     * Pairs are read as key then value. An odd count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its last value.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The answer the server keeps for the user's sign-up or booking to the post. */
    private static int status(String postId, UserDataBean user) {
        // Finds the post by _id among the yh records, then the user's entry in its applies array.
        // If no entry is found, this throws an AssertionError.
        for (JsonObject post : Harness.server().store().records("yh")) {
            if (post.get("_id").getAsString().equals(postId)) {
                for (JsonElement apply : post.getAsJsonArray("applies")) {
                    if (apply.getAsJsonObject().get("userId").getAsString().equals(user.getUser().get_id())) {
                        return apply.getAsJsonObject().get("status").getAsInt();
                    }
                }
            }
        }
        throw new AssertionError("no sign-up");
    }
}
