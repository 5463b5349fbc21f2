/*
 * Tests drive the user card opened through ChatScreens.open for one other user, and check each
 * action against the toast it shows, the screen it starts and the state it leaves. The first test
 * follows, unfollows, mutes, unmutes, blocks and unblocks. Follows and blocks are read from the
 * server's records through links, and mutes from the IM FriendService. The second test covers a
 * friend request, chat, complaint, gift and space, signing in as the other user to accept the
 * request. The last test shows that a card whose profile never loaded starts nothing.
 */
package com.org.microforex.chatFragment;

import static com.org.microforex.chatFragment.ChatScreens.await;
import static com.org.microforex.chatFragment.ChatScreens.awaitToast;
import static com.org.microforex.chatFragment.ChatScreens.open;
import static com.org.microforex.chatFragment.ChatScreens.tap;
import static com.org.microforex.chatFragment.ChatScreens.tapDialog;
import static com.org.microforex.chatFragment.ChatScreens.typeDialog;
import static com.org.microforex.chatFragment.ChatScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.org.microforex.Harness;
import com.org.microforex.activity.ReleaseDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCardTest {

    @Test
    public void aUserIsFollowedUnfollowedBlockedAndUnblockedFromTheCard() {
        String eve = user("13900013301", "卡片伊娃");
        String me = user("13900013302", "小李");
        // Each open builds a fresh card, so every later reopen shows the state loaded from the
        // server rather than what the earlier card showed.
        Activity card = open(2, "sessionId", eve);
        await(card, "暂无关系");
        tap(card, "guanzhu_button");
        awaitToast("操作成功！");
        await(card, "取消关注");
        // Exactly one record must exist, so a follow leaves a single attention link from me, the
        // user created second, to eve.
        assertEquals(1, links("attention", me, eve));

        // Reopened, the card must read the follow back and offer unfollowing; the same
        // guanzhu_button then takes the link away.
        card = open(2, "sessionId", eve);
        await(card, "取消关注");
        await(card, "来自关注");
        tap(card, "guanzhu_button");
        awaitToast("操作成功！");
        // Zero rather than a flag: the unfollow deletes the record instead of marking it.
        assertEquals(0, links("attention", me, eve));

        // 消息免打扰 switched on mutes the user; reopened, the switch is on and switching it off unmutes
        tap(card, "msg_switch");
        awaitToast("关闭消息提醒成功");
        // Muting is checked in the IM SDK's FriendService, not in the server's records, unlike
        // follows and blocks.
        assertFalse(NIMClient.getService(FriendService.class).isNeedMessageNotify(eve));
        card = open(2, "sessionId", eve);
        await(card, "卡片伊娃");
        tap(card, "msg_switch");
        awaitToast("开启消息提醒成功");
        assertTrue(NIMClient.getService(FriendService.class).isNeedMessageNotify(eve));

        // Blocking lands in the server's blacklist area, so it is counted with links just as
        // follows are.
        tap(card, "lahei_switch");
        awaitToast("拉黑成功！");
        assertEquals(1, links("blacklist", me, eve));
        card = open(2, "sessionId", eve);
        await(card, "卡片伊娃");
        tap(card, "lahei_switch");
        awaitToast("取消拉黑成功！");
        assertEquals(0, links("blacklist", me, eve));
    }

    @Test
    public void theCardAsksToBeFriendsChatsGivesAGiftOpensTheSpaceAndComplains() {
        String eve = user("13900013311", "卡片伊娃");
        String me = user("13900013312", "小陈");
        Activity card = open(2, "sessionId", eve);
        // With no friendship, send_msg_or_gift opens the request dialog; once the request is
        // accepted, the same button offers a gift instead.
        await(card, "添加好友");
        tap(card, "send_msg_or_gift");
        typeDialog("content_desc", "一起去爬山吧");
        tapDialog("submit_button");
        awaitToast("发起好友验证请求成功！");

        tap(card, "add_friends_or_del");
        // getNextStartedActivity removes each intent it returns, so the next call reads the
        // complaint screen's intent and not this chat one.
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(eve, chat.getStringExtra("sessionId"));
        tap(card, "tousu");
        // The complaint screen is told apart only by its index extra, 38 here.
        assertEquals(38, shadowOf(card).getNextStartedActivity().getIntExtra("index", 0));

        // Signing in as eve lets the test read her newest system message, which carries the typed
        // request text, and accept me's request from her side before signing back in as me.
        ImStore.get().login(new LoginInfo(eve, "t"));
        assertEquals("一起去爬山吧", NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(0, 1).get(0).getContent());
        NIMClient.getService(FriendService.class).ackAddFriendRequest(me, true);
        ImStore.get().login(new LoginInfo(me, "t"));
        card = open(2, "sessionId", eve);
        await(card, "送礼物");
        tap(card, "send_msg_or_gift");
        Intent gift = shadowOf(card).getNextStartedActivity();
        assertEquals(ReleaseDetailsActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(eve, gift.getStringExtra("msgID"));
        // The gift screen is started with eve's id in msgID and requestType 5.
        assertEquals(5, gift.getIntExtra("requestType", 0));

        tap(card, "look_history");
        Intent space = shadowOf(card).getNextStartedActivity();
        assertEquals(102, space.getIntExtra("index", 0));
        assertEquals(eve, space.getStringExtra("userID"));
        // Opening the space also finishes the card.
        assertTrue(card.isFinishing());

        // With onLineState set to 2 on eve's server record, the reopened card refuses the space
        // and shows a toast instead of starting a screen.
        Harness.server().store().user(eve).addProperty("onLineState", 2);
        card = open(2, "sessionId", eve);
        await(card, "卡片伊娃");
        tap(card, "look_history");
        assertEquals("该用户设置了匿名，不能进入TA的空间查看更多资料！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardWhoseProfileFailedToLoadOpensNoSpace() {
        user("13900013321", "小周");
        // The id matches no user, so the profile request fails and the card keeps no profile.
        Activity card = open(2, "sessionId", "no-such-user");
        awaitToast("用户不存在！");
        tap(card, "user_icon");
        tap(card, "look_history");
        // Neither tap may start a screen or close the card while the profile is missing.
        assertEquals(null, shadowOf(card).getNextStartedActivity());
        assertFalse(card.isFinishing());
    }

    /** How many links the server keeps in the area (attention or blacklist) from one user to another. */
    private static int links(String area, String from, String to) {
        // Counting rather than testing for presence lets a duplicate record fail the assertions.
        // Every record in the area needs both userId and tarId, or getAsString is called on null.
        int count = 0;
        for (JsonObject link : Harness.server().store().records(area)) {
            if (link.get("userId").getAsString().equals(from) && link.get("tarId").getAsString().equals(to)) {
                count++;
            }
        }
        return count;
    }
}
