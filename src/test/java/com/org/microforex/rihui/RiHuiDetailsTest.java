/*
 * Robolectric tests for RiHuiDetailsActivity, opened through the details helper with a post id and
 * a msgType. The msgType chooses what the screen shows: 5 for a 同行 from the square, 6 for an
 * invite, 2 for in-place sign-up, 1 for a job, and 3 for a business service. Each test posts
 * through Rihui.post, switches the signed-in user with Harness.signIn, and checks the screen,
 * toasts, and started intents. It also checks the server store through Rihui.record and
 * Harness.server().store(). Gift tests use pickAGiftFor, and every 同行 comes from the tongXing
 * helper, so the header texts checked are the same in every test.
 */
package com.org.microforex.rihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.microforex.Harness;
import com.org.microforex.R;
import com.org.microforex.ReleaseTest;
import com.org.microforex.activity.RiHuiDetailsActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** An appointment's details (RiHuiDetailsActivity): the post, comments, signing up and booking, the more sheet. */
@RunWith(RobolectricTestRunner.class)
public class RiHuiDetailsTest {
    /**
     * The application of the current test run. It is used for building intents and for the shared
     * preferences the screens read.
     */
    private static final Context APP = RuntimeEnvironment.getApplication();

    @Test
    public void tongXingDetailsShowThePostAndItsCommentsPageByPageTakeAndDeleteComments() throws Exception {
        // Eleven comments are posted by a second user. The first page shows 10 of them, and the
        // next page brings in the 11th.
        UserDataBean poster = Harness.signIn("13911050001", "日评主");
        String id = tongXing(poster.getToken());
        String guest = Harness.signIn("13911050002", "日评客").getToken();
        for (int i = 1; i <= 11; i++) {
            Rihui.post(URLUtils.TongXingDetalisPublishCommentURL + guest, "yhId", id, "byUserId", poster.getUser().get_id(), "commentText", "评论" + i);
        }
        Activity details = Harness.open(details(id, 5));
        XRecyclerView list = (XRecyclerView) Harness.view(details, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "日评客") == 10, 5000));
        String header = Rihui.row(list, 0);
        // Row 0 is the post header. It joins the poster's name, the verification labels, the 同行
        // fields from tongXing, and the view and comment counters.
        assertTrue(header, header.contains("日评主 20 视频未认证 身份未认证"));
        assertTrue(header, header.contains("一起上班 方式: 地铁 时间: 2030-1-1 周二 08:00 路线:1号线罗湖 至 1号线国贸 同去国贸"));
        assertTrue(header, header.contains("浏览:1 评论:10"));
        // An idle scroll state loads the next comment page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(Harness.idleUntil(() -> Rihui.count(list, "日评客") == 11, 5000));

        // The input is opened and submitted empty, which gives the empty-comment toast. It is then
        // opened again before the text is entered.
        Harness.view(details, "leave_message_but_index").performClick();
        Harness.view(details, "edit_commit").performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        Harness.view(details, "leave_message_but_index").performClick();
        ((EditText) Harness.view(details, "edit_comment")).setText("我也去");
        Harness.view(details, "edit_commit").performClick();
        // The new comment shows at row 1, just under the header, ahead of the older ones.
        assertTrue(Harness.idleUntil(() -> Rihui.row(list, 1).contains("日评客 我也去"), 5000));

        // Long-pressing row 2 offers deletion through a dialog. After one comment is added and one
        // deleted, the server still holds 11 (11 + 1 − 1).
        Rihui.rows(list).get(2).performLongClick();
        Rihui.tapInDialog("button");
        assertTrue(Harness.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(11, Rihui.record("yh", id).getAsJsonArray("comment").size());
    }

    @Test
    public void signingUpNeedsCircleDataAndAMessageThenTellsThePosterAndShowsApplied() throws Exception {
        UserDataBean poster = Harness.signIn("13911050003", "报名主");
        String id = tongXing(poster.getToken());
        Harness.signIn("13911050004", "报名客");
        Activity details = Harness.open(details(id, 5));
        TextView signUp = (TextView) Harness.view(details, "baoming_button_index");
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(details, "recyclerview")).contains("一起上班"), 5000));
        assertEquals("报名", signUp.getText().toString());
        signUp.performClick();
        Intent opened = Rihui.started(details);
        // Sign-up from a 同行 opens OneFragmentActivity index 32, and that form is opened here by
        // hand.
        assertEquals(32, opened.getIntExtra("index", 0));
        Activity form = Harness.open(opened);
        Harness.view(form, "header_right_Button").performClick();
        // With no circle data saved, pressing submit shows a dialog instead of sending.
        // back_button closes it.
        assertTrue(Rihui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先完善圈子资料再报名或预约！"));
        Rihui.tapInDialog("back_button");

        // The form checks the saved "gzListProvince", so saving it here clears the circle-data
        // check.
        PreferenceUtils.save(APP, "gzListProvince", "广东省"); // as saving the circle data leaves it
        Harness.view(form, "header_right_Button").performClick();
        assertEquals("寄语不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) Harness.view(form, "details_description")).setText("我在罗湖上车");
        Harness.view(form, "header_right_Button").performClick();
        assertTrue(Harness.idleUntil(form::isFinishing, 5000));
        assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
        // The message becomes the first entry of the post's "applies" array on the server.
        assertEquals("我在罗湖上车", Rihui.record("yh", id).getAsJsonArray("applies").get(0).getAsJsonObject().get("message").getAsString());

        Activity again = Harness.open(details(id, 5));
        // Reopened after signing up, the button reads 已报名. The header's chat button opens
        // SessionActivity, where the automatic sign-up message shows.
        assertTrue(Harness.idleUntil(() -> "已报名".contentEquals(((TextView) Harness.view(again, "baoming_button_index")).getText()), 5000));
        Rihui.rows((XRecyclerView) Harness.view(again, "recyclerview")).get(0).findViewById(R.id.chating_button).performClick();
        Activity chat = Harness.open(Rihui.started(again));
        assertEquals(SessionActivity.class, chat.getClass());
        assertTrue(Harness.idleUntil(() -> Rihui.text(chat.getWindow().getDecorView()).contains("我报名了你的一起上班约会，与我联系吧！"), 5000));
    }

    @Test
    public void aGiftWithASignUpIsPaidForAndRefusedWithoutTheCoins() throws Exception {
        UserDataBean poster = Harness.signIn("13911050011", "礼报主");
        String id = tongXing(poster.getToken());
        // The server balance (50) is kept below the local one (1000). The local check therefore
        // lets the sign-up through, and only the server refuses it.
        JsonObject me = Harness.server().store().user(Harness.signIn("13911050012", "礼报客").getUser().get_id());
        me.addProperty("values", 50);
        PreferenceUtils.save(APP, "values", 1000);
        PreferenceUtils.save(APP, "gzListProvince", "广东省");
        Activity details = Harness.open(details(id, 5));
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(details, "recyclerview")).contains("一起上班"), 5000));
        Harness.view(details, "baoming_button_index").performClick();
        Activity form = Harness.open(Rihui.started(details));
        ((EditText) Harness.view(form, "details_description")).setText("送你香水");
        Harness.view(form, "gift_switch").performClick();
        // gift_switch opens the gift grid. The grid has three gifts once loaded.
        Activity gifts = Harness.open(Rihui.started(form));
        AdapterView<?> grid = (AdapterView<?>) Harness.view(gifts, "gridview");
        assertTrue(Harness.idleUntil(() -> grid.getCount() == 3, 5000));
        grid.performItemClick(null, 1, 1); // 香水, 88 coins
        Rihui.tapInDialog("submit_button");
        // The chosen gift is handed back to the sign-up form as that screen's result, so the
        // submit below carries it.
        ReleaseTest.handBack(form, gifts);
        Harness.view(form, "header_right_Button").performClick();
        // The server refuses for lack of coins, and the balance stays at 50.
        assertTrue(Harness.idleUntil(() -> "您的金币不足，请充值！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(50, me.get("values").getAsInt());
        // the refused sign-up tells the poster nothing
        List<IMMessage> told = new ArrayList<>();
        // The poster's P2P message list is read through its callback. The idle lets the callback
        // run, and an empty list shows no sign-up notice went out.
        ImStore.get().queryMessageList(poster.getUser().get_id(), SessionTypeEnum.P2P).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable e) {
                told.addAll(messages);
            }
        });
        Harness.idle(100);
        assertEquals(0, told.size());

        // With 1000 coins the same submit succeeds. 1000 − 88 for the 香水 leaves 912, both on the
        // server and in the local "values".
        me.addProperty("values", 1000);
        Harness.view(form, "header_right_Button").performClick();
        assertTrue(Harness.idleUntil(form::isFinishing, 5000));
        assertEquals(912, me.get("values").getAsInt());
        assertEquals(912, PreferenceUtils.read(APP, "values", 0));
    }

    @Test
    public void bookingAnInviteNeedsATimeAndSigningUpInPlaceAPhoneAndAMessage() throws Exception {
        String poster = Harness.signIn("13911050005", "预约主").getToken();
        // An invite (type 3) is opened with msgType 6, and its header shows the topic, the object,
        // and both ranges.
        String invite = Rihui.post(URLUtils.AppointPublicURL + poster + "&type=3", "topic", "看电影", "obj", "女",
                "ranges", "同城#附近", "ifAnonymity", "0").getString("yhId");
        String trip = tongXing(poster);
        Harness.signIn("13911050006", "预约客");
        PreferenceUtils.save(APP, "gzListProvince", "广东省");
        Activity details = Harness.open(details(invite, 6));
        XRecyclerView list = (XRecyclerView) Harness.view(details, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.row(list, 0).contains("看电影 对象:女 同城 附近"), 5000));
        Harness.view(details, "baoming_button_index").performClick();
        Activity form = Harness.open(Rihui.started(details));
        ((EditText) Harness.view(form, "details_description")).setText("周六晚上可以吗");
        Harness.view(form, "header_right_Button").performClick();
        // Booking needs a time even when a message is given. pick(1, 19, 30) sets 19:30, which the
        // stored apply's datetime ends with.
        assertEquals("请选择预约时间！", ShadowToast.getTextOfLatestToast());
        Harness.view(form, "time_textview_select").performClick();
        Rihui.pick(1, 19, 30);
        Harness.view(form, "header_right_Button").performClick();
        assertTrue(Harness.idleUntil(form::isFinishing, 5000));
        assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
        JsonObject booking = Rihui.record("yh", invite).getAsJsonArray("applies").get(0).getAsJsonObject();
        assertTrue(booking.get("datetime").getAsString().endsWith("19:30"));

        // Opened from the appointment lists as msgType 2, a 同行 takes a phone number and a message in place.
        Activity inPlace = Harness.open(details(trip, 2));
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(inPlace, "recyclerview")).contains("一起上班"), 5000));
        assertEquals("报名", ((TextView) Harness.view(inPlace, "baoming_button_index")).getText().toString());
        Harness.view(inPlace, "baoming_button_index").performClick();
        assertEquals(View.VISIBLE, Harness.view(inPlace, "baoming_linear").getVisibility());
        Harness.view(inPlace, "submit_but").performClick();
        // Submitting without a phone gives the phone toast. After that, the phone and message are
        // entered and sent.
        assertEquals("请输入电话！", ShadowToast.getTextOfLatestToast());
        ((EditText) Harness.view(inPlace, "phone_number")).setText("13800001111");
        ((EditText) Harness.view(inPlace, "liuyan_text")).setText("带我一个");
        Harness.view(inPlace, "submit_but").performClick();
        assertTrue(Harness.idleUntil(inPlace::isFinishing, 5000));
        assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
        // The phone is stored under "telphone" in the post's first apply.
        assertEquals("13800001111", Rihui.record("yh", trip).getAsJsonArray("applies").get(0).getAsJsonObject().get("telphone").getAsString());
    }

    @Test
    public void aSignUpTheServerRefusesSendsThePosterNoMessage() throws Exception {
        String trip = tongXing(Harness.signIn("13911050015", "拒报主").getToken());
        Harness.signIn("13911050016", "拒报客");
        // Both screens are opened before either submits. The first sign-up succeeds and finishes
        // its screen. The second is refused with "您已经报名过了！" and stays open.
        Activity first = Harness.open(details(trip, 2));
        Activity second = Harness.open(details(trip, 2));
        for (Activity inPlace : new Activity[]{first, second}) {
            assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(inPlace, "recyclerview")).contains("一起上班"), 5000));
            Harness.view(inPlace, "baoming_button_index").performClick();
            ((EditText) Harness.view(inPlace, "phone_number")).setText("13800001111");
            ((EditText) Harness.view(inPlace, "liuyan_text")).setText("带我一个");
            Harness.view(inPlace, "submit_but").performClick();
            assertTrue(Harness.idleUntil(() -> inPlace.isFinishing() || "您已经报名过了！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        }
        assertTrue(first.isFinishing() && !second.isFinishing());
        Activity again = Harness.open(details(trip, 5));
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(again, "recyclerview")).contains("一起上班"), 5000));
        Rihui.rows((XRecyclerView) Harness.view(again, "recyclerview")).get(0).findViewById(R.id.chating_button).performClick();
        Activity chat = Harness.open(Rihui.started(again));
        assertTrue(Harness.idleUntil(() -> Rihui.text(chat.getWindow().getDecorView()).contains("我报名了你的一起上班约会"), 5000));
        // Splitting with limit −1 keeps trailing empty parts, so parts − 1 counts the occurrences.
        // One message gives two parts, and 2 − 1 = 1, so the refused sign-up sent nothing.
        assertEquals(1, Rihui.text(chat.getWindow().getDecorView()).split("我报名了你的一起上班约会", -1).length - 1);
    }

    @Test
    public void posterAddsAGiftOrDeletesThePostOthersFollowBlockShareAndChat() throws Exception {
        UserDataBean poster = Harness.signIn("13911050007", "更多主");
        String id = tongXing(poster.getToken());
        // Viewed by its own poster, the header's chat button reads 追加礼物 and the bottom button
        // reads 报名管理.
        Activity own = Harness.open(details(id, 5));
        XRecyclerView ownList = (XRecyclerView) Harness.view(own, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.text(ownList).contains("追加礼物"), 5000));
        assertEquals("报名管理", ((TextView) Harness.view(own, "baoming_button_index")).getText().toString());
        Rihui.rows(ownList).get(0).findViewById(R.id.chating_button).performClick();
        // 追加礼物 starts index 9 with requestType 4 and the post id as msgID.
        Intent gift = Rihui.started(own);
        assertEquals(9, gift.getIntExtra("index", 0));
        assertEquals(4, gift.getIntExtra("requestType", 0));
        assertEquals(id, gift.getStringExtra("msgID"));

        // Signing in a second user makes them the current user, so the same post now shows the
        // follow and block options.
        String guest = Harness.signIn("13911050008", "更多客").getUser().get_id();
        Activity details = Harness.open(details(id, 5));
        XRecyclerView list = (XRecyclerView) Harness.view(details, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.text(list).contains("更多主"), 5000));
        // more_button opens the sheet each time, once for following and again for blocking.
        Rihui.rows(list).get(0).findViewById(R.id.more_button).performClick();
        Harness.view(details, "guanzhu_but").performClick();
        assertTrue(Harness.idleUntil(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Rihui.rows(list).get(0).findViewById(R.id.more_button).performClick();
        Harness.view(details, "black_button").performClick();
        assertTrue(Harness.idleUntil(() -> "拉黑成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Blocking stores a blacklist record whose userId is the guest and whose tarId is the
        // poster.
        assertTrue(Harness.server().store().records("blacklist").stream().anyMatch(link -> guest.equals(
                link.get("userId").getAsString()) && poster.getUser().get_id().equals(link.get("tarId").getAsString())));

        Harness.view(details, "header_share_Button").performClick();
        Harness.view(details, "share_qq").performClick();
        // Sharing to share_qq ends with the 分享失败 toast in this run.
        assertTrue(Harness.idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Rihui.rows(list).get(0).findViewById(R.id.chating_button).performClick();
        Intent chat = Rihui.started(details);
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // For a guest, the chat button opens SessionActivity, and its extras carry the poster's
        // id.
        assertTrue(chat.getExtras().toString().contains(poster.getUser().get_id()));

        // Saving the poster's user data makes the poster the current user again without a new
        // sign-in, so the sheet offers delete_but.
        new StaticMethodUtils().saveUserData(APP, poster);
        Activity again = Harness.open(details(id, 5));
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(again, "recyclerview")).contains("追加礼物"), 5000));
        Rihui.rows((XRecyclerView) Harness.view(again, "recyclerview")).get(0).findViewById(R.id.more_button).performClick();
        Harness.view(again, "delete_but").performClick();
        Rihui.tapInDialog("submit_button");
        assertTrue(Harness.idleUntil(again::isFinishing, 5000));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // After confirming, the screen finishes with a result intent whose "deleteTask" is true.
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("deleteTask", false));
    }

    @Test
    public void theInvitesPosterAddsAGiftToIt() throws Exception {
        UserDataBean poster = Harness.signIn("13911050013", "追礼主");
        String invite = Rihui.post(URLUtils.AppointPublicURL + poster.getToken() + "&type=3", "topic", "喝咖啡", "obj", "女",
                "ranges", "同城", "ifAnonymity", "0").getString("yhId");
        // The coin balance is set both on the server and locally, so neither check refuses the
        // gift.
        Harness.server().store().user(poster.getUser().get_id()).addProperty("values", 100);
        PreferenceUtils.save(APP, "values", 100);
        Activity gifts = pickAGiftFor(invite);
        Rihui.tapInDialog("submit_button");
        assertTrue(Harness.idleUntil(gifts::isFinishing, 5000));
        assertEquals("附赠礼物成功！", ShadowToast.getTextOfLatestToast());
        // The gift is stored on the invite as "annexationGift".
        assertTrue(Rihui.record("yh", invite).has("annexationGift"));
    }

    @Test
    public void aGiftAddedWhileOfflineLeavesTheGiftsUsable() throws Exception {
        UserDataBean poster = Harness.signIn("13911050014", "断网礼主");
        String invite = Rihui.post(URLUtils.AppointPublicURL + poster.getToken() + "&type=3", "topic", "喝咖啡", "obj", "女",
                "ranges", "同城", "ifAnonymity", "0").getString("yhId");
        // Only the local balance is set here, because the request is never expected to reach the
        // server.
        PreferenceUtils.save(APP, "values", 100);
        pickAGiftFor(invite);
        String url = URLUtils.SendGiftAfterYaoYueUrl;
        // The static gift URL is pointed at a local port, so the request cannot reach the test
        // server. The finally block restores it, since the field is shared with the other tests.
        URLUtils.SendGiftAfterYaoYueUrl = "http://127.0.0.1:1/yhInvite/setGift?token=";
        // Clearing toasts first means any toast that appears comes from this failed request.
        ShadowToast.reset();
        try {
            Rihui.tapInDialog("submit_button");
            assertTrue(Harness.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000));
        } finally {
            URLUtils.SendGiftAfterYaoYueUrl = url;
        }
        // Once the failure toast is shown, the gift dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** From the poster's own invite, 追加礼物 opens the gifts and the first one is picked. */
    private static Activity pickAGiftFor(String invite) {
        // The poster views their own invite (msgType 6). There, the header's chat button is 追加礼物
        // and opens the gift grid.
        Activity own = Harness.open(details(invite, 6));
        XRecyclerView list = (XRecyclerView) Harness.view(own, "recyclerview");
        assertTrue(Harness.idleUntil(() -> Rihui.text(list).contains("追加礼物"), 5000));
        Rihui.rows(list).get(0).findViewById(R.id.chating_button).performClick();
        Activity gifts = Harness.open(Rihui.started(own));
        AdapterView<?> grid = (AdapterView<?>) Harness.view(gifts, "gridview");
        // The grid is clicked only once its adapter has at least one gift. The item's own view is
        // passed with the click.
        assertTrue(Harness.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 5000));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return gifts;
    }

    @Test
    public void jobAndBusinessServiceDetailsShowTheirFieldsAndCallThePoster() throws Exception {
        String poster = Harness.signIn("13911050009", "招聘主").getToken();
        // A job post (genre 1) and a business service are posted, then viewed by another user with
        // msgTypes 1 and 3.
        String job = Rihui.post(URLUtils.PublicJianZhiGoodsURL + poster, "genre", "1", "topic", "周末家教", "classes", "家教",
                "contact", "13800002222", "describe", "初中数学，每周两次", "ifAnonymity", "0").getString("yhId");
        String service = Rihui.post(URLUtils.BusinessServicePublicURL + poster, "classes", "保洁", "topic", "上门保洁",
                "contact", "13800003333", "describe", "专业团队，随叫随到", "ifAnonymity", "0").getString("yhId");
        Harness.signIn("13911050010", "招聘客");
        Activity jobDetails = Harness.open(details(job, 1));
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(jobDetails, "recyclerview"))
                .contains("周末家教 类型: 家教 职位：周末家教 电话：13800002222 初中数学，每周两次"), 5000));
        // For a job, the bottom button reads 发短信, and send_gift_but starts a "tel:" intent for the
        // contact number.
        assertEquals("发短信", ((TextView) Harness.view(jobDetails, "baoming_button_index")).getText().toString());
        Harness.view(jobDetails, "send_gift_but").performClick();
        assertEquals("tel:13800002222", Rihui.started(jobDetails).getData().toString());

        Activity serviceDetails = Harness.open(details(service, 3));
        assertTrue(Harness.idleUntil(() -> Rihui.text(Harness.view(serviceDetails, "recyclerview"))
                .contains("上门保洁 类型: 保洁 电话：13800003333 专业团队，随叫随到"), 5000));
    }

    /** A 同行 post as the publish form sends it. */
    private static String tongXing(String token) throws Exception {
        // Every 同行 in these tests has these fields, which is why the header texts checked above
        // are fixed. It returns the new post's yhId.
        return Rihui.post(URLUtils.TongXingPublicURL + token + "&type=5", "way", "地铁", "topic", "一起上班",
                "datetime", "2030-1-1 周二 08:00", "start", "1号线罗湖", "end", "1号线国贸", "describe", "同去国贸",
                "ifAnonymity", "0").getString("yhId");
    }

    /**
     * The screen reads the post from "id" and picks its layout from "msgType".
     */
    private static Intent details(String id, int msgType) {
        return new Intent(APP, RiHuiDetailsActivity.class).putExtra("id", id).putExtra("msgType", msgType);
    }
}
